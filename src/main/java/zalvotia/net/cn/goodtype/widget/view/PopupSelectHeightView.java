/*
 * A height-picking view that takes all behaviour from BaseSelectHeightView and only supplies its
 * own layout resource.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.util.AttributeSet;

public class PopupSelectHeightView extends BaseSelectHeightView {

    public PopupSelectHeightView(Context context) {
        super(context);
    }

    public PopupSelectHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupSelectHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this view's layout resource id to the base class; the constructors pass straight
     * through.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.popop_selelct_height_layout;
    }
}
