/*
 * Wires RegCodeFragment's four bound fields to views found in the inflated layout and routes
 * clicks on the commit button and the terms text to its onClick. unbind reverses this and may run
 * only once.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.GetCodeView;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegCodeFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Cleared by unbind, and the null check at its start uses this to reject a second call.
   */
  private RegCodeFragment target;

  /**
   * Kept here so unbind can still remove the click listeners after the target's fields have been
   * set to null.
   */
  private View commitView;
  private View termsOfServiceView;

  public RegCodeFragment_ViewBinding(final RegCodeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws an exception naming the quoted field when the id is missing from the layout or the
    // view has another type.
    target.mGetCodeView = Utils.findRequiredViewAsType(source, R.id.getCodeView, "field 'mGetCodeView'", GetCodeView.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'mCommit' and method 'onClick'");
    target.mCommit = Utils.castView(view, R.id.commit, "field 'mCommit'", LoadButton.class);
    commitView = view;
    // A debouncing listener drops a second tap that arrives before the first one has been handled,
    // so a double tap does not send two checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_of_service, "field 'termsOfService' and method 'onClick'");
    target.termsOfService = Utils.castView(view, R.id.terms_of_service, "field 'termsOfService'", TextView.class);
    termsOfServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The checkbox gets no listener; onClick only reads its state.
    target.mCheckPrivacy = Utils.findRequiredViewAsType(source, R.id.check_privacy, "field 'mCheckPrivacy'", CheckBox.class);
  }

  @Override
  public void unbind() {
    RegCodeFragment target = this.target;
    // A second unbind fails fast instead of dereferencing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetCodeView = null;
    target.mCommit = null;
    target.termsOfService = null;
    target.mCheckPrivacy = null;

    // Listeners are removed through the saved views because target.mCommit and
    // target.termsOfService are already null at this point.
    commitView.setOnClickListener(null);
    commitView = null;
    termsOfServiceView.setOnClickListener(null);
    termsOfServiceView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
