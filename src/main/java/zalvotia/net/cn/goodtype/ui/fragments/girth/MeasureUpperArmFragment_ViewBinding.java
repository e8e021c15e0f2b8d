/*
 * Connects MeasureUpperArmFragment to its inflated layout. The constructor looks up each annotated
 * view by id and stores it in the fragment's fields, and it wires the confirm, last_measure and
 * view_help buttons to the fragment's onClick. unbind reverses all of this. The clickable views
 * are also kept in this object's own fields, because unbind still needs them after it has cleared
 * the fragment's fields.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MeasureUpperArmFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private MeasureUpperArmFragment target;

  private View view7f090076;

  private View view7f09022a;

  private View view7f0900f3;

  @UiThread
  public MeasureUpperArmFragment_ViewBinding(final MeasureUpperArmFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has another type, so the layout
    // must contain all six views.
    target.mMeasureResult = Utils.findRequiredViewAsType(source, R.id.measure_result, "field 'mMeasureResult'", TextView.class);
    target.mMeasureResultUnit = Utils.findRequiredViewAsType(source, R.id.measure_unit, "field 'mMeasureResultUnit'", TextView.class);
    target.connStatus = Utils.findRequiredViewAsType(source, R.id.connection_status, "field 'connStatus'", Button.class);
    target.mTipImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mTipImg'", ImageView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", AppCompatTextView.class);
    // The confirm view is looked up once and serves both as the mConfirm field and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    view7f090076 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the fragment's
    // shared onClick, which tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.last_measure, "method 'onClick'");
    view7f0900f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_help, "method 'onClick'");
    view7f09022a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeasureUpperArmFragment target = this.target;
    // A second unbind call throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMeasureResult = null;
    target.mMeasureResultUnit = null;
    target.connStatus = null;
    target.mTipImg = null;
    target.mTip = null;
    target.mConfirm = null;

    // Detaching the listeners drops the anonymous listener objects, which hold a reference to the
    // fragment.
    view7f090076.setOnClickListener(null);
    view7f090076 = null;
    view7f0900f3.setOnClickListener(null);
    view7f0900f3 = null;
    view7f09022a.setOnClickListener(null);
    view7f09022a = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
