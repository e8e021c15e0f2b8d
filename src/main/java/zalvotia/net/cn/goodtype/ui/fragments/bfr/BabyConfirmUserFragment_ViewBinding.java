/*
 * Connects BabyConfirmUserFragment's view fields to views looked up by id in the inflated layout,
 * and sends clicks on the add_user and save_current views to its onClick. The base class binding
 * runs first and is torn down last. Each click listener is a debouncing listener, so rapid
 * repeated taps do not all reach onClick. unbind reverses every step.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BabyConfirmUserFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Non-null until unbind runs; after that it is null, so a second unbind throws
   * IllegalStateException.
   */
  private BabyConfirmUserFragment target;

  /**
   * Kept only so that unbind can detach the listener from the add_user view.
   */
  private View view2131296286;

  private View view2131296620;

  public BabyConfirmUserFragment_ViewBinding(final BabyConfirmUserFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in its message.
    target.weightNumber = Utils.findRequiredViewAsType(source, R.id.weight_number, "field 'weightNumber'", TextView.class);
    target.addUser = Utils.findRequiredViewAsType(source, R.id.add_user_btn_text, "field 'addUser'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    // selectUserView is looked up by the id ll as a plain View, so any view type fits.
    target.selectUserView = Utils.findRequiredView(source, R.id.ll, "field 'selectUserView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_user, "method 'onClick'");
    view2131296286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_current, "method 'onClick'");
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BabyConfirmUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the fragment no longer holds views after its view is destroyed.
    target.weightNumber = null;
    target.addUser = null;
    target.tip = null;
    target.selectUserView = null;
    target.mRecyclerView = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // fragment.
    view2131296286.setOnClickListener(null);
    view2131296286 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;

    // The base bindings are cleared last, in reverse of the constructor's order.
    super.unbind();
  }
}
