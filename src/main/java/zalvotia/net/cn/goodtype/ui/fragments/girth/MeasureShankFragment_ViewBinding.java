/*
 * Connects MeasureShankFragment to its layout. The constructor assigns the six view fields by id
 * and routes clicks on confirm, last_measure and view_help to onClick through debouncing
 * listeners. unbind clears those fields and listeners and must be called only once. The base
 * binding handles the title views before and after this class's work.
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

public class MeasureShankFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Not null while bound; setting it to null in unbind makes a second call throw.
   */
  private MeasureShankFragment target;

  /**
   * These views are kept so unbind can detach their click listeners.
   */
  private View confirmView;
  private View lastMeasureView;
  private View viewHelpView;

  public MeasureShankFragment_ViewBinding(final MeasureShankFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has the
    // wrong type.
    target.mMeasureResult = Utils.findRequiredViewAsType(source, R.id.measure_result, "field 'mMeasureResult'", TextView.class);
    target.mMeasureResultUnit = Utils.findRequiredViewAsType(source, R.id.measure_unit, "field 'mMeasureResultUnit'", TextView.class);
    target.mTipImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mTipImg'", ImageView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", AppCompatTextView.class);
    View view;
    // The confirm view is found once because it supplies both mConfirm and a click target.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    confirmView = view;
    // The debouncing listener drops a click that comes right after one it has just handled, so a
    // double tap starts only one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Its place after the confirm lookup does not matter; each lookup depends only on the source
    // view.
    target.connStatus = Utils.findRequiredViewAsType(source, R.id.connection_status, "field 'connStatus'", Button.class);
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
    MeasureShankFragment target = this.target;
    // Guards against a second unbind after the fields have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMeasureResult = null;
    target.mMeasureResultUnit = null;
    target.mTipImg = null;
    target.mTip = null;
    target.mConfirm = null;
    target.connStatus = null;

    // Removing the listeners releases the fragment reference held by each anonymous listener.
    confirmView.setOnClickListener(null);
    confirmView = null;
    lastMeasureView.setOnClickListener(null);
    lastMeasureView = null;
    viewHelpView.setOnClickListener(null);
    viewHelpView = null;

    // The base binding releases its views only after this class's fields are cleared.
    super.unbind();
  }
}
