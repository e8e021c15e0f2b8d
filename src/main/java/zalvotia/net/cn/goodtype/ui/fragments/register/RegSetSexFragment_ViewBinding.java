/*
 * Connects RegSetSexFragment to its layout. The radio group, both radio buttons and the next
 * button are looked up by id, and next-button clicks run the fragment's onClick through a
 * debouncing listener. unbind nulls those fields, removes the listener and then lets the base
 * binding clean up; a second unbind throws.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegSetSexFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private RegSetSexFragment target;

  private View nextBtnView;

  public RegSetSexFragment_ViewBinding(final RegSetSexFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the view type does not match.
    target.mSexGround = Utils.findRequiredViewAsType(source, R.id.sex_group, "field 'mSexGround'", RadioGroup.class);
    target.mMan = Utils.findRequiredViewAsType(source, R.id.man, "field 'mMan'", RadioButton.class);
    target.mWoman = Utils.findRequiredViewAsType(source, R.id.woman, "field 'mWoman'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", Button.class);
    // Kept so unbind can remove the listener after the target reference is cleared.
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    RegSetSexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSexGround = null;
    target.mMan = null;
    target.mWoman = null;
    target.mNextBtn = null;

    nextBtnView.setOnClickListener(null);
    nextBtnView = null;

    // Base cleanup runs last, after this class's own fields are released.
    super.unbind();
  }
}
