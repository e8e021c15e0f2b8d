/*
 * Bottom dialog that lets the user pick a date in a PopupSelectDateView and reports the chosen
 * year, month and day to an ISelectDateWindowListener when confirm is pressed. The picker is
 * created in setLayout during construction, so setSelectedDate can preset it any time after the
 * constructor returns; cancel reports nothing.
 */
package zalvotia.net.cn.goodtype.widget.popwindow;

import zalvotia.net.cn.goodtype.ui.callback.ISelectDateWindowListener;
import zalvotia.net.cn.goodtype.widget.view.BaseScrollSelectDateView;
import zalvotia.net.cn.goodtype.widget.view.PopupSelectDateView;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

/**
 * 编辑生日对话框
 */
public class EditBirthdayWindow extends BaseGoodPopupWindow{
    /**
     * Has no initializer because setLayout assigns it while the super constructor runs; an
     * initializer would run afterwards and reset it to null.
     */
    private BaseScrollSelectDateView mBaseScrollSelectDateView;
    private ISelectDateWindowListener selectDateWindowListener;
    public EditBirthdayWindow(Context context) {
        super(context);
    }

    @Override
    protected View setLayout(Context context) {
        mBaseScrollSelectDateView = new PopupSelectDateView(context);
        return mBaseScrollSelectDateView;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onConfirm() {
        // Nothing is reported, nor logged, when no listener has been set.
        if (selectDateWindowListener != null && mBaseScrollSelectDateView != null) {
            selectDateWindowListener.onConfirm(mBaseScrollSelectDateView.getSelectYear(),
                    mBaseScrollSelectDateView.getSelectMonth(),mBaseScrollSelectDateView.getSelectDay());
            Log.i("TAG", "onConfirm: year "+ mBaseScrollSelectDateView.getSelectYear());
            Log.i("TAG", "onConfirm: month "+mBaseScrollSelectDateView.getSelectMonth());
            Log.i("TAG", "onConfirm: day "+mBaseScrollSelectDateView.getSelectDay());
        }
    }

    /**
     * 在底部显示弹窗，已显示时不再重复显示
     * @param parent
     */
    public void show(View parent){
        // Only shows when closed, so a repeated call does not start the enter animation again on a
        // window that is already open.
        if (!isShowing()){
            showAtLocation(parent, Gravity.BOTTOM,0,0);
        }
    }

    public void setSelectDateWindowListener(ISelectDateWindowListener selectDateWindowListener) {
        this.selectDateWindowListener = selectDateWindowListener;
    }

    /**
     * 设置默认选中的日期
     */
    public void setSelectedDate(int year,int month,int day){
        if (mBaseScrollSelectDateView!=null){
            mBaseScrollSelectDateView.setSelectYear(year);
            mBaseScrollSelectDateView.setSelectMonth(month);
            mBaseScrollSelectDateView.setSelectDay(day);
        }
    }
}
