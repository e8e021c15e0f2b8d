/*
 * Bottom dialog that shows a PopupSelectTarWeiView and, on confirm, hands an
 * ISelectTarWeiWindowListener the selected value as two ints, an integer part and a decimal part,
 * read from the view. The view is created by setLayout during construction, and setSelectedTarWei
 * presets both parts afterwards; cancel reports nothing.
 */
package zalvotia.net.cn.goodtype.widget.popwindow;

import zalvotia.net.cn.goodtype.ui.callback.ISelectTarWeiWindowListener;
import zalvotia.net.cn.goodtype.widget.view.BaseTargetWeightView;
import zalvotia.net.cn.goodtype.widget.view.PopupSelectTarWeiView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * 编辑目标体重对话框
 */
public class EditTarWeiWindow extends BaseGoodPopupWindow{
    /**
     * Assigned by setLayout while the super constructor runs, so it must stay free of an
     * initializer that would reset it afterwards.
     */
    private BaseTargetWeightView baseTargetWeightView;
    private ISelectTarWeiWindowListener selectTarWeiWindowListener;
    public EditTarWeiWindow(Context context) {
        super(context);
    }

    @Override
    protected View setLayout(Context context) {
        baseTargetWeightView = new PopupSelectTarWeiView(context);
        return baseTargetWeightView;
    }

    @Override
    protected void onCancel() {

    }

    public void show(View parent){
        // The isShowing check keeps a repeated call from starting the enter animation again.
        if (!isShowing()){
            showAtLocation(parent, Gravity.BOTTOM,0,0);
        }
    }

    public void setSelectTarWeiWindowListener(ISelectTarWeiWindowListener selectTarWeiWindowListener) {
        this.selectTarWeiWindowListener = selectTarWeiWindowListener;
    }

    @Override
    protected void onConfirm() {
        if (selectTarWeiWindowListener != null && baseTargetWeightView != null) {
            selectTarWeiWindowListener.onConfirm(baseTargetWeightView.getSelectedInteger(),
                    baseTargetWeightView.getSelectedDecimal());
        }
    }

    public void setSelectedTarWei(int intNum,int decimalNum){
        if (baseTargetWeightView != null) {
            baseTargetWeightView.setSelectedInteger(intNum);
            baseTargetWeightView.setSelectedDecimal(decimalNum);
        }
    }
}
