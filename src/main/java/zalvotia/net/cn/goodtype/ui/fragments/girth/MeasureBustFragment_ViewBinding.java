/*
 * Binds MeasureBustFragment's views and routes clicks on the confirm, last_measure and view_help
 * views to its onClick. Each listener is a DebouncingOnClickListener, which skips repeated clicks
 * in quick succession. The constructor sets the fields and listeners after the base binding.
 * unbind nulls the fields, removes the three listeners, and finally clears the base binding; it
 * can run only once.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MeasureBustFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private MeasureBustFragment target;

  /**
   * The three clickable views are kept so unbind can detach their listeners.
   */
  private View confirmView;

  private View lastMeasureView;

  private View viewHelpView;

  public MeasureBustFragment_ViewBinding(final MeasureBustFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mMeasureResult = Utils.findRequiredViewAsType(source, R.id.measure_result, "field 'mMeasureResult'", TextView.class);
    target.mMeasureResultUnit = Utils.findRequiredViewAsType(source, R.id.measure_unit, "field 'mMeasureResultUnit'", TextView.class);
    target.connStatus = Utils.findRequiredViewAsType(source, R.id.connection_status, "field 'connStatus'", Button.class);
    target.mTipImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mTipImg'", ImageView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", AppCompatTextView.class);
    // confirm is both a field and a click target, so it is found once and then cast to Button with
    // a type check.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // last_measure and view_help are only click targets and are not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.last_measure, "method 'onClick'");
    lastMeasureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_help, "method 'onClick'");
    viewHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeasureBustFragment target = this.target;
    // A second unbind throws rather than touching the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMeasureResult = null;
    target.mMeasureResultUnit = null;
    target.connStatus = null;
    target.mTipImg = null;
    target.mTip = null;
    target.mConfirm = null;

    // Removing the listeners stops the views from calling onClick on a fragment whose fields are
    // now null.
    confirmView.setOnClickListener(null);
    confirmView = null;
    lastMeasureView.setOnClickListener(null);
    lastMeasureView = null;
    viewHelpView.setOnClickListener(null);
    viewHelpView = null;

    // The base binding is cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
