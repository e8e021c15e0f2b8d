/*
 * Connects a ShareStyleOneFragment's view fields to views found under a given root view, and later
 * clears them. The constructor looks up each id under source and assigns the typed view to the
 * matching field on the target. unbind nulls those same ten fields and the held target.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.widget.view.ShareView;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShareStyleOneFragment_ViewBinding implements Unbinder {
  /**
   * Set only from construction until unbind runs; null afterwards marks the binding as already
   * used.
   */
  private ShareStyleOneFragment target;

  public ShareStyleOneFragment_ViewBinding(ShareStyleOneFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws, naming the quoted field, if the id is missing or the
    // view has another class. A layout missing any of these ids therefore stops construction
    // partway, with the fields before it already assigned.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'iconIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameTv'", TextView.class);
    target.bodyGradeTv = Utils.findRequiredViewAsType(source, R.id.body_grade, "field 'bodyGradeTv'", TextView.class);
    target.bodyTypeTv = Utils.findRequiredViewAsType(source, R.id.body_type, "field 'bodyTypeTv'", TextView.class);
    target.weightTv = Utils.findRequiredViewAsType(source, R.id.weight_number, "field 'weightTv'", TextView.class);
    target.weightStatusTv = Utils.findRequiredViewAsType(source, R.id.weight_status, "field 'weightStatusTv'", TextView.class);
    target.bmiTv = Utils.findRequiredViewAsType(source, R.id.bmi_number, "field 'bmiTv'", TextView.class);
    target.bmiStatusTv = Utils.findRequiredViewAsType(source, R.id.bmi_status, "field 'bmiStatusTv'", TextView.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.shareView, "field 'shareView'", ShareView.class);
    target.shareContentView = Utils.findRequiredViewAsType(source, R.id.share_content_view, "field 'shareContentView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling this.target before the fields makes unbind one-shot: a second
    // call hits the null check and throws instead of doing nothing.
    ShareStyleOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.userNameTv = null;
    target.bodyGradeTv = null;
    target.bodyTypeTv = null;
    target.weightTv = null;
    target.weightStatusTv = null;
    target.bmiTv = null;
    target.bmiStatusTv = null;
    target.shareView = null;
    target.shareContentView = null;
  }
}
