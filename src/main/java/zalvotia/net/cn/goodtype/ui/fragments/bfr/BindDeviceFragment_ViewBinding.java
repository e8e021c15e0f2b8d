/*
 * Looks up BindDeviceFragment's recycler view by id after the base binding runs, and clears it in
 * unbind before calling the base unbind. No click listeners are wired. Calling unbind a second
 * time throws IllegalStateException, because the first call sets target to null.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

public class BindDeviceFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private BindDeviceFragment target;

  public BindDeviceFragment_ViewBinding(BindDeviceFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if recyclerView is missing from the layout or is not a RecyclerView.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BindDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;

    super.unbind();
  }
}
