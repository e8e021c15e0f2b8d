/*
 * Binds RegSetPwdFragment's views with ButterKnife helpers. The constructor looks up the nickname
 * layout, nickname field, password view and commit button in the layout, and routes commit clicks
 * to the fragment's onClick. unbind undoes each of these steps and may run only once per binding.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;
import zalvotia.net.cn.goodtype.widget.view.SetPwdView;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegSetPwdFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private RegSetPwdFragment target;

  private View commitView;

  public RegSetPwdFragment_ViewBinding(final RegSetPwdFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws, naming the field, when the id is absent or the view has another
    // type.
    target.mNicknameLayout = Utils.findRequiredViewAsType(source, R.id.nickname_layout, "field 'mNicknameLayout'", TextInputLayout.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mNickName'", EditText.class);
    target.mSwtPwdView = Utils.findRequiredViewAsType(source, R.id.setPwdView, "field 'mSwtPwdView'", SetPwdView.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'mRegisterBtn' and method 'onClick'");
    target.mRegisterBtn = Utils.castView(view, R.id.commit, "field 'mRegisterBtn'", LoadButton.class);
    // Kept so unbind can remove the click listener after the target is released.
    commitView = view;
    // ButterKnife's debouncing listener drops repeat taps that arrive before the previous one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    RegSetPwdFragment target = this.target;
    // A second call fails fast instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNicknameLayout = null;
    target.mNickName = null;
    target.mSwtPwdView = null;
    target.mRegisterBtn = null;

    // Removing the listener stops a later tap from calling onClick on the released fragment.
    commitView.setOnClickListener(null);
    commitView = null;

    super.unbind();
  }
}
