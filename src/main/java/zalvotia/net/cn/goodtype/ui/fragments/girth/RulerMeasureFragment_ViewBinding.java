/*
 * Connects RulerMeasureFragment to its layout: the ruler, the body image, each body-part marker
 * line with its text label, the part buttons, the confirm and next-step buttons and the result
 * text are assigned to the fragment's fields. Every button's click goes through a debouncing
 * listener to the fragment's single onViewClicked, which tells the buttons apart by the view it
 * receives. The constructor must run before the fragment uses any of these fields. unbind reverses
 * it, nulling the fields and removing each listener before the base class unbinds.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.RulerView;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RulerMeasureFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private RulerMeasureFragment target;

  /**
   * Button views are kept here separately so unbind can remove their listeners even after the
   * fragment's fields have been cleared.
   */
  private View neckClickView;
  private View shoulderClickView;
  private View armClickView;
  private View chestClickView;
  private View waistClickView;
  private View hipClickView;
  private View shankClickView;
  private View legClickView;
  private View confirmClickView;
  private View nextStepClickView;

  @UiThread
  public RulerMeasureFragment_ViewBinding(final RulerMeasureFragment target, View source) {
    super(target, source);

    this.target = target;

    // Every lookup is required, so a missing id or a view of the wrong type fails while binding
    // rather than at first use.
    target.rulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'rulerView'", RulerView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", AppCompatImageView.class);
    // Marker lines are bound as plain View with no cast, while each label is checked as
    // AppCompatTextView.
    target.neckLine = Utils.findRequiredView(source, R.id.neck_line, "field 'neckLine'");
    target.tvNeck = Utils.findRequiredViewAsType(source, R.id.tv_neck, "field 'tvNeck'", AppCompatTextView.class);
    target.shoulderLine = Utils.findRequiredView(source, R.id.shoulder_line, "field 'shoulderLine'");
    target.tvShoulder = Utils.findRequiredViewAsType(source, R.id.tv_shoulder, "field 'tvShoulder'", AppCompatTextView.class);
    target.chestLine = Utils.findRequiredView(source, R.id.chest_line, "field 'chestLine'");
    target.tvChest = Utils.findRequiredViewAsType(source, R.id.tv_chest, "field 'tvChest'", AppCompatTextView.class);
    target.armLine = Utils.findRequiredView(source, R.id.arm_line, "field 'armLine'");
    target.tvArm = Utils.findRequiredViewAsType(source, R.id.tv_arm, "field 'tvArm'", AppCompatTextView.class);
    target.waistLine = Utils.findRequiredView(source, R.id.waist_line, "field 'waistLine'");
    target.tvWaist = Utils.findRequiredViewAsType(source, R.id.tv_waist, "field 'tvWaist'", AppCompatTextView.class);
    target.hipLine = Utils.findRequiredView(source, R.id.hip_line, "field 'hipLine'");
    target.tvHip = Utils.findRequiredViewAsType(source, R.id.tv_hip, "field 'tvHip'", AppCompatTextView.class);
    target.thighLine = Utils.findRequiredView(source, R.id.thigh_line, "field 'thighLine'");
    target.tvThigh = Utils.findRequiredViewAsType(source, R.id.tv_thigh, "field 'tvThigh'", AppCompatTextView.class);
    target.legLine = Utils.findRequiredView(source, R.id.leg_line, "field 'legLine'");
    target.tvLeg = Utils.findRequiredViewAsType(source, R.id.tv_leg, "field 'tvLeg'", AppCompatTextView.class);
    View view;
    // Each button is looked up once as a plain view; that same view receives the listener and,
    // after the type check in castView, fills the fragment field.
    view = Utils.findRequiredView(source, R.id.btn_neck, "field 'btnNeck' and method 'onViewClicked'");
    target.btnNeck = Utils.castView(view, R.id.btn_neck, "field 'btnNeck'", AppCompatButton.class);
    neckClickView = view;
    // DebouncingOnClickListener ignores a click that arrives before an earlier one has re-enabled
    // it on the main thread, so a rapid second tap does not reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The remaining buttons repeat the same pattern, each with its own stored click view and
    // listener, and all end in the same onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_shoulder, "field 'btnShoulder' and method 'onViewClicked'");
    target.btnShoulder = Utils.castView(view, R.id.btn_shoulder, "field 'btnShoulder'", AppCompatButton.class);
    shoulderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_arm, "field 'btnArm' and method 'onViewClicked'");
    target.btnArm = Utils.castView(view, R.id.btn_arm, "field 'btnArm'", AppCompatButton.class);
    armClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chest, "field 'btnChest' and method 'onViewClicked'");
    target.btnChest = Utils.castView(view, R.id.btn_chest, "field 'btnChest'", AppCompatButton.class);
    chestClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_waist, "field 'btnWaist' and method 'onViewClicked'");
    target.btnWaist = Utils.castView(view, R.id.btn_waist, "field 'btnWaist'", AppCompatButton.class);
    waistClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hip, "field 'btnHip' and method 'onViewClicked'");
    target.btnHip = Utils.castView(view, R.id.btn_hip, "field 'btnHip'", AppCompatButton.class);
    hipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shank, "field 'btnShank' and method 'onViewClicked'");
    target.btnShank = Utils.castView(view, R.id.btn_shank, "field 'btnShank'", AppCompatButton.class);
    shankClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_leg, "field 'btnLeg' and method 'onViewClicked'");
    target.btnLeg = Utils.castView(view, R.id.btn_leg, "field 'btnLeg'", AppCompatButton.class);
    legClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClicked'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", AppCompatButton.class);
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The next-step button id maps to the field btnNetStep; the two names differ, so searching by
    // one will not find the other.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNetStep' and method 'onViewClicked'");
    target.btnNetStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNetStep'", AppCompatButton.class);
    nextStepClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // rulerResult is filled from R.id.ruler_unit, another field whose name differs from its id.
    target.rulerResult = Utils.findRequiredViewAsType(source, R.id.ruler_unit, "field 'rulerResult'", AppCompatTextView.class);
    target.ruleCurse = Utils.findRequiredViewAsType(source, R.id.rule_curse, "field 'ruleCurse'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    RulerMeasureFragment target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All view fields are nulled so the fragment no longer holds views from the released layout.
    target.rulerView = null;
    target.body = null;
    target.neckLine = null;
    target.tvNeck = null;
    target.shoulderLine = null;
    target.tvShoulder = null;
    target.chestLine = null;
    target.tvChest = null;
    target.armLine = null;
    target.tvArm = null;
    target.waistLine = null;
    target.tvWaist = null;
    target.hipLine = null;
    target.tvHip = null;
    target.thighLine = null;
    target.tvThigh = null;
    target.legLine = null;
    target.tvLeg = null;
    target.btnNeck = null;
    target.btnShoulder = null;
    target.btnArm = null;
    target.btnChest = null;
    target.btnWaist = null;
    target.btnHip = null;
    target.btnShank = null;
    target.btnLeg = null;
    target.confirm = null;
    target.btnNetStep = null;
    target.rulerResult = null;
    target.ruleCurse = null;

    // Listeners are removed from the stored click views; each listener captures the fragment, so a
    // view outliving the binding would otherwise keep the fragment reachable.
    neckClickView.setOnClickListener(null);
    neckClickView = null;
    shoulderClickView.setOnClickListener(null);
    shoulderClickView = null;
    armClickView.setOnClickListener(null);
    armClickView = null;
    chestClickView.setOnClickListener(null);
    chestClickView = null;
    waistClickView.setOnClickListener(null);
    waistClickView = null;
    hipClickView.setOnClickListener(null);
    hipClickView = null;
    shankClickView.setOnClickListener(null);
    shankClickView = null;
    legClickView.setOnClickListener(null);
    legClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
    nextStepClickView.setOnClickListener(null);
    nextStepClickView = null;

    // The base class unbinds last, the reverse of the constructor, which binds it first.
    super.unbind();
  }
}
