/*
 * Binds SportFragment's four tip TextViews and its RecyclerView by id, layered on the base title
 * fragment's binding, and clears them in unbind.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class SportFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    /**
     * Kept until unbind, which sets it to null.
     */
    private SportFragment target;

    @UiThread
    public SportFragment_ViewBinding(SportFragment target, View source) {
        // The base binding runs first, so the base fragment's views are bound before this class
        // binds its own.
        super(target, source);

        this.target = target;

        target.mOneTv = Utils.findRequiredViewAsType(source, R.id.one, "field 'mOneTv'", TextView.class);
        target.mTwoTv = Utils.findRequiredViewAsType(source, R.id.two, "field 'mTwoTv'", TextView.class);
        target.mThirdTv = Utils.findRequiredViewAsType(source, R.id.third, "field 'mThirdTv'", TextView.class);
        target.mFourTv = Utils.findRequiredViewAsType(source, R.id.four, "field 'mFourTv'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SportFragment target = this.target;
        // Throws if unbind was already called on this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOneTv = null;
        target.mTwoTv = null;
        target.mThirdTv = null;
        target.mFourTv = null;
        target.mRecyclerView = null;

        // The parent's bindings are cleared last, after this class nulls its own fields and
        // target.
        super.unbind();
    }
}
