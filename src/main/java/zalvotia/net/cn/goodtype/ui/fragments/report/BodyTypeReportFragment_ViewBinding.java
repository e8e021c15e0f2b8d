/*
 * Fills BodyTypeReportFragment's date and pager fields after the base title bindings, and clears
 * them again on unbind. A missing view or a view of the wrong type throws at bind time.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

/**
 * Binds the date line and the record pager of BodyTypeReportFragment.
 */
public class BodyTypeReportFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private BodyTypeReportFragment target;

  public BodyTypeReportFragment_ViewBinding(BodyTypeReportFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BodyTypeReportFragment target = this.target;
    // Unbinding twice throws. The fields are then nulled so that the fragment keeps no views once
    // its view is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
    target.mRecyclerView = null;

    super.unbind();
  }
}
