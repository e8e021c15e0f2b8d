/*
 * Binds the main report fragment's views onto its fields and routes clicks from four views to the
 * fragment's onClick. Two of those views, the icon and the next button, are stored only here, as
 * is the menu and previous button pair. unbind nulls the fragment's fields and detaches all four
 * listeners, and it may run only once.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainReportFragment_ViewBinding implements Unbinder {
  private MainReportFragment target;

  /**
   * Like the three fields after it, this one keeps a clicked view so unbind can remove its
   * listener; the menu, previous and next views have no field in the fragment.
   */
  private View view2131296800;

  private View view2131296545;

  private View view2131296585;

  private View view2131296564;

  /**
   * Any listed id that is missing from source throws IllegalStateException.
   */
  public MainReportFragment_ViewBinding(final MainReportFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_icon, "field 'mIconView' and method 'onClick'");
    target.mIconView = Utils.castView(view, R.id.user_icon, "field 'mIconView'", ImageView.class);
    view2131296800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mReportView = Utils.findRequiredView(source, R.id.report_contains, "field 'mReportView'");
    // Looked up with the platform's android.R.id.empty rather than an id from the app's own R
    // class.
    target.mEmptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    // The description names only the method, because no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.menu, "method 'onClick'");
    view2131296545 = view;
    // All four listeners call the same onClick, which must branch on the id of clickedView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.previous_btn, "method 'onClick'");
    view2131296585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'onClick'");
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MainReportFragment target = this.target;
    // Throws on a second unbind, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconView = null;
    target.mTitle = null;
    target.mDate = null;
    target.mRecyclerView = null;
    target.mReportView = null;
    target.mEmptyView = null;

    view2131296800.setOnClickListener(null);
    view2131296800 = null;
    // The stored reference is the only way to clear this listener, since the fragment keeps no
    // field for the menu view.
    view2131296545.setOnClickListener(null);
    view2131296545 = null;
    view2131296585.setOnClickListener(null);
    view2131296585 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
  }
}
