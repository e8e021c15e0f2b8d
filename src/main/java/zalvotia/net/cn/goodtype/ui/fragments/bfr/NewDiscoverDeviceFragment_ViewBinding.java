/*
 * Binds the scan fragment's package-private view fields to views looked up by id in the inflated
 * layout, after the parent binding has done the title bar views. unbind sets them back to null.
 * findRequiredViewAsType throws when an id is missing or has the wrong type, and uses the quoted
 * field description in its message.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment_ViewBinding;
import zalvotia.net.cn.goodtype.widget.view.WaveView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

/**
 * 扫描设备
 *
 */
public class NewDiscoverDeviceFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
    private NewDiscoverDeviceFragment target;

    @UiThread
    public NewDiscoverDeviceFragment_ViewBinding(NewDiscoverDeviceFragment target, View source) {
        // The parent constructor runs first, so the shared title views are bound before this
        // fragment's own fields.
        super(target, source);

        this.target = target;

        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
        target.searchTips = Utils.findRequiredViewAsType(source, R.id.tv_search_tips, "field 'searchTips'", TextView.class);
        target.hasDevTitle = Utils.findRequiredViewAsType(source, R.id.tv_has_dev_title, "field 'hasDevTitle'", TextView.class);
        target.btnRescan = Utils.findRequiredViewAsType(source, R.id.btn_search_rescan, "field 'btnRescan'", AppCompatImageView.class);
        target.ivDeviceNoFound = Utils.findRequiredViewAsType(source, R.id.iv_device_stop_scan, "field 'ivDeviceNoFound'", AppCompatImageView.class);
        target.llScanNoDev = Utils.findRequiredViewAsType(source, R.id.root_scan_no_dev, "field 'llScanNoDev'", LinearLayoutCompat.class);
        target.scanDevBeforeTips = Utils.findRequiredViewAsType(source, R.id.tv_scan_dev_before_tips, "field 'scanDevBeforeTips'", AppCompatTextView.class);
        target.noDevFoundTips = Utils.findRequiredViewAsType(source, R.id.tv_no_dev_found, "field 'noDevFoundTips'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewDiscoverDeviceFragment target = this.target;
        // Can run only once: target is cleared here, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, fragment code that still runs, such as delayed runnables or scan callbacks,
        // sees null views.
        target.mRecycleView = null;
        target.waveView = null;
        target.searchTips = null;
        target.hasDevTitle = null;
        target.btnRescan = null;
        target.ivDeviceNoFound = null;
        target.llScanNoDev = null;
        target.scanDevBeforeTips = null;
        target.noDevFoundTips = null;

        super.unbind();
    }
}
