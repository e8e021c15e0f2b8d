/*
 * Binds MeasuringReportFragment's user-info text views and its paged record list from the inflated
 * layout, after the superclass binds its own views. unbind nulls each of these fields. Because
 * every lookup is required, a layout missing one of these ids fails here rather than later in
 * initSomething.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.PageRecyclerView;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class MeasuringReportFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private MeasuringReportFragment target;

  @UiThread
  public MeasuringReportFragment_ViewBinding(MeasuringReportFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mAge = Utils.findRequiredViewAsType(source, R.id.age, "field 'mAge'", TextView.class);
    target.mHeight = Utils.findRequiredViewAsType(source, R.id.height, "field 'mHeight'", TextView.class);
    target.mTargetWeight = Utils.findRequiredViewAsType(source, R.id.target_weight, "field 'mTargetWeight'", TextView.class);
    // The list is looked up as a PageRecyclerView because the fragment calls its
    // setLoadMoreListener.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", PageRecyclerView.class);
  }

  @Override
  public void unbind() {
    MeasuringReportFragment target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mAge = null;
    target.mHeight = null;
    target.mTargetWeight = null;
    target.mRecycleView = null;

    // The superclass unbinds last, after this class has released its own fields.
    super.unbind();
  }
}
