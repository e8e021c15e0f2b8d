/*
 * Connects MeasuringGuideTwoFragment to the guide layout it shares with step one, using the same
 * ids for title, tip, images and next button. The constructor stores each required view in the
 * fragment's fields and sends debounced next-button clicks to onClick. unbind nulls those fields,
 * detaches the listener and then lets the superclass release its part.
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

public class MeasuringGuideTwoFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private MeasuringGuideTwoFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same button view.
   */
  private View view2131296564;

  @UiThread
  public MeasuringGuideTwoFragment_ViewBinding(final MeasuringGuideTwoFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTwoStep = Utils.findRequiredViewAsType(source, R.id.guide_title, "field 'mTwoStep'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mContent'", TextView.class);
    target.mGuideImg = Utils.findRequiredViewAsType(source, R.id.guide_img, "field 'mGuideImg'", ImageView.class);
    target.mScalesImg = Utils.findRequiredViewAsType(source, R.id.scales_img, "field 'mScalesImg'", ImageView.class);
    // The view is looked up once and reused for the mNext cast, the stored reference and the
    // listener.
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNext' and method 'onClick'");
    target.mNext = Utils.castView(view, R.id.next_btn, "field 'mNext'", Button.class);
    view2131296564 = view;
    // Clicks that follow another too closely are dropped, so one tap opens the next screen only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeasuringGuideTwoFragment target = this.target;
    // A second unbind call throws, because the target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideImg = null;
    target.mTwoStep = null;
    target.mContent = null;
    target.mScalesImg = null;
    target.mNext = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the released fragment.
    view2131296564.setOnClickListener(null);
    view2131296564 = null;

    super.unbind();
  }
}
