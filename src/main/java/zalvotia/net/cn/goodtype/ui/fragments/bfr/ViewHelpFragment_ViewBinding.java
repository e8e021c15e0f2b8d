/*
 * Binds ViewHelpFragment's help TextView from its layout on top of the base title binding, and
 * clears it again in unbind.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class ViewHelpFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    private ViewHelpFragment target;

    public ViewHelpFragment_ViewBinding(ViewHelpFragment target, View source) {
        super(target, source);

        this.target = target;

        // Binding fails at once if the layout lacks view_help or that view is not a TextView.
        target.helpTv = Utils.findRequiredViewAsType(source, R.id.view_help, "field 'helpTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ViewHelpFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.helpTv = null;

        super.unbind();
    }
}
