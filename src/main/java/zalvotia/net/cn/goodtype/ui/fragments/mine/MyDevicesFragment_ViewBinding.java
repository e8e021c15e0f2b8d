/*
 * Connects MyDevicesFragment's list field to the RecyclerView with id recyclerView in the given
 * view, after the base binding handles the parent class's views. unbind clears the field and lets
 * the binding run only once.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

public class MyDevicesFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private MyDevicesFragment target;

  public MyDevicesFragment_ViewBinding(MyDevicesFragment target, View source) {
    super(target, source);

    this.target = target;

    // ButterKnife's findRequiredViewAsType fails with an exception if the view is missing or is
    // not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyDevicesFragment target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
