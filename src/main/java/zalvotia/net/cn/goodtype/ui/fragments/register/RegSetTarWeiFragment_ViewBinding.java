/*
 * Binds RegSetTarWeiFragment's tip text, next button and weight picker by id, and wires the next
 * button to the fragment's onClick through a debouncing listener. unbind reverses each step and
 * may be called only once.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.BaseTargetWeightView;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegSetTarWeiFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private RegSetTarWeiFragment target;

  private View nextBtnView;

  public RegSetTarWeiFragment_ViewBinding(final RegSetTarWeiFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Lookups throw when the id is absent or the view has another type.
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", Button.class);
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The picker is bound after the listener is set. onClick reads it only on a tap, which arrives
    // after this constructor has returned.
    target.mChooseTarWei = Utils.findRequiredViewAsType(source, R.id.target_weight, "field 'mChooseTarWei'", BaseTargetWeightView.class);
  }

  @Override
  public void unbind() {
    RegSetTarWeiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTip = null;
    target.mNextBtn = null;
    target.mChooseTarWei = null;

    // Clearing the listener stops a tap after unbind from calling onClick on the released
    // fragment.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;

    super.unbind();
  }
}
