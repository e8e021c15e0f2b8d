/*
 * Bluetooth on/off callbacks, inherited by both the measurement and scan listeners.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface IBleStatusListener {
    /**
     * 蓝牙开了
     */
    void onBleOpen();

    /**蓝牙关了
     */
    void onBleClose();
}
