/*
 * Wires WriteBustFragment to its inflated layout. The constructor finds the ruler, tip image, tip
 * text and confirm button by id, stores them in the fragment's fields and sends confirm clicks to
 * the fragment's onClick. unbind undoes all of this. Each binding instance is built once for a
 * view and unbound once, after which it holds no references.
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

public class WriteBustFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private WriteBustFragment target;

  /**
   * Kept so that unbind can still detach the click listener after the fragment's mConfirm field
   * has been cleared.
   */
  private View confirmView;

  public WriteBustFragment_ViewBinding(final WriteBustFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'mRulerView'", RulerView.class);
    target.mTipImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mTipImg'", ImageView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    confirmView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap does not run
    // onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    WriteBustFragment target = this.target;
    // A second unbind finds target already null and fails here instead of touching fields that
    // were already cleared.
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
