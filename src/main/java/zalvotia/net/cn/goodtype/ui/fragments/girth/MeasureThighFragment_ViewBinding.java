/*
 * Connects MeasureThighFragment to its layout. The constructor finds each required view by id,
 * fills the fragment's fields, and routes clicks on confirm, last_measure and view_help to its
 * onClick. It uses debouncing listeners, which drop rapid repeat clicks. unbind undoes this and
 * may run only once.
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

public class MeasureThighFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MeasureThighFragment target;

  /**
   * Kept so that unbind can remove the click listeners.
   */
  private View view2131296374;

  private View view2131296499;

  private View view2131296810;

  public MeasureThighFragment_ViewBinding(final MeasureThighFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the text names the field in the
    // error.
    target.mMeasureResult = Utils.findRequiredViewAsType(source, R.id.measure_result, "field 'mMeasureResult'", TextView.class);
    target.mMeasureResultUnit = Utils.findRequiredViewAsType(source, R.id.measure_unit, "field 'mMeasureResultUnit'", TextView.class);
    target.mTipImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mTipImg'", ImageView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", AppCompatTextView.class);
    // Confirm is found once and used both as the mConfirm field and as a click target.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    view2131296374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.connStatus = Utils.findRequiredViewAsType(source, R.id.connection_status, "field 'connStatus'", Button.class);
    view = Utils.findRequiredView(source, R.id.last_measure, "method 'onClick'");
    view2131296499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_help, "method 'onClick'");
    view2131296810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MeasureThighFragment target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views.
    target.mMeasureResult = null;
    target.mMeasureResultUnit = null;
    target.mTipImg = null;
    target.mTip = null;
    target.mConfirm = null;
    target.connStatus = null;

    // Detaching the listeners drops their references to the fragment.
    view2131296374.setOnClickListener(null);
    view2131296374 = null;
    view2131296499.setOnClickListener(null);
    view2131296499 = null;
    view2131296810.setOnClickListener(null);
    view2131296810 = null;

    super.unbind();
  }
}
