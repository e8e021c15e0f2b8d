// Stand-in for the scale vendor's SDK manager (body-fat scale and girth ruler), fed by a run in place of the hardware.
package cn.icomon.icdevicemanager;

import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.data.ICWeightCenterData;
import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.icomon.icdevicemanager.model.device.ICUserInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import cn.icomon.icdevicemanager.model.other.ICDeviceManagerConfig;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No Bluetooth work: keeps the delegate, the devices and users it is given, and passes to the delegate
 * only what a run feeds it (the feed* methods) and the phone's Bluetooth state.
 */
public class ICDeviceManager {

    public interface ICScanDeviceDelegate {
        void onScanResult(ICScanDeviceInfo info);
    }

    public interface ICAddDeviceCallBack {
        void onCallBack(ICDevice device, ICConstant.ICAddDeviceCallBackCode code);
    }

    public interface ICRemoveDeviceCallBack {
        void onCallBack(ICDevice device, ICConstant.ICRemoveDeviceCallBackCode code);
    }

    private interface Report {
        void to(ICDeviceManagerDelegate delegate);
    }

    private static final ICDeviceManager INSTANCE = new ICDeviceManager();

    private final ICDeviceManagerSettingManager settingManager = new ICDeviceManagerSettingManager(this);
    private final ICBodyFatAlgorithmsManager algorithmsManager = new ICBodyFatAlgorithmsManager();
    private final List<ICDevice> devices = new CopyOnWriteArrayList<>();
    private final Set<String> connected = Collections.synchronizedSet(new HashSet<>());
    private final List<ICUserInfo> userList = new CopyOnWriteArrayList<>();
    private volatile ICDeviceManagerDelegate delegate;
    private volatile ICScanDeviceDelegate scanDelegate;
    private ICDeviceManagerConfig config;

    public static ICDeviceManager shared() {
        return INSTANCE;
    }

    /**
     * Gives a fixed text in this stub, where the SDK reports its own version string.
     */
    public String version() {
        return "stand-in";
    }

    public boolean isSupportBLE(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public void setDelegate(ICDeviceManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Reports onInitFinish(true) and the phone's Bluetooth state, then every change of that state.
     */
    public void initMgrWithConfig(ICDeviceManagerConfig config) {
        if (this.config == null && config.context != null) {
            config.context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    feedBleState(phoneBleState());
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        this.config = config;
        report(d -> {
            d.onInitFinish(true);
            d.onBleState(phoneBleState());
        });
    }

    /**
     * A folder for log files once the manager is initialised, else null.
     */
    public String getLogPath() {
        if (config == null || config.context == null) {
            return null;
        }
        File dir = new File(config.context.getFilesDir(), "ICDeviceManager");
        return dir.mkdirs() || dir.isDirectory() ? dir.getPath() : null;
    }

    public void setUserList(List<ICUserInfo> users) {
        userList.clear();
        userList.addAll(users);
    }

    /**
     * Replaces the user with the same index, or adds it.
     */
    public void updateUserInfo(ICUserInfo user) {
        for (ICUserInfo old : userList) {
            if (old.userIndex == user.userIndex) {
                userList.set(userList.indexOf(old), user);
                return;
            }
        }
        userList.add(user);
    }

    public List<ICUserInfo> getUserList() {
        return new ArrayList<>(userList);
    }

    /**
     * Each listed device, a duplicate included, gets a success callback but is only recorded here,
     * whereas the SDK goes on to connect to added devices; here onDeviceConnectionChanged comes
     * only from feedConnectState or from removing a connected device.
     */
    public void addDevices(List<ICDevice> list, ICAddDeviceCallBack callBack) {
        for (ICDevice device : list) {
            if (find(device) == null) {
                devices.add(device);
            }
            onMain(() -> callBack.onCallBack(device, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess));
        }
    }

    /**
     * A removed device that was connected is reported disconnected.
     */
    public void removeDevices(List<ICDevice> list, ICRemoveDeviceCallBack callBack) {
        for (ICDevice device : list) {
            ICDevice known = find(device);
            if (known != null) {
                devices.remove(known);
                if (connected.remove(known.getMacAddr())) {
                    report(d -> d.onDeviceConnectionChanged(known, ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected));
                }
            }
            onMain(() -> callBack.onCallBack(device, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess));
        }
    }

    public List<ICDevice> getDevices() {
        return new ArrayList<>(devices);
    }

    /**
     * Scan results go to the delegate until stopScan.
     */
    public void scanDevice(ICScanDeviceDelegate delegate) {
        // No Bluetooth scan starts here, unlike the SDK; a later call replaces the delegate, and
        // results reach it only through feedScanResult.
        scanDelegate = delegate;
    }

    public void stopScan() {
        scanDelegate = null;
    }

    public ICDeviceManagerSettingManager getSettingManager() {
        return settingManager;
    }

    public ICBodyFatAlgorithmsManager getBodyFatAlgorithmsManager() {
        return algorithmsManager;
    }

    // In place of the hardware. Each feed returns false when nothing was told: no delegate, no scan
    // running, or a device that the manager has not been given (the SDK reports given devices only).

    public boolean feedBleState(ICConstant.ICBleState state) {
        return report(d -> d.onBleState(state));
    }

    public boolean feedScanResult(ICScanDeviceInfo info) {
        ICScanDeviceDelegate scan = scanDelegate;
        return scan != null && onMain(() -> scan.onScanResult(info));
    }

    public boolean feedConnectState(ICDevice device, ICConstant.ICDeviceConnectState state) {
        ICDevice known = find(device);
        if (known == null) {
            return false;
        }
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            connected.add(known.getMacAddr());
        } else {
            connected.remove(known.getMacAddr());
        }
        return report(d -> d.onDeviceConnectionChanged(known, state));
    }

    public boolean feedWeightData(ICDevice device, ICWeightData data) {
        ICDevice known = find(device);
        return known != null && report(d -> d.onReceiveWeightData(known, data));
    }

    public boolean feedMeasureStepData(ICDevice device, ICConstant.ICMeasureStep step, Object data) {
        ICDevice known = find(device);
        return known != null && report(d -> d.onReceiveMeasureStepData(known, step, data));
    }

    public boolean feedWeightCenterData(ICDevice device, ICWeightCenterData data) {
        ICDevice known = find(device);
        return known != null && report(d -> d.onReceiveWeightCenterData(known, data));
    }

    public boolean feedWeightUnit(ICDevice device, ICConstant.ICWeightUnit unit) {
        ICDevice known = find(device);
        return known != null && report(d -> d.onReceiveWeightUnitChanged(known, unit));
    }

    public boolean feedRulerData(ICDevice device, ICRulerData data) {
        ICDevice known = find(device);
        return known != null && report(d -> d.onReceiveRulerData(known, data));
    }

    public boolean feedRulerUnit(ICDevice device, ICConstant.ICRulerUnit unit) {
        ICDevice known = find(device);
        return known != null && report(d -> d.onReceiveRulerUnitChanged(known, unit));
    }

    public boolean feedRulerMeasureMode(ICDevice device, ICConstant.ICRulerMeasureMode mode) {
        ICDevice known = find(device);
        return known != null && report(d -> d.onReceiveRulerMeasureModeChanged(known, mode));
    }

    /**
     * The given device with the same MAC address, or null.
     */
    ICDevice find(ICDevice device) {
        for (ICDevice known : devices) {
            if (known.getMacAddr() != null && known.getMacAddr().equalsIgnoreCase(device.getMacAddr())) {
                return known;
            }
        }
        return null;
    }

    /**
     * Runs at once on the main thread, else is posted to it, as the SDK calls back on the main thread.
     */
    boolean onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
        return true;
    }

    private boolean report(Report report) {
        ICDeviceManagerDelegate d = delegate;
        return d != null && onMain(() -> report.to(d));
    }

    private static ICConstant.ICBleState phoneBleState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return ICConstant.ICBleState.ICBleStateUnsupported;
        }
        return adapter.getState() == BluetoothAdapter.STATE_ON
                ? ICConstant.ICBleState.ICBleStatePoweredOn : ICConstant.ICBleState.ICBleStatePoweredOff;
    }
}
