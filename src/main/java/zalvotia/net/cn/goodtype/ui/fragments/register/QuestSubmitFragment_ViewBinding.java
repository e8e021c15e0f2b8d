/*
 * Binds the question text, contact text and image grid into the submit fragment's fields, and
 * routes submit-button taps to its no-argument onViewClicked() through a debouncing listener.
 * unbind clears those fields and the listener.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QuestSubmitFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private QuestSubmitFragment target;

  private View view2131296338;

  public QuestSubmitFragment_ViewBinding(final QuestSubmitFragment target, View source) {
    super(target, source);

    this.target = target;

    // The target fields are package-private, so this class can assign them directly. Each lookup
    // requires the id to exist in the layout with the given type.
    target.etQuestionContent = Utils.findRequiredViewAsType(source, R.id.et_question_content, "field 'etQuestionContent'", AppCompatEditText.class);
    target.rcyQuestionImgPick = Utils.findRequiredViewAsType(source, R.id.rcy_question_img_pick, "field 'rcyQuestionImgPick'", RecyclerView.class);
    target.etFeedbackConnect = Utils.findRequiredViewAsType(source, R.id.et_feedback_connect, "field 'etFeedbackConnect'", AppCompatEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_question_submit, "method 'onViewClicked'");
    view2131296338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is kept because this.target is nulled before the fields are cleared through it.
    QuestSubmitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etQuestionContent = null;
    target.rcyQuestionImgPick = null;
    target.etFeedbackConnect = null;

    view2131296338.setOnClickListener(null);
    view2131296338 = null;

    super.unbind();
  }
}
