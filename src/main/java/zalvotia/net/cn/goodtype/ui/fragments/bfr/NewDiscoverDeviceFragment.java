/*
 * Shows a scanning screen that lists nearby devices which are not yet stored locally, and binds
 * the one the user taps. initSomething builds the list and registers this fragment as BLE-state,
 * init and scan delegate with the shared WLDeviceMgr. It asks for Bluetooth, GPS and location
 * permission, then starts a scan, or starts SDK init whose onDMInit callback starts the scan, and
 * schedules stopScanRunnable after 30 seconds. Results arrive in onScanResult, which filters them
 * and inserts them into the adapter. Tapping a row calls the presenter, whose View callbacks show
 * the dialog, save a DeviceInfo and navigate according to the "from" origin code.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLConstant;
import zalvotia.net.cn.goodtype.devicemgr.WLDMBleStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMInitDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.devicemgr.WLScanDelegate;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.BindDevicePresenter;
import zalvotia.net.cn.goodtype.presenter.contract.BindDeviceContract;
import zalvotia.net.cn.goodtype.ui.activitys.BleActivity;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.BindDeviceListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.girth.ConnectGirthFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.utils.GpsUtils;
import zalvotia.net.cn.goodtype.utils.PermissionIntentUtil;
import zalvotia.net.cn.goodtype.utils.WindowFlagsUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.BindDialog;
import zalvotia.net.cn.goodtype.widget.view.WaveView;
import zalvotia.net.cn.iweightlibrary.entity.BroadData;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 扫描并绑定设备
 *
 */
public class NewDiscoverDeviceFragment extends BaseTitleFragment implements BindDeviceContract.View, WLDMBleStateDelegate, WLScanDelegate,WLDMInitDelegate {
    /**
     * Origin codes passed through newInstance. After a successful bind only REGISTER, MY_DEVICES
     * and MEASURE select a navigation target; any other value saves the device and stays on this
     * screen.
     */
    public final static byte REGISTER = 0x01;
    public final static byte MY_DEVICES = 0x02;
    public final static byte MEASURE = 0x03;
    public final static byte DISCOVER = 0x04;

    /**
     * These views are assigned by NewDiscoverDeviceFragment_ViewBinding and set to null by its
     * unbind, which is why the delayed runnable and the scan callback null-check them.
     */
    RecyclerView mRecycleView;
    //扫描动画
    WaveView waveView;
    TextView searchTips;
    TextView hasDevTitle;
    AppCompatImageView btnRescan;
    AppCompatImageView ivDeviceNoFound;
    //没有扫描到设备界面
    LinearLayoutCompat llScanNoDev;
    AppCompatTextView scanDevBeforeTips;
    AppCompatTextView noDevFoundTips;

    private BindDeviceContract.Presenter bindDevicePresenter;
    private BindDeviceListAdapter adapter;
    /**
     * The list handed to the adapter. bindDeviceSuccess returns early while it is empty, and the
     * rescan button clears it.
     */
    private ArrayList<BroadData> mDeviceList;
    /**
     * Origin code read from the "from" argument in onCreate. It stays 0 when the fragment has no
     * arguments.
     */
    private byte from;

    private User currentUser;
    private int position;
    /**
     * The row tapped last. bindDeviceSuccess reads it back, since the presenter callback carries
     * no device.
     */
    private BroadData bindData;

    private BindDialog mDialog;

    /**
     * RSSI of the previously inserted scan result, starting at 0. It only decides whether the next
     * result goes to the head or the tail of the list.
     */
    private int lastRssi;

    private MainActivity activity;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. It runs the delayed stopScanRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Stores the origin under the key "from", which is read both in onCreate and in
     * bindDeviceSuccess.
     */
    public static NewDiscoverDeviceFragment newInstance(byte from) {
        NewDiscoverDeviceFragment fragment = new NewDiscoverDeviceFragment();
        Bundle args = new Bundle();
        args.putByte("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("NewDiscoverDeviceFragment", "onCreate");
        Bundle args = getArguments();
        if (null != args) {
            from = args.getByte("from");
            // Only the register flow calls WindowFlagsUtil.cleaFull on the host activity.
            if (from == REGISTER) {
                WindowFlagsUtil.cleaFull(getActivity());
            }
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The help menu item is left out in the register flow. Elsewhere it opens
        // NotScanDeviceFragment through onOptionsItemSelected.
        if (from != REGISTER) {
            inflater.inflate(R.menu.toolbar_menu, menu);
            MenuItem item = menu.findItem(R.id.menu);
            if (item != null) {
                item.setIcon(R.drawable.help_bt);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu: {
                replaceFragment(new NotScanDeviceFragment(), true);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void  stopAnim(){
        if (null != waveView) {
            waveView.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The wave stops in onStop and restarts in onResume, so it runs only while the screen is
        // visible.
        stopAnim();
        Log.i("NewDiscoverDeviceFragment","onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("NewDiscoverDeviceFragment","onResume");
        if (null != waveView) {
            waveView.start();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_new_bind_device;
    }



    @Override
    protected String setTitleText() {
        return getString(R.string.bind_device);
    }

    /**
     * Sets up the wave animation (duration 5000, speed 1000, in the units WaveView uses) and
     * starts it. onDMBleState calls it again when Bluetooth comes back on.
     */
    public void scanStartUI(){
        // 外加波动层动画的参数设置
        waveView.setDuration(5000);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setColor(Color.parseColor("#99cc00"));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.setSpeed(1000);
        waveView.start();
    }
    @Override
    protected void initSomething() {
        Log.i("NewDiscoverDeviceFragment", "initSomething");
        if (null == bindDevicePresenter) {
            bindDevicePresenter = new BindDevicePresenter(this);
        }
        // Recreated on each view setup, so addresses seen by an earlier view do not suppress new
        // results.
        scanMacList = new ArrayList<>();

        //重新搜索
        btnRescan.setOnClickListener(v ->
        {
            mDeviceList.clear();
            searchTips.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.VISIBLE);
            llScanNoDev.setVisibility(View.VISIBLE);
            hasDevTitle.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.GONE);
            ivDeviceNoFound.setVisibility(View.GONE);
            btnRescan.setVisibility(View.GONE);
            adapter.getmList().clear();
            scanMacList.clear();
            handler.postDelayed(stopScanRunnable, 30 * 1000);
            adapter.notifyDataSetChanged();
            if (null != scanDevBeforeTips) {
                scanDevBeforeTips.setVisibility(View.VISIBLE);
            }
            if (null != noDevFoundTips) {
                noDevFoundTips.setVisibility(View.GONE);
            }
            activity.startNewScan();
        });
        // Register flow only: a skip text that replaces this screen with MainFragment.
        if (from == REGISTER) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(R.string.skip);
            rightText.setOnClickListener(v -> replaceFragment(new MainFragment(), false));
        }
        scanDevBeforeTips.setVisibility(View.VISIBLE);
        noDevFoundTips.setVisibility(View.GONE);
        //扫描初始化
        activity = (MainActivity) getActivity();
        activity.removeScanLister();
        activity.setAutoScan(false);

        //从本地数据库读取所有的用户
        if (activity.getUserList().size() <= 0) {
            LinkedList<User> userlist = UserDao.queryAll();
            if (userlist == null) {
                return;
            }
            int size = userlist.size();
            for (int i = 0; i < size; ++i) {
                if (userlist.get(i).getSubUserId() == GetPreferencesValue.getCurrentId()) {
                    // The break is needed because the list was just modified inside the loop.
                    userlist.addFirst(userlist.remove(i));
                    break;
                }
            }
            activity.setUserList(userlist);
            currentUser = userlist.get(0);
        } else {
            currentUser = activity.getUserList().get(0);
        }

        mDeviceList = new ArrayList<>();
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.addItemDecoration(new VerOrHorItemDecoration(LinearLayoutCompat.VERTICAL));
        adapter = new BindDeviceListAdapter(getContext(), mDeviceList);
        mRecycleView.setAdapter(adapter);
        // Binds the tapped device to the current user's parentId. Bright devices are sent with the
        // arguments 2, 0, 0 and all others with 1, 0, 3.
        adapter.setItemOnClickListener(position -> {
            this.position = position;
            BroadData temp = adapter.getmList().get(position);
            bindData = temp;
            int userId = currentUser.getParentId();
            if (temp.isBright()) {
                bindDevicePresenter.bindDevice(userId, temp.getAddress(), temp.getName(), temp.getName(), 2, 0, 0);
            } else {
                bindDevicePresenter.bindDevice(userId, temp.getAddress(), temp.getName(), temp.getName(), 1, 0, 3);
            }
        });
        // The state and init delegates are removed in onDestroyView; the scan delegate is removed
        // only in onDestroy.
        WLDeviceMgr.shared().addBleStateDelegate(this);
        WLDeviceMgr.shared().addInitDelegate(this);
        WLDeviceMgr.shared().addScanDelegate(this);
        scanStartUI();
        //扫描设备前开启蓝牙,GPS服务
        if (!isBLEEnabled()) {
            // Both prompts receive true unless the screen was opened from registration; the two
            // expressions are equivalent.
            activity.OpenBlueTooth(from != REGISTER);
        }
        if (!GpsUtils.isOPen(getContext())) {
            activity.openGpsSetting(from == REGISTER ? false : true);
        }

        if (!PermissionIntentUtil.checkLocationPermission(requireContext())) {
            activity.showApplyLocationPermissionDialog(2);
        }

        // Without an initialised SDK the scan cannot start yet, so it is started from onDMInit
        // once initialisation reports back.
        if (!WLDeviceMgr.shared().isInit()) {
            Log.i("NewDiscoverDeviceFragment", "isInit");
            activity.initSdk();
        } else {
            activity.startNewScan();
        }

        // Any earlier pending stop is removed first, so only one 30-second timeout is outstanding
        // after setup.
        handler.removeCallbacks(stopScanRunnable);
        handler.postDelayed(stopScanRunnable,30*1000);
    }

    /**
     * Addresses accepted during the current scan window. It removes duplicates in onScanResult,
     * and its size decides which end state stopScanRunnable shows, after which it is cleared.
     */
    private ArrayList<String> scanMacList = new ArrayList<>();

    /**
     * Ends a scan window. It stops scanning and hides the wave and tips. If anything was found, it
     * shows the stop-scan image and leaves the list visible; otherwise it shows the not-found
     * image and tips. In both cases the rescan button appears.
     */
    private Runnable stopScanRunnable = () ->{
        WLDeviceMgr.shared().stopScan();
        if (null != waveView) {
            waveView.setVisibility(View.GONE);
        }
        if (null != searchTips) {
            searchTips.setVisibility(View.GONE);
        }
        if (scanMacList.size() > 0) {
            if (null != ivDeviceNoFound) {
                ivDeviceNoFound.setImageResource(R.drawable.icon_dev_stop_scan);
                ivDeviceNoFound.setVisibility(View.VISIBLE);
            }
            if (null != scanDevBeforeTips) {
                scanDevBeforeTips.setVisibility(View.VISIBLE);
            }
            if (null != noDevFoundTips) {
                noDevFoundTips.setVisibility(View.GONE);
            }
            if (null != llScanNoDev) {
                llScanNoDev.setVisibility(View.GONE);
            }
        } else {
            if (null != ivDeviceNoFound) {
                ivDeviceNoFound.setImageResource(R.drawable.icon_device_no_found);
                ivDeviceNoFound.setVisibility(View.VISIBLE);
            }
            if (null != hasDevTitle) {
                hasDevTitle.setVisibility(View.GONE);
            }
            if (null != llScanNoDev) {
                llScanNoDev.setVisibility(View.VISIBLE);
            }
            if (null != scanDevBeforeTips) {
                scanDevBeforeTips.setVisibility(View.GONE);
            }
            if (null != noDevFoundTips) {
                noDevFoundTips.setVisibility(View.VISIBLE);
            }
        }
        if (null != btnRescan) {
            btnRescan.setVisibility(View.VISIBLE);
        }
        scanMacList.clear();
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("NewDiscoverDeviceFragment", "onDestroy");
        // Drops the pending stopScanRunnable so it cannot touch the device manager or views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        WLDeviceMgr.shared().removeScanDelegate(this);
        WLDeviceMgr.shared().stopScan();
        ((BleActivity) getActivity()).clearDevicesList();
    }

    @Override
    public void requestBefore() {
        // The dialog is created once and reused for every bind attempt.
        if (null == mDialog) {
            mDialog = new BindDialog(getContext()).setTip(getString(R.string.binding));
        }
        mDialog.show();
    }


    @Override
    public void requestFailure() {

        mDialog.dismiss();
        GoodToast.show(R.string.bind_failure);
    }

    @Override
    public void bindDeviceSuccess() {
        Log.i("NewDiscoverDeviceFragment", "bindDeviceSuccess");
        mDialog.dismiss();
        // With an empty list it returns after dismissing the dialog, so nothing is saved and there
        // is no navigation.
        if (null == mDeviceList || mDeviceList.isEmpty()) {
            return;
        }
        GoodToast.show(R.string.bind_success);
        // This local copy of the origin code shadows the field and is read from the same argument.
        byte from = 0;
        Bundle arguments = getArguments();
        if (null != arguments) {
            from = arguments.getByte("from");
        }

        BroadData temp = bindData;
        DeviceInfo deviceInfo = new DeviceInfo();
        // Maps the scanned type to a stored type: 9 becomes 3 and 15 becomes 4. isBright then
        // overrides either, so a bright device of type 15 is stored as 2. Any other type keeps
        // DeviceInfo's default.
        if (temp.getDeviceType() == 9) {
            deviceInfo.setDeviceType(3);
        } else if (temp.getDeviceType() == 15) {
            deviceInfo.setDeviceType(4);
        }
        if (temp.isBright()) {
            deviceInfo.setDeviceType(2);
        }

        WLDeviceMgr.shared().stopScan();
        deviceInfo.setRemarkName(temp.getName());
        deviceInfo.setByName(temp.getName());
        deviceInfo.setUserId(currentUser.getParentId());
        deviceInfo.setMacAddress(temp.getAddress());
        DeviceDao.insert(deviceInfo);
        // REGISTER clears the back stack and opens the first measuring guide. MY_DEVICES flags the
        // device list for refresh and opens the girth connection screen for type 2, or otherwise
        // MeasuringBfrFragment with 4, the value of DISCOVER. MEASURE pops back to
        // MeasuringBfrFragment.
        if (from == REGISTER) {
            popAllBackStack();
            Log.i("NewDiscoverDeviceFragment", "bindDeviceSuccess--REGISTER");
            replaceFragment(new MeasuringGuideOneFragment(), false);
        } else if (from == MY_DEVICES) {
            Log.i("NewDiscoverDeviceFragment", "bindDeviceSuccess--MyDevicesFragment");
            PutPreferencesValue.setMyDeviceIsNeedRefresh(true);
            if (deviceInfo.getDeviceType() == 2) {
                replaceFragment(new ConnectGirthFragment(), true, null);
            } else {
                replaceFragment(MeasuringBfrFragment.newInstance((byte) 4), true);
            }
        } else if (from == MEASURE) {
            Log.i("NewDiscoverDeviceFragment", "bindDeviceSuccess--MEASURE");
            popBackStack(MeasuringBfrFragment.class.getName(), 0);
        }
    }

    @Override
    public void bindDeviceFailure(String msg) {
        Log.i("NewDiscoverDeviceFragment","bindDeviceFailure");
        mDialog.dismiss();
        GoodToast.show(msg);
    }

    @Override
    public void onDMBleState(WLConstant.WLBleState state) {
        // Off only stops scanning. On also stops any running scan before it restarts the animation
        // and begins a new scan.
        if (state.equals(WLConstant.WLBleState.Off)) {
            //蓝牙关闭时暂停扫描
            WLDeviceMgr.shared().stopScan();
        } else if (state.equals(WLConstant.WLBleState.On)) {
            //蓝牙开启时启动扫描
            WLDeviceMgr.shared().stopScan();
            scanStartUI();
            activity.startNewScan();
        }
    }

    @Override
    public void onScanResult(BroadData data) {
        // The filters run in order: missing data or address, destroyed view (llScanNoDev is null),
        // already seen in this window, and already bound according to DeviceDao.
        if (null == data || null == data.getAddress()) {
            return;
        }
        if (null == llScanNoDev) {
            return;
        }
        if (scanMacList.contains(data.getAddress())) {
            return;
        }

        if (DeviceDao.contains((data.getAddress()))) {
            Log.i("NewDiscoverDeviceFragment","onScanResult-contains");
            return;
        }

        Log.i("NewDiscoverDeviceFragment","onScanResult"+data.getAddress());

        // The first accepted result switches the screen from the empty state to the titled list.
        if (llScanNoDev.getVisibility() != View.GONE) {
            llScanNoDev.setVisibility(View.GONE);
        }

        if (hasDevTitle.getVisibility() != View.VISIBLE) {
            hasDevTitle.setVisibility(View.VISIBLE);
        }

        if (mRecycleView.getVisibility() != View.VISIBLE) {
            mRecycleView.setVisibility(View.VISIBLE);
        }
        // The address is recorded before the isAdded check, so a result dropped while detached
        // still counts as seen and as found.
        scanMacList.add(data.getAddress());
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (data.getDeviceType() == 15) {
            data.setName(getString(R.string.bm15_scales_name));
        }

        // Uses BroadData.equals, a second duplicate guard besides the address list.
        if (mDeviceList.indexOf(data) >= 0) {
            return;
        }
        //列表为空时加到队首,否则信号比上一个强的加到队首,其余加到队尾
        if (mDeviceList.size() == 0) {
            adapter.addData(0, data);
        } else {
            if (lastRssi < data.getRssi()) {
                adapter.addData(0, data);
            } else {
                adapter.addData(data);
            }
        }
        lastRssi = data.getRssi();
    }

    @Override
    public boolean onBackPressed() {
        Log.i("NewDiscoverDeviceFragment","onBackPressed");
        ((MainActivity) getActivity()).clearDevicesList();
        // In the register flow, clears the back stack and shows MainFragment; otherwise it pops
        // one entry. Both branches return true.
        if (from == REGISTER) {
            Log.i("NewDiscoverDeviceFragment","onBackPressed-REGISTER");
            popAllBackStack();
            replaceFragment(new MainFragment(), false, null);
        } else {
            Log.i("NewDiscoverDeviceFragment","onBackPressed-popBackStack");
            popBackStack();
        }
        return true;
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("NewDiscoverDeviceFragment","onDestroyView");
        // Stops scanning when the view goes away, because the scan delegate stays registered until
        // onDestroy.
        WLDeviceMgr.shared().stopScan();
        WLDeviceMgr.shared().removeBleStateDelegate(this);
        WLDeviceMgr.shared().removeInitDelegate(this);
    }

    @Override
    public void onDMInit(boolean success) {
        // Starts the scan on success, or when the manager already reports being initialised.
        if (success || WLDeviceMgr.shared().isInit()) {
            activity.startNewScan();
        }
    }
    private boolean isBLEEnabled() {
        BluetoothAdapter adapter = ((BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE)).
                getAdapter();
        // Returns false both when the device has no Bluetooth adapter and when the adapter is
        // switched off.
        return adapter != null && adapter.isEnabled();
    }
}
