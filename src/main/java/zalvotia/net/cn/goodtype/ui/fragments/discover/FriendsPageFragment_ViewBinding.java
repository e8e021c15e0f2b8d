/*
 * Binds FriendsPageFragment's five annotated view fields from the inflated layout after the base
 * class binds its own, and clears them again on unbind.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.TimeAxis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

public class FriendsPageFragment_ViewBinding extends BaseTitleFragment_ViewBinding
{
  private FriendsPageFragment target;

  public FriendsPageFragment_ViewBinding(FriendsPageFragment target, View source)
  {
    super(target, source);

    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type; ButterKnife throws if a
    // required view is missing, naming the field in the message.
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'mUserIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTimeAxis = Utils.findRequiredViewAsType(source, R.id.timeAxis, "field 'mTimeAxis'", TimeAxis.class);
    target.noDataView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'noDataView'", TextView.class);
  }

  @Override
  public void unbind()
  {
    // Because target is cleared first, a second unbind fails with IllegalStateException instead of
    // nulling the fields twice; the base bindings are released last.
    FriendsPageFragment target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIcon = null;
    target.mName = null;
    target.mRecyclerView = null;
    target.mTimeAxis = null;
    target.noDataView = null;

    super.unbind();
  }
}
