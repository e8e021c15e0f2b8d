/*
 * Binds RegSetBirthdayFragment's Next button and date picker from the layout, sends Next taps to
 * its onClick, and clears both views and the listener in unbind.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.BaseScrollSelectDateView;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegSetBirthdayFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Set to null by unbind, so a second call trips the guard below.
   */
  private RegSetBirthdayFragment target;

  private View nextButtonView;

  public RegSetBirthdayFragment_ViewBinding(final RegSetBirthdayFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", Button.class);
    nextButtonView = view;
    // Debounced, so a fast double tap does not push the next step twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.mDateSelectView = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'mDateSelectView'", BaseScrollSelectDateView.class);
  }

  @Override
  public void unbind() {
    RegSetBirthdayFragment target = this.target;
    // Fails fast when unbind is called again after the bindings are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextBtn = null;
    target.mDateSelectView = null;

    // Uses the saved view because target.mNextBtn was just set to null.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;

    super.unbind();
  }
}
