/*
 * PopupWindow that closes itself on the back key: a key listener is attached to whatever content
 * view is set, and a back press calls the onKeyBack hook and then dismiss, which subclasses can
 * override to animate the close.
 */
package zalvotia.net.cn.goodtype.widget.popwindow;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 自定义的PopupWindow的基类，用于添加点击返回键后，可以主动消失的
 */
public class GoodPopUpWindow extends PopupWindow implements View.OnKeyListener{
    //构造方法里进行popupwindow的基本配置
    public GoodPopUpWindow(Context context) {
        super(context);
        // Focus is needed for the content view to receive key events such as back.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    //设置contentView必须给view设置监听器要不监听不到
    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        if (contentView != null){
            contentView.setOnKeyListener(this);
        }
    }

    //监听到返回事件，进行弹窗的消失
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_DOWN keeps one press from dismissing twice, and returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            onKeyBack();
            dismiss();
            return true;
        }
        return false;
    }

    protected void onKeyBack(){

    }
}
