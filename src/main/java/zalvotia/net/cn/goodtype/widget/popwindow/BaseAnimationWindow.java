/*
 * Adds enter and exit animations to a GoodPopUpWindow by playing them on its content view.
 * showAtLocation shows the window and then starts the enter animation, while dismiss only starts
 * the exit animation; the exit animation's end listener is what really closes the window.
 * Subclasses get the start and end of both animations through four abstract hooks, which they use
 * to enable or disable their controls. On the back key, GoodPopUpWindow calls onKeyBack and then
 * dismiss, so a running enter animation is cancelled before the exit one starts.
 */
package zalvotia.net.cn.goodtype.widget.popwindow;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 用于为PopWindow添加动画的
 */
public abstract class BaseAnimationWindow extends GoodPopUpWindow {
    //进入动画
    private final Animation mEnterAnimation;
    //退出动画
    private final Animation mExitAnimation;

    /**
     * Both animations are loaded once and reused for every show and dismiss, so their started and
     * ended flags describe the most recent run.
     */
    public BaseAnimationWindow(Context context) {
        super(context);
        //加载两个动画
        mEnterAnimation = AnimationUtils.loadAnimation(context,R.anim.popupwindow_enter);
        mExitAnimation = AnimationUtils.loadAnimation(context, R.anim.popupwindow_exit);
        //设置动画监听器
        mEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onEnterAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onEnterAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onExitAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onExitAnimationEnd();
                // Goes to the inherited dismiss, which closes the window; calling this class's
                // dismiss here would only start the exit animation again.
                BaseAnimationWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 进入动画开始回调
     */
    protected abstract void onEnterAnimationStart();

    /**
     * 进入动画结束回调
     */
    protected abstract void onEnterAnimationEnd();

    /**
     * 退出动画开始回调
     */
    protected abstract void onExitAnimationStart();

    /**
     * 退出动画结束回调
     */
    protected abstract void onExitAnimationEnd();

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        View contentView = getContentView();
        if (contentView != null) {
            // The enter animation starts after the window is shown; with no content view nothing
            // is animated and the enter hooks are not called.
            contentView.startAnimation(mEnterAnimation);
        }
    }

    @Override
    public void dismiss() {
        // Ignores repeated dismiss calls while the exit animation is running, so a double tap or
        // back press does not restart it.
        if (mExitAnimation.hasStarted() && !mExitAnimation.hasEnded()) {
            return;
        }
        View contentView = getContentView();
        if (contentView != null) {
            contentView.startAnimation(mExitAnimation);
        }
    }

    @Override
    protected void onKeyBack() {
        // Stops an enter animation still in progress so that the dismiss GoodPopUpWindow calls
        // next can play the exit animation on the content view.
        if (mEnterAnimation.hasStarted() && !mEnterAnimation.hasEnded()) {
            mEnterAnimation.cancel();
        }
    }
}
