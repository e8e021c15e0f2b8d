/*
 * Connects BmrReportFragment's view fields to the inflated report layout and routes the previous
 * and next buttons to the fragment's onClick. The constructor fills every field from the source
 * view and attaches the two listeners, and unbind undoes both. unbind must run exactly once, after
 * which the fragment holds no view references. The superclass binds the title bar first and is
 * released last.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.graph.LinkedView;
import zalvotia.net.cn.goodtype.widget.view.StandardLineView;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds BmrReportFragment to fragment_weight_report, the same views as BfrReportFragment.
 */
public class BmrReportFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Held until unbind, which nulls it so that a second unbind can be detected.
   */
  private BmrReportFragment target;

  /**
   * The two clickable views are kept only so that unbind can take their listeners off again.
   */
  private View previousBtnView;
  private View nextBtnView;

  public BmrReportFragment_ViewBinding(final BmrReportFragment target, View source) {
    // The base title bindings are set up before this class's own fields.
    super(target, source);

    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws IllegalStateException, naming the quoted field,
    // when the id is absent or the view has another type. A layout lacking any of these views
    // therefore fails here at bind time rather than later as a null field.
    target.weightNumber = Utils.findRequiredViewAsType(source, R.id.weight_number, "field 'weightNumber'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.item_status, "field 'status'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.topLine = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'topLine'", StandardLineView.class);
    target.linkedView = Utils.findRequiredViewAsType(source, R.id.linkedView, "field 'linkedView'", LinkedView.class);
    target.bottomLine = Utils.findRequiredViewAsType(source, R.id.bottom_line, "field 'bottomLine'", StandardLineView.class);
    target.dateRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'dateRecyclerView'", RecyclerView.class);
    target.weightChange = Utils.findRequiredViewAsType(source, R.id.weight_change, "field 'weightChange'", TextView.class);
    target.healthRange = Utils.findRequiredViewAsType(source, R.id.health_range, "field 'healthRange'", TextView.class);
    target.dataAWeek = Utils.findRequiredViewAsType(source, R.id.data_a_week, "field 'dataAWeek'", TextView.class);
    target.weightMeaning = Utils.findRequiredViewAsType(source, R.id.weight_meaning, "field 'weightMeaning'", TextView.class);
    // The button is looked up as a plain View first, so the same object serves as the listener
    // target and, after the cast, as the TextView field.
    view = Utils.findRequiredView(source, R.id.previous_btn, "field 'previousBtn' and method 'onClick'");
    target.previousBtn = Utils.castView(view, R.id.previous_btn, "field 'previousBtn'", TextView.class);
    previousBtnView = view;
    // ButterKnife's DebouncingOnClickListener uses a guard shared by all such listeners. It drops
    // a click that arrives before the main thread has re-enabled that guard after the previous
    // click, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both buttons call the same onClick, and the fragment tells them apart by the view's id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onClick'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", TextView.class);
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.weightTitle = Utils.findRequiredViewAsType(source, R.id.weight_title, "field 'weightTitle'", TextView.class);
    target.weightMin = Utils.findRequiredViewAsType(source, R.id.weight_min, "field 'weightMin'", AppCompatTextView.class);
    target.weightMid = Utils.findRequiredViewAsType(source, R.id.weight_mid, "field 'weightMid'", AppCompatTextView.class);
    target.weightMax = Utils.findRequiredViewAsType(source, R.id.weight_max, "field 'weightMax'", AppCompatTextView.class);
    target.ll3part = Utils.findRequiredViewAsType(source, R.id.ll_3part, "field 'll3part'", LinearLayout.class);
    // The four bars are bound as plain Views with no cast, so any view type under those ids is
    // accepted.
    target.bar1 = Utils.findRequiredView(source, R.id.bar_1, "field 'bar1'");
    target.bar2 = Utils.findRequiredView(source, R.id.bar_2, "field 'bar2'");
    target.bar3 = Utils.findRequiredView(source, R.id.bar_3, "field 'bar3'");
    target.bar4 = Utils.findRequiredView(source, R.id.bar_4, "field 'bar4'");
    target.llBar = Utils.findRequiredViewAsType(source, R.id.ll_bar, "field 'llBar'", LinearLayout.class);
    target.point = Utils.findRequiredViewAsType(source, R.id.point, "field 'point'", AppCompatImageView.class);
    target.status1 = Utils.findRequiredViewAsType(source, R.id.status_1, "field 'status1'", AppCompatTextView.class);
    target.status2 = Utils.findRequiredViewAsType(source, R.id.status_2, "field 'status2'", AppCompatTextView.class);
    target.status3 = Utils.findRequiredViewAsType(source, R.id.status_3, "field 'status3'", AppCompatTextView.class);
    target.status4 = Utils.findRequiredViewAsType(source, R.id.status_4, "field 'status4'", AppCompatTextView.class);
    target.ll4part = Utils.findRequiredViewAsType(source, R.id.ll_4part, "field 'll4part'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BmrReportFragment target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment outlive its destroyed view hierarchy without keeping
    // those views.
    target.weightNumber = null;
    target.status = null;
    target.date = null;
    target.topLine = null;
    target.linkedView = null;
    target.bottomLine = null;
    target.dateRecyclerView = null;
    target.weightChange = null;
    target.healthRange = null;
    target.dataAWeek = null;
    target.weightMeaning = null;
    target.previousBtn = null;
    target.nextBtn = null;
    target.weightTitle = null;
    target.weightMin = null;
    target.weightMid = null;
    target.weightMax = null;
    target.ll3part = null;
    target.bar1 = null;
    target.bar2 = null;
    target.bar3 = null;
    target.bar4 = null;
    target.llBar = null;
    target.point = null;
    target.status1 = null;
    target.status2 = null;
    target.status3 = null;
    target.status4 = null;
    target.ll4part = null;

    // Listeners come off through the kept references, since the target's own fields were nulled
    // above.
    previousBtnView.setOnClickListener(null);
    previousBtnView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;

    // Released last, mirroring the constructor, which bound the base first.
    super.unbind();
  }
}
