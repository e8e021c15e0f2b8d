/*
 * A date-picking view that takes all behaviour from BaseScrollSelectDateView and only supplies its
 * own layout resource.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.util.AttributeSet;

public class PopupSelectDateView extends BaseScrollSelectDateView {
    public PopupSelectDateView(Context context) {
        super(context);
    }

    public PopupSelectDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupSelectDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this view's layout resource id to the base class; the constructors pass straight
     * through.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.popup_select_date_layout;
    }
}
