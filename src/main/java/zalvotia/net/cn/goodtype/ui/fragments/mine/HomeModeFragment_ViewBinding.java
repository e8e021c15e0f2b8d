/*
 * Binds HomeModeFragment's RecyclerView from the layout's recyclerView id when constructed, and on
 * unbind clears it before the base class releases its own bindings.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

public class HomeModeFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private HomeModeFragment target;

  public HomeModeFragment_ViewBinding(HomeModeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeModeFragment target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
