/*
 * Binds MeasuringBfrFragment to its measurement layout: it fills thirteen view fields, covering
 * weight text, a sweep-gradient background, the balance percentages and weights, and connection
 * status. Five views send debounced clicks to the fragment's onClick. Two of them, user_name and
 * connect_state, are also stored in fields, while baby_mode, last_measure and view_help are bound
 * for clicks only and have no field in the fragment. Each clickable view is kept privately so
 * unbind can remove its listener after clearing the fields, and a second unbind throws.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.SweepGradientBgView;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MeasuringBfrFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private MeasuringBfrFragment target;
  
  private View userNameView;

  private View connectStateView;

  private View babyModeView;
  
  private View lastMeasureView;
  
  private View viewHelpView;
  
  public MeasuringBfrFragment_ViewBinding(final MeasuringBfrFragment target, View source) {
    super(target, source);
    
    this.target = target;
    
    View view;
    // The field is typed as TextView, so the tap target is a text label rather than a button; the
    // cast fails at bind time if the layout uses an incompatible type.
    view = Utils.findRequiredView(source, R.id.user_name, "field 'mUserName' and method 'onClick'");
    target.mUserName = Utils.castView(view, R.id.user_name, "field 'mUserName'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The eleven lookups that follow, through rightWeight, only assign fields, and none of them
    // gets a listener.
    target.upScales = Utils.findRequiredViewAsType(source, R.id.up_scales, "field 'upScales'", TextView.class);
    target.scalesImg = Utils.findRequiredViewAsType(source, R.id.scales_img, "field 'scalesImg'", ImageView.class);
    target.mSweepGradient = Utils.findRequiredViewAsType(source, R.id.sweep_gradient_bg, "field 'mSweepGradient'", SweepGradientBgView.class);
    target.mWeightNum = Utils.findRequiredViewAsType(source, R.id.weight_number, "field 'mWeightNum'", TextView.class);
    target.mMeasuringText = Utils.findRequiredViewAsType(source, R.id.measuring, "field 'mMeasuringText'", TextView.class);
    target.mConnectionStatus = Utils.findRequiredViewAsType(source, R.id.connection_status, "field 'mConnectionStatus'", Button.class);
    // The balance views use specific widget classes (ConstraintLayout, AppCompatTextView), and
    // findRequiredViewAsType checks each of them against its id.
    target.rootBalance = Utils.findRequiredViewAsType(source, R.id.root_balance, "field 'rootBalance'", ConstraintLayout.class);
    target.leftPer = Utils.findRequiredViewAsType(source, R.id.balance_left_per, "field 'leftPer'", AppCompatTextView.class);
    target.rightPer = Utils.findRequiredViewAsType(source, R.id.balance_right_per, "field 'rightPer'", AppCompatTextView.class);
    target.leftWeight = Utils.findRequiredViewAsType(source, R.id.measure_left_weight, "field 'leftWeight'", AppCompatTextView.class);
    target.rightWeight = Utils.findRequiredViewAsType(source, R.id.measure_right_weight, "field 'rightWeight'", AppCompatTextView.class);
    // Bound after the display fields but handled like user_name: it is both a field and a click
    // source sent to onClick.
    view = Utils.findRequiredView(source, R.id.connect_state, "field 'connectStateTv' and method 'onClick'");
    target.connectStateTv = Utils.castView(view, R.id.connect_state, "field 'connectStateTv'", TextView.class);
    connectStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the click is bound here; the view reference lives solely in this binding, so the
    // fragment sees it only as the argument to onClick.
    view = Utils.findRequiredView(source, R.id.baby_mode, "method 'onClick'");
    babyModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.last_measure, "method 'onClick'");
    lastMeasureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_help, "method 'onClick'");
    viewHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
  
  /**
   * Fields are cleared first, then every stored view drops its listener, so no click can reach the
   * detached fragment through onClick.
   */
  @Override
  public void unbind() {
    MeasuringBfrFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mUserName = null;
    target.upScales = null;
    target.scalesImg = null;
    target.mSweepGradient = null;
    target.mWeightNum = null;
    target.mMeasuringText = null;
    target.mConnectionStatus = null;
    target.rootBalance = null;
    target.leftPer = null;
    target.rightPer = null;
    target.leftWeight = null;
    target.rightWeight = null;
    target.connectStateTv = null;
    
    // All five saved click views are detached, including the three that never had a fragment
    // field.
    userNameView.setOnClickListener(null);
    userNameView = null;
    connectStateView.setOnClickListener(null);
    connectStateView = null;
    babyModeView.setOnClickListener(null);
    babyModeView = null;
    lastMeasureView.setOnClickListener(null);
    lastMeasureView = null;
    viewHelpView.setOnClickListener(null);
    viewHelpView = null;
    
    super.unbind();
  }
}
