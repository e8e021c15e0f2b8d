/*
 * Binds MyGirthFragment's four text views and its paging list to the views with matching ids in
 * the inflated layout, after the base class has bound its own views, and clears them again on
 * unbind.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.PageRecyclerView;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class MyGirthFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private MyGirthFragment target;

  @UiThread
  public MyGirthFragment_ViewBinding(MyGirthFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required, so a layout lacking one of these ids, or holding a view of another
    // type, fails here rather than later.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mAge = Utils.findRequiredViewAsType(source, R.id.age, "field 'mAge'", TextView.class);
    target.mHeight = Utils.findRequiredViewAsType(source, R.id.height, "field 'mHeight'", TextView.class);
    target.mTargetWeight = Utils.findRequiredViewAsType(source, R.id.target_weight, "field 'mTargetWeight'", TextView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", PageRecyclerView.class);
  }

  @Override
  public void unbind() {
    MyGirthFragment target = this.target;
    // A binding can be cleared only once; a second unbind throws instead of touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mAge = null;
    target.mHeight = null;
    target.mTargetWeight = null;
    target.mRecycleView = null;

    super.unbind();
  }
}
