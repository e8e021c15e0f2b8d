/*
 * Scans for girth rulers for ten seconds while animating a guide image, then routes to a binding
 * list or to a no-device screen. initSomething registers with the WLDeviceMgr singleton for
 * Bluetooth, init, scan, connection and ruler events, adds rulers saved in the database to the
 * manager, prompts for GPS and Bluetooth, starts the SDK if needed and starts the scan. Bright
 * scan results collect in MainActivity's girth list, and when the timer fires onScanEnd picks the
 * next screen from the count. A connection or reading from a saved ruler cancels the timer, sets
 * the ruler unit and opens measuring instead.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.devicemgr.WLConstant;
import zalvotia.net.cn.goodtype.devicemgr.WLDMBleStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMConnectStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.devicemgr.WLDMInitDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMRulerDataDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.devicemgr.WLScanDelegate;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.NotScanDeviceFragment;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.GpsUtils;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.iweightlibrary.entity.BroadData;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

import java.util.ArrayList;
import java.util.List;

public class ConnectGirthFragment extends BaseTitleFragment implements WLDMBleStateDelegate, WLDMInitDelegate, WLScanDelegate, WLDMConnectStateDelegate, WLDMRulerDataDelegate {
    @BindView(R.id.scales_img)
    ImageView guideImg;
    @BindView(R.id.connection_tip)
    TextView connectTip;
    @BindView(R.id.scan_count)
    TextView scanCountTv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private TranslateAnimation translateAnimation;
    /**
     * Last positive device count seen while scanning; it stays 0 until a bright device is
     * reported, which sends onScanEnd to the no-device screen.
     */
    private int devicesCount;
    private MainActivity activity;
    private ArrayList<WLDMDevice> girthList;
    /**
     * MACs of rulers saved in the database, used to pick out connection and data events from
     * rulers already known.
     */
    private List<String> mMacList;
    private AnimationDrawable ani;
    private Handler handler = new Handler();
    private int count;
    /**
     * Fires once after the ten-second delay: it chooses the next screen first, then stops the
     * scan.
     */
    private Runnable stopScanRunnable = () -> {
        onScanEnd();
        WLDeviceMgr.shared().stopScan();
    };

    @Override
    protected void initSomething() {
        count = 0;
        activity = (MainActivity) getActivity();
        // The activity's own scan listener is removed and its auto scan disabled before this
        // fragment registers its delegates.
        activity.removeScanLister();
        activity.setAutoScan(false);
        WLDeviceMgr.shared().addBleStateDelegate(this);
        WLDeviceMgr.shared().addInitDelegate(this);
        WLDeviceMgr.shared().addScanDelegate(this);
        WLDeviceMgr.shared().addConnectStateDelegate(this);
        WLDeviceMgr.shared().addRulerData(this);
        onScanStart();
        guideImg.setBackgroundResource(R.drawable.anim_ruler_connect);
        ani = (AnimationDrawable) guideImg.getBackground();
        ani.start();
        //先扫描连接
        girthList = DeviceDao.queryGrith();
        mMacList = new ArrayList<>();
        // An empty database result leaves mMacList empty, so connection and data events are
        // ignored and only the scan result path can lead on.
        for (WLDMDevice device:girthList){
            mMacList.add(device.getMac());
        }
        if(girthList.size() > 0){
            WLDeviceMgr.shared().addDevices(girthList);
        }

        if (!GpsUtils.isOPen(getContext())) {
            activity.openGpsSetting(true);
        }
        if (!isBLEEnabled()) {
            activity.OpenBlueTooth(true);
        }
        if (!(WLDeviceMgr.shared().isInit())) {
            activity.initSdk();
        }
        // The ten-second timer is posted before the scan starts; onBleOpen and onDMInit repost it,
        // so the window restarts whenever Bluetooth comes on or the SDK finishes init.
        handler.postDelayed(stopScanRunnable, 10000);
        activity.startNewScan();
    }

    private boolean isBLEEnabled() {
        BluetoothManager mBluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = mBluetoothManager.getAdapter();
        // A device with no Bluetooth adapter counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.discover_device);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_connect_girth;
    }

    private void onBleOpen() {
        // Removing before posting keeps one pending timer, so the ten seconds restart rather than
        // stack up.
        if (stopScanRunnable != null) {
            handler.removeCallbacks(stopScanRunnable);
            handler.postDelayed(stopScanRunnable, 10000);
        }
        activity.startNewScan();
    }

    private void onBleClose() {
        connectTip.setText(getString(R.string.ble_close));
        scanCountTv.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
        if (translateAnimation != null) {
            translateAnimation.cancel();
            guideImg.clearAnimation();
        }
        // The timer keeps running here, so onScanEnd still fires ten seconds after it was last
        // posted.
        WLDeviceMgr.shared().stopScan();
    }

    /**
     * 开始扫描
     */
    private void onScanStart() {
        progressBar.setVisibility(View.VISIBLE);
        scanCountTv.setVisibility(View.VISIBLE);
        String tip = getString(R.string.conn_girth_tip);
        connectTip.setText(tip);
        if (translateAnimation == null) {
            // Slides 80 dp to the left over 2000 ms, repeating without end and slowing toward the
            // end of each pass; it is built only once.
            translateAnimation = new TranslateAnimation(0, -DimensionUtil.dp2px(80), 0, 0);
            translateAnimation.setDuration(2000);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * 扫描中
     *
     * @param deviceCount
     */
    public void onScanning(int deviceCount) {
        if (scanCountTv == null) {
            return;
        }
        // Counts of 0 or less leave both the text and devicesCount unchanged.
        if (deviceCount > 0) {
            this.devicesCount = deviceCount;
            String type = getString(R.string.has_discover_device, deviceCount);
            scanCountTv.setText(type);
        }
    }

    /**
     * 扫描结束
     */
    private void onScanEnd() {
        // Any device reported during scanning leads to BindGirthFragment, which reads the same
        // girth list from the activity.
        if (devicesCount == 0) {
            replaceFragment(NotScanDeviceFragment.newInstance(), true);
        } else{
            replaceFragment(new BindGirthFragment(),true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the guide image has no view animation attached, the activity's bleIsEnable is
        // called on return to the screen.
        if (translateAnimation != null) {
            Animation animation = guideImg.getAnimation();
            if (animation == null) {
                activity.bleIsEnable();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (translateAnimation != null) {
            translateAnimation.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stopScanRunnable != null) {
            handler.removeCallbacks(stopScanRunnable);
        }
        WLDeviceMgr.shared().stopScan();
        WLDeviceMgr.shared().removeBleStateDelegate(this);
        WLDeviceMgr.shared().removeInitDelegate(this);
        WLDeviceMgr.shared().removeScanDelegate(this);
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
        WLDeviceMgr.shared().removeRulerData(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The scanned list is dropped on back, and returning false reports the press as not
        // handled.
        activity.clearGirthDeviceList();
        return false;
    }

    private void onConnectSuccess(String mac) {
        GoodToast.show(R.string.connection_success);
        WLDeviceMgr.shared().stopScan();
        ICDevice device = new ICDevice();
        device.setMacAddr(mac);
        // A getGirthUnit value of 1 selects centimetres and any other value inches, before the MAC
        // is stored in the activity.
        if(GetPreferencesValue.getGirthUnit() == 1){
            Log.e("onConnectSuccess", "设置单位CM" );
            activity.setRulerUnit(device,ICConstant.ICRulerUnit.ICRulerUnitCM);
        } else{
            Log.e("onConnectSuccess", "设置单位inch" );
            activity.setRulerUnit(device,ICConstant.ICRulerUnit.ICRulerUnitInch);
        }
        activity.setConnerRulerMac(mac);
        // Cancelling the timer and removing every delegate before replacing the fragment keeps a
        // later timer or event from replacing it again.
        handler.removeCallbacks(stopScanRunnable);
        WLDeviceMgr.shared().stopScan();
        WLDeviceMgr.shared().removeBleStateDelegate(this);
        WLDeviceMgr.shared().removeInitDelegate(this);
        WLDeviceMgr.shared().removeScanDelegate(this);
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
        WLDeviceMgr.shared().removeRulerData(this);
        replaceFragment(RulerMeasureFragment.newInstance(true,mac),true);
    }

    private void onConnectClose() {
        GoodToast.show(R.string.conn_close);
    }

    @Override
    public void onDMBleState(WLConstant.WLBleState bleState) {
        // Off halts the scan and shows the Bluetooth-off tip, On restarts the timer and scan, and
        // other states are ignored.
        if (bleState.equals(WLConstant.WLBleState.Off)) {
            onBleClose();
        } else if (bleState.equals(WLConstant.WLBleState.On)) {
            onBleOpen();
        }
    }

    @Override
    public void onDMInit(boolean result) {
        // The scan restarts when init succeeds or the manager already reports being initialised,
        // even if this result is false.
        if (result || WLDeviceMgr.shared().isInit()) {
            if (stopScanRunnable != null) {
                handler.removeCallbacks(stopScanRunnable);
                handler.postDelayed(stopScanRunnable, 10000);
            }
            activity.startNewScan();
        }
    }


    @Override
    public void onScanResult(BroadData broadData) {
        // Only bright results are kept; the shown count is the size of the activity's list, not
        // count.
        if (broadData.isBright()) {
            count++;
            activity.addGirthDevice(broadData);
            onScanning(activity.getGirthDeviceList().size());
        }
    }



    @Override
    public void onDMConnectState(WLDMDevice device, WLConstant.WLConnectState connectState) {
        // Only saved rulers count here; Connnected cancels the timer and opens measuring, and
        // Disconnected just shows a toast.
        if (mMacList.contains(device.getMac())) {
            if (WLConstant.WLConnectState.Connnected.equals(connectState)) {
                handler.removeCallbacks(stopScanRunnable);
                onConnectSuccess(device.getMac());
            } else if (WLConstant.WLConnectState.Disconnected.equals(connectState)) {
                onConnectClose();
            }
        }
    }

    @Override
    public void onReceiveRulerData(ICDevice icDevice, ICRulerData icRulerData) {
        Log.e("onReceiveRulerData", "onReceiveRulerData" );
        // A reading from a saved ruler is treated like a connection.
        if (mMacList.contains(icDevice.getMacAddr())) {
            handler.removeCallbacks(stopScanRunnable);
            onConnectSuccess(icDevice.getMacAddr());
        }
    }

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice icDevice, ICConstant.ICRulerMeasureMode icRulerMeasureMode) {

    }

    @Override
    public void onReceiveRulerUnitChanged(ICDevice icDevice, ICConstant.ICRulerUnit icRulerUnit) {

    }
}
