/*
 * Attaches a debouncing click listener on the view with id again that calls
 * ConnFailureFragment.onClick, after the base binding has run. No fragment fields are bound, so
 * unbind only detaches that listener, drops its reference and then calls the base unbind. A second
 * unbind throws IllegalStateException because target is already null.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConnFailureFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private ConnFailureFragment target;

  /**
   * Held only so that unbind can remove the listener from the again view.
   */
  private View view2131296289;

  public ConnFailureFragment_ViewBinding(final ConnFailureFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.again, "method 'onClick'");
    view2131296289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // No view is forwarded, since onClick serves just this one view.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ConnFailureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    view2131296289.setOnClickListener(null);
    view2131296289 = null;

    super.unbind();
  }
}
