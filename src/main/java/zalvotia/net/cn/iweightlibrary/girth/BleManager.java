/*
 * Declares a Bluetooth LE connection driver: register callbacks of type E, connect to a device
 * with a Context, then disconnect and close the GATT.
 */
package zalvotia.net.cn.iweightlibrary.girth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public interface BleManager<E extends BleManagerCallbacks> {

    void setGattCallbacks(E gattCallbacks);

    void connect(Context mContext, BluetoothDevice device);

    /**
     * 断开gatt连接，主动调用
     */
    void disconnect();

    void closeBluetoothGatt();

}
