/*
 * Registration-page target-weight picker that inherits all behaviour from BaseTargetWeightView and
 * only overrides setLayoutId to return its registration layout.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 文件描述：注册页选择目标体重<br>
 */
public class RegSelectTarWeiView extends BaseTargetWeightView {

    public RegSelectTarWeiView(Context context) {
        super(context);
    }

    public RegSelectTarWeiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegSelectTarWeiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int setLayoutId() {
        // Changing this resource changes the picker's look without touching the base class.
        return R.layout.register_select_tar_wei_layout;
    }

}
