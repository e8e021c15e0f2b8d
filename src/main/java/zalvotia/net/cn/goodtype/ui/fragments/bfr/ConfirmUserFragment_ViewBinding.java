/*
 * Connects ConfirmUserFragment's weight text, recycler view and selection area to views found by
 * id, and sends debounced clicks on add_user and save_current to its onClick. The base binding is
 * set up first and released last. unbind nulls the fields, detaches both listeners and throws
 * IllegalStateException if it is called again.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConfirmUserFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  /**
   * Set to null in unbind, which is how a repeated unbind is detected.
   */
  private ConfirmUserFragment target;

  /**
   * Kept only so that unbind can remove the listener from add_user.
   */
  private View view2131296286;

  private View view2131296620;

  public ConfirmUserFragment_ViewBinding(final ConfirmUserFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mWeight = Utils.findRequiredViewAsType(source, R.id.weight_number, "field 'mWeight'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The lookup by the id ll accepts any View type.
    target.selectUserView = Utils.findRequiredView(source, R.id.ll, "field 'selectUserView'");
    view = Utils.findRequiredView(source, R.id.add_user, "method 'onClick'");
    view2131296286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onClick can switch on its id.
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
    ConfirmUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references stops the fragment from holding destroyed views.
    target.mWeight = null;
    target.mRecyclerView = null;
    target.selectUserView = null;

    // Detaching the listeners keeps the old views from calling into the fragment.
    view2131296286.setOnClickListener(null);
    view2131296286 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;

    // The base bindings are cleared after this class's own, in reverse of construction.
    super.unbind();
  }
}
