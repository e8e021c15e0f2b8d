/*
 * Callbacks for a BLE device scan: start, end, and each hit reported by position.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface IBleScanListener extends IBleStatusListener {
    /**
     * 设备开始广播
     */
    void onScanStart();

    /**
     * 设备广播超时或失败
     */
    void onScanEnd();

    /**
     * 设备广播了
     */
    void onScanning(int position);
}
