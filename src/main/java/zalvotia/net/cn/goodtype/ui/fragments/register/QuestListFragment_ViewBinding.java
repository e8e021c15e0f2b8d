/*
 * Wires five question-topic views in the list screen to the fragment's onViewClicked(View), so one
 * handler receives whichever view was tapped and can branch on it. The constructor looks up each
 * view by id, keeps it in a field and attaches a listener. unbind reverses this.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QuestListFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private QuestListFragment target;

  private View view2131296774;

  private View view2131296773;

  private View view2131296776;

  private View view2131296781;

  private View view2131296775;

  /**
   * super(target, source) runs first, so the base title bindings exist before this class adds its
   * own click targets.
   */
  public QuestListFragment_ViewBinding(final QuestListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_question_email_code, "method 'onViewClicked'");
    view2131296774 = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives while a previous one is
    // still being posted. A fast double tap therefore calls onViewClicked once. The same pattern
    // repeats for the four views below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question_bluetooth, "method 'onViewClicked'");
    view2131296773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question_usage, "method 'onViewClicked'");
    view2131296776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_suggestion, "method 'onViewClicked'");
    view2131296781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question_other, "method 'onViewClicked'");
    view2131296775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first means a second unbind call hits this check and throws, rather than
    // dereferencing the view fields it has already nulled.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296774.setOnClickListener(null);
    view2131296774 = null;
    view2131296773.setOnClickListener(null);
    view2131296773 = null;
    view2131296776.setOnClickListener(null);
    view2131296776 = null;
    view2131296781.setOnClickListener(null);
    view2131296781 = null;
    view2131296775.setOnClickListener(null);
    view2131296775 = null;

    // The superclass is released last, after this class has detached its own listeners.
    super.unbind();
  }
}
