/*
 * Binds BaseTitleFragment's toolbar, title and right-hand text fields from the inflated view and
 * clears them in unbind. All three ids are required, so every subclass's combined layout must
 * contain them.
 */
package zalvotia.net.cn.goodtype.ui.fragments.base;

import zalvotia.net.cn.goodtype.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseTitleFragment_ViewBinding implements Unbinder {
  private BaseTitleFragment target;

  @UiThread
  public BaseTitleFragment_ViewBinding(BaseTitleFragment target, View source) {
    this.target = target;

    // Any missing id or wrong type throws, naming the field, instead of leaving null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'rightText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is nulled on the first call.
    BaseTitleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitle = null;
    target.rightText = null;
  }
}
