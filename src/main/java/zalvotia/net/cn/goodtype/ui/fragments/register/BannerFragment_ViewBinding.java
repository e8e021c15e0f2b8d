/*
 * Binds the banner layout's two buttons, pager and dot container into BannerFragment fields and
 * sends both button clicks to its onClick; unbind clears those fields and detaches the listeners.
 * Unlike the other bindings here, it implements Unbinder directly and has no base binding to call.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BannerFragment_ViewBinding implements Unbinder {
  private BannerFragment target;

  /**
   * Kept only so unbind can detach the listener; the same holds for registerBtnView.
   */
  private View loginBtnView;

  private View registerBtnView;

  public BannerFragment_ViewBinding(final BannerFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'mRegisterBtn' and method 'onClick'");
    target.mRegisterBtn = Utils.castView(view, R.id.register_btn, "field 'mRegisterBtn'", Button.class);
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Pager and dot group are bound after the buttons; all four ids must exist in the layout or
    // the lookup throws.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mPointGroup = Utils.findRequiredViewAsType(source, R.id.point_group, "field 'mPointGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BannerFragment target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginBtn = null;
    target.mRegisterBtn = null;
    target.mViewPager = null;
    target.mPointGroup = null;

    // Detaching removes the listeners, which capture target, from the views.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
