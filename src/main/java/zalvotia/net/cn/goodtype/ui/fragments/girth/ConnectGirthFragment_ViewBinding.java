/*
 * Binds ConnectGirthFragment's guide image, tip text, scan count text and progress bar to their
 * layout views by id after the base class bindings, and nulls all four on unbind before the base
 * class unbinds.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

public class ConnectGirthFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private ConnectGirthFragment target;

  @UiThread
  public ConnectGirthFragment_ViewBinding(ConnectGirthFragment target, View source) {
    super(target, source);

    this.target = target;

    // A required view missing from the layout, or of another type, makes these lookups fail with
    // the quoted field name.
    target.guideImg = Utils.findRequiredViewAsType(source, R.id.scales_img, "field 'guideImg'", ImageView.class);
    target.connectTip = Utils.findRequiredViewAsType(source, R.id.connection_tip, "field 'connectTip'", TextView.class);
    target.scanCountTv = Utils.findRequiredViewAsType(source, R.id.scan_count, "field 'scanCountTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ConnectGirthFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideImg = null;
    target.connectTip = null;
    target.scanCountTv = null;
    target.progressBar = null;

    super.unbind();
  }
}
