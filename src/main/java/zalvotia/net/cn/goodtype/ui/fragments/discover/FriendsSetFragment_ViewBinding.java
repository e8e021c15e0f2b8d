/*
 * Looks up FriendsSetFragment's views in the given root view and stores them in the fragment's
 * fields. Clicks on the delete icon and the delete-friends button go to the fragment's onClick,
 * each with the clicked view. unbind reverses all of this: it clears the fields, removes both
 * listeners and then calls the base binding's unbind. It may run only once per binding.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FriendsSetFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private FriendsSetFragment target;

  /**
   * Kept here so unbind can still detach the listener from the delete view after the fragment's
   * own field has been nulled.
   */
  private View mDeleteView;

  private View mDeleteFriendsView;

  public FriendsSetFragment_ViewBinding(final FriendsSetFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRemarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'mRemarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageButton.class);
    mDeleteView = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so one tap calls onClick once.
    // Both clickable views share the fragment's single onClick and pass the view that was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTip = Utils.findRequiredViewAsType(source, R.id.accept_tip, "field 'mTip'", TextView.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.allow_switch, "field 'mSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.delete_friends, "field 'mDeleteFriends' and method 'onClick'");
    target.mDeleteFriends = Utils.castView(view, R.id.delete_friends, "field 'mDeleteFriends'", Button.class);
    mDeleteFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // allowSwitchView is bound as a plain View, with no type check and no listener.
    target.allowSwitchView = Utils.findRequiredView(source, R.id.allow_switch_view, "field 'allowSwitchView'");
  }

  @Override
  public void unbind() {
    FriendsSetFragment target = this.target;
    // Nulling target first makes a second unbind fail fast with this exception instead of clearing
    // the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRemarks = null;
    target.mDelete = null;
    target.mTip = null;
    target.mSwitch = null;
    target.mDeleteFriends = null;
    target.allowSwitchView = null;

    // The listeners are removed so the views stop holding the anonymous classes that reference the
    // fragment.
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
    mDeleteFriendsView.setOnClickListener(null);
    mDeleteFriendsView = null;

    // The base binding's own fields are released only after this class has cleared its own.
    super.unbind();
  }
}
