/*
 * Binds tipTv by id and wires the again_scan view to the fragment's onClick through a
 * DebouncingOnClickListener, which lets a burst of repeated clicks trigger only one call. The
 * clicked view is kept in againScanView so unbind can detach its listener. unbind then clears
 * every reference, and a second unbind throws.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * 没有扫描到设备
 */
public class NotScanDeviceFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    private NotScanDeviceFragment target;

    private View againScanView;

    @UiThread
    public NotScanDeviceFragment_ViewBinding(final NotScanDeviceFragment target, View source) {
        super(target, source);

        this.target = target;

        target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tipTv'", TextView.class);
        View view;
        // findRequiredView fails with the method description in its message when the layout lacks
        // again_scan.
        view = Utils.findRequiredView(source, R.id.again_scan, "method 'onClick'");
        againScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotScanDeviceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tipTv = null;

        // Removes the listener, so clicks after unbinding no longer reach the fragment through
        // this binding.
        againScanView.setOnClickListener(null);
        againScanView = null;

        super.unbind();
    }
}
