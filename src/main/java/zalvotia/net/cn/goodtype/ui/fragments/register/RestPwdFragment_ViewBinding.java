/*
 * Binds the views of the password reset fragment. The constructor looks up the phone field, the
 * password widget and the commit button in the source view, and it wires a debounced click on the
 * button to the fragment's onClick. unbind clears those fields and removes the listener, then
 * calls the base binding's unbind.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;
import zalvotia.net.cn.goodtype.widget.view.SetPwdView;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RestPwdFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private RestPwdFragment target;

  /**
   * Kept so that unbind can take the click listener off the commit button.
   */
  private View view7f0900cd;

  public RestPwdFragment_ViewBinding(final RestPwdFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone_num, "field 'mPhone'", TextView.class);
    target.mSetPwdView = Utils.findRequiredViewAsType(source, R.id.setPwdView, "field 'mSetPwdView'", SetPwdView.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'mCommit' and method 'onClick'");
    target.mCommit = Utils.castView(view, R.id.commit, "field 'mCommit'", LoadButton.class);
    view7f0900cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    RestPwdFragment target = this.target;
    // target is set to null on the first call, so a second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhone = null;
    target.mSetPwdView = null;
    target.mCommit = null;

    view7f0900cd.setOnClickListener(null);
    view7f0900cd = null;

    super.unbind();
  }
}
