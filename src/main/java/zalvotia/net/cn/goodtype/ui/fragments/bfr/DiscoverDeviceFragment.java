/*
 * Runs the Bluetooth scale discovery screen: setup asks for Bluetooth to be turned on, listens for
 * adapter state, and, with fine location permission, starts a timed scan while a guide animation
 * loops over a scale image. Each broadcast from the device manager is merged into the hosting
 * activity's device list, and the number of devices shown is kept in devicesCount. When the
 * 30-second timer fires, stopScanRunnable stops the scan and hands over either to the no-device
 * screen or to the bind screen, based on that count. The "from" argument changes the toolbar, menu
 * and back navigation for the registration flow. Tear-down in onDestroyView stops the scan and
 * drops the pending timer.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.devicemgr.WLConstant;
import zalvotia.net.cn.goodtype.devicemgr.WLDMBleStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.devicemgr.WLScanDelegate;
import zalvotia.net.cn.goodtype.ui.activitys.BleActivity;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.callback.IBleScanListener;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.PermissionIntentUtil;
import zalvotia.net.cn.goodtype.utils.WindowFlagsUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.iweightlibrary.entity.BroadData;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class DiscoverDeviceFragment extends BaseTitleFragment implements IBleScanListener, WLDMBleStateDelegate, WLScanDelegate {
    ImageView scalesImg;
    ImageView guideImg;
    TextView connectionTip;
    TextView scanCount;
    ProgressBar progressBar;

    /**
     * Values for the "from" argument stored by newInstance; only REGISTER changes behaviour in
     * this class.
     */
    public static final byte REGISTER = 1;
    public static final byte MY_DEVICES = 2;
    public static final byte MEASURE = 3;
    private byte from;
    /**
     * Built once, on the first startAnimation call, and reused for every loop; it stays null until
     * a scan has started, which onResume and onPause check.
     */
    private TranslateAnimation translateAnimation;
    private Drawable scalesDrawable, scalesLightDrawable;
    /**
     * Restarts the guide animation. onAnimationEnd posts it 800 ms after each pass, which makes
     * the animation loop until the screen leaves the foreground or Bluetooth turns off.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            guideImg.startAnimation(translateAnimation);
        }
    };
    private Handler handler = new Handler();
    /**
     * startScan uses three times this value, so the scan window is 30000 ms.
     */
    private static final int SCAN_DURATION = 10000;
    /**
     * Timeout step posted by startScan; it chooses the next screen from devicesCount. Example: two
     * scales reported means BindDeviceFragment, with the same arguments passed on, and none
     * reported means NotScanDeviceFragment.
     */
    private Runnable stopScanRunnable = () -> {
        WLDeviceMgr.shared().stopScan();
        if (this.devicesCount == 0) {
            replaceFragment(new NotScanDeviceFragment(), true);
        } else {
            replaceFragment(BindDeviceFragment.newInstance(getArguments()), true);
        }
    };
    private BleActivity activity;
    /**
     * Updated only in onScanResult from the activity list's size, so devices already in that list
     * before this screen count as found.
     */
    private int devicesCount;

    public static DiscoverDeviceFragment newInstance(byte from) {
        DiscoverDeviceFragment fragment = new DiscoverDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putByte("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("DiscoverDeviceFragment", "onCreate");
        // Without arguments, from stays 0 and the screen acts as the non-registration case.
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getByte("from");
            if (from == REGISTER) {
                WindowFlagsUtil.cleaFull(getActivity());
            }
        }
        scalesDrawable = getResources().getDrawable(R.drawable.scales);
        scalesLightDrawable = getResources().getDrawable(R.drawable.scales_light);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_discover_device;
    }

    @Override
    protected void initSomething() {
        Log.i("DiscoverDeviceFragment", "initSomething");
        if (from == REGISTER) {
            mToolbar.setNavigationIcon(null);
        }
        // The result of the enable request is not read here; once the adapter turns on,
        // onDMBleState starts the scan.
        if (!isBLEEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        }
        scalesImg.setImageDrawable(scalesDrawable);
        // Registered before any scan starts so Off/On changes reach onDMBleState; removed again in
        // onDestroyView.
        WLDeviceMgr.shared().addBleStateDelegate(this);
        // startScan runs only on this branch. On the other branch, the dialog sends the user to
        // system settings, and the scan can then start through onRequestPermissionsResult or a
        // Bluetooth On state.
        if (ContextCompat.checkSelfPermission(GoodApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startScan();
            WLDeviceMgr.shared().initWithContext(GoodApplication.getContext());
        } else {
            goPermissionSet();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read. An empty permissions array, as when the request is
        // interrupted, leaves the screen unchanged.
        if (requestCode == 1) {
            if (permissions.length <= 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                GoodToast.show(R.string.ble_close);
            }
        }
    }

    /**
     * Cancel leaves the screen through onBackPressed. Confirm opens the settings intent from
     * PermissionIntentUtil, and if launching it throws, a failure toast is shown instead.
     */
    private void goPermissionSet() {
        new GoodDialog(getContext())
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
                            startActivity(intent);
                        } catch (Exception e) {
                            GoodToast.show(R.string.open_permission_set_failure);
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.discover_device);
    }

    /**
     * Shows the progress and counter views, colours the span from 0 to 4 of the connection tip,
     * and starts the guide moving down 120 dp over 2 s. fillAfter keeps it at the end position
     * until the next pass.
     */
    private void startAnimation() {
        progressBar.setVisibility(View.VISIBLE);
        scanCount.setVisibility(View.VISIBLE);
        int color = Color.parseColor("#99cc00");
        String connection_tip = getString(R.string.connection_tip);
        connectionTip.setText(SpannableUtil.getInstance().setColorSpan(0, 4, color).builder(connection_tip));
        if (translateAnimation == null) {
            translateAnimation = new TranslateAnimation(0, 0, 0, DimensionUtil.dp2px(120));
            translateAnimation.setDuration(2000);
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Each pass begins with the unlit scale, and each end switches to the lit one,
                    // so the image blinks in step with the guide.
                    if (scalesImg.getDrawable() != scalesDrawable) {
                        scalesImg.setImageDrawable(scalesDrawable);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The loop is not re-posted when the screen is in the background or Bluetooth
                    // is off; onResume or an On state restarts it.
                    if (isForeground() && isBLEEnabled()) {
                        scalesImg.setImageDrawable(scalesLightDrawable);
                        guideImg.postDelayed(runnable, 800);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        guideImg.startAnimation(translateAnimation);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("DiscoverDeviceFragment", "onResume");
        // Restarts the loop halted by onPause, but only if a scan has already built the animation
        // and nothing is running on guideImg.
        if (translateAnimation != null && guideImg.getAnimation() == null && isBLEEnabled()) {
            guideImg.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("DiscoverDeviceFragment", "onPause");
        // Cancelling and clearing the animation alone is not enough; the pending 800 ms restart
        // must also be removed, or the loop would resume while paused.
        if (translateAnimation != null) {
            translateAnimation.cancel();
            guideImg.clearAnimation();
            guideImg.removeCallbacks(runnable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("DiscoverDeviceFragment", "onDestroyView");
        // Stopping the scan and removing the timeout here keeps stopScanRunnable from calling
        // replaceFragment after the view is gone.
        WLDeviceMgr.shared().removeBleStateDelegate(this);
        WLDeviceMgr.shared().stopScan();
        handler.removeCallbacks(stopScanRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("DiscoverDeviceFragment", "onDestroy");
        translateAnimation = null;
        runnable = null;
        stopScanRunnable = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the registration flow gets the menu, with its item retitled to the skip text.
        // Selecting it is not handled in this class and falls through to the base class.
        if (from == REGISTER) {
            Log.i("DiscoverDeviceFragment", "onCreateOptionsMenu");
            inflater.inflate(R.menu.toolbar_menu, menu);
            MenuItem item = menu.findItem(R.id.menu);
            if (item != null) {
                item.setTitle(getString(R.string.skip));
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button goes through the same path as the back key.
            case android.R.id.home:
                Log.i("DiscoverDeviceFragment", "onOptionsItemSelected");
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empties the activity's device list first, so the next discovery starts from zero.
     * Registration clears the whole back stack and shows MainFragment, while other callers simply
     * pop this screen. Always returns true, so the back event is consumed.
     */
    @Override
    public boolean onBackPressed() {
        Log.i("DiscoverDeviceFragment", "onBackPressed");

        ((MainActivity) getActivity()).clearDevicesList();
        if (from == REGISTER) {
            popAllBackStack();
            replaceFragment(new MainFragment(), false, null);
        } else {
            popBackStack();
        }
        return true;
    }

    // 蓝牙状态监听,开始进行搜索 or 停止
    @Override
    public void onDMBleState(WLConstant.WLBleState state) {
        // Off shows the closed tip, hides the counter and spinner, and stops the guide loop the
        // same way onPause does. On calls startScan, which restarts the animation and the 30 s
        // window; other states are ignored.
        if (state.equals(WLConstant.WLBleState.Off)) {
            connectionTip.setText(getString(R.string.ble_close));
            scanCount.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            if (null != translateAnimation) {
                translateAnimation.cancel();
                guideImg.clearAnimation();
                guideImg.removeCallbacks(runnable);
            }
        } else if (state.equals(WLConstant.WLBleState.On)) {
            startScan();
        }
    }

    // 接收到搜索到的称加入到列表中
    @Override
    public void onScanResult(BroadData broadData) {
        // One BroadData instance per device is kept: a known one (by BroadData equality through
        // indexOf) gets its rssi, name, bright and bind values overwritten, and a new one is
        // appended through the activity. Example: one scale that broadcasts ten times is still one
        // entry, and the counter shows 1.
        if (DeviceDao.contains(broadData.getAddress())) {//查表看设备是否与我绑定
            broadData.setBind(true);
        }

        BleActivity activity = (BleActivity) getActivity();
        ArrayList<BroadData> broadPeripherals = activity.getDevicesList();
        if (broadPeripherals == null) {
            broadPeripherals = new ArrayList<>();
        }
        // Devices of type 15 always get the localized name, which also replaces the stored name on
        // later updates.
        if (broadData.getDeviceType() == 15) {
            broadData.setName(getString(R.string.bm15_scales_name));
        }
        int index = broadPeripherals.indexOf(broadData);//查看List是否有该设备,有就返回当前位置
        if (index >= 0) {//更新原有广播包信息
            BroadData broad = broadPeripherals.get(index);
            broad.setRssi(broadData.getRssi());
            broad.setName(broadData.getName());
            broad.setBright(broadData.isBright());
            broad.setBind(broadData.isBind());
        } else {
            activity.addDevice(broadData);
        }
        devicesCount = activity.getDevicesList().size();
        scanCount.setText(getString(R.string.has_discover_device, devicesCount));
    }

    /**
     * These delegate callbacks have empty bodies; results come only through onScanResult and
     * adapter changes only through onDMBleState.
     */
    @Override
    public void onScanStart() {

    }

    @Override
    public void onScanEnd() {
    }

    @Override
    public void onScanning(int result) {

    }

    @Override
    public void onBleOpen() {

    }

    @Override
    public void onBleClose() {

    }

    /**
     * Returns false when the device has no Bluetooth adapter at all, as well as when the adapter
     * is off.
     */
    private boolean isBLEEnabled() {// 蓝牙是否可用
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private void startScan() {//开始
        startAnimation();
        // Removing before posting keeps only one timeout pending, so each call restarts the full
        // 30000 ms window rather than stacking timers.
        handler.removeCallbacks(stopScanRunnable);
        handler.postDelayed(stopScanRunnable, SCAN_DURATION * 3);
    }
}
