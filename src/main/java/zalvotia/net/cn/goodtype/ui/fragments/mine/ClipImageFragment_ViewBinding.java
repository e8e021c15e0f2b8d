/*
 * Binds ClipImageFragment's clip view from the inflated layout when constructed, after the base
 * title bindings are made, and clears it on unbind before the base class releases its own
 * bindings.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.ClipImageView;

import android.view.View;

import butterknife.internal.Utils;

public class ClipImageFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private ClipImageFragment target;

  public ClipImageFragment_ViewBinding(ClipImageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.clipImageView, "field 'mImageView'", ClipImageView.class);
  }

  @Override
  public void unbind() {
    ClipImageFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;

    super.unbind();
  }
}
