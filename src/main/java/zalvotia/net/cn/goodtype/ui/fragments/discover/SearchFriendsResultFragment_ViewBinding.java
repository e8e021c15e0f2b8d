/*
 * Binds the result screen's name text, avatar image and add button into
 * SearchFriendsResultFragment. Taps on the add button go to the fragment's no-argument onClick.
 * unbind clears those three fields and the listener, then calls the base unbind. Calling it twice
 * throws IllegalStateException.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchFriendsResultFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private SearchFriendsResultFragment target;

  /**
   * This is the add button view, kept under its id name add_status so unbind can detach its
   * listener.
   */
  private View mAddStatusView;

  public SearchFriendsResultFragment_ViewBinding(final SearchFriendsResultFragment target,
                                                 View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'mUserIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_status, "field 'mAddBtn' and method 'onClick'");
    target.mAddBtn = Utils.castView(view, R.id.add_status, "field 'mAddBtn'", Button.class);
    mAddStatusView = view;
    // The tapped view is ignored because the fragment's onClick takes no argument. Debouncing
    // keeps a quick double tap from opening the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFriendsResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mUserIcon = null;
    target.mAddBtn = null;

    mAddStatusView.setOnClickListener(null);
    mAddStatusView = null;

    super.unbind();
  }
}
