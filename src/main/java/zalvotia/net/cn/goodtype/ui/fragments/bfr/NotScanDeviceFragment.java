/*
 * Help page opened from the scan screen's menu. It shows its layout and a fixed title, and its
 * again_scan button returns to the previous screen.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 未扫描到设备时的帮助页面
 *
 */
public class NotScanDeviceFragment extends BaseTitleFragment {

    TextView tipTv;

    public static NotScanDeviceFragment newInstance() {
        NotScanDeviceFragment fragment = new NotScanDeviceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_not_scan_device;
    }

    @Override
    protected void initSomething() {
        // The tip text is replaced only when arguments exist. newInstance always attaches a
        // bundle, while the scan screen creates this fragment with new and no arguments, so there
        // the layout's own text stays.
        Bundle args = getArguments();
        if (null != args) {
            tipTv.setText(getString(R.string.not_scan_girth_device_tip));
        }
    }



    @Override
    protected String setTitleText() {
        return "帮助";
    }

    /**
     * Called through the binding's debounced listener on the again_scan view.
     */
    void onClick() {
        popBackStack();
    }
}
