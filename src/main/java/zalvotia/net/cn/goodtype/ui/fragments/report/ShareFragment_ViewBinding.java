/*
 * Connects ShareFragment to its inflated layout with Butterknife helpers. It stores the tip text
 * view in the fragment's tipTv field. Both style buttons send their clicks, through a debouncing
 * listener, to the same onClick, which branches on the view id. unbind undoes all of this.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private ShareFragment target;

  private View shareStyleOneView;
  private View shareStyleTwoView;

  public ShareFragment_ViewBinding(final ShareFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_style_one, "method 'onClick'");
    shareStyleOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_style_two, "method 'onClick'");
    shareStyleTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareFragment target = this.target;
    // A second call to unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipTv = null;

    // Removing the listeners drops the references from the views back to the fragment.
    shareStyleOneView.setOnClickListener(null);
    shareStyleOneView = null;
    shareStyleTwoView.setOnClickListener(null);
    shareStyleTwoView = null;

    super.unbind();
  }
}
