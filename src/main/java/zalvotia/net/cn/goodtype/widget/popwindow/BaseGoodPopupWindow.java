/*
 * Base for full-screen bottom dialogs built from one shared layout: a cancel button, a confirm
 * button and a frame that each subclass fills through setLayout. The constructor builds the whole
 * view, so setLayout runs during construction, before the subclass's own constructor body and
 * field initializers. A button click starts the exit animation and then calls onCancel or
 * onConfirm.
 */
package zalvotia.net.cn.goodtype.widget.popwindow;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.support.v7.widget.ContentFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 自定义PopupWindow的基类
 * 这些对话框布局都是从下到上显示，形式是由对话框头部和主体内容组成，
 * 头部是固定的两个按钮，左边取消，右边是确认，中间是一个抽象类setLayout的抽象实现类，用于填充主体
 */
public abstract class BaseGoodPopupWindow extends BaseAnimationWindow implements View.OnClickListener {
    private Button mCancel;
    private Button mConfirm;

    /**
     * 构造方法是用于初始化布局的
     * @param context
     */
    public BaseGoodPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.translucence_bg));
        View view = LayoutInflater.from(context)
                .inflate(R.layout.base_goodpopupwindow_layout, null);
        mCancel = (Button) view.findViewById(R.id.cancel);
        mConfirm = (Button) view.findViewById(R.id.confirm);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        ContentFrameLayout frameLayout = (ContentFrameLayout)view.findViewById(R.id.window_contains);
        // Called from inside the super constructor chain: a subclass field assigned here keeps its
        // value only if it is declared without an initializer, since initializers run afterwards
        // and would overwrite it; returning null leaves the frame's layout content in place.
        View child = setLayout(context);
        if (child != null){
            frameLayout.removeAllViews();
            frameLayout.addView(child);
        }
        setContentView(view);
    }

    protected abstract View setLayout(Context context);

    @Override
    protected void onEnterAnimationStart() {

    }

    @Override
    protected void onEnterAnimationEnd() {
        // Enabling the buttons again once the window has animated in makes buttons disabled by an
        // earlier exit usable on the next show.
        mConfirm.setEnabled(true);
        mCancel.setEnabled(true);
    }

    @Override
    protected void onExitAnimationStart() {
        // Disabling both buttons stops a second click from calling onCancel or onConfirm again
        // while the window is still animating out.
        mConfirm.setEnabled(false);
        mCancel.setEnabled(false);
    }

    @Override
    protected void onExitAnimationEnd() {

    }

    protected abstract void onCancel();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // dismiss only starts the exit animation, so onCancel and onConfirm run while the
                // content view, and any selection in it, is still intact.
                dismiss();
                onCancel();
                break;
            case R.id.confirm:
                dismiss();
                onConfirm();
                break;
        }
    }

    protected abstract void onConfirm();
}
