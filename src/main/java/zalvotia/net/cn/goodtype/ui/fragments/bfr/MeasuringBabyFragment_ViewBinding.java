/*
 * Connects MeasuringBabyFragment to its layout: it fills eight view fields, and attaches debounced
 * click listeners to the three buttons, all sending clicks to the fragment's single onClick. Each
 * clickable view is also kept in a private field so unbind can remove its listener. unbind clears
 * the fragment's fields, detaches those listeners and then calls the base unbind, and it throws if
 * called after the bindings are already cleared.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MeasuringBabyFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private MeasuringBabyFragment target;
  
  private View babyModeView;
  
  private View lastMeasureView;
  
  private View viewHelpView;
  
  public MeasuringBabyFragment_ViewBinding(final MeasuringBabyFragment target, View source) {
    super(target, source);
    
    this.target = target;
    
    View view;
    // The same local view serves as both the field value and the click source. The cast is checked
    // against Button, so a layout where this id is a different widget type fails at bind time.
    view = Utils.findRequiredView(source, R.id.baby_mode, "field 'mBabyMode' and method 'onClick'");
    target.mBabyMode = Utils.castView(view, R.id.baby_mode, "field 'mBabyMode'", Button.class);
    babyModeView = view;
    // The debouncing listener filters rapid repeat taps before calling onClick, and onClick
    // receives the tapped view so it can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.last_measure, "field 'mLastMeasure' and method 'onClick'");
    target.mLastMeasure = Utils.castView(view, R.id.last_measure, "field 'mLastMeasure'", Button.class);
    lastMeasureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_help, "field 'mViewHelp' and method 'onClick'");
    target.mViewHelp = Utils.castView(view, R.id.view_help, "field 'mViewHelp'", Button.class);
    viewHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These five views are read-only bindings with no click handling, so unbind only nulls their
    // fields.
    target.mConnectionStatus = Utils.findRequiredViewAsType(source, R.id.connection_status, "field 'mConnectionStatus'", Button.class);
    target.mScalesIm = Utils.findRequiredViewAsType(source, R.id.scales_img, "field 'mScalesIm'", ImageView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatusTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTipTv'", TextView.class);
    target.mBabyWeightTv = Utils.findRequiredViewAsType(source, R.id.baby_weight, "field 'mBabyWeightTv'", TextView.class);
  }
  
  @Override
  public void unbind() {
    MeasuringBabyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mBabyMode = null;
    target.mLastMeasure = null;
    target.mViewHelp = null;
    target.mConnectionStatus = null;
    target.mScalesIm = null;
    target.mStatusTv = null;
    target.mTipTv = null;
    target.mBabyWeightTv = null;
    
    // Listeners are removed through the saved views, not through the fragment fields, which were
    // already nulled above.
    babyModeView.setOnClickListener(null);
    babyModeView = null;
    lastMeasureView.setOnClickListener(null);
    lastMeasureView = null;
    viewHelpView.setOnClickListener(null);
    viewHelpView = null;
    
    super.unbind();
  }
}
