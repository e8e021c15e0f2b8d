/*
 * Registration-page date picker that takes all of its behaviour from BaseScrollSelectDateView and
 * only overrides setLayoutId to pick its own layout.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 文件描述：注册页选择日期<br>
 */
public class RegSelectDateView extends BaseScrollSelectDateView {

    public RegSelectDateView(Context context) {
        super(context);
    }

    public RegSelectDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegSelectDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int setLayoutId() {
        // The registration layout used here decides how this picker looks; nothing else differs
        // from the base class.
        return R.layout.register_select_date_layout;
    }

}
