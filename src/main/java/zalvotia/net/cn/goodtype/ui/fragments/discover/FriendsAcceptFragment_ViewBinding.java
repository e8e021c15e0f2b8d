/*
 * Binds FriendsAcceptFragment's tip, delete button, remark field and view stub from the inflated
 * layout, using ButterKnife's helpers. It also routes delete clicks through a debouncing listener
 * to onClick. unbind clears those fields and the listener before calling the parent's unbind.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FriendsAcceptFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private FriendsAcceptFragment target;

  /**
   * Keeps the delete view so unbind can remove its click listener.
   */
  private View view7f09008b;

  @UiThread
  public FriendsAcceptFragment_ViewBinding(FriendsAcceptFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, so the layout
    // must contain all four views.
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageButton.class);
    view7f09008b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", EditText.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.viewStub, "field 'mViewStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    FriendsAcceptFragment target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTip = null;
    target.mDelete = null;
    target.remarks = null;
    target.mViewStub = null;

    view7f09008b.setOnClickListener(null);
    view7f09008b = null;

    super.unbind();
  }
}
