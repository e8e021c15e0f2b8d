/*
 * Binds the code-entry view and commit button into ForgetPwdFragment after the base binding,
 * routing commit clicks to the fragment's onClick; unbind clears these and calls the base unbind
 * last.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.GetCodeView;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgetPwdFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private ForgetPwdFragment target;

  /**
   * Kept only so unbind can detach the commit listener.
   */
  private View commitBtnView;

  public ForgetPwdFragment_ViewBinding(final ForgetPwdFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mGetCodeView = Utils.findRequiredViewAsType(source, R.id.getCodeView, "field 'mGetCodeView'", GetCodeView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.commit, "field 'mCommit' and method 'onClick'");
    // Cast to LoadButton so the fragment can call showLoad and dismissLoad on it.
    target.mCommit = Utils.castView(view, R.id.commit, "field 'mCommit'", LoadButton.class);
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdFragment target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetCodeView = null;
    target.mCommit = null;

    commitBtnView.setOnClickListener(null);
    commitBtnView = null;

    // Base unbind runs after this subclass's fields and listener are cleared.
    super.unbind();
  }
}
