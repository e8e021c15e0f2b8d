/*
 * Connects WriteHiplineFragment's annotated fields to views in its layout and routes confirm taps
 * to its onClick. The constructor looks up each required view by id and checks its type. unbind
 * clears those fields, removes the listener and then lets the base binding clear the title views.
 * Construction and unbind each happen once per binding.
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

public class WriteHiplineFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private WriteHiplineFragment target;

  /**
   * Holds the confirm view itself, because target.mConfirm is set to null before the listener is
   * removed.
   */
  private View confirmView;

  public WriteHiplineFragment_ViewBinding(final WriteHiplineFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'mRulerView'", RulerView.class);
    target.mTipImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mTipImg'", ImageView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    confirmView = view;
    // Rapid repeat taps are debounced rather than each being forwarded to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    WriteHiplineFragment target = this.target;
    // Calling unbind twice throws here, because target was set to null on the first call.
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
