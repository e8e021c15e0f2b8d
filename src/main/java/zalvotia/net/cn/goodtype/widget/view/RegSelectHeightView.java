/*
 * Registration-page height picker that inherits everything from BaseSelectHeightView and only
 * overrides setLayoutId to supply its own layout.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 文件描述：注册页选择身高<br>
 */
public class RegSelectHeightView extends BaseSelectHeightView {

    public RegSelectHeightView(Context context) {
        super(context);
    }

    public RegSelectHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegSelectHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int setLayoutId() {
        // Only the returned layout resource sets this picker apart from its base class.
        return R.layout.register_select_heigth_layout;
    }

}
