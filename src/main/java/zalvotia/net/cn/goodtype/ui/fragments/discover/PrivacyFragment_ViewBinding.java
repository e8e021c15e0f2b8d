/*
 * Binds PrivacyFragment's RecyclerView from the root view and clears it again on unbind. All other
 * bindings are left to the base binding class. Calling unbind a second time throws
 * IllegalStateException.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

public class PrivacyFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private PrivacyFragment target;

  public PrivacyFragment_ViewBinding(PrivacyFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PrivacyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
