/*
 * Connects MeasuringGuideOneFragment to its inflated layout. The constructor lets the superclass
 * bind its own views, then looks up each required view by id, stores it in the fragment's field
 * and routes next-button clicks to onClick. It keeps the target and the next-button view so that
 * unbind can later null the fields and remove the listener.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MeasuringGuideOneFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private MeasuringGuideOneFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was set on.
   */
  private View view2131296564;

  @UiThread
  public MeasuringGuideOneFragment_ViewBinding(final MeasuringGuideOneFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mOneStep = Utils.findRequiredViewAsType(source, R.id.guide_title, "field 'mOneStep'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mContent'", TextView.class);
    target.mGuideImg = Utils.findRequiredViewAsType(source, R.id.guide_img, "field 'mGuideImg'", ImageView.class);
    target.mScalesImg = Utils.findRequiredViewAsType(source, R.id.scales_img, "field 'mScalesImg'", ImageView.class);
    // The button is fetched as a plain View first so the one reference can be cast into mNext,
    // stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNext' and method 'onClick'");
    target.mNext = Utils.castView(view, R.id.next_btn, "field 'mNext'", Button.class);
    view2131296564 = view;
    // The debouncing listener ignores a click that follows another too closely, so a quick double
    // tap does not open step two twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeasuringGuideOneFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOneStep = null;
    target.mContent = null;
    target.mGuideImg = null;
    target.mScalesImg = null;
    target.mNext = null;

    view2131296564.setOnClickListener(null);
    view2131296564 = null;

    // The superclass releases its own bindings last, after this class has released its fields.
    super.unbind();
  }
}
