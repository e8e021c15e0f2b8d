/*
 * Base activity for Bluetooth screens. It hosts one fragment supplied by the subclass in a
 * FrameLayout built in code, and it keeps the scan, connection and ruler state that fragments read
 * and write through its public methods. Scale calls go through the protected binder and are
 * skipped while it is null. Ruler settings go through the shared device manager's setting manager
 * with this activity as the callback, so each result ends up in isSettingSuccess. On return from
 * the GPS settings screen it restarts the kind of scan last requested, or leaves the screen if GPS
 * is still off.
 */
package zalvotia.net.cn.goodtype.ui.activitys;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.ui.callback.IBleMeasureListener;
import zalvotia.net.cn.goodtype.ui.callback.IBleScanListener;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.utils.CheckGpsUtil;
import zalvotia.net.cn.goodtype.utils.PermissionIntentUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.iweightlibrary.entity.BroadData;
import zalvotia.net.cn.iweightlibrary.entity.DecimalInfo;
import zalvotia.net.cn.iweightlibrary.wby.WBYService;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.FrameLayout;

import cn.icomon.icdevicemanager.ICDeviceManagerSettingManager;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

import java.util.ArrayList;

/**
 * the base activity
 */
public abstract class BleActivity extends AppCompatActivity implements ICDeviceManagerSettingManager.ICSettingCallback {
    public final String TAG = "TAG";

    //WBY binder
    protected WBYService.WBYBinder binder;

    //Bluetooth address of the connected device
    private String connectDevMac;

    /* the scanned device list
     */
    private ArrayList<BroadData> devicesList;

    // the bfr info
    private IBleMeasureListener bleMeasureListener;

    /*
     open the permission
     */
    private GoodDialog openGpsDialog;
    /**
     * Set only by the GPS dialog's confirm action after the settings screen is launched. onResume
     * clears it before checking, so the GPS check runs once per return from that screen.
     */
    private boolean goOpenGps;

    //Whether to perform body scan
    private boolean isScanGirth;

    private IBleScanListener bleScanListener;
    /**
     * Null until the first addGirthDevice call and again after clearGirthDeviceList, so
     * getGirthDeviceList can return null.
     */
    private ArrayList<BroadData> girthDeviceList;
    //连接的尺子MAC地址
    private String connerRulerMac;
    private DecimalInfo decimalInfo;
    protected abstract Fragment setFragment();
    /**
     * Result of the last ruler setting call, written by onCallBack. It stays false until a success
     * code arrives.
     */
    private boolean isSettingSuccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.fragment_contains);
        setContentView(frameLayout);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added only on a fresh start. After a recreation the framework restores
        // the earlier fragment, and adding another here would stack a second copy on top.
        if (savedInstanceState == null) {
            Fragment fragment = setFragment();
            if (fragment != null) {
                ft.replace(R.id.fragment_contains, fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (goOpenGps) {
            Log.i(TAG, "onResume: 从打开GPS页面返回");
            goOpenGps = false;
            // With GPS now on, the scan recorded in isScanGirth (girth or normal) is started
            // again, and the dialog is dropped so that toOpenGps builds a new one next time. With
            // GPS still off, the user leaves the screen.
            if (CheckGpsUtil.isGpsOpen()) {
                //重新扫描
                if (isScanGirth) {
                    startScanGirth();
                } else {
                    startLeScan();
                }
                openGpsDialog = null;
                Log.i(TAG, "onResume: 开启了GPS,搜索设备");
            } else {
                Log.i(TAG, "onResume: 没有开启GPS返回");
                onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only the first grant result is checked. A cancelled
        // request, which comes with an empty permissions array, is ignored. If granted, the normal
        // scan starts; if denied, a dialog leads to the permission settings.
        if (requestCode == 1 && permissions.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLeScan();
            } else {
                goPermissionSet();
            }
        }


    }

    public boolean bleIsEnable() {
        return isBLEEnabled();
    }

    protected boolean isBLEEnabled() {
        final BluetoothManager manager = (BluetoothManager) getSystemService
                (Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = manager.getAdapter();
        // A null adapter, as on hardware without Bluetooth, counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * start to scan Ble
     */
    public void startLeScan() {
        // Records the normal scan as the one that onResume restarts after GPS is turned on.
        isScanGirth = false;
        if (!CheckGpsUtil.isGpsOpen()) {
        }
    }
    public void startScanGirth() {
        // Records the girth scan as the one that onResume restarts after GPS is turned on.
        isScanGirth = true;
    }

    private void toOpenGps() {
        // The dialog is built once and reused while openGpsDialog is set. onResume nulls it after
        // GPS has been turned on.
        if (openGpsDialog == null)
            openGpsDialog = new GoodDialog(this)
                    .setTip(getString(R.string.not_open_gps))
                    .setOnClickListener(new IGoodDialogOnClickListener() {

                        @Override
                        public void onCancel() {
                            onBackPressed();
                        }

                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            PackageManager packageManager = getPackageManager();
                            // If no activity resolves the location settings action, the intent
                            // falls back to the general settings screen. Either way goOpenGps is
                            // set, so onResume checks GPS on return.
                            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                                // 说明系统中不存在这个activity
                                Log.i(TAG, "toOpenGps: ACTION_SETTINGS");
                                intent.setAction(Settings.ACTION_SETTINGS);
                            }
                            Log.i(TAG, "toOpenGps: ACTION_LOCATION_SOURCE_SETTINGS");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            goOpenGps = true;
                        }
                    });
        openGpsDialog.show();
    }

    private void goPermissionSet() {
        // A new dialog is built on each call. Cancel leaves the screen. If building or starting
        // the settings intent throws, the exception is caught, a toast is shown and the user stays
        // here.
        new GoodDialog(this)
                .setTip(R.string.open_location_permission)
                .setOnClickListener(new IGoodDialogOnClickListener() {
                    @Override
                    public void onCancel() {
                        onBackPressed();
                    }

                    @Override
                    public void onConfirm() {
                        try {
                            Intent intent = PermissionIntentUtil.buildIntent();
                            BleActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            GoodToast.show(R.string.open_permission_set_failure);
                            e.printStackTrace();
                        }
                    }
                }).show();

    }

    /**
     * Sends the unit byte to the scale. Does nothing while no binder is bound.
     */
    public void syncWUnit(byte unit) {
        if (binder != null) {
            binder.syncUnit(unit);
        }
    }
    //体围相关需求
    public ArrayList<BroadData> getGirthDeviceList() {
        return girthDeviceList;
    }
    public void clearGirthDeviceList() {
        // The list is emptied before the field is nulled, so anyone holding the old reference sees
        // it empty.
        if (girthDeviceList != null) {
            girthDeviceList.clear();
            girthDeviceList = null;
        }
    }

    public void addGirthDevice(BroadData device) {
        if (girthDeviceList == null) {
            girthDeviceList = new ArrayList<>();
        }
        // Duplicates are filtered with ArrayList.contains, which uses BroadData's equals.
        // addDevice has no such check.
        if (!girthDeviceList.contains(device)) {
            girthDeviceList.add(device);
        }

    }
    public boolean isConnect() {
        // Asks the binder for live state, unlike isDeviceConnect, which only returns the flag set
        // through setDeviceConnect.
        return binder != null && binder.isConnected();
    }

    public void disconnect() {
        if (binder != null) {
            binder.disconnect();
        }
    }

    public void connect(String addr) {
    }

    public String getConnAddress() {
        // Null when no binder is bound.
        return binder != null ? binder.getDeviceAddress() : null;
    }

    public DecimalInfo getDecimalInfo() {
        return decimalInfo;
    }

    public ArrayList<BroadData> getDevicesList() {
        return devicesList;
    }

    public void addDevice(BroadData device) {
        if (devicesList == null) {
            devicesList = new ArrayList<>();
        }
        // No duplicate check, so the same device can be listed more than once.
        devicesList.add(device);
    }
    public void removeDevice(String mac) {
        if (devicesList != null) {
            // mac must not be null. Stepping i back after a removal makes the loop look again at
            // the index the next element slides into. For example, with [A, A, B] and A's address,
            // both A entries are removed and B stays.
            for (int i = 0; i < devicesList.size(); i++) {
                if (mac.equals(devicesList.get(i).getAddress())) {
                    devicesList.remove(devicesList.get(i));
                    i--;
                }
            }
        }
    }

    public void setDevicesList(ArrayList<BroadData> devicesList) {
        // Stores the caller's own list, so later adds, removes and clears here change that same
        // list.
        this.devicesList = devicesList;
    }

    public void clearDevicesList() {
        // Emptied before it is nulled, so a reference obtained from getDevicesList also becomes
        // empty.
        if (devicesList != null) {
            Log.i(TAG, " clearDevicesList: ");
            devicesList.clear();
            devicesList = null;
        }
    }


    public void setBleScanListener(IBleScanListener bleScanListener) {
        this.bleScanListener = bleScanListener;
    }


    public void detachBleScanListener() {
        Log.i(TAG, "detachBleScanListener: ");
        bleScanListener = null;
    }

    public void setBleMeasureListener(IBleMeasureListener bleMeasureListener) {
        this.bleMeasureListener = bleMeasureListener;
    }

    public void detachBleBfrListener() {
        bleMeasureListener = null;
    }


    @Override
    protected void onDestroy() {
        // Drops the scale connection before super.onDestroy. With no binder this does nothing.
        disconnect();
        super.onDestroy();
    }
    /**
     * Whether the bluetooth device is connected
     */
    private boolean isDeviceConnect;

    /**
     * Whether the device is connected
     *
     * @return
     */
    public boolean isDeviceConnect() {
        return isDeviceConnect;
    }

    /**
     * Whether to set the device connection status
     *
     * @param deviceConnect true：已连接   false:未连接
     */
    public void setDeviceConnect(boolean deviceConnect) {
        // Only records the flag; no Bluetooth call is made.
        isDeviceConnect = deviceConnect;
    }

    /**
     * 获取连接的设备MAC
     */
    public String getConnectDevMac() {
        return connectDevMac;
    }

    /**
     * 设置连接的设备的MAC
     *
     * @param connectDevMac
     */
    public void setConnectDevMac(String connectDevMac) {
        this.connectDevMac = connectDevMac;
    }

    /**
     * 设置尺子单位
     *
     * @param iDevice
     * @param rulerUnit
     */
    public void setRulerUnit(ICDevice iDevice, ICConstant.ICRulerUnit rulerUnit) {
        ICDeviceManagerSettingManager settingManager = WLDeviceMgr.shared().getIcDeviceManager().getSettingManager();
        // The outcome is reported to onCallBack on this activity, which overwrites
        // isSettingSuccess.
        settingManager.setRulerUnit(iDevice, rulerUnit, this);
    }

    /**
     * 设置尺子的功能类型
     *
     * @param iDevice
     * @param iRulerBodyPartsType
     */
    public void setRulerPart(ICDevice iDevice, ICConstant.ICRulerBodyPartsType iRulerBodyPartsType) {
        ICDeviceManagerSettingManager settingManager = WLDeviceMgr.shared().getIcDeviceManager().getSettingManager();
        // Same callback path as setRulerUnit, so this call also overwrites isSettingSuccess.
        settingManager.setRulerBodyPartsType(iDevice, iRulerBodyPartsType, this);
    }

    /**
     * 获取连接的尺子MAC
     */
    public String getConnerRulerMac() {
        return connerRulerMac;
    }

    /**
     * 设置连接的尺子的MAC
     *
     * @param connerRulerMac
     */
    public void setConnerRulerMac(String connerRulerMac) {
        this.connerRulerMac = connerRulerMac;
    }

    /**
     * 记录当前SDK设置结果
     *
     * @return
     */
    public boolean isSettingSuccess() {
        return isSettingSuccess;
    }

    public void setSettingSuccess(boolean settingSuccess) {
        isSettingSuccess = settingSuccess;
    }

    @Override
    public void onCallBack(ICConstant.ICSettingCallBackCode icSettingCallBackCode) {
        // Any code other than success, including null, sets the flag to false.
        isSettingSuccess = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess.equals(icSettingCallBackCode);
    }
}
