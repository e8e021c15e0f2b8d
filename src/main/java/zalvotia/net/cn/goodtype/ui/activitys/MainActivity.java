/*
 * Hosts the app's fragment container and drives first-run consent, the Bluetooth,
 * location-permission and GPS prompts, and device scanning around the shared WLDeviceMgr
 * singleton. onCreate registers the activity with EventBus, a GPS-change receiver and the
 * manager's delegates. The SDK and xlog start only after the privacy agreement is accepted.
 * setFragment picks the first screen from the stored token and the user table. Non-forced prompt
 * methods use preference flags so each system dialog appears once and later calls only show a
 * toast. The cached user list keeps the current user first and drops repeated sub-user ids, and
 * onDestroy undoes the registrations and closes the database.
 */
package zalvotia.net.cn.goodtype.ui.activitys;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.DatabaseCreator;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLConstant;
import zalvotia.net.cn.goodtype.devicemgr.WLDMBleStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.devicemgr.WLDMInitDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.devicemgr.WLScanDelegate;
import zalvotia.net.cn.goodtype.net.entity.AdResponse;
import zalvotia.net.cn.goodtype.net.entity.MessageEvent;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.BindDevicePresenter;
import zalvotia.net.cn.goodtype.presenter.GetAdPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.BindDeviceContract;
import zalvotia.net.cn.goodtype.presenter.contract.GetAdContract;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.AddUserFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.BannerFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginRegisterFragment;
import zalvotia.net.cn.goodtype.utils.GpsChangeReceiver;
import zalvotia.net.cn.goodtype.utils.GpsUtils;
import zalvotia.net.cn.goodtype.utils.PermissionIntentUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.iweightlibrary.entity.BroadData;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As a WLScanDelegate it receives scan results only between setScanLister and removeScanLister. As
 * the ad and bind-device presenter views it gets their callbacks, most of which have empty bodies
 * here.
 */
public class MainActivity extends BleActivity implements WLDMInitDelegate, WLDMBleStateDelegate, GetAdContract.View, WLScanDelegate, BindDeviceContract.View {

    /**
     * Cached users. getUserList fills it lazily, setUserList replaces its contents in place, and
     * onScanResult takes the user at index 0 as the bind target.
     */
    private LinkedList<User> userList; //用户列表
    /**
     * Set to true in onCreate, onRestart and onResume and to false in onPause and onStop, so it
     * tracks whether the activity is in the foreground.
     */
    private boolean isRunning;

    private int refuseCount;
    private GpsChangeReceiver gpsChangeReceiver;
    private GoodDialog goodDialog;
    /**
     * Set when a non-forced OpenBlueTooth launches the system enable request, and cleared by any
     * onActivityResult.
     */
    private boolean applyBluePermisson; //只在首次安装调出系统蓝牙对话框时才起作用
    /**
     * Time of the last back press that showed the exit toast; onBack compares the next press
     * against it.
     */
    private long time = 0;
    private GoodDialog openGpsDialog;
    private GetAdContract.Presenter adPresenter;
    private Handler mHandler;
    /**
     * Set to true once the GPS dialog has sent the user to system settings.
     */
    private boolean goOpenGps;
    private MaterialDialog permissonDialog; //未授权显示的
    /**
     * Guards against adding the scan delegate twice, and makes onScanResult ignore results once a
     * device has been taken.
     */
    private boolean isAutoScan; //扫描周围设备
    /**
     * Kept by addNewDevice so the devices can be added again after a location grant under request
     * code 4.
     */
    private ArrayList<WLDMDevice> wldmDevices;
    private BindDeviceContract.Presenter bindDevicePresenter;
    private MaterialDialog privacyDialog; //隐私政策弹窗
    private AppCompatTextView pClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        gpsChangeReceiver = new GpsChangeReceiver();
        registerReceiver(gpsChangeReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        bindDevicePresenter = new BindDevicePresenter(this);
        WLDeviceMgr.shared().addInitDelegate(this); //初始化
        WLDeviceMgr.shared().addBleStateDelegate(this); //初始化
        // Caches the screen size only when no positive width and height are stored yet, so it is
        // measured once per install.
        if (GetPreferencesValue.getScreenW() <= 0 || GetPreferencesValue.getScreenH() <= 0) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            Log.i("TAG", "宽 +" + point.x + " 高" + point.y);
            PutPreferencesValue.putScreenW(point.x);
            PutPreferencesValue.putScreenH(point.y);
        }
        Log.i("TAG", "onCreate ");
        isRunning = true;
        mHandler = new Handler();
        // initSdk does nothing until the privacy agreement is signed, so on a first launch the SDK
        // starts from the dialog's positive button.
        initSdk();
        adPresenter = new GetAdPresenter(this);
        int currentId = getIntent().getIntExtra("id", -1);
        boolean empty = GetPreferencesValue.getToken().isEmpty();
        //保存一下xlog到preferences
        initXlog();
        // The ad result goes to getAdSuccess or getAdFail, and both are empty here.
        adPresenter.getAd(1); //广告请求
        // This branch runs only on recreation. It rebuilds the user list from the database when a
        // token exists, then moves the current user to the front.
        if (savedInstanceState != null) {
            Log.i("TAG", "MainActivity onCreate: savedInstanceState is not null " + savedInstanceState);
            if (GetPreferencesValue.getToken().isEmpty()) { //当前不存在token
                // Returning here, or at the empty-user check below, also skips showPrivacyDialog
                // for this creation.
                return;
            }
            if (userList == null) {
                Log.i("TAG", "MainActivity onCreate: userList is null");
                userList = UserDao.queryAll();
            } else if (userList.isEmpty()) {
                Log.i("TAG", "MainActivity onCreate: userList is empty");
                LinkedList<User> users = UserDao.queryAll();
                if (users != null) {
                    userList.addAll(users);
                }
            }
            if (userList == null || userList.size() <= 0) {
                return;
            }
            Log.i("TAG", "MainActivity onCreate: userList recover success ");
            int size = userList.size();
            // The loop stops at the first match, so removing an element while using the size taken
            // before the loop is harmless. For example, ids [4,7,9] with current id 7 become
            // [7,4,9].
            for (int i = 0; i < size; i++) {
                if (userList.get(i).getSubUserId() == GetPreferencesValue.getCurrentId()) {
                    User remove = userList.remove(i);
                    userList.addFirst(remove);
                    break;
                }
            }
        }
        //显示隐私协议
        try {
            showPrivacyDialog();
        } catch (Exception e) {
            Log.i("TAG", "MainActivity  " + e.getMessage());
            android.util.Log.e("TAG", "MainActivity  " + e.getMessage());
        }

    }

    /**
     * Checks Bluetooth, location permission and GPS in turn and prompts for each one that is
     * missing. Bluetooth and GPS use the non-forced paths, so their system dialogs appear only
     * once per install, while the permission request is forced.
     */
    private void requestPermissionByLogin() {
        if (!isBLEEnabled()) {
            OpenBlueTooth(false); //打开蓝牙
        }
        boolean hasLocationPermission = PermissionIntentUtil.checkLocationPermission(this);
        if (!hasLocationPermission) {
            applyLocationPermission(true);
        }
        //显示gps授权弹窗
        boolean gpsOpen = GpsUtils.isOPen(this);
        if (!gpsOpen) {
            openGpsSetting(false);
        }
    }

    /**
     * Delivered on the main thread. Only event code 20999 is handled: when a token is stored, it
     * asks the presenter to refresh it. The outcome comes back through updateTokenSuccess or
     * updateTokenFail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getCode() == 20999) { //刷新token
            // The presenter is created in onCreate, so an event arriving before that point is
            // ignored.
            if (adPresenter == null) {
                return;
            }
            Log.i("TAG", "刷新token ");
            android.util.Log.e("Interceptor", "  刷新token");
            if (!GetPreferencesValue.getToken().isEmpty()){//登录过的 进行一次token更新
                android.util.Log.e("Interceptor", "  刷新token login:"+ true);
                adPresenter.updateToken();
            }
        }

    }

    /**
     * Shown until the privacy flag in preferences is true. Refusing clears the flag and finishes
     * the activity, and agreeing sets it and starts the third-party SDKs, the device SDK and xlog
     * in that order.
     */
    private void showPrivacyDialog() {
        boolean privacySign = GetPreferencesValue.getPrivacySign();
        if (privacySign) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
        pClick = view.findViewById(R.id.privacy_click2);
        android.util.Log.e(" 数量",pClick.getText().toString().length()+"  ");
        SpannableString spannableString = new SpannableString(pClick.getText().toString());
        try {
            // The spans use fixed character ranges 0–6 and 7–13 of the layout text. A text shorter
            // than 13 characters makes setSpan throw, and the empty catch then leaves the text
            // without links.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick( View view) {
                    // 查看用户协议
                    Intent intent = new Intent(MainActivity.this, UserAgreementActivity.class);
                    startActivity(intent);
                }
            }, 0, 6, Spannable .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick( View view) {
                    // 查看隐私政策
                    Intent intent = new Intent(MainActivity.this, PrivacymentActivity.class);
                    startActivity(intent);
                }
            },  7, 13, Spannable .SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets taps reach the ClickableSpans. Without it the spans
            // render but do nothing.
            pClick.setMovementMethod(LinkMovementMethod.getInstance());
            pClick.setText(spannableString);
        } catch (Exception e) {
        }
        privacyDialog = new MaterialDialog.Builder(this)
                .title("用户协议与隐私政策")
                .customView(view, true)

                .negativeText("拒绝")
                .onNegative((dialog, which) -> {
                    PutPreferencesValue.putPrivacySign(false);
                    if (privacyDialog != null) {
                        privacyDialog.dismiss();
                    }
                    finish();
                })
                .positiveText("同意")
                .onPositive((dialog, which) -> {
                    PutPreferencesValue.putPrivacySign(true);
                    GoodApplication.getApp().initThirdPartSDK();
                    initSdk();
                    initXlog();
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();

    }

    /**
     * @param force 是否强制弹出
     */
    public void OpenBlueTooth(boolean force) {
        // The forced path launches the system enable request, with request code 1, whenever
        // Bluetooth is off, no matter how often it has been shown before.
        if (force) {
            if (!isBLEEnabled()) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                try {
                    startActivityForResult(enableBtIntent, 1);
                } catch (Exception e) {
                    Log.i("TAG", e.getMessage());
                }
            }
        } else {
            boolean showBluePermissionApply = GetPreferencesValue.hasShowBluePermissionApply();
            // On the first non-forced call of an install, the request is launched without checking
            // the current Bluetooth state and the flag is stored. Every later non-forced call only
            // shows a toast while Bluetooth is off.
            if (!showBluePermissionApply) { //未弹出框
                applyBluePermisson = true;
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                try {
                    startActivityForResult(enableBtIntent, 1);
                } catch (Exception e) {
                    Log.i("TAG", e.getMessage());
                }
                PutPreferencesValue.putBluePermissionApply(true);
                return; //不执行下面逻辑
            }

            boolean bleEnabled = isBLEEnabled();
            if (!bleEnabled) {
                GoodToast.show("请打开蓝牙");

            }
        }
    }

    /**
     * Permission requests use code 2, which onRequestPermissionsResult answers by posting an event
     * and initializing the device manager, or by opening the settings dialog on denial.
     */
    public void applyLocationPermission(boolean force) {


        if (force) { //强制申请授权
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        } else {
            boolean showLocationPermissionApply = GetPreferencesValue.hasShowLocationPermissionApply();
            // The same flag is also set by the explanation dialog in
            // showApplyLocationPermissionDialog, so after either one has run, this path only shows
            // a toast.
            if (!showLocationPermissionApply) { //未申请过

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);

                PutPreferencesValue.putLocationPermissionApply(true);
                return;
            }
            boolean permission = PermissionIntentUtil.checkLocationPermission(this);
            if (!permission) {
                GoodToast.show("请打开定位权限");

            }
        }

    }

    /**
     * Works like the other prompt methods: forced calls show the dialog whenever GPS is off, and
     * the first non-forced call shows it once and stores the flag. Later non-forced calls only
     * show a toast.
     */
    public void openGpsSetting(boolean force) {
        if (force) {
            boolean open = GpsUtils.isOPen(this);
            if (!open) {
                android.util.Log.e("showGpsOpenDialog", "11111");
                showGpsOpenDialog();
            }
        } else {
            boolean showGpsPermissionApply = GetPreferencesValue.hasShowGpsPermissionApply();
            if (!showGpsPermissionApply) { //未申请过
                android.util.Log.e("showGpsOpenDialog", "222222");
                boolean open = GpsUtils.isOPen(this);
                if (!open) {
                    showGpsOpenDialog();
                }
                PutPreferencesValue.putGpsPermissionApply(true);
                return;
            }
            boolean gpsOpen = GpsUtils.isOPen(this);
            if (!gpsOpen) {
                GoodToast.show("请打开定位服务开关");
            }

        }

    }

    /**
     * Idempotent. It is skipped until the privacy agreement is signed and once the manager reports
     * that it is initialized, so calls from onCreate, onRestart and the consent button start the
     * SDK at most once.
     */
    public void initSdk() {
        if (!GetPreferencesValue.getPrivacySign()) {
            return;
        }
        if (WLDeviceMgr.shared().isInit()) {
            return;
        }
        WLDeviceMgr.shared().initWithContext(getApplication());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        applyBluePermisson = false;
        EventBus.getDefault().post(new MessageEvent(105565));
    }

    /**
     * The dialog is built on the first call. Later calls dismiss it if it is showing and show it
     * again. Cancelling routes through onBackPressed, and confirming opens the intent from
     * PermissionIntentUtil, with a toast if no activity can start it.
     */
    private void goPermissionSet() {
        if (goodDialog == null) {
            goodDialog = new GoodDialog(this).setTip(R.string.open_location_permission).setOnClickListener(new IGoodDialogOnClickListener() {
                @Override
                public void onCancel() {
                    MainActivity.this.onBackPressed();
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
            return;
        }
        if (goodDialog.isShowing()) {
            goodDialog.dismiss();
        }
        if (!goodDialog.isShowing()) {
            goodDialog.show();

        }

    }

    @Override
    protected Fragment setFragment() {
        boolean first = GetPreferencesValue.isFirst();
        if (!GetPreferencesValue.getToken().isEmpty()) {
            boolean hasUser = UserDao.hasUser();
            if (hasUser) {
                Log.i("TAG", "MainActivity setFragment: hasUser true ");
                return new MainFragment();
            } else {
                android.util.Log.e("setFragment", "MainActivity setFragment: has token ,but not user");
                Log.i("TAG", "MainActivity setFragment: has token ,but not user ");
                return AddUserFragment.newInstance(1);
            }
        } else {
            if (first) {
                PutPreferencesValue.putFirst(false);
                return new BannerFragment();
            }
            return new LoginRegisterFragment();
        }


    }

    /**
     * A non-empty cached list is only cleaned of repeated sub-user ids and returned without
     * reordering. Otherwise the list is reloaded from the database with the current user moved to
     * the front. The method never returns null, because a null query result becomes an empty list.
     */
    public LinkedList<User> getUserList() {
        if (userList != null && userList.size() > 0) {
            ArrayList<Integer> userIds = new ArrayList<>();
            ArrayList<User> delete = new ArrayList<>();
            // Keeps the first user seen for each sub-user id and collects the later ones. For ids
            // [5,3,5], the third user goes into delete, which is passed to removeAll.
            if (userList.size() > 1) {
                for (User user : userList) {
                    if (userIds.contains(user.getSubUserId())) {
                        delete.add(user);
                    } else {
                        userIds.add(user.getSubUserId());
                    }
                }
                userList.removeAll(delete);
            }
            return userList;
        }

        userList = UserDao.queryAll();
        if (userList != null) {
            android.util.Log.e("mainactivity", userList.size() + " userList数量");
            // Reordering is skipped when the list has one entry or the current user is already
            // first. If no entry matches the current id, the order stays as loaded.
            if (userList.size() > 1 && userList.get(0).getSubUserId() != GetPreferencesValue.getCurrentId()) {
                android.util.Log.e("mainactivity", "跳绳");
                int size = userList.size();
                for (int i = 0; i < size; i++) {
                    if (userList.get(i).getSubUserId() == GetPreferencesValue.getCurrentId()) {
                        User remove = userList.remove(i);
                        userList.addFirst(remove);
                        break;
                    }
                }

            }
            ArrayList<Integer> userIds = new ArrayList<>();
            ArrayList<User> delete = new ArrayList<>();
            if (userList.size() > 1) {
                for (User user : userList) {
                    if (userIds.contains(user.getSubUserId())) {
                        delete.add(user);
                    } else {
                        userIds.add(user.getSubUserId());
                    }
                }
                userList.removeAll(delete);
            }
            android.util.Log.e("mainactivity", userList.size() + " userList数计算后");
        } else {
            userList = new LinkedList<>();
        }
        return userList;
    }

    /**
     * Copies into the existing list object rather than replacing the field, so callers holding the
     * list from getUserList see the new contents. A null argument throws at the size() call.
     */
    public void setUserList(LinkedList<User> userList) {
        android.util.Log.e("setUserList", userList.size() + "   --------");
        if (this.userList != null) {
            this.userList.clear();
        } else {
            this.userList = new LinkedList<>();
        }
        this.userList.addAll(userList);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // initSdk is called again because the privacy agreement may have been signed while the
        // activity was stopped, and it returns at once if the SDK is already up.
        initSdk();
        isRunning = true;


    }

    @Override
    public void onBackPressed() {
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fragment_contains);
        if (fragmentById instanceof BaseFragment) {
            Log.i("MainActivity", "onBackPressed");
            boolean consumed = ((BaseFragment) fragmentById).onBackPressed();
            if (!consumed) {
                onBack();
            }
        } else {
            onBack();
        }

    }

    /**
     * With fragments on the back stack, a press pops one. At the root, a second press within 2000
     * ms is needed to leave. For example, a press at 10000 ms shows the toast and a press at 11500
     * ms exits, but a press at 12500 ms only shows the toast again and resets the timer.
     */
    private void onBack() {
        FragmentManager manager = getSupportFragmentManager();
        Log.d("TAG", "manager.getBackStackEntryCount() : " + manager.getBackStackEntryCount());
        if (manager.getBackStackEntryCount() == 0) {
            long now = System.currentTimeMillis();
            if ((now - time) > 2000) {
                time = now;
                GoodToast.show(R.string.exit_app, Toast.LENGTH_SHORT);

            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        Log.i("TAG", "MainActivity onResume: ");
    }

    /**
     * Opens xlog only when the device manager exists and reports a non-empty log path. The
     * asynchronous appender logs all levels under that path, and the path is saved in preferences.
     */
    private void initXlog() {
        if (WLDeviceMgr.shared().getIcDeviceManager() == null) {
            return;
        }
        String logPath = WLDeviceMgr.shared().getIcDeviceManager().getLogPath();

        if (logPath != null && !logPath.isEmpty()) {
            android.util.Log.e("初始化xlog", "  初始化xlog");
            Xlog.appenderOpen(Xlog.LEVEL_ALL, Xlog.AppednerModeAsync, logPath + "/AndroidMap", logPath, "android_haoxing", "");
            Xlog.setConsoleLogOpen(true);
            PutPreferencesValue.putLogPath(logPath);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        Log.i("TAG", "MainActivity onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
        Log.i("TAG", "MainActivity onStop: ");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.i("TAG", "MainActivity onSaveInstanceState: ");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("TAG", "MainActivity onRestoreInstanceState: ");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("TAG", "MainActivity  onDetachedFromWindow: ");
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate, namely EventBus, the GPS receiver and the
        // manager's init and Bluetooth-state delegates, plus any scan delegate. It also detaches
        // the ad presenter and closes the database.
        super.onDestroy();
        Log.i("TAG", "MainActivity  onDestroy: ");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (gpsChangeReceiver != null) {
            unregisterReceiver(gpsChangeReceiver);

        }
        WLDeviceMgr.shared().removeBleStateDelegate(this);
        WLDeviceMgr.shared().removeInitDelegate(this);
        removeScanLister(); //去除扫描监听
        if (userList != null) {
            userList.clear();
        }
        if (adPresenter != null) {
            adPresenter.detachView();
        }
        DatabaseCreator.closeDatabase();
    }

    /**
     * Scans only when Bluetooth is on and location is granted. A missing permission leads to the
     * one-time explanation dialog with source 0, which requests code 3, and case 3 then starts the
     * scan. Bluetooth that is off gets a one-time enable request with code 22, and later calls
     * only show a toast.
     */
    public void startNewScan() {
        android.util.Log.e("startNewScan", "startNewScan");
        if (isBLEEnabled()) {
            int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission == PackageManager.PERMISSION_GRANTED) {
                WLDeviceMgr.shared().startScan();

            } else {
                //申请位置
                boolean showLocationPermissionApply = GetPreferencesValue.hasShowLocationPermissionApply();
                if (!showLocationPermissionApply) {

                    showApplyLocationPermissionDialog(0);
                } else {
                    GoodToast.show("缺少定位权限");

                }
            }
        } else {
            boolean showBluePermissionApply = GetPreferencesValue.hasShowBluePermissionApply();
            if (!showBluePermissionApply) { //未申请过
                // The flag is stored before the request is launched, so this enable request is
                // shown at most once per install.
                PutPreferencesValue.putBluePermissionApply(true);
                final Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE
                );
                startActivityForResult(enableBtIntent, 22);
                return;
            } else {
                GoodToast.show("请打开蓝牙");
            }


        }
    }

    /**
     * Explains why location is needed before requesting it. It is skipped once the flag is stored
     * or while it is already showing, and both buttons store the flag, so it appears at most once.
     * On agree, source 1 forces the permission request and runs the non-forced Bluetooth and GPS
     * prompts, source 2 runs requestPermissionByLogin, and any other value requests location with
     * code 3.
     */
    public void showApplyLocationPermissionDialog(int source) { //定位权限说明弹窗

        boolean showLocationPermissionApply = GetPreferencesValue.hasShowLocationPermissionApply();
        if (showLocationPermissionApply) { //已经申请过了 不执行
            return;
        }
        if (permissonDialog != null && permissonDialog.isShowing()) {
            return;
        }
        permissonDialog = new MaterialDialog.Builder(this)
                .content("因安卓系统限制，使用蓝牙需要定位权限才能扫描蓝牙设备,好型并不使用定位功能。在使用过程中为了能正常扫描和连接蓝牙产品," +
                        "我们需要请求您手机的蓝牙以及定位权限用于智能设备快连.\n" +
                        "如果不同意调用以上权限,将导致该功能无法正常使用，但不影响使用本应用的基本功能.")
                .negativeText("拒绝")
                .onNegative((dialog, which) -> {
                    if (permissonDialog != null) {
                        permissonDialog.dismiss();
                    }
                    //记录拒绝
                    PutPreferencesValue.putLocationPermissionApply(true);
                })
                .positiveText("同意")
                .onPositive((dialog, which) -> {
                    PutPreferencesValue.putLocationPermissionApply(true);
                    if (source == 1) {
                        applyLocationPermission(true);
                        OpenBlueTooth(false);
                        openGpsSetting(false);
                    } else if (source == 2) {
                        requestPermissionByLogin();
                    } else {
                        PutPreferencesValue.putLocationPermissionApply(true);
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * Adds the scan delegate only if automatic scanning is not already on, so repeated calls do
     * not register the activity twice.
     */
    public void setScanLister() {
        Log.i("mainActivity", "setScanLister");

        if (!isAutoScan) {
            isAutoScan = true;
            WLDeviceMgr.shared().addScanDelegate(this);
        }
    }

    /**
     * Does not reset isAutoScan. onScanResult clears it itself before calling this.
     */
    public void removeScanLister() {
        Log.i("mainActivity", "removeScanLister");

        WLDeviceMgr.shared().removeScanDelegate(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                if (permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //位置授权成功
                        EventBus.getDefault().post(new MessageEvent(105565));
                        WLDeviceMgr.shared().initWithContext(getApplication());

                    } else {
                        //显示授权弹框
                        goPermissionSet();
                    }
                }

            }
            break;
            case 3: {
                if (permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //位置授权成功
                        EventBus.getDefault().post(new MessageEvent(105565));
                        WLDeviceMgr.shared().startScan();
                    } else {
                        //显示授权弹框
                        goPermissionSet();
                    }
                }

            }
            break;
            case 4: {
                if (permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //位置授权成功
                        EventBus.getDefault().post(new MessageEvent(105565));
                        // Re-adds the devices last stored by addNewDevice, which may still be null
                        // if that method has not been called.
                        WLDeviceMgr.shared().addDevices(wldmDevices);
                    } else {
                        //显示授权弹框
                        goPermissionSet();
                    }
                }

            }
            break;
            case 22: {
                if (permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //授权成功
                        EventBus.getDefault().post(new MessageEvent(105565));
                        WLDeviceMgr.shared().startScan();
                    } else {
                        GoodToast.show(R.string.ble_close);
                    }
                }
            }
            break;
        }

    }

    /**
     * Keeps the list so the code-4 permission result can add it again.
     */
    public void addNewDevice(ArrayList<WLDMDevice> devices) {
        wldmDevices = devices;
        WLDeviceMgr.shared().addDevices(devices);
    }

    /**
     * The dialog is created once and reused. Confirming opens the location settings screen, or
     * general settings if no activity resolves that action. Cancelling goes through onBackPressed.
     */
    private void showGpsOpenDialog() {
        if (openGpsDialog == null) {
            openGpsDialog = new GoodDialog(this).setTip(getString(R.string.not_open_gps)).setOnClickListener(new IGoodDialogOnClickListener() {
                @Override
                public void onCancel() {
                    MainActivity.this.onBackPressed();
                }

                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    String action = "android.settings.LOCATION_SOURCE_SETTINGS";
                    intent.setAction(action);
                    ResolveInfo resolveInfo = MainActivity.this.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo == null) {
                        Log.i("TAG", "toOpenGps: ACTION_SETTINGS");
                        String action1 = "android.settings.SETTINGS";
                        intent.setAction(action1);
                    }
                    Log.i("TAG", "toOpenGps: ACTION_LOCATION_SOURCE_SETTINGS");
                    // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivity(intent);
                    goOpenGps = true;
                }
            });
        }
        openGpsDialog.show();
    }

    @Override
    public void updateTokenSuccess() {

    }

    @Override
    public void updateTokenFail(int code) {
        //用户token过期的情况
        if (code == 20999) { //跳转到登录页面
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager != null) {
                WLDeviceMgr.shared().stopScan();
                Log.i("main", "token失效");
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_contains, new LoginRegisterFragment());
                transaction.commitAllowingStateLoss();
            }
        }

    }

    @Override
    public void requestBefore() {

    }

    @Override
    public void requestFailure() {

    }

    @Override
    public void getAdSuccess(AdResponse adResponse) {

    }

    @Override
    public void getAdFail() {

    }

    @Override
    public void onScanResult(BroadData broadData) {
        if (!isAutoScan) {
            return;
        }
        if (broadData == null || broadData.getAddress() == null) {
            return;
        }
        removeScanLister();
        isAutoScan = false;
        if (bindDevicePresenter != null) {
            LinkedList<User> userList = getUserList();
            if (userList != null && userList.size() > 0) {
                // The second getUserList call returns the same cached list just checked to be
                // non-empty, so index 0 exists.
                User user = getUserList().get(0);
                if (broadData.isBright()) {
                    bindDevicePresenter.bindDevice(user.getParentId(), broadData.getAddress(), broadData.getName(),
                            broadData.getName(), 2, 0, 0);
                } else {
                    bindDevicePresenter.bindDevice(user.getParentId(), broadData.getAddress(), broadData.getName(),
                            broadData.getName(), 1, 0, 3);
                }
            }
        }
    }

    @Override
    public void bindDeviceSuccess() {
        // Only marks the device list for refresh. A failed bind is ignored in bindDeviceFailure.
        PutPreferencesValue.setMyDeviceIsNeedRefresh(true);
    }

    @Override
    public void bindDeviceFailure(String msg) {

    }

    @Override
    public void onDMInit(boolean b) {

    }

    @Override
    public void onDMBleState(WLConstant.WLBleState wlBleState) {

    }

    /**
     * Lets fragments read and switch the flag that gates onScanResult without touching the
     * delegate registration.
     */
    public boolean isAutoScan() {
        return isAutoScan;
    }

    public void setAutoScan(boolean autoScan) {
        isAutoScan = autoScan;
    }
}
