/*
 * Connects WriteWaistlineFragment's annotated fields to views in the inflated layout and forwards
 * confirm taps to its onClick. The constructor looks up the ruler, tip image, tip text and confirm
 * button, and fails if any id is missing. unbind undoes this in reverse: it clears the fragment's
 * fields and the click listener, then lets the base binding clear its own.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.ruler.RulerView;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WriteWaistlineFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    private WriteWaistlineFragment target;

    /**
     * Kept so unbind can detach the listener from the same view it was set on.
     */
    private View confirmView;

    @UiThread
    public WriteWaistlineFragment_ViewBinding(final WriteWaistlineFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mRulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'mRulerView'",
                RulerView.class);
        target.mTipImg = Utils.findRequiredViewAsType(source, R.id.tip_img, "field 'mTipImg'",
                ImageView.class);
        target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'",
                AppCompatTextView.class);

        // The confirm view is fetched once and serves both the button field and the click
        // listener.
        View view=Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
        target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'",
                Button.class);
        confirmView=view;
        // The debouncing listener ignores taps that follow a handled tap too closely, so a quick
        // double tap navigates once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        WriteWaistlineFragment target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRulerView = null;
        target.mTipImg = null;
        target.mTip = null;
        target.mConfirm = null;

        confirmView.setOnClickListener(null);
        confirmView = null;

        // The base binding is cleared last, after this class's own fields.
        super.unbind();

    }
}
