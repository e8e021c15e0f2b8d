/*
 * Connects DietFragment's annotated view fields to the views of its layout and releases them
 * again. The constructor lets the base binding handle inherited fields and then looks up each view
 * by id. unbind clears this class's fields before the base releases its own.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class DietFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private DietFragment target;

  @UiThread
  public DietFragment_ViewBinding(DietFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, naming the
    // field in the message.
    target.mOneTv = Utils.findRequiredViewAsType(source, R.id.one, "field 'mOneTv'", TextView.class);
    target.mTwoTv = Utils.findRequiredViewAsType(source, R.id.two, "field 'mTwoTv'", TextView.class);
    target.mThirdTv = Utils.findRequiredViewAsType(source, R.id.third, "field 'mThirdTv'", TextView.class);
    target.mFourTv = Utils.findRequiredViewAsType(source, R.id.four, "field 'mFourTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DietFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOneTv = null;
    target.mTwoTv = null;
    target.mThirdTv = null;
    target.mFourTv = null;
    // Nulling the fields drops the fragment's references to the old view tree.
    target.mRecyclerView = null;

    super.unbind();
  }
}
