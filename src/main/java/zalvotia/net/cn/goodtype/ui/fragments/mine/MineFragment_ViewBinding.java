/*
 * Wires MineFragment's views when constructed: two display fields, six fields that also take
 * clicks, and four click-only views, each click going to target.OnClick through a
 * DebouncingOnClickListener. Each clickable view is kept in its own field so unbind can remove its
 * listener; unbind nulls the fragment's fields, detaches all ten listeners and then lets the base
 * title binding release its part.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MineFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind, which uses the null state to reject a second
   * unbind.
   */
  private MineFragment target;

  /**
   * Views held only so unbind can drop their click listeners, since four of them have no field on
   * the fragment.
   */
  private View mMyDevicesView;
  private View mUnitSetView;
  private View mHomeModeView;
  private View mAboutUsView;
  private View mAccountDelView;
  private View mLogoutView;
  private View mUserInformationView;
  private View mBtnFeedbackView;
  private View mBtnUserAgreementView;
  private View mBtnPrivacyView;

  /**
   * target is final so the anonymous listeners can call its OnClick.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another type, so the
    // layout must contain each of these ids.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mNameTv'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'mIcon'", ImageView.class);
    // The description string names the field and method only for the error text when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.my_devices, "field 'mMyDevices' and method 'OnClick'");
    target.mMyDevices = Utils.castView(view, R.id.my_devices, "field 'mMyDevices'", TextView.class);
    mMyDevicesView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables on a later main-thread
    // pass, so a fast double tap does not run OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unit_set, "field 'mUnitSet' and method 'OnClick'");
    target.mUnitSet = Utils.castView(view, R.id.unit_set, "field 'mUnitSet'", TextView.class);
    mUnitSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_mode, "field 'mHomeMode' and method 'OnClick'");
    target.mHomeMode = Utils.castView(view, R.id.home_mode, "field 'mHomeMode'", TextView.class);
    mHomeModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "field 'mAboutUs' and method 'OnClick'");
    target.mAboutUs = Utils.castView(view, R.id.about_us, "field 'mAboutUs'", TextView.class);
    mAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_account, "field 'accountDel' and method 'OnClick'");
    target.accountDel = Utils.castView(view, R.id.del_account, "field 'accountDel'", TextView.class);
    mAccountDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'mLogoutBtn' and method 'OnClick'");
    target.mLogoutBtn = Utils.castView(view, R.id.logout, "field 'mLogoutBtn'", Button.class);
    mLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // From here on the views have no fragment field; their only binding is the listener, still
    // routed to OnClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.user_information, "method 'OnClick'");
    mUserInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'OnClick'");
    mBtnFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_agreement, "method 'OnClick'");
    mBtnUserAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_privacy, "method 'OnClick'");
    mBtnPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the fragment no longer refers to views of a destroyed layout.
    target.mNameTv = null;
    target.mIcon = null;
    target.mMyDevices = null;
    target.mUnitSet = null;
    target.mHomeMode = null;
    target.mAboutUs = null;
    target.accountDel = null;
    target.mLogoutBtn = null;

    // Listeners are removed before the references are dropped, so a late click on a view that is
    // still alive cannot reach the fragment.
    mMyDevicesView.setOnClickListener(null);
    mMyDevicesView = null;
    mUnitSetView.setOnClickListener(null);
    mUnitSetView = null;
    mHomeModeView.setOnClickListener(null);
    mHomeModeView = null;
    mAboutUsView.setOnClickListener(null);
    mAboutUsView = null;
    mAccountDelView.setOnClickListener(null);
    mAccountDelView = null;
    mLogoutView.setOnClickListener(null);
    mLogoutView = null;
    mUserInformationView.setOnClickListener(null);
    mUserInformationView = null;
    mBtnFeedbackView.setOnClickListener(null);
    mBtnFeedbackView = null;
    mBtnUserAgreementView.setOnClickListener(null);
    mBtnUserAgreementView = null;
    mBtnPrivacyView.setOnClickListener(null);
    mBtnPrivacyView = null;

    // Base bindings are released last, the reverse of construction order.
    super.unbind();
  }
}
