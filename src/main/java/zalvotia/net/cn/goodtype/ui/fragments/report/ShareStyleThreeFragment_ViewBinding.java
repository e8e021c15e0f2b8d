/*
 * Connects a ShareStyleThreeFragment's view fields to views under a given root, and clears them
 * again on unbind. Each of the eighteen fields is looked up by id and cast to its declared type.
 * These include a ShareStyleProgressBar, a chart LineChart and a SelectShareDateView alongside
 * plain text and layout views. unbind nulls the same eighteen fields and the target reference, in
 * the same order.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.widget.view.SelectShareDateView;
import zalvotia.net.cn.goodtype.widget.view.ShareView;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

public class ShareStyleThreeFragment_ViewBinding implements Unbinder {
	/**
	 * Non-null only between construction and unbind; the null check in unbind relies on this.
	 */
	private ShareStyleThreeFragment target;

	public ShareStyleThreeFragment_ViewBinding(ShareStyleThreeFragment target, View source) {
		this.target = target;

		// Lookups run in order, and each throws if its id is absent or has the wrong class. The
		// fields bound before a failing lookup stay set, and no binding object reaches the caller
		// to clear them.
		target.shareView = Utils.findRequiredViewAsType(source, R.id.shareView, "field 'shareView'", ShareView.class);
		// The content container here comes from R.id.share_content, while the style-one binding
		// reads R.id.share_content_view, so the two layouts use different ids for it.
		target.shareContentView = Utils.findRequiredViewAsType(source, R.id.share_content, "field 'shareContentView'", ConstraintLayout.class);
		target.selectShareDateView = Utils.findRequiredViewAsType(source, R.id.selectShareDateView, "field 'selectShareDateView'", SelectShareDateView.class);
		target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'iconIv'", ImageView.class);
		target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameTv'", TextView.class);
		target.bodyGradeTv = Utils.findRequiredViewAsType(source, R.id.body_grade, "field 'bodyGradeTv'", TextView.class);
		target.weightTv = Utils.findRequiredViewAsType(source, R.id.weight_number, "field 'weightTv'", TextView.class);
		target.bmiTv = Utils.findRequiredViewAsType(source, R.id.bmi_number, "field 'bmiTv'", TextView.class);
		target.dateInterval = Utils.findRequiredViewAsType(source, R.id.date_interval, "field 'dateInterval'", TextView.class);
		target.targetWt = Utils.findRequiredViewAsType(source, R.id.target_weight, "field 'targetWt'", AppCompatTextView.class);
		// ShareStyleProgressBar has no import, so Java resolves it from this same package.
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ShareStyleProgressBar.class);
		target.mLineChart = Utils.findRequiredViewAsType(source, R.id.lineChartView, "field 'mLineChart'", LineChart.class);
		target.loseWt = Utils.findRequiredViewAsType(source, R.id.tv_need_weight, "field 'loseWt'", AppCompatTextView.class);
		target.completeWt = Utils.findRequiredViewAsType(source, R.id.tv_complete_weight, "field 'completeWt'", AppCompatTextView.class);
		target.completeRoot = Utils.findRequiredViewAsType(source, R.id.complete_root, "field 'completeRoot'", LinearLayout.class);
		target.complete_status = Utils.findRequiredViewAsType(source, R.id.complete_status, "field 'complete_status'", AppCompatTextView.class);
		// The field endTimeTv is bound to the view with id R.id.time, not an id named after the
		// field.
		target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.time, "field 'endTimeTv'", AppCompatTextView.class);
		target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl, "field 'frameLayout'",FrameLayout.class);
	}

	@Override
	public void unbind() {
		// The target is cleared before any field, so calling unbind twice throws
		// IllegalStateException rather than clearing again.
		ShareStyleThreeFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.shareView = null;
		target.shareContentView = null;
		target.selectShareDateView = null;
		target.iconIv = null;
		target.userNameTv = null;
		target.bodyGradeTv = null;
		target.weightTv = null;
		target.bmiTv = null;
		target.dateInterval = null;
		target.targetWt = null;
		target.progressBar = null;
		target.mLineChart = null;
		target.loseWt = null;
		target.completeWt = null;
		target.completeRoot = null;
		target.complete_status = null;
		target.endTimeTv = null;
		target.frameLayout = null;
	}
}
