/*
 * Wires the views of a ShareStyleTwoFragment layout into the fragment's fields, and later clears
 * them. The constructor looks up nine views by id under the given root view and stores each one in
 * the matching field of the target. unbind nulls those same fields and drops the target, so it can
 * succeed only once per binding.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.widget.view.SelectShareDateView;
import zalvotia.net.cn.goodtype.widget.view.ShareView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShareStyleTwoFragment_ViewBinding implements Unbinder {
    /**
     * The target is held from construction until unbind; a null value marks the binding as already
     * cleared.
     */
    private ShareStyleTwoFragment target;

    @UiThread
    public ShareStyleTwoFragment_ViewBinding(ShareStyleTwoFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent under source or the view is not of the requested
        // class, and the message names the field.
        target.shareView = Utils.findRequiredViewAsType(source, R.id.shareView, "field 'shareView'", ShareView.class);
        target.shareContentView = Utils.findRequiredViewAsType(source, R.id.share_content_view, "field 'shareContentView'", ConstraintLayout.class);
        target.selectShareDateView = Utils.findRequiredViewAsType(source, R.id.selectShareDateView, "field 'selectShareDateView'", SelectShareDateView.class);
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'iconIv'", ImageView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameTv'", TextView.class);
        target.bodyGradeTv = Utils.findRequiredViewAsType(source, R.id.body_grade, "field 'bodyGradeTv'", TextView.class);
        target.weightTv = Utils.findRequiredViewAsType(source, R.id.weight_number, "field 'weightTv'", TextView.class);
        target.bmiTv = Utils.findRequiredViewAsType(source, R.id.bmi_number, "field 'bmiTv'", TextView.class);
        target.dateInterval = Utils.findRequiredViewAsType(source, R.id.date_interval, "field 'dateInterval'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareStyleTwoFragment target = this.target;
        // A second call to unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the fragment's references to its views.
        target.shareView = null;
        target.shareContentView = null;
        target.selectShareDateView = null;
        target.iconIv = null;
        target.userNameTv = null;
        target.bodyGradeTv = null;
        target.weightTv = null;
        target.bmiTv = null;
        target.dateInterval = null;
    }
}
