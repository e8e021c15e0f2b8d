/*
 * Connects GirthReportFragment's view fields to views in its layout by id, and clears them again.
 * The constructor lets the base binding run first, then looks up each required view by id and
 * casts it to the field's type. unbind reverses this once: it nulls the fields and then hands over
 * to the base class. A second unbind call throws.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.GirthDataView;
import zalvotia.net.cn.goodtype.widget.view.GirthGradeSeekBar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

public class GirthReportFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Kept only so unbind can reach the fragment; null marks that the bindings have been cleared.
   */
  private GirthReportFragment target;

  public GirthReportFragment_ViewBinding(GirthReportFragment target, View source) {
    // The base binding runs first, so the title views of BaseTitleFragment are bound before this
    // fragment's own fields.
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view is of another type, so a layout change must keep all these ids and view classes.
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameTv'", TextView.class);
    target.sexImg = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sexImg'", ImageView.class);
    target.upperArmTv = Utils.findRequiredViewAsType(source, R.id.upperArm, "field 'upperArmTv'", TextView.class);
    target.waistlineTv = Utils.findRequiredViewAsType(source, R.id.waistline, "field 'waistlineTv'", TextView.class);
    target.thighTv = Utils.findRequiredViewAsType(source, R.id.thigh, "field 'thighTv'", TextView.class);
    target.shankTv = Utils.findRequiredViewAsType(source, R.id.shank, "field 'shankTv'", TextView.class);
    target.shoulderTv = Utils.findRequiredViewAsType(source, R.id.shoulder, "field 'shoulderTv'", TextView.class);
    target.bustTv = Utils.findRequiredViewAsType(source, R.id.bust, "field 'bustTv'", TextView.class);
    target.hiplineTv = Utils.findRequiredViewAsType(source, R.id.hipline, "field 'hiplineTv'", TextView.class);
    target.girthUnitTv = Utils.findRequiredViewAsType(source, R.id.girth_unit, "field 'girthUnitTv'", TextView.class);
    target.girthDataView = Utils.findRequiredViewAsType(source, R.id.girthDataView, "field 'girthDataView'", GirthDataView.class);
    target.gradeSeekBar = Utils.findRequiredViewAsType(source, R.id.grade_seekBar, "field 'gradeSeekBar'", GirthGradeSeekBar.class);
    target.girthGradeTv = Utils.findRequiredViewAsType(source, R.id.girth_grade, "field 'girthGradeTv'", TextView.class);
    target.whrTv = Utils.findRequiredViewAsType(source, R.id.whr, "field 'whrTv'", TextView.class);
    target.whrSeekBar = Utils.findRequiredViewAsType(source, R.id.whr_seekBar, "field 'whrSeekBar'", GirthGradeSeekBar.class);
    target.indexGirthTv = Utils.findRequiredViewAsType(source, R.id.index_girth, "field 'indexGirthTv'", TextView.class);
  }

  @Override
  public void unbind() {
    GirthReportFragment target = this.target;
    // Guards against clearing twice; the second call throws instead of failing later on null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a destroyed layout.
    target.userIcon = null;
    target.userNameTv = null;
    target.sexImg = null;
    target.upperArmTv = null;
    target.waistlineTv = null;
    target.thighTv = null;
    target.shankTv = null;
    target.shoulderTv = null;
    target.bustTv = null;
    target.hiplineTv = null;
    target.girthUnitTv = null;
    target.girthDataView = null;
    target.gradeSeekBar = null;
    target.girthGradeTv = null;
    target.whrTv = null;
    target.whrSeekBar = null;
    target.indexGirthTv = null;

    // The base class is cleared last, the reverse of the order used in the constructor.
    super.unbind();
  }
}
