/*
 * Connects the app to the ICDeviceManager SDK through one shared instance, obtained from shared().
 * initWithContext configures the SDK and registers this object as its delegate, so SDK events
 * arrive through the overridden callbacks. Those callbacks turn Bluetooth state, connection state,
 * weight data and scan results into app types, or pass balance, ruler and step data through
 * unchanged, and then call every listener in the matching copy-on-write list. Going the other way,
 * the public methods push user profiles, device MACs and scan start/stop to the SDK. The state the
 * callbacks maintain is the static isInit flag, the last Bluetooth state and the set of connected
 * MACs, and user syncing reads unit and weight-direction values from preferences.
 */
package zalvotia.net.cn.goodtype.devicemgr;

import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.data.WLWeightData;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.callback.ActPostResumeCallBack;
import zalvotia.net.cn.goodtype.utils.GsonUtil;
import zalvotia.net.cn.iweightlibrary.entity.BroadData;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.ICDeviceManagerDelegate;
import cn.icomon.icdevicemanager.ICDeviceManagerSettingManager;
import cn.icomon.icdevicemanager.model.data.ICCoordData;
import cn.icomon.icdevicemanager.model.data.ICKitchenScaleData;
import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.data.ICSkipData;
import cn.icomon.icdevicemanager.model.data.ICWeightCenterData;
import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.data.ICWeightHistoryData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.device.ICDeviceInfo;
import cn.icomon.icdevicemanager.model.device.ICUserInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import cn.icomon.icdevicemanager.model.other.ICDeviceManagerConfig;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 中间层设备管理者
 */

public class WLDeviceMgr implements ICDeviceManagerDelegate, ICDeviceManagerSettingManager.ICSettingCallback {


    private static final String TAG = WLDeviceMgr.class.getSimpleName();
    /**
     * Created on the first call to shared() and never replaced afterwards.
     */
    private static WLDeviceMgr ____gDMG = null;
    /**
     * Boxed Integer used only as a monitor, held by shared(), initSdk() and onInitFinish().
     */
    private static final Integer __lock = 1;
    private ICDeviceManager icDeviceManager = null;
    private Context context = null;

    /**
     * Static, and set true only by onInitFinish(true); once it is true, initSdk returns without
     * configuring again.
     */
    private static boolean isInit = false;
    public static ArrayList<WLDMDevice> addDevices = new ArrayList<>();
    /**
     * Set true by updateList just before the list goes to the SDK; apart from that it changes only
     * through setUpdateList.
     */
    private boolean isUpdateList = false;

    private HashMap<Integer, Integer> hashMap;

    public boolean isUpdateList() {
        return isUpdateList;
    }

    public void setUpdateList(boolean updateList) {
        isUpdateList = updateList;
    }

    /**
     * Listeners for ruler readings, ruler unit changes and ruler measure mode changes; every SDK
     * ruler callback below iterates this list.
     */
    private List<WLDMRulerDataDelegate> rulerData = new CopyOnWriteArrayList<>();
    private List<WLDMDataDelegate> dataDelegates = new CopyOnWriteArrayList<>();
    private List<WLDMInitDelegate> initDelegates = new CopyOnWriteArrayList<>();
    private List<WLDMBleStateDelegate> bleStateDelegates = new CopyOnWriteArrayList<>();
    private List<WLDMConnectStateDelegate> connectStateDelegates = new CopyOnWriteArrayList<>();
    private List<WLScanDelegate> scanDelegates = new CopyOnWriteArrayList<>();
    /**
     * Kept by onDeviceConnectionChanged: a MAC is added on a Connected state and removed on every
     * state change, so it appears at most once.
     */
    private List<String> connectedMacs = new CopyOnWriteArrayList<>();
    /**
     * A single callback, not a list: setting a new one replaces the old, and onPostResume does
     * nothing while it is null.
     */
    private ActPostResumeCallBack resumeCallBack;

    private WLScanDelegate scanDelegate = null;

    /**
     * 蓝牙状态
     */
    private ICConstant.ICBleState bleState = ICConstant.ICBleState.ICBleStatePoweredOff;

    public ActPostResumeCallBack getResumeCallBack() {
        return resumeCallBack;
    }

    public void setResumeCallBack(ActPostResumeCallBack resumeCallBack) {
        this.resumeCallBack = resumeCallBack;
    }

    public void removeResumeCallBack() {
        resumeCallBack = null;
    }

    /**
     * The null check and creation both happen inside the __lock block, so concurrent first calls
     * create only one instance; later calls return that same object.
     */
    public static WLDeviceMgr shared() {
        synchronized (__lock) {
            if (____gDMG == null) {
                ____gDMG = new WLDeviceMgr();
            }
        }
        return ____gDMG;
    }

    public ICDeviceManager getIcDeviceManager() {
        return icDeviceManager;
    }

    public void setIcDeviceManager(ICDeviceManager icDeviceManager) {
        this.icDeviceManager = icDeviceManager;
    }

    /**
     * Only the first call made while icDeviceManager is still null stores the context and starts
     * the SDK. Later calls are ignored, even with a different context, and if setIcDeviceManager
     * already stored a non-null manager, initSdk never runs from here.
     */
    public void initWithContext(Context context) {
        if (icDeviceManager == null) {
            this.context = context;
            icDeviceManager = ICDeviceManager.shared();
            initSdk();
        }
    }

    /**
     * 是否开启蓝牙
     */
    public boolean isEnableBle() {
        // Reflects only the last state delivered to onBleState; before any report the field starts
        // as powered off, so this returns false.
        return bleState == ICConstant.ICBleState.ICBleStatePoweredOn;
    }

    /**
     * 是否支持蓝牙
     */
    public boolean isSupportBLE(Context context) {
        // Asks the SDK singleton directly rather than the stored icDeviceManager field, so it does
        // not depend on initWithContext having run.
        return ICDeviceManager.shared().isSupportBLE(context);
    }

    /**
     * 设备当前是否已连接
     */
    public boolean isConnected(String mac) {
        // True from a Connected callback for this MAC until the next connection change for it.
        return connectedMacs.contains(mac);
    }

    /**
     * 判断sdk是否初始化
     */
    public boolean isInit() {
        // Stays false until the SDK reports a successful init through onInitFinish(true); a failed
        // init leaves it false.
        return isInit;
    }

    /**
     * 初始化SDK
     */
    private void initSdk() {
        // The isInit check and the setup share the __lock block, so two threads cannot both
        // configure the SDK once isInit is true. The delegate is set before initMgrWithConfig so
        // the SDK's later init and state callbacks reach this object.
        Log.i(TAG, "初始化SDK ");
        ICDeviceManagerConfig config;
        synchronized (__lock) {
            if (isInit) {
                return;
            }
            config = new ICDeviceManagerConfig();
            config.is_fill_adc = true;
            config.context = context;
            icDeviceManager.setDelegate(this);
            icDeviceManager.initMgrWithConfig(config);
        }
    }


    /**
     * 同步用户列表到SDK，当前用户排第一，其余最多7个
     */

    public void updateList(User user) {

        // Users come back newest-created first. If the query returns null or an empty list,
        // nothing is sent to the SDK and isUpdateList keeps its old value.
        LinkedList<User> lilst = UserDao.queryAllCreateTimeDsc();

        if (lilst != null && lilst.size() > 0) {
            ArrayList<User> newArrayList = new ArrayList<>();
            for (int i = 0; i < lilst.size(); i++) {

                // Leaves out the passed user here, matched by subUserId, because it is inserted
                // separately at the front below.
                if (lilst.get(i).getSubUserId() != user.getSubUserId()) {

                    // Caps the other users at 7, so the SDK list holds at most 8. For example, the
                    // current user plus 10 others gives the current user at index 1 and the 7
                    // newest others at indexes 2 to 8.
                    if (newArrayList.size() < 7) {

                        newArrayList.add(lilst.get(i));

                    }
                }
            }

            // Inserted at position 0 after the loop so the current user gets userIndex 1. It is
            // added even if the database list did not contain it.
            newArrayList.add(0, user);

            ArrayList<ICUserInfo> list = new ArrayList<>();
            for (int i = 0; i < newArrayList.size(); i++) {


                cn.icomon.icdevicemanager.model.device.ICUserInfo icUserInfo = new cn.icomon.icdevicemanager.model.device.ICUserInfo();

                User persistence = newArrayList.get(i);

                Log.i("hashMap", "" + persistence.toString());

                // Target weight is the fallback when no stored measurement exists. With a target
                // of 60.0 and no record (v = 0), 60.0 is sent; with a last record of 72.5, 72.5 is
                // sent.
                double lastWeight = persistence.getTargetWeight();

                // 查询最后一次体重
                float v = BfrDao.queryLastWeight(persistence.getSubUserId());

                if (v > 0) {
                    lastWeight = v;
                }

                // 更新增减状态
                String targetStatusJson = GetPreferencesValue.getTargetStatusJson();

                // The preference holds a JSON map from subUserId text to "0" or "1". An empty
                // string, a null map, a missing key or any other value leaves the weight direction
                // at the ICUserInfo default.
                if (targetStatusJson.length() > 0) {

                    HashMap<String, String> hashMap = GsonUtil.jsonToStrMap(targetStatusJson);

                    if (hashMap != null) {
                        String statusZd = hashMap.get(String.valueOf(persistence.getSubUserId()));

                        if (statusZd != null && (statusZd.equals("1") || statusZd.equals("0"))) {
                            icUserInfo.setWeightDirection(Integer.parseInt(statusZd));
                            Log.i("SDK 增减重状态 user", icUserInfo.toString() + " 增减种状态:" + statusZd);
                            android.util.Log.e("SDK List user", "昵称--->：" + persistence.getNickname() + " 增减种状态:" + statusZd + " index " + (i + 1) + " 当前体重 " + lastWeight);
                        }

                    }

                }


                Log.i("user", persistence.getTargetWeight() + "   " + persistence.getNickname());
                icUserInfo.targetWeight = persistence.getTargetWeight();

                // One-based, matching the position in the list, so the first user is 1 and the
                // eighth is 8.
                icUserInfo.userIndex = (i + 1);

                // A sex code of 1 maps to male; every other value, including 0, maps to female.
                icUserInfo.sex = persistence.getSex() == 1 ?
                        ICConstant.ICSexType.ICSexTypeMale:ICConstant.ICSexType.ICSexTypeFemal;
                icUserInfo.height = persistence.getHeight();
                icUserInfo.weight = lastWeight;
                icUserInfo.peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;

                // bfa_type 12 selects WLA13 and 13 selects WLA14; every other value falls back to
                // WLA12.
                if (persistence.getBfa_type() == 12) {
                    icUserInfo.bfaType = ICConstant.ICBFAType.ICBFATypeWLA13;

                } else if (persistence.getBfa_type() == 13) {
                    icUserInfo.bfaType = ICConstant.ICBFAType.ICBFATypeWLA14;

                } else {
                    icUserInfo.bfaType = ICConstant.ICBFAType.ICBFATypeWLA12;
                }

                icUserInfo.age = CalcAge.getAge(persistence.getBirthday());
                ICConstant.ICRulerUnit icRulerUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;

                // 单位设置
                int rulerType = GetPreferencesValue.getGirthUnit();
                // A girth unit preference of 2 selects inches; every other value keeps
                // centimetres. onReceiveRulerUnitChanged writes this same preference.
                if (rulerType == 2) {
                    icRulerUnit = ICConstant.ICRulerUnit.ICRulerUnitInch;
                }

                icUserInfo.rulerUnit = icRulerUnit;

                // The kitchen scale unit is fixed to grams whatever the preferences say.
                icUserInfo.kitchenUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;

                ICConstant.ICWeightUnit icWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
                int weightUnit = GetPreferencesValue.getWeightUnit();
                // Weight unit preference values: 1 is lb, 2 is st, 3 is jin, and anything else,
                // including 0, stays kg.
                switch (weightUnit) {
                    case 2:
                        Log.i("updateUserInfo", "UNIT_ST");
                        icWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitSt;
                        break;
                    case 1:
                        Log.i("updateUserInfo", "UNIT_LB");
                        icWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitLb;
                        break;
                    case 3:
                        Log.i("updateUserInfo", "UNIT_JIN");
                        icWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitJin;
                        break;
                    default:
                        break;
                }
                icUserInfo.weightUnit = icWeightUnit;
                Log.i("同步列表UserInfo", icUserInfo.toString());


                android.util.Log.e("同步到SDK列表增减重", " nick " + persistence.getNickname() + ";"
                        + icUserInfo.getHeight() + "  增减重 " + icUserInfo.getWeightDirection() + "当前体重 " + icUserInfo.getWeight());

                list.add(icUserInfo);


            }

            // Set before the SDK call, so it is already true while setUserList runs.
            isUpdateList = true;

            // Sent through ICDeviceManager.shared() rather than the stored icDeviceManager field.
            ICDeviceManager.shared().setUserList(list);


        }


    }


    /**
     * 同步用户信息
     *
     * @param user
     */
    public void updateUserInfo(User user) {

        Log.e("同步当前 user", user.toString());
        // 查询最后一次体重
        float v = BfrDao.queryLastWeight(user.getSubUserId());
        double lastWeight = 0;
        if (v > 0) {
            lastWeight = v;
        }

        cn.icomon.icdevicemanager.model.device.ICUserInfo icUserInfo = new cn.icomon.icdevicemanager.model.device.ICUserInfo();


        // 更新增减状态
        String targetStatusJson = GetPreferencesValue.getTargetStatusJson();
        // Same weight-direction lookup as in updateList: only "0" or "1" for this subUserId is
        // applied.
        if (targetStatusJson.length() > 0) {

            HashMap<String, String> hashMap = GsonUtil.jsonToStrMap(targetStatusJson);

            if (hashMap != null) {
                String statusZd = hashMap.get(String.valueOf(user.getSubUserId()));

                if (statusZd != null && (statusZd.equals("1") || statusZd.equals("0"))) {
                    icUserInfo.setWeightDirection(Integer.parseInt(statusZd));
                }

            }


        }


        android.util.Log.e("同步SDK userInfo", icUserInfo.getWeightDirection() + "  ");


        // Fixed at 1, the same index updateList gives the current user, so the profile sent here
        // carries that user's slot number.
        icUserInfo.userIndex = 1;
        icUserInfo.targetWeight = user.getTargetWeight();
        icUserInfo.sex = user.getSex() == 1 ? ICConstant.ICSexType.ICSexTypeMale : ICConstant.ICSexType.ICSexTypeFemal;
        icUserInfo.height = user.getHeight();
        icUserInfo.weight = lastWeight;
        icUserInfo.peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
        if (user.getBfa_type() == 12) {
            icUserInfo.bfaType = ICConstant.ICBFAType.ICBFATypeWLA13;

        } else if (user.getBfa_type() == 13) {
            icUserInfo.bfaType = ICConstant.ICBFAType.ICBFATypeWLA14;

        } else {
            icUserInfo.bfaType = ICConstant.ICBFAType.ICBFATypeWLA12;
        }
        // Age is derived from the stored birthday by CalcAge, as in updateList.
        icUserInfo.age = CalcAge.getAge(user.getBirthday());
        ICConstant.ICRulerUnit icRulerUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;

        // 单位设置
        int rulerType = GetPreferencesValue.getGirthUnit();
        if (rulerType == 2) {
            icRulerUnit = ICConstant.ICRulerUnit.ICRulerUnitInch;
        }

        icUserInfo.rulerUnit = icRulerUnit;

        icUserInfo.kitchenUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;

        ICConstant.ICWeightUnit icWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
        int weightUnit = GetPreferencesValue.getWeightUnit();
        switch (weightUnit) {
            case 2:
                Log.i("updateUserInfo", "UNIT_ST");
                icWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitSt;
                break;
            case 1:
                Log.i("updateUserInfo", "UNIT_LB");
                icWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitLb;
                break;
            case 3:
                Log.i("updateUserInfo", "UNIT_JIN");
                icWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitJin;
                break;
            default:
                break;
        }
        icUserInfo.weightUnit = icWeightUnit;
        Log.i("同步SDK userInfo", icUserInfo.toString());

        android.util.Log.e("同步当前用信息 userInfo", user.toString());

        android.util.Log.e("同步到SDK当前用户 userInfo", "当前用户昵称： " + user.getNickname() + ";"
                + icUserInfo.getHeight() + "  状态 " + icUserInfo.getWeightDirection() + " index " + icUserInfo.getUserIndex() + " 当前体重 " + icUserInfo.getWeight());

        // Like updateList, this sends through the SDK singleton rather than the stored field.
        ICDeviceManager.shared().updateUserInfo(icUserInfo);

    }

    /**
     * 添加设备
     */
    public void addDevices(List<WLDMDevice> dmDevices) {
        // Null or empty input returns without any SDK call.
        if (dmDevices == null || dmDevices.size() == 0) {
            return;
        }
        ArrayList<ICDevice> devices = new ArrayList<>();
        for (WLDMDevice dmDevice : dmDevices) {
            ICDevice device = new ICDevice();
            String mac = dmDevice.getMac();

            // Entries with a null or empty MAC are skipped. If every entry is skipped, the SDK is
            // still called with an empty list.
            if (mac == null || "".equals(mac)) {
                continue;
            }
            device.setMacAddr(dmDevice.getMac());
            devices.add(device);
            Log.i(TAG, "添加设备 : " + device.getMacAddr());
        }

        // The per-device result code only goes to the log; no app listener is told whether the add
        // succeeded.
        ICDeviceManager.shared().addDevices(devices, (device, code) -> Log.i(TAG, "添加设备 " + device.getMacAddr() + " code=" + String.valueOf(code)));
    }


    /**
     * 删除设备
     */
    public void removeDevice(WLDMDevice dmDevice) {
        // Null is ignored; otherwise the single device is wrapped in a list so that removeDevices
        // does the work.
        if (dmDevice == null) {
            return;
        }
        Log.i(TAG, "删除设备: " + dmDevice.getMac());
        ArrayList<WLDMDevice> devices = new ArrayList<>();
        devices.add(dmDevice);
        removeDevices(devices);
    }

    /**
     * 移除设备
     *
     * @param dmDevices
     */
    public void removeDevices(List<WLDMDevice> dmDevices) {
        Log.e(TAG, "删除设备List");
        // Null or empty input returns without any SDK call.
        if (dmDevices == null) {
            return;
        }
        if (dmDevices.size() <= 0) {
            return;
        }
        ArrayList<ICDevice> devices = new ArrayList<>();
        for (WLDMDevice dmDevice : dmDevices) {
            ICDevice device = new ICDevice();
            Log.i(TAG, "删除设备List: " + device.getMacAddr());
            device.setMacAddr(dmDevice.getMac());
            devices.add(device);
        }
        // Uses the stored field, so nothing is removed until initWithContext has set a manager,
        // whereas addDevices goes through the SDK singleton.
        if (icDeviceManager != null) {
            icDeviceManager.removeDevices(devices, (device, code) -> Log.i(TAG, "removeDevices " + String.valueOf(code)));

        }
    }

    /**
     * 添加数据监听
     */
    public void addDataDelegate(WLDMDataDelegate delegate) {
        // Duplicates are detected with equals and ignored. The lists are copied on write, so a
        // delegate may add or remove delegates from inside a callback while they are being told.
        boolean has = false;
        for (WLDMDataDelegate dataDelegate : dataDelegates) {
            if (dataDelegate.equals(delegate)) {
                has = true;
                break;
            }
        }
        if (!has) {
            dataDelegates.add(delegate);
        }
    }

    /**
     * 移除数据监听
     */
    public void removeDataDelegate(WLDMDataDelegate delegate) {
        // Removes only when an equal element is present. Because addDataDelegate refuses
        // duplicates, at most one entry matches and is dropped.
        boolean has = false;
        for (WLDMDataDelegate dataDelegate : dataDelegates) {
            if (dataDelegate.equals(delegate)) {
                has = true;
                break;
            }
        }
        if (has) {
            dataDelegates.remove(delegate);
        }
    }

    /**
     * 添加蓝牙状态监听
     */
    public void addBleStateDelegate(WLDMBleStateDelegate delegate) {
        // Same equals-based duplicate check as addDataDelegate, applied to the Bluetooth state
        // listeners notified from onBleState.
        boolean has = false;
        for (WLDMBleStateDelegate bleStateDelegate : bleStateDelegates) {
            if (bleStateDelegate.equals(delegate)) {
                has = true;
                break;
            }
        }
        if (!has) {
            bleStateDelegates.add(delegate);
        }
    }

    /**
     * 移除蓝牙状态监听
     */
    public void removeBleStateDelegate(WLDMBleStateDelegate delegate) {
        boolean has = false;
        for (WLDMBleStateDelegate bleStateDelegate : bleStateDelegates) {
            if (bleStateDelegate.equals(delegate)) {
                has = true;
                break;
            }
        }
        if (has) {
            bleStateDelegates.remove(delegate);
        }
    }

    /**
     * 添加连接状态监听
     */
    public void addConnectStateDelegate(WLDMConnectStateDelegate delegate) {
        // Same duplicate check, for the listeners called from onDeviceConnectionChanged.
        boolean has = false;
        for (WLDMConnectStateDelegate connectStateDelegate : connectStateDelegates) {
            if (connectStateDelegate.equals(delegate)) {
                has = true;
                break;
            }
        }
        if (!has) {
            connectStateDelegates.add(delegate);
        }
    }

    /**
     * 移除连接状态监听
     */
    public void removeConnectStateDelegate(WLDMConnectStateDelegate delegate) {
        boolean has = false;
        for (WLDMConnectStateDelegate connectStateDelegate : connectStateDelegates) {
            if (connectStateDelegate.equals(delegate)) {
                has = true;
                break;
            }
        }
        if (has) {
            connectStateDelegates.remove(delegate);
        }
    }

    /**
     * 添加扫描监听
     */
    public void addScanDelegate(WLScanDelegate delegate) {
        // Same duplicate check, for the listeners that get each filtered scan result from
        // startScan.
        boolean has = false;
        for (WLScanDelegate scanDelegate : scanDelegates) {
            if (scanDelegate.equals(delegate)) {
                has = true;
                break;
            }
        }
        if (!has) {
            scanDelegates.add(delegate);
        }
    }

    /**
     * 移除扫描监听
     */
    public void removeScanDelegate(WLScanDelegate delegate) {
        boolean has = false;
        for (WLScanDelegate scanDelegate : scanDelegates) {
            if (scanDelegate.equals(delegate)) {
                has = true;
                break;
            }
        }
        if (has) {
            scanDelegates.remove(delegate);
        }
    }

    /**
     * 添加围尺数据监听
     */
    public void addRulerData(WLDMRulerDataDelegate delegate) {
        // contains also compares with equals, so duplicates are refused just as in the loop-based
        // add methods.
        if (!rulerData.contains(delegate)) {
            rulerData.add(delegate);
        }
    }

    /**
     * 移除围尺数据监听
     */
    public void removeRulerData(WLDMRulerDataDelegate delegate) {
        // Removing a delegate that is not registered leaves the list unchanged.
        rulerData.remove(delegate);
    }

    /**
     * 添加初始化监听
     */
    public void addInitDelegate(WLDMInitDelegate delegate) {
        // Same duplicate check, for the listeners told the init result in onInitFinish.
        boolean has = false;
        for (WLDMInitDelegate initDelegate : initDelegates) {
            if (initDelegate.equals(delegate)) {
                has = true;
                break;
            }
        }
        if (!has) {
            initDelegates.add(delegate);
        }
    }

    /**
     * 移除初始化监听
     */
    public void removeInitDelegate(WLDMInitDelegate delegate) {
        boolean has = false;
        for (WLDMInitDelegate initDelegate : initDelegates) {
            if (initDelegate.equals(delegate)) {
                has = true;
                break;
            }
        }
        if (has) {
            initDelegates.remove(delegate);
        }
    }

    @Override
    public void onInitFinish(boolean b) {
        if (b) {
            // shared() returns this same instance here, so the version comes from the manager
            // stored by initWithContext.
            String version = WLDeviceMgr.shared().getIcDeviceManager().version();
            Log.i(TAG, "SDK初始化：版本" + version);
            // Written under __lock so it agrees with the check in initSdk.
            synchronized (__lock) {
                isInit = true;
            }
        }
        // Listeners hear both success and failure. On failure, isInit stays false.
        for (WLDMInitDelegate initDelegate : initDelegates) {
            initDelegate.onDMInit(b);
        }
    }

    @Override
    public void onBleState(ICConstant.ICBleState bleState) {
        Log.i(TAG, "蓝牙状态" + bleState.toString());
        // Stored before listeners are called, so isEnableBle already reflects the new state inside
        // their callbacks.
        this.bleState = bleState;
        WLConstant.WLBleState wlBleState = WLConstant.WLBleState.Off;
        // Powered on maps to On and powered off maps to Off; every other SDK state maps to UnAuth.
        if (bleState == ICConstant.ICBleState.ICBleStatePoweredOn) {
            wlBleState = WLConstant.WLBleState.On;
        } else if (bleState == ICConstant.ICBleState.ICBleStatePoweredOff) {
            wlBleState = WLConstant.WLBleState.Off;
        } else {
            wlBleState = WLConstant.WLBleState.UnAuth;
        }
        for (WLDMBleStateDelegate bleStateDelegate : bleStateDelegates) {
            bleStateDelegate.onDMBleState(wlBleState);
        }
    }

    /**
     * Receives the results of the setScaleUnit calls made in onDeviceConnectionChanged, which pass
     * this object as the callback; they are ignored.
     */
    @Override
    public void onCallBack(ICConstant.ICSettingCallBackCode icSettingCallBackCode) {

    }

    @Override
    public void onReceiveConfigWifiResult(ICDevice icDevice, ICConstant.ICConfigWifiState icConfigWifiState) {

    }

    @Override
    public void onDeviceConnectionChanged(ICDevice device, ICConstant.ICDeviceConnectState state) {
        Log.i(TAG, "设备 " + device.getMacAddr() + " 状态: " + state);
        WLConstant.WLConnectState wlConnectState = WLConstant.WLConnectState.Disconnected;
        // Removed first for every state, so any state other than Connected clears the MAC and a
        // reconnect does not add it twice.
        connectedMacs.remove(device.getMacAddr());
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            wlConnectState = WLConstant.WLConnectState.Connnected;
            connectedMacs.add(device.getMacAddr());
            // The last connected MAC is saved to preferences on each connection.
            PutPreferencesValue.putDevMac(device.getMacAddr());

            // The scale unit is set on every connection: jin when the preference is 3, otherwise
            // kg. The lb and st preferences therefore still put the scale in kg.
            if(GetPreferencesValue.getWeightUnit()  == 3){
                WLDeviceMgr.shared().getIcDeviceManager().getSettingManager().setScaleUnit(device, ICConstant.ICWeightUnit.ICWeightUnitJin, this);
            }else{
                WLDeviceMgr.shared().getIcDeviceManager().getSettingManager().setScaleUnit(device, ICConstant.ICWeightUnit.ICWeightUnitKg, this);
            }
        }
        WLDMDevice dmDevice = new WLDMDevice();
        dmDevice.setMac(device.getMacAddr());
        // Listeners receive Disconnected for every SDK state other than Connected, including
        // intermediate ones.
        for (WLDMConnectStateDelegate connectStateDelegate : connectStateDelegates) {
            if (dmDevice.getMac() != null) {
                connectStateDelegate.onDMConnectState(dmDevice, wlConnectState);
            }
        }
    }




    @Override
    public void onReceiveDeviceInfo(ICDevice icDevice, ICDeviceInfo icDeviceInfo) {

    }

    @Override
    public void onReceiveWeightData(ICDevice device, ICWeightData data) {
        Log.e(TAG, " 体重: " + data.weight_kg + " 阻抗：   " + data.imp + " 是否稳定" + data.isStabilized + "  克 " + data.weight_g + "  " + data.bodyFatPercent + " 算法" + data.bfa_type.name());
        // Copied field by field into the app type. Fields not listed here, such as weight_g shown
        // in the log above, do not reach listeners.
        WLDMDevice dmDevice = new WLDMDevice();
        dmDevice.setMac(device.getMacAddr());
        WLWeightData appData = new WLWeightData();
        appData.bmi = data.bmi;
        appData.bmr = data.bmr;
        appData.bodyFatPercent = data.bodyFatPercent;
        appData.boneMass = data.boneMass;
        appData.imp = data.imp;
        appData.isStabilized = data.isStabilized;
        appData.moisturePercent = data.moisturePercent;
        appData.musclePercent = data.musclePercent;
        appData.physicalAge = data.physicalAge;
        appData.proteinPercent = data.proteinPercent;
        appData.subcutaneousFatPercent = data.subcutaneousFatPercent;
        appData.temperature = data.temperature;
        appData.time = data.time;
        appData.visceralFat = data.visceralFat;
        appData.weight_kg = data.weight_kg;
        appData.weight_lb = data.weight_lb;
        appData.data_calc_type = data.data_calc_type;
        appData.bfa_type = data.bfa_type;
        appData.hr = data.hr;
        // Each data listener gets the same WLWeightData instance for this reading.
        for (WLDMDataDelegate dataDelegate : dataDelegates) {
            dataDelegate.onReceiveWeightData(dmDevice, appData);
        }
    }

    @Override
    public void onReceiveWeightCenterData(ICDevice device, ICWeightCenterData data) {
        Log.e(TAG, "设备 " + device.getMacAddr() + " onReceiveWeightCenterData: " + data.left_weight_kg + " right" + data.right_weight_kg + " " + data.isStabilized);

        // Balance data goes to data listeners as raw SDK objects, with no conversion like the
        // weight path.
        if (dataDelegates != null) {
            for (WLDMDataDelegate delegate : dataDelegates) {
                delegate.onReceiveBalanceData(device, data);
            }
        }
    }

    @Override
    public void onReceiveRulerData(ICDevice device, ICRulerData data) {
        Log.i(TAG, "设备 " + device.getMacAddr() + " onReceiveRulerData: " + data.distance_cm + "inch" + data.distance_in);
        // Ruler readings go unchanged to ruler listeners; data listeners do not receive them.
        for (WLDMRulerDataDelegate dmRulerDataDelegate : rulerData) {
            dmRulerDataDelegate.onReceiveRulerData(device, data);
        }
    }

    /**
     * Callbacks with empty bodies, like this one, are received and dropped, and no listener is
     * told.
     */
    @Override
    public void onReceiveUpgradePercent(ICDevice icDevice, ICConstant.ICUpgradeStatus icUpgradeStatus, int i) {

    }

    @Override
    public void onReceiveRulerHistoryData(ICDevice icDevice, ICRulerData icRulerData) {

    }

    @Override
    public void onReceiveWeightHistoryData(ICDevice icDevice, ICWeightHistoryData icWeightHistoryData) {

    }

    @Override
    public void onReceiveRulerUnitChanged(ICDevice device, ICConstant.ICRulerUnit unit) {
        Log.i(TAG, "收到围度单位变化-->" + device.getMacAddr() + " ->" + unit);

        // Keeps the girth unit preference in step with the device: CM writes 1 and Inch writes 2,
        // only when the stored value differs. A later updateList or updateUserInfo then sends the
        // matching ruler unit.
        if (unit == ICConstant.ICRulerUnit.ICRulerUnitCM && GetPreferencesValue.getGirthUnit() != 1) {
            PutPreferencesValue.putGirthUnit(1);
        } else if (unit == ICConstant.ICRulerUnit.ICRulerUnitInch && GetPreferencesValue.getGirthUnit() != 2) {
            PutPreferencesValue.putGirthUnit(2);
        }

        for (WLDMRulerDataDelegate dmRulerDataDelegate : rulerData) {
            dmRulerDataDelegate.onReceiveRulerUnitChanged(device, unit);
        }
    }

    @Override
    public void onReceiveMeasureStepData(ICDevice device, ICConstant.ICMeasureStep step, Object data) {

        // Step data is passed as the untyped object the SDK supplies, together with the step, to
        // every data listener.
        for (WLDMDataDelegate delegate : dataDelegates) {

            delegate.onReceiveStepWtData(device, step, data);
        }

    }

    /**
     * The scale's weight unit change is ignored, so the weight unit preference is not updated from
     * the device.
     */
    @Override
    public void onReceiveWeightUnitChanged(ICDevice icDevice, ICConstant.ICWeightUnit icWeightUnit) {

    }

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice device, ICConstant.ICRulerMeasureMode mode) {
        Log.i(TAG, "onReceiveRulerMeasureModeChanged-->" + device.getMacAddr() + " ->" + mode);

        // Mode changes reach only the ruler listeners.
        for (WLDMRulerDataDelegate dmRulerDataDelegate : rulerData) {
            dmRulerDataDelegate.onReceiveRulerMeasureModeChanged(device, mode);
        }
    }

    @Override
    public void onReceiveDebugData(ICDevice icDevice, int i, Object o) {

    }

    /**
     * Kitchen scale, skip and coordinate events below are accepted and dropped.
     */
    @Override
    public void onReceiveKitchenScaleData(ICDevice icDevice, ICKitchenScaleData icKitchenScaleData) {

    }

    @Override
    public void onReceiveKitchenScaleUnitChanged(ICDevice icDevice, ICConstant.ICKitchenScaleUnit icKitchenScaleUnit) {

    }

    @Override
    public void onReceiveSkipData(ICDevice icDevice, ICSkipData icSkipData) {

    }

    @Override
    public void onReceiveHistorySkipData(ICDevice icDevice, ICSkipData icSkipData) {

    }

    @Override
    public void onReceiveSkipBattery(ICDevice icDevice, int i) {

    }

    @Override
    public void onReceiveCoordData(ICDevice icDevice, ICCoordData icCoordData) {

    }

    public void startScan() {
        // Does nothing until a manager is stored, so calling before initWithContext starts no
        // scan.
        if (icDeviceManager == null) {
            return;
        }
        // Checks the system Bluetooth adapter directly rather than the bleState field kept by
        // onBleState.
        if (!isBluetoothAvailable()) {
            return;
        }
        icDeviceManager.scanDevice(scanInfo -> {

            // ICDeviceTypeUnKnown and ICDeviceTypeSkip results are dropped before any listener
            // sees them.
            if (scanInfo.getType().equals(ICConstant.ICDeviceType.ICDeviceTypeUnKnown)) {
                return;
            }


            if (scanInfo.getType().equals(ICConstant.ICDeviceType.ICDeviceTypeSkip)) {
                return;
            }

            Log.i(TAG, "扫到设备  " + scanInfo.getMacAddr());

            BroadData broadData = new BroadData();

            // Bright is set true only for the ruler device type.
            if (ICConstant.ICDeviceType.ICDeviceTypeRuler.equals(scanInfo.getType())) {
                broadData.setBright(true);
            } else {
                broadData.setBright(false);
            }

            broadData.setName(scanInfo.getName());
            broadData.setAddress(scanInfo.getMacAddr());
            broadData.setRssi(scanInfo.getRssi());

            ICConstant.ICDeviceCommunicationType communicationType = scanInfo.getCommunicationType();

            // Connect maps to device type 9 and Broadcast to 15; any other communication type also
            // gets 9.
            switch (communicationType) {
                case ICDeviceCommunicationTypeConnect:
                    broadData.setDeviceType(9);
                    break;
                case ICDeviceCommunicationTypeBroadcast:
                    broadData.setDeviceType(15);
                    break;
                default:
                    broadData.setDeviceType(9);
                    break;

            }


            // 扫描设备返回
            if (scanDelegates != null) {
                // Every registered scan listener gets the same BroadData object for this result.
                for (WLScanDelegate delegate : scanDelegates) {
                    delegate.onScanResult(broadData);
                }
            }

        });
    }

    /**
     * The log line comes before the checks, so it appears even when no stop call reaches the SDK.
     */
    public void stopScan() {
        Log.i(TAG, "stopLeScan: 停止扫描");
        if (icDeviceManager == null) {
            return;
        }
        // When the adapter is off or missing, stopScan returns without calling the SDK.
        if (!isBluetoothAvailable()) {
            return;
        }
        icDeviceManager.stopScan();
    }

    private boolean isBluetoothAvailable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // All three must hold: an adapter exists, it is enabled, and its state is exactly
        // STATE_ON; a turning-on or turning-off state counts as unavailable.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            return false;
        } else {
            return true;
        }
    }

    public void onPostResume() {

        // Forwards the resume event only while a callback is set; removeResumeCallBack makes this
        // a no-op.
        if (resumeCallBack != null) {

            resumeCallBack.onPostResume();
        }
    }
}
