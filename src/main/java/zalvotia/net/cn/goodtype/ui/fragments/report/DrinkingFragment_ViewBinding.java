/*
 * Connects DrinkingFragment's annotated fields, including the dial, the pager and the three time
 * labels, to the views of a layout, and clears them again. The constructor first hands inherited
 * fields to the base binding and then looks up each view by id. unbind nulls this class's fields
 * and then lets the base release its own. Each instance binds one fragment.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.DialView;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class DrinkingFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private DrinkingFragment target;

  @UiThread
  public DrinkingFragment_ViewBinding(DrinkingFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or holds a different
    // view type, so the layout must contain all eight ids.
    target.mDrinkingCount = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mDrinkingCount'", TextView.class);
    target.mTimeDrinking = Utils.findRequiredViewAsType(source, R.id.time_drinking, "field 'mTimeDrinking'", TextView.class);
    target.mDialView = Utils.findRequiredViewAsType(source, R.id.dialView, "field 'mDialView'", DialView.class);
    target.mDrinkingTip = Utils.findRequiredViewAsType(source, R.id.drinking_tip, "field 'mDrinkingTip'", TextView.class);
    target.time0 = Utils.findRequiredViewAsType(source, R.id.time0, "field 'time0'", TextView.class);
    target.time1 = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
    target.time2 = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DrinkingFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind throws rather than touching the
    // fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrinkingCount = null;
    target.mTimeDrinking = null;
    target.mDialView = null;
    target.mDrinkingTip = null;
    target.time0 = null;
    target.time1 = null;
    target.time2 = null;
    target.viewPager = null;

    // The base unbind runs last, after this class has released its own fields.
    super.unbind();
  }
}
