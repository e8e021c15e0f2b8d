/*
 * Wires BindGirthFragment's mRecycleView field to the R.id.recyclerView view on top of the base
 * class bindings, and on unbind nulls that field before the base class clears its own.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

public class BindGirthFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private BindGirthFragment target;

  @UiThread
  public BindGirthFragment_ViewBinding(BindGirthFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BindGirthFragment target = this.target;
    // Unbinding twice throws, since target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;

    super.unbind();
  }
}
