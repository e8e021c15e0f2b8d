/*
 * Binds the write-weight layout into WriteWeightFragment: the ruler, the confirm button and the
 * user name label. Clicks on the confirm button are sent to the fragment's onClick. unbind nulls
 * those fields, removes the click listener and then releases the base title binding.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.ruler.RulerView;
import zalvotia.net.cn.goodtype.widget.view.LoadButton;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WriteWeightFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    private WriteWeightFragment target;

    /**
     * Kept only so unbind can remove the confirm button's listener.
     */
    private View view7f0a0075;

    public WriteWeightFragment_ViewBinding(final WriteWeightFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mRulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'mRulerView'", RulerView.class);

        View view;
        // The confirm view is found untyped first so it can serve both as the LoadButton field and
        // as the click source.
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirm, "field 'confirmBtn'", LoadButton.class);
        view7f0a0075 = view;
        // The debouncing listener drops a repeat tap that arrives before the previous one is
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        WriteWeightFragment target = this.target;
        // A second unbind throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRulerView = null;
        target.confirmBtn = null;
        target.nameTv = null;

        // Detaching the listener stops taps from reaching a fragment whose view fields are now
        // null.
        view7f0a0075.setOnClickListener(null);
        view7f0a0075 = null;

        super.unbind();
    }
}
