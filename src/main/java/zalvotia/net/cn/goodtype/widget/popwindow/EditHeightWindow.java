/*
 * Bottom dialog that shows a PopupSelectHeightView and, on confirm, passes its selected height as
 * a single int to an ISelectHeightWindowListener. The view is built by setLayout during
 * construction, so setSelectedHeight can preset it right after the constructor; cancel leaves the
 * listener uncalled.
 */
package zalvotia.net.cn.goodtype.widget.popwindow;

import zalvotia.net.cn.goodtype.ui.callback.ISelectHeightWindowListener;
import zalvotia.net.cn.goodtype.widget.view.BaseSelectHeightView;
import zalvotia.net.cn.goodtype.widget.view.PopupSelectHeightView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * 编辑身高对话框
 */
public class EditHeightWindow extends BaseGoodPopupWindow{
    /**
     * Has no initializer because setLayout assigns it during the super constructor; an initializer
     * would run afterwards and clear it.
     */
    private BaseSelectHeightView mBaseSelectHeightView;
    private ISelectHeightWindowListener selectHeightWindowListener;
    public EditHeightWindow(Context context) {
        super(context);
    }

    @Override
    protected View setLayout(Context context) {
        mBaseSelectHeightView = new PopupSelectHeightView(context);
        return mBaseSelectHeightView;
    }

    @Override
    protected void onCancel() {

    }

    public void show(View parent){
        // Only shows when closed, so a second call does not restart the enter animation.
        if (!isShowing()){
            showAtLocation(parent, Gravity.BOTTOM,0,0);
        }
    }

    public void setSelectHeightWindowListener(ISelectHeightWindowListener selectHeightWindowListener) {
        this.selectHeightWindowListener = selectHeightWindowListener;
    }

    @Override
    protected void onConfirm() {
        if (selectHeightWindowListener != null && mBaseSelectHeightView != null) {
            selectHeightWindowListener.onConfirm(mBaseSelectHeightView.getSelectedHeight());
        }
    }

    public void setSelectedHeight(int height){
        if (mBaseSelectHeightView != null) {
            mBaseSelectHeightView.setSelectHeight(height);
        }
    }
}
