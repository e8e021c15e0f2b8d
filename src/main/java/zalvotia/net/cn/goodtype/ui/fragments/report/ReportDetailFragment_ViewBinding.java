/*
 * Binds the report detail layout's graph, grid, delete button, user name and date into a
 * ReportDetailFragment and routes delete clicks to its no-argument onClick, which asks for
 * confirmation before deleting. unbind clears these fields and the delete listener, then calls the
 * base unbind; a second call throws.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.graph.LinkedView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReportDetailFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private ReportDetailFragment target;

  private View viewDelete;

  public ReportDetailFragment_ViewBinding(final ReportDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mLinkedView = Utils.findRequiredViewAsType(source, R.id.linkedView, "field 'mLinkedView'", LinkedView.class);
    target.mDetailView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mDetailView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageButton.class);
    viewDelete = view;
    // The clicked view is not passed on, since the fragment's onClick takes no argument and acts
    // on its selected record.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinkedView = null;
    target.mDetailView = null;
    target.mDelete = null;
    target.mUserName = null;
    target.mDate = null;

    // The listener is removed through the kept view because the fragment's mDelete field was
    // already cleared above.
    viewDelete.setOnClickListener(null);
    viewDelete = null;

    super.unbind();
  }
}
