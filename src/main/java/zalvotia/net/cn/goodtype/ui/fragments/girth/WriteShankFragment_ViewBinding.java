/*
 * Attaches WriteShankFragment's ruler, tip image, tip text and confirm button fields to views in
 * the given source and sends confirm taps to the fragment's onClick, which saves the record.
 * unbind reverses the wiring in the opposite direction: fields first, then the listener, then the
 * base class's bindings. A second unbind is rejected.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.ruler.RulerView;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WriteShankFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private WriteShankFragment target;

  /**
   * Retained so the listener can be removed in unbind after the fragment's button field is nulled.
   */
  private View confirmView;

  public WriteShankFragment_ViewBinding(final WriteShankFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'mRulerView'", RulerView.class);
    target.mTipImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mTipImg'", ImageView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    confirmView = view;
    // Debounced, so repeated quick taps do not each start a save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    WriteShankFragment target = this.target;
    // Guards against a repeated unbind, which would otherwise dereference cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRulerView = null;
    target.mTipImg = null;
    target.mTip = null;
    target.mConfirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;

    super.unbind();
  }
}
