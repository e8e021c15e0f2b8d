/*
 * Binds the date-selection fragment to its layout. It fills the calendar, list, two date label and
 * compare button fields from the inflated view and sends compare-button clicks to the fragment's
 * onClick, which takes no argument. unbind may run once; it nulls those fields and detaches the
 * click listener before the base class clears its own fields.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.calendar.CalendarView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectCompareDateFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private SelectCompareDateFragment target;

  private View view2131296371;

  public SelectCompareDateFragment_ViewBinding(final SelectCompareDateFragment target,
      View source) {
    // The base class binds the shared title views before this class fills its own fields.
    super(target, source);

    this.target = target;

    View view;
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.startDateTv = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'startDateTv'", TextView.class);
    target.endDateTv = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.compare_btn, "field 'compareBtn' and method 'onClick'");
    target.compareBtn = Utils.castView(view, R.id.compare_btn, "field 'compareBtn'", TextView.class);
    view2131296371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the fragment's onClick takes no argument.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SelectCompareDateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's calendarView is null, which its pending AsyncTask checks before
    // labelling days.
    target.calendarView = null;
    target.recyclerView = null;
    target.startDateTv = null;
    target.endDateTv = null;
    target.compareBtn = null;

    view2131296371.setOnClickListener(null);
    view2131296371 = null;

    super.unbind();
  }
}
