/*
 * Wires views from the user-info layout into UserInfoFragment fields and routes clicks from six
 * views to the fragment's single onClick, then undoes all of it in unbind. The constructor first
 * lets the base binding handle its views, then looks up each required view by id, casting where a
 * typed field needs it. A missing id or wrong view type makes the Utils lookup throw, so the
 * layout must contain every id listed. Clickable views are also kept in private fields here so
 * unbind can detach their listeners after the fragment's fields are cleared, and the base unbind
 * runs last.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserInfoFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Held until unbind; null afterwards marks this binding as already cleared.
   */
  private UserInfoFragment target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the five view fields
   * below.
   */
  private View wechatBindStatusView;

  private View qqBindStatusView;

  private View weiboBindStatusView;

  private View setBirthdayView;

  private View setHeightView;

  private View setTargetWeightView;

  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    // The base binding runs first, so its views are bound before this subclass binds its own.
    super(target, source);

    this.target = target;

    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'mUserIcon'", ImageView.class);
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mEditName'", EditText.class);
    target.mSexTv = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSexTv'", TextView.class);
    target.mBirthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'mBirthdayTv'", TextView.class);
    target.mHeightTv = Utils.findRequiredViewAsType(source, R.id.height, "field 'mHeightTv'", TextView.class);
    target.mTarWeiTv = Utils.findRequiredViewAsType(source, R.id.target_weight, "field 'mTarWeiTv'", TextView.class);
    View view;
    // The description string only feeds the exception message if the view is missing.
    view = Utils.findRequiredView(source, R.id.wechat_bind_status, "field 'mWechatStatus' and method 'onClick'");
    // The cast is a separate step so the same untyped View reference can be stored for unbind and
    // also get the listener.
    target.mWechatStatus = Utils.castView(view, R.id.wechat_bind_status, "field 'mWechatStatus'", TextView.class);
    wechatBindStatusView = view;
    // All six listeners forward to the same target.onClick, so the fragment must tell the views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_bind_status, "field 'mQQStatus' and method 'onClick'");
    target.mQQStatus = Utils.castView(view, R.id.qq_bind_status, "field 'mQQStatus'", TextView.class);
    qqBindStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weibo_bind_status, "field 'mWeiboStatus' and method 'onClick'");
    target.mWeiboStatus = Utils.castView(view, R.id.weibo_bind_status, "field 'mWeiboStatus'", TextView.class);
    weiboBindStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four are bound as plain View with no listener and no cast.
    target.mThirdView = Utils.findRequiredView(source, R.id.third, "field 'mThirdView'");
    target.mWechatView = Utils.findRequiredView(source, R.id.wechat, "field 'mWechatView'");
    target.mQqView = Utils.findRequiredView(source, R.id.qq, "field 'mQqView'");
    target.mWeiboView = Utils.findRequiredView(source, R.id.weibo, "field 'mWeiboView'");
    // Bound only for clicks; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.set_birthday, "method 'onClick'");
    setBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_height, "method 'onClick'");
    setHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_target_weight, "method 'onClick'");
    setTargetWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    // A second unbind throws rather than doing nothing, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIcon = null;
    target.mEditName = null;
    target.mSexTv = null;
    target.mBirthdayTv = null;
    target.mHeightTv = null;
    target.mTarWeiTv = null;
    target.mWechatStatus = null;
    target.mQQStatus = null;
    target.mWeiboStatus = null;
    target.mThirdView = null;
    target.mWechatView = null;
    target.mQqView = null;
    target.mWeiboView = null;

    // Detaching matters because each anonymous listener captures target, so the views would
    // otherwise still reach the fragment.
    wechatBindStatusView.setOnClickListener(null);
    wechatBindStatusView = null;
    qqBindStatusView.setOnClickListener(null);
    qqBindStatusView = null;
    weiboBindStatusView.setOnClickListener(null);
    weiboBindStatusView = null;
    setBirthdayView.setOnClickListener(null);
    setBirthdayView = null;
    setHeightView.setOnClickListener(null);
    setHeightView = null;
    setTargetWeightView.setOnClickListener(null);
    setTargetWeightView = null;

    // Base unbind runs after this subclass has cleared its own fields and listeners.
    super.unbind();
  }
}
