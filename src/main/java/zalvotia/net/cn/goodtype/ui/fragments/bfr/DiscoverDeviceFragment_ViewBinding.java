/*
 * Binds DiscoverDeviceFragment's five view fields to their layout ids when constructed, and unbind
 * sets them back to null. unbind throws if it runs a second time, because the target reference is
 * cleared on the first call.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

public class DiscoverDeviceFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private DiscoverDeviceFragment target;
  
  public DiscoverDeviceFragment_ViewBinding(DiscoverDeviceFragment target, View source) {
    super(target, source);
    
    this.target = target;
    
    // Each lookup is required, so a layout without one of these ids fails here rather than later
    // with a null field.
    target.scalesImg = Utils.findRequiredViewAsType(source, R.id.scales_img, "field 'scalesImg'", ImageView.class);
    target.guideImg = Utils.findRequiredViewAsType(source, R.id.guide_img, "field 'guideImg'", ImageView.class);
    target.connectionTip = Utils.findRequiredViewAsType(source, R.id.connection_tip, "field 'connectionTip'", TextView.class);
    target.scanCount = Utils.findRequiredViewAsType(source, R.id.scan_count, "field 'scanCount'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }
  
  @Override
  public void unbind() {
    DiscoverDeviceFragment target = this.target;
    // The target is cleared before the fields, so a repeated unbind is caught by this check
    // instead of touching a detached fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.scalesImg = null;
    target.guideImg = null;
    target.connectionTip = null;
    target.scanCount = null;
    target.progressBar = null;
    
    super.unbind();
  }
}
