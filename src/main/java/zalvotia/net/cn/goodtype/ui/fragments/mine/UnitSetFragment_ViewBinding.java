/*
 * Connects UnitSetFragment's two RadioGroup fields to the views with ids weight_unit and
 * dimens_unit, after the base binding handles the parent class's views. unbind nulls both fields
 * and the target, then lets the base binding release its own views.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

public class UnitSetFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private UnitSetFragment target;

  public UnitSetFragment_ViewBinding(UnitSetFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mWeightUnitGroup = Utils.findRequiredViewAsType(source, R.id.weight_unit, "field 'mWeightUnitGroup'", RadioGroup.class);
    target.mDimenUnitGroup = Utils.findRequiredViewAsType(source, R.id.dimens_unit, "field 'mDimenUnitGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    UnitSetFragment target = this.target;
    // Allows one unbind: a second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeightUnitGroup = null;
    target.mDimenUnitGroup = null;

    super.unbind();
  }
}
