/*
 * Binds the single RecyclerView field of FriendsRequestFragment on top of the base bindings and
 * clears it on unbind.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

public class FriendsRequestFragment_ViewBinding extends BaseTitleFragment_ViewBinding
{
  private FriendsRequestFragment target;

  public FriendsRequestFragment_ViewBinding(FriendsRequestFragment target, View source)
  {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind()
  {
    FriendsRequestFragment target = this.target;
    // Because target is cleared first, a second unbind throws; the base class unbinds after this
    // field has been released.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
