/*
 * Bound service that records which scale is connected by listening to WLDeviceMgr connection
 * states, and lets bound clients query that scale, set its unit or drop its connection through
 * WBYBinder. It registers as a delegate in onCreate and unregisters in onDestroy, so states are
 * tracked only while the service exists. deviceAddress and connected are written by the delegate
 * callback and read by the binder methods.
 */
package zalvotia.net.cn.iweightlibrary.wby;

import zalvotia.net.cn.goodtype.devicemgr.WLConstant;
import zalvotia.net.cn.goodtype.devicemgr.WLDMConnectStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

/**
 * Bound service that follows the scale connection through WLDeviceMgr: the last device that connected,
 * until it disconnects.
 */
public class WBYService extends Service implements WLDMConnectStateDelegate {

    private final WBYBinder binder = new WBYBinder();
    private String deviceAddress;
    /**
     * Cleared only when the device at deviceAddress reports a state other than connected; state
     * changes of other devices leave it alone.
     */
    private boolean connected;

    @Override
    public void onCreate() {
        super.onCreate();
        WLDeviceMgr.shared().addConnectStateDelegate(this);
    }

    @Override
    public void onDestroy() {
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDMConnectState(WLDMDevice device, WLConstant.WLConnectState state) {
        if (state == WLConstant.WLConnectState.Connnected) {
            // A newly connected device replaces the tracked one, so with two scales only the last
            // one to connect is followed.
            deviceAddress = device.getMac();
            connected = true;
        } else if (device.getMac().equals(deviceAddress)) {
            connected = false;
        }
    }

    public class WBYBinder extends Binder {

        /**
         * Sets the connected scale's unit: 0 kg, 1 lb, 2 st, 3 jin.
         */
        public void syncUnit(byte unit) {
            ICDeviceManager manager = WLDeviceMgr.shared().getIcDeviceManager();
            // Returns quietly when no scale is connected or the SDK manager is missing; the caller
            // gets no signal.
            if (!connected || manager == null) {
                return;
            }
            // A fresh ICDevice holding only the mac address identifies the target scale to the
            // SDK.
            ICDevice device = new ICDevice();
            device.setMacAddr(deviceAddress);
            ICConstant.ICWeightUnit[] units = {ICConstant.ICWeightUnit.ICWeightUnitKg, ICConstant.ICWeightUnit.ICWeightUnitLb,
                    ICConstant.ICWeightUnit.ICWeightUnitSt, ICConstant.ICWeightUnit.ICWeightUnitJin};
            // Units outside 0 to 3 fall back to kg, e.g. 5 or -1 both set kg.
            manager.getSettingManager().setScaleUnit(device, units[unit >= 0 && unit < units.length ? unit : 0], WLDeviceMgr.shared());
        }

        public boolean isConnected() {
            return connected;
        }

        /**
         * The SDK drops a connection when its device is removed.
         */
        public void disconnect() {
            // connected is not cleared here; it turns false only when WLDeviceMgr reports a state
            // change for this address.
            if (connected) {
                WLDMDevice device = new WLDMDevice();
                device.setMac(deviceAddress);
                WLDeviceMgr.shared().removeDevice(device);
            }
        }

        public String getDeviceAddress() {
            // Gives null after a disconnect even though the last address is still stored.
            return connected ? deviceAddress : null;
        }
    }
}
