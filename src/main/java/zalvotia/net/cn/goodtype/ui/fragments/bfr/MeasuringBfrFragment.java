/*
 * Runs the body-fat measuring screen. It registers with the shared WLDeviceMgr, shows the
 * Bluetooth, location and connection state, and turns a stable scale reading into a Bfr record for
 * the current user. A stable reading from onReceiveWeightData or onReceiveStepWtData is kept in
 * bodyFatData. After a delay that balance data can extend, saveOrGotoConfirm compares it with the
 * user's last weight: close weights are saved through AddWeightPresenter, and others go to
 * ConfirmUserFragment, whose answer comes back in onActivityResult. Before saving, the body-fat
 * values may be recomputed by the SDK algorithm manager for the chosen user. The users list keeps
 * the current user at index 0, and the flags isCalData, isMeasureOk, isStabilized and isHidden
 * decide which readings are processed; they are reset in onStop, onPause and onDestroyView.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBmiGrade;
import zalvotia.net.cn.goodtype.calc.CalcWeight;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Balance;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLConstant;
import zalvotia.net.cn.goodtype.devicemgr.WLDMBleStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMConnectStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDataDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.devicemgr.WLDMInitDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.devicemgr.data.WLWeightData;
import zalvotia.net.cn.goodtype.net.entity.MessageEvent;
import zalvotia.net.cn.goodtype.net.entity.NewBodyFatData;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.AddWeightPresenter;
import zalvotia.net.cn.goodtype.presenter.GetSettingPresenter;
import zalvotia.net.cn.goodtype.presenter.MyDevicePresenter;
import zalvotia.net.cn.goodtype.presenter.SyncWeightPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.AddWeightContract;
import zalvotia.net.cn.goodtype.presenter.contract.GetSettingContract;
import zalvotia.net.cn.goodtype.presenter.contract.MyDeviceContract;
import zalvotia.net.cn.goodtype.presenter.contract.SyncWeightContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.callback.IBleMeasureListener;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.callback.ISwitchUserListener;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.AddUserFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.GpsUtils;
import zalvotia.net.cn.goodtype.utils.GsonUtil;
import zalvotia.net.cn.goodtype.utils.PermissionIntentUtil;
import zalvotia.net.cn.goodtype.utils.UserHelper;
import zalvotia.net.cn.goodtype.utils.VersionUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.popwindow.MeasureSwitchUserWindow;
import zalvotia.net.cn.goodtype.widget.view.SweepGradientBgView;
import zalvotia.net.cn.iweightlibrary.entity.BodyFatData;
import zalvotia.net.cn.iweightlibrary.entity.DecimalInfo;
import zalvotia.net.cn.iweightlibrary.utils.ZalvotiaBleConfig;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.icomon.icdevicemanager.ICBodyFatAlgorithmsManager;
import cn.icomon.icdevicemanager.ICDeviceManagerSettingManager;
import cn.icomon.icdevicemanager.model.data.ICWeightCenterData;
import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.device.ICUserInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 测量体脂肪
 */
public class MeasuringBfrFragment extends BaseTitleFragment implements
        IBleMeasureListener,
        MyDeviceContract.View,
        SyncWeightContract.View,
        WLDMBleStateDelegate,
        WLDMConnectStateDelegate,
        AddWeightContract.View,
        WLDMDataDelegate,
        ICDeviceManagerSettingManager.ICSettingCallback,
        WLDMInitDelegate,
        GetSettingContract.View {

    /**
     * Unit code read from preferences in initSomething. Code 3 makes every displayed weight double
     * the kilogram value; any other code shows the kilogram value unchanged.
     */
    private byte weightUnit;
    /**
     * Label appended to every displayed weight. It is assigned only for unit codes 0 and 3, so any
     * other code keeps whatever value the field held before.
     */
    private String weightUnitString;
    private MainActivity activity;
    /**
     * Name of the connected scale. It is looked up in DeviceDao by MAC when a connection is
     * reported, or lazily in hasConnUi when still null.
     */
    private String scalesName;//在线测量设备名
    private Drawable hasConnDrawable, notConnDrawable;//已连接、掉线图
    /**
     * Created once by startAnimation and cancelled whenever a reading arrives or Bluetooth closes.
     * It is set to null in onDestroyView, so a recreated view builds a fresh one.
     */
    private TranslateAnimation translateAnimation;//秤,动画
    private SyncWeightContract.Presenter syncWeightPresenter;
    private GetSettingContract.Presenter getSettingPresenter;
    /**
     * Main-thread handler that runs saveOrGotoConfirm. Balance updates remove the pending callback
     * before posting again, so the later delay replaces the earlier one.
     */
    private Handler mHandler = new Handler();

    /**
     * Users of the account, with the current user at index 0. switchUser keeps this order by
     * moving the chosen user to the front, and the switch window and onActivityResult rely on
     * positions in this list.
     */
    private LinkedList<User> users;
    private boolean isShow;
    Button mConnectionStatus;
    TextView mMeasuringText, mUserName, mWeightNum;
    ImageView scalesImg;
    TextView upScales;
    SweepGradientBgView mSweepGradient;
    AppCompatTextView leftWeight, leftPer, rightWeight, rightPer;
    ConstraintLayout rootBalance;
    TextView connectStateTv;
    /**
     * True between onStop or onPause and the next onStart or onResume. The Bluetooth, connection
     * and data callbacks return early while it is set.
     */
    private boolean isHidden;
    /**
     * Set when a stable reading is taken, so later readings are ignored until the record is saved,
     * sent for confirmation, or the screen stops or pauses.
     */
    private boolean isCalData;
    /**
     * MAC of the scale that sent the latest reading. It is passed to VersionUtil.hasChangeAdc,
     * whose positive answer makes reCalBfr replace the stored impedance.
     */
    private String mac;
    /**
     * Lets the no-device dialog appear only once. On the next initSomething without a bound
     * device, after returning from discovery, the screen leaves instead.
     */
    private boolean hasGoDiscoverDevice = false;
    private User currentUser;
    /**
     * Devices from the last bind-list fetch, keyed only by MAC. They are kept so onResume and
     * onDMInit can hand them to the activity again without a new request.
     */
    private ArrayList<WLDMDevice> device;
    /**
     * Request code under which ConfirmUserFragment is started. The four constants after it are the
     * result codes that onActivityResult tells apart.
     */
    public static final int REQUEST_CODE = 0x10;
    public static final int CURRENT = 17;
    public static final int POSITION = 18;
    public static final int ADD = 19;
    public static final int CANCEL = 20;
    /**
     * Record waiting to be saved. compareLastWeight builds it, onSaveInstanceState keeps it across
     * recreation, and it is cleared after a successful save or a cancel from the confirm page.
     */
    private Bfr bfr;
    private MeasureSwitchUserWindow switchUserWindow;
    /**
     * Last stable reading, with its weight in units of 0.1 kg, read by saveOrGotoConfirm when it
     * fires.
     */
    private NewBodyFatData bodyFatData;
    private AddWeightContract.Presenter addWeightPresenter;
    private LoadDialog loadDialog;
    private boolean isMeasureOk;//体脂是否测量完成
    private boolean isStabilized;//体重是否稳定
    private MyDevicePresenter myDevicePresenter;
    /**
     * Fires a few seconds after a stable reading. It clears isStabilized so late balance data can
     * no longer reschedule it, hides the live gauge and balance row, and hands the reading to
     * compareLastWeight.
     */
    private Runnable saveOrGotoConfirm = new Runnable() {
        @Override
        public void run() {
            isStabilized = false;
            mSweepGradient.setVisibility(View.GONE);
            compareLastWeight(bodyFatData);
            rootBalance.setVisibility(View.GONE);
        }
    };
    /**
     * Copied from the reading's data_calc_type, true for 1. While set, reCalBfr leaves every
     * record exactly as the scale computed it.
     */
    private boolean isDisBandRecal;
    /**
     * Left and right weights of the last balance reading, kept in kilograms whatever the display
     * unit. After a save it is stored as JSON with the record's creation time.
     */
    private Balance mBalance;

    /**
     * The "from" flag is read by onClick and onBackPressed. After a save the whole bundle is
     * forwarded to MeasuringReportFragment.
     */
    public static MeasuringBfrFragment newInstance(byte flag) {
        Bundle args = new Bundle();
        args.putByte("from", flag);
        MeasuringBfrFragment fragment = new MeasuringBfrFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected String setTitleText() {
        return getString(R.string.measure_bfr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("测量页面", "onCreate");
        // greenrobot EventBus throws when the same subscriber registers twice, hence the check.
        // The matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isShow = true;
        activity = (MainActivity) getActivity();
        // The first entry of the activity's user list becomes the current user. With an empty list
        // currentUser stays null until initSomething, onStart or onResume fill it.
        users = activity.getUserList();
        if (users.size() > 0) {
            currentUser = users.get(0);
        }
        syncUserInfo();
        loadDialog = new LoadDialog(getContext());
        addWeightPresenter = new AddWeightPresenter(this);
        syncWeightPresenter = new SyncWeightPresenter(this);
        // A pending record saved by onSaveInstanceState is restored, so a result from
        // ConfirmUserFragment can still be saved after the fragment is recreated.
        if (savedInstanceState != null) {
            Parcelable parcelable = savedInstanceState.getParcelable("bfr");
            if (parcelable != null) {
                bfr = (Bfr) parcelable;
            }
        }
        // Bounds are set here because setCompoundDrawables, used by hasConnUi, notConnUi and tip,
        // draws nothing for a drawable whose bounds were never set.
        hasConnDrawable = getResources().getDrawable(R.drawable.conect_ic);
        hasConnDrawable.setBounds(0, 0, hasConnDrawable.getIntrinsicWidth(),
                hasConnDrawable.getIntrinsicHeight());
        notConnDrawable = getResources().getDrawable(R.drawable.lost_ic);
        notConnDrawable.setBounds(0, 0, notConnDrawable.getIntrinsicWidth(),
                notConnDrawable.getIntrinsicHeight());
        MainActivity activity= (MainActivity) getActivity();
        // The location-permission dialog is offered only while the preference says it has not been
        // shown yet.
        if (activity != null && !GetPreferencesValue.hasShowLocationPermissionApply()) {
            activity.showApplyLocationPermissionDialog(1);
        }
    }
    /**
     * Checks conditions in a fixed order, so the first missing one wins: Bluetooth off, then
     * location permission missing, then location service off, then plain not connected. onClick
     * compares these exact texts for connect_state, so changing a text needs the same change
     * there. Without the label view it does nothing.
     */
    private void showConnectState() {
        if(connectStateTv == null){
            return;
        }
        if (!isBLEEnabled()) {
            connectStateTv.setText("蓝牙未打开,点击设置");
            return;
        }

        if (!PermissionIntentUtil.checkLocationPermission(getContext())) {
            connectStateTv.setText("缺少定位权限,点击设置");
            return;
        }

        if (!GpsUtils.isOPen(requireContext())) {
            connectStateTv.setText("请打开定位服务,点击设置");
            return;
        }
        connectStateTv.setText("设备未连接");
    }

    /**
     * Prepares the screen each time the base class calls it. If nothing is bound it offers
     * discovery or leaves; otherwise it prompts for GPS and Bluetooth, picks the current user and
     * unit, registers the device-manager delegates, and shows either the connected or the
     * searching UI.
     */
    @Override
    protected void initSomething() {
        getSettingPresenter = new GetSettingPresenter(this);
        WLDeviceMgr.shared().updateList(currentUser);
        if (currentUser != null) {
            WLDeviceMgr.shared().updateUserInfo(currentUser);
        }
        Log.i("MeasuringBfrFragment ", "initSomething");
        isShow = true;
        // Without a bound device nothing below runs, so on this path no delegates are registered
        // and no scan is triggered.
        if (!DeviceDao.hasBindDevice()) {
            if (hasGoDiscoverDevice) {
                Log.i("TAG", "MeasuringBfrFragment initSomething: 从绑定设备页面回来，还是没有绑定设备，直接返回返回主页");
                popBackStack();
            } else {
                Log.i("TAG", "MeasuringBfrFragment initSomething: 没有绑定过设备，跳到搜索设备页面");
                hasGoDiscoverDevice = true;
                // Cancel leaves the screen. Confirm opens discovery, and the return from discovery
                // calls this method again with hasGoDiscoverDevice already set.
                new GoodDialog(getContext()).setTip(getString(R.string.not_bind_devices)).setCancelable(false).setOnClickListener(new IGoodDialogOnClickListener() {
                    @Override
                    public void onCancel() {
                        Log.i("测量页面", "onCancel");
                        popBackStack();
                    }

                    @Override
                    public void onConfirm() {
                        Log.i("测量页面", "onConfirm");
                        replaceFragment(NewDiscoverDeviceFragment.newInstance(NewDiscoverDeviceFragment.MEASURE), true);
                    }
                }).show();
            }
            return;
        }
        if (!GpsUtils.isOPen(getContext())) {
            activity.openGpsSetting(false);
        }
        if (!activity.bleIsEnable()) {
            // The system request to enable Bluetooth is shown only once, tracked by a preference;
            // after that only a toast asks the user to turn it on.
            if (!GetPreferencesValue.hasShowBluePermissionApply()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 6688);
                PutPreferencesValue.putBluePermissionApply(true);
            } else {
                GoodToast.show("请打开蓝牙");
            }
        }
        users = activity.getUserList();
        // When the activity's list is empty, the stored users are added into that list and
        // UserHelper.put1st orders it. If it is still empty, everything below is skipped and no
        // delegate is registered.
        if (users.isEmpty()) {
            LinkedList<User> users = UserDao.queryAll();
            if (users != null) {
                this.users.addAll(users);
                UserHelper.put1st(this.users);
            }
        }
        if (users.isEmpty()) {
            return;
        }
        currentUser = users.get(0);
        // A user still on algorithm type 0 gets a type derived from the latest stored record
        // before the user info is pushed to the device manager.
        modifyBfaType(users.get(0));
        weightUnit = (byte) GetPreferencesValue.getWeightUnit();
        if (weightUnit == 0) {
            weightUnitString = getString(R.string.kg);
        } else if (weightUnit == 3) {
            weightUnitString = getString(R.string.jin);
        }
        mUserName.setText(currentUser.getNickname());
        // The init delegate is added before initSdk may run, so onDMInit can reach this fragment.
        // All four delegates added here are removed in onDestroyView.
        WLDeviceMgr.shared().addInitDelegate(this);
        if (!WLDeviceMgr.shared().isInit()) {
            activity.initSdk();
        }
        WLDeviceMgr.shared().addConnectStateDelegate(this);
        WLDeviceMgr.shared().addBleStateDelegate(this);
        WLDeviceMgr.shared().addDataDelegate(this);
        if (myDevicePresenter == null) {
            myDevicePresenter = new MyDevicePresenter(this);
        }
        syncUserInfo();
        startAnimation();
        // When no device is connected, the bind list is fetched, and getBindListSuccess hands the
        // devices to the activity.
        if (activity.isDeviceConnect()) {
            hasConnUi();
        } else {
            notConnUi();
            myDevicePresenter.getBindList();
        }
        showConnectState();
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.baby_mode:
                Log.i("测量页面", "baby_mode");
                replaceFragment(new MeasuringBabyFragment(), true);
                break;
            case R.id.view_help:
                Log.i("测量页面", "view_help");
                replaceFragment(new ViewHelpFragment(), true);
                break;
            case R.id.last_measure:
                Log.i("测量页面", "last_measure");
                Bundle args = getArguments();
                // A "from" flag of 1 shows the no-data toast instead of opening the last report.
                if (args != null && args.getByte("from") == 1) {
                    GoodToast.show(R.string.not_data);
                    break;
                }
                // A last time of 0 is treated as "this user has no stored record".
                long lastTime = BfrDao.queryLastTime(currentUser.getSubUserId());
                if (lastTime == 0) {
                    GoodToast.show(R.string.not_data);
                    break;
                }
                replaceFragment(new MeasuringReportFragment(), true, null);
                break;
            case R.id.user_name:
                Log.i("测量页面", "user_name");
                // The window is built once over the users list and then reused.
                // notifyUserListChange refreshes it on every opening because switching users
                // reorders that list.
                if (switchUserWindow == null) {
                    switchUserWindow = new MeasureSwitchUserWindow(getContext(), users);
                    switchUserWindow.setSwitchUserListener(new ISwitchUserListener() {
                        @Override
                        public void onSwitchUser(int position) {
                            Log.i("测量页面", "onSwitchUser");
                            // Position 0 is already the current user, so nothing needs to change.
                            if (position == 0) {
                                return;
                            }
                            switchUser(position);
                            // The sync answer arrives in syncWeightSuccess or syncWeightFailure.
                            // Without a pending record those only dismiss the dialog and show the
                            // new name.
                            syncWeightPresenter.syncWeight(false);
                            syncUserInfo();
                        }

                        @Override
                        public void onAddUser() {
                            Log.i("测量页面", "onAddUser");
                            replaceFragment(new AddUserFragment(), true);
                        }
                    });
                }
                switchUserWindow.show(view);
                switchUserWindow.notifyUserListChange();
                break;
            case R.id.connect_state:
                // The label last set by showConnectState or onDMConnectState decides which
                // settings screen the activity opens.
                if("蓝牙未打开,点击设置".equals(connectStateTv.getText().toString())){
                    if(activity != null) {
                        activity.OpenBlueTooth(true);
                    }
                }else if("缺少定位权限,点击设置".equals(connectStateTv.getText().toString())){
                    if(activity != null) {
                        activity.applyLocationPermission(true);
                    }
                }else if("请打开定位服务,点击设置".equals(connectStateTv.getText().toString())){
                    if(activity != null) {
                        activity.openGpsSetting(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the chosen user to the front and stores its id as the current user. Example: users [A,
     * B, C] with position 2 remove C and give [C, A, B]. It also flags the main report for refresh
     * and fills the new user's algorithm type if it is still 0.
     */
    private void switchUser(int position) {
        PutPreferencesValue.setMainReportIsNeedRefresh(true);
        PutPreferencesValue.putCurrentUserId(users.get(position).getSubUserId());
        currentUser = users.remove(position);
        users.addFirst(currentUser);
        modifyBfaType(users.get(0));
    }


    /**
     * Both event codes only refresh the connection hint, which depends on Bluetooth, permission
     * and location state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if(event.getCode() == 101200){
            showConnectState();
        }else if(event.getCode() == 105565){
            showConnectState();
        }
    }


    /**
     * Receives the answer from ConfirmUserFragment, which is opened for a weight that differs from
     * the last stored one by more than 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Without a pending record there is nothing to assign, so the whole back stack is
                // cleared.
                if (bfr == null) {
                    Log.i("测量页面", "onActivityResult ");
                    popAllBackStack();
                    break;
                }
                switch (resultCode) {
                    case CURRENT:
                        // The reading stays with the current user. The impedance is recomputed
                        // only when hasChangeAdc returns a positive value, which then replaces the
                        // stored impedance inside reCalBfr.
                        int adc = VersionUtil.hasChangeAdc(currentUser, bfr, mac);
                        if (adc > 0) {
                            ICBodyFatAlgorithmsManager mgr =
                                    WLDeviceMgr.shared().getIcDeviceManager().getBodyFatAlgorithmsManager();
                            reCalBfr(currentUser, bfr, mgr, adc);
                        }
                        addWeightPresenter.addWeight(bfr);
                        Log.i("measureBfr", "onActivityResult: 保存在当前用户下面");
                        break;
                    case ADD:
                        Log.i("measureBfr", "onActivityResult: 切换为新增加的用户 position " + (users.size() - 1));
                        // The newly added user is taken to be the last entry of the list. The
                        // record gets that user's id and a BMI from that user's height, then is
                        // recomputed with no impedance override.
                        switchUser(users.size() - 1);
                        bfr.setSubUserId(currentUser.getSubUserId());
                        bfr.setBmi(getBmi());
                        android.util.Log.e("重算", "ADD");
                        try {
                            ICBodyFatAlgorithmsManager mgr =
                                    WLDeviceMgr.shared().getIcDeviceManager().getBodyFatAlgorithmsManager();
                            reCalBfr(currentUser, bfr, mgr, 0);
                        } catch (Exception e) {
                            android.util.Log.e("重算", "Exception " + e.toString());
                        }
                        addWeightPresenter.addWeight(bfr);
                        break;
                    case POSITION:
                        // If the extra is missing, position 0 is used, which keeps the current
                        // user.
                        int position = data.getIntExtra("position", 0);
                        Log.i("measureBfr", "onActivityResult: 切换为选择的用户 position " + position);
                        switchUser(position);
                        bfr.setSubUserId(currentUser.getSubUserId());
                        bfr.setBmi(getBmi());
                        // For this branch the save happens in syncWeightSuccess or
                        // syncWeightFailure once the sync answers.
                        syncWeightPresenter.syncWeight(false);
                        break;
                    case CANCEL:
                        Log.i("measureBfr", "onActivityResult: 取消了操作");
                        // Cancel drops the reading, so nothing is saved and a later sync has no
                        // record to store.
                        bfr = null;
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void requestBefore() {
        if (isForeground()) {
            Log.i("measureBfr", "measureBfr requestBefore: 没有显示dialog ");
        }
    }

    @Override
    public void requestFailure() {

    }

    @Override
    public void tokenIllegal() {

    }


    /**
     * Runs on both success and failure of the weight sync. With a pending record of positive
     * weight it fills a missing algorithm type, recomputes body fat for the current user and
     * saves; otherwise it only dismisses the dialog and refreshes the shown name.
     */
    @Override
    public void syncWeightSuccess() {
        if (isForeground()) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            mUserName.setText(currentUser.getNickname());
        }
        if (bfr != null && bfr.getWeight() > 0) {
            int adc = VersionUtil.hasChangeAdc(currentUser, bfr, mac);
            android.util.Log.e("重算", "syncWeightSuccess");
            try {
                ICBodyFatAlgorithmsManager mgr =
                        WLDeviceMgr.shared().getIcDeviceManager().getBodyFatAlgorithmsManager();
                // Unlike modifyBfaType, a user whose latest record has no body fat gets type 11
                // here, so this path never leaves the type at 0.
                if (currentUser.getBfa_type() == 0) {
                    // This local latest stored record only decides the type. The recomputation
                    // below works on the pending record held in the field.
                    Bfr bfr = BfrDao.queryLatestUserBfr(currentUser.getSubUserId());
                    int bfaType;
                    if (bfr.getBfr() > 0) {
                        bfaType = CalcBmiGrade.getBfaType(currentUser.getSex(), bfr.getBmi());
                        currentUser.setBfa_type(bfaType);
                    } else {
                        bfaType = 11;
                        currentUser.setBfa_type(11);
                    }
                    UserDao.update(currentUser);
                    WLDeviceMgr.shared().updateUserInfo(currentUser);
                    if (addWeightPresenter != null) {
                        addWeightPresenter.modifyUserBfa(currentUser, bfaType);
                    }

                }
                reCalBfr(currentUser, bfr, mgr, adc);
            } catch (Exception e) {
                // Any error in the type update or recomputation is only logged, and the pending
                // record is then saved as it stands.
                android.util.Log.e("重算  Exception", e.toString());
            }
            addWeightPresenter.addWeight(bfr);
        }
    }

    @Override
    public void syncWeightFailure() {
        // A failed sync still saves the pending record, through the same code as a successful one.
        syncWeightSuccess();
    }

    /**
     * Runs after the record is stored. It updates the target status, refreshes the user on the
     * device manager, stores the balance data, clears the pending record, and opens the report
     * with this fragment's arguments.
     */
    @Override
    public void addWeightSuccess() {
        Log.i("measureBfr", "addWeightSuccess ");
        // Releases the reading lock so a later stable reading can be processed again.
        isCalData = false;
        if (currentUser != null) {
            Log.e("writeweight", "只有一条数据更新信息");
            updateTargetStatus();
            WLDeviceMgr.shared().updateList(currentUser);
            WLDeviceMgr.shared().updateUserInfo(currentUser);
        }
        if(currentUser != null) {
            // The key joins parent id and sub-user id as text; for example, parent 12 and sub-user
            // 345 give "12345". When no balance reading was taken, an empty JSON string is stored
            // under the key.
            String key = String.valueOf(currentUser.getParentId()).concat(String.valueOf(currentUser.getSubUserId()));
            String jsonStr = "";
            if(mBalance != null){
                if(bfr != null) {
                    mBalance.setCreateTime(bfr.getCreateTime());
                }
                jsonStr = GsonUtil.beanToJson(mBalance);
            }
            PutPreferencesValue.putBalanceJson(key, jsonStr);
        }
        bfr = null;
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        PutPreferencesValue.setMainReportIsNeedRefresh(true);
        replaceFragment(MeasuringReportFragment.newInstance(getArguments()), true, null);
    }

    /**
     * Keeps a per-user flag in the target-status JSON: "1" when the target weight is above the
     * last stored weight, otherwise "0". Example: a target of 55 and a last weight of 60 give "0";
     * if the map held "1", the new map is saved and uploaded. Nothing happens when the JSON is
     * empty, no weight is stored, or the flag is unchanged.
     */
    private void updateTargetStatus() {
        float targetWeight = currentUser.getTargetWeight();
        String json = GetPreferencesValue.getTargetStatusJson();
        if (json.length() > 0) {
            HashMap<String, String> map = GsonUtil.jsonToStrMap(json);
            float queryLastWeight = BfrDao.queryLastWeight(currentUser.getSubUserId());
            if (queryLastWeight > 0 && map != null) {
                String flag = map.get(String.valueOf(currentUser.getSubUserId()));
                // A user missing from the map counts as "0", so a first result of "0" is neither
                // saved nor uploaded.
                if (flag == null) {
                    flag = "0";
                }
                String newFlag = "0";
                if (targetWeight > queryLastWeight) {
                    newFlag = "1";
                }
                if (!flag.equals(newFlag)) {
                    map.put(String.valueOf(currentUser.getSubUserId()), newFlag);
                    PutPreferencesValue.putTargetStatusJson(GsonUtil.beanToJson(map));
                    getSettingPresenter.uploadSetting(GsonUtil.beanToJson(map));
                }
            }
        }
    }

    /**
     * Builds the record and decides whether it can be saved at once. Without a stored weight it is
     * saved directly. A change of at most 2 from the last weight is saved after an optional
     * impedance recomputation; a larger change goes to the confirm page. Example: last 60.0 and
     * new 61.5 differ by 1.5 and save; new 63.0 differs by 3.0 and asks.
     */
    private void compareLastWeight(NewBodyFatData bodyFat) {
        float lastWeight = BfrDao.queryLastWeight(currentUser.getSubUserId());
        bfr = initBfr(bodyFat);
        if (lastWeight == 0) {
            addWeightPresenter.addWeight(bfr);
            return;
        }
        DecimalInfo decimalInfo = bodyFat.getDecimalInfo();
        if (decimalInfo != null) {
            // initBfr has already run, so the record keeps the reading's original kilogram decimal
            // count; only this comparison converts with two kilogram decimals.
            decimalInfo.setKgDecimal(2);
        }
        String weight = ZalvotiaBleConfig.getWeight(bodyFat.getWeight(), (byte) 0, bodyFat.getDecimalInfo());
        float newWeight = Float.parseFloat(weight);
        float weightSpace = Math.abs(newWeight - lastWeight);
        android.util.Log.e("对比", "newWeight" + newWeight + " lastWeight " + lastWeight);
        if (weightSpace <= 2) {
            int adc = VersionUtil.hasChangeAdc(currentUser, bfr, mac);
            if (adc > 0) {
                ICBodyFatAlgorithmsManager mgr =
                        WLDeviceMgr.shared().getIcDeviceManager().getBodyFatAlgorithmsManager();
                reCalBfr(currentUser, bfr, mgr, adc);
            }
            addWeightPresenter.addWeight(bfr);
            return;
        }
        Log.i("measureBfr", "compareLastWeight-to -confimr ");
        // Both flags are cleared so readings are taken again while the confirm page is open or
        // after it returns.
        isCalData = false;
        isMeasureOk = false;
        // For unit 3 the confirm page gets the doubled value, matching what the screen showed.
        if (weightUnit == 3) {
            newWeight = newWeight * 2;
        }
        ConfirmUserFragment fragment = ConfirmUserFragment.newInstance(newWeight);
        // The target fragment and REQUEST_CODE route the confirm page's result into
        // onActivityResult.
        fragment.setTargetFragment(this, REQUEST_CODE);
        replaceFragment(fragment, true);
    }

    @Override
    public void onScanStart() {

    }

    @Override
    public void onScanSuccess(String s) {
        Log.i("measureBfr", "----------------onScanEnd: 连接 " + s);
    }

    @Override
    public void onScanFailure() {

    }

    @Override
    public void onConnectSuccess(String s) {

    }

    /**
     * The toast, the searching UI and the new scan happen only while Bluetooth is on. With
     * Bluetooth off, only the loading dialog is closed.
     */
    @Override
    public void onConnectFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if(activity.bleIsEnable()) {
            GoodToast.show(R.string.connection_failure);
            notConnUi();
            activity.startLeScan();
        }
    }

    @Override
    public void onConnectClose() {

    }

    /**
     * tip replaces the scale animation with the Bluetooth-closed text.
     */
    @Override
    public void onBleClose() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        tip(getString(R.string.ble_close));
    }

    /**
     * When Bluetooth comes back on, the searching UI returns and the activity starts a new scan.
     */
    @Override
    public void onBleOpen() {
        notConnUi();
        activity.startLeScan();
    }

    @Override
    public void onWeight(boolean isStabilized, String weight) {


    }

    @Override
    public void onBfr(BodyFatData bodyFatData) {

    }

    @Override
    public void syncUserSuccess() {
        Log.i("measureBfr", "syncUserSuccess: sync unit " + (int) (byte) GetPreferencesValue.getWeightUnit());
    }

    @Override
    public void syncUserFailure() {

    }

    @Override
    public void error() {

    }

    /**
     * Pushes the current user to the device manager both as a list entry and as user info. Without
     * a current user nothing is sent.
     */
    private void syncUserInfo() {
        Log.i("measureBfr", "syncUserInfo: 开始同步信息 ");
        if (currentUser != null) {
            WLDeviceMgr.shared().updateList(currentUser);
            WLDeviceMgr.shared().updateUserInfo(currentUser);
        }
    }

    //在线测量秤动画
    private void startAnimation() {
        if (translateAnimation == null) {
            // Moves the view down 100 dp over 3 seconds with a bounce, and restarts from the top
            // without end.
            translateAnimation = new TranslateAnimation(0, 0, 0, DimensionUtil.dp2px(100));
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setRepeatMode(Animation.RESTART);
            translateAnimation.setDuration(3 * 1000);
            Interpolator interpolator = new BounceInterpolator();
            translateAnimation.setInterpolator(interpolator);
        }
        // A running animation is not restarted, so repeated calls from initSomething do not make
        // it jump.
        if (!translateAnimation.hasStarted()) {
            upScales.startAnimation(translateAnimation);
        }
    }

    /**
     * Shows the connected state. The scale name is looked up once by the connected MAC and reused
     * until onDMConnectState sets it again.
     */
    private void hasConnUi() {
        if (translateAnimation != null) {
            translateAnimation.cancel();
            upScales.clearAnimation();
        }
        upScales.setVisibility(View.GONE);
        scalesImg.setVisibility(View.GONE);
        mSweepGradient.setVisibility(View.VISIBLE);
        if (scalesName == null) {
            scalesName = DeviceDao.queryName(activity.getConnectDevMac());
        }
        mMeasuringText.setText(getString(R.string.conn_name_and_address, scalesName, activity.getConnectDevMac()));

        mConnectionStatus.setText(getString(R.string.has_connection));
        mConnectionStatus.setCompoundDrawables(null, hasConnDrawable, null, null);
    }

    private void notConnUi() {
        // Resets to the searching UI only while Bluetooth is on. Each view is null-checked because
        // this also runs from onDestroyView and from device callbacks.
        if(activity.bleIsEnable()) {
            if(upScales != null) {
                upScales.setVisibility(View.VISIBLE);
            }
            if(scalesImg != null) {
                scalesImg.setVisibility(View.VISIBLE);
            }
            if(mSweepGradient != null) {
                mSweepGradient.setVisibility(View.GONE);
            }
            if(mWeightNum != null) {
                mWeightNum.setText("");
            }
            if(mMeasuringText != null) {
                mMeasuringText.setText("");
            }
            if(mConnectionStatus != null) {
                mConnectionStatus.setText(getString(R.string.not_connection));
                mConnectionStatus.setCompoundDrawables(null, notConnDrawable, null, null);
            }
        }
    }

    /**
     * Display used when Bluetooth is off: the animation and live views are hidden, and the given
     * text replaces the measuring line.
     */
    private void tip(String text) {
        if (translateAnimation != null) {
            translateAnimation.cancel();
            upScales.clearAnimation();
        }
        scalesImg.setVisibility(View.GONE);
        mSweepGradient.setVisibility(View.GONE);
        upScales.setVisibility(View.GONE);
        mWeightNum.setText("");
        mMeasuringText.setText(text);
        mConnectionStatus.setText(getString(R.string.not_connection));
        mConnectionStatus.setCompoundDrawables(null, notConnDrawable, null, null);
    }

    /**
     * Copies a reading into a new record for the current user. The weight stays in units of 0.1
     * kg, for example 653 for 65.3 kg, while BMI comes from the converted weight and the user's
     * height. Body composition values are copied only when body fat is positive, so a reading
     * without body fat keeps the record's defaults.
     */
    private Bfr initBfr(NewBodyFatData bodyFat) {
        Bfr bfr = new Bfr();
        bfr.setSubUserId(currentUser.getSubUserId());
        bfr.setWeight((float) bodyFat.getWeight());
        bfr.setWeightLbPoint(bodyFat.getDecimalInfo().getLbDecimal());
        bfr.setWeightStPoint(bodyFat.getDecimalInfo().getStDecimal());
        bfr.setWeightOriPoint(bodyFat.getDecimalInfo().getSourceDecimal());
        bfr.setWeightKgPoint(bodyFat.getDecimalInfo().getKgDecimal());
        int height = currentUser.getHeight();
        String weight = ZalvotiaBleConfig.getWeight(bodyFat.getWeight(), (byte) 0, bodyFat.getDecimalInfo());
        float finalWeight = Float.valueOf(weight);
        float bmi = CalcBmiGrade.getBmi(height, finalWeight);
        bfr.setBmi(bmi);
        bfr.setBfa_type(bodyFat.getBfa_type());
        if (bodyFat.getBfr() > 0) {
            bfr.setAdc(bodyFat.getAdc());
            bfr.setPp((float) bodyFat.getPp());
            bfr.setVwc((float) bodyFat.getVwc());
            bfr.setBmr((float) bodyFat.getBmr());
            bfr.setUvi((float) bodyFat.getUvi());
            bfr.setBm((float) bodyFat.getBm());
            bfr.setBfr((float) bodyFat.getBfr());
            bfr.setRom((float) bodyFat.getRom());
            bfr.setBodyage(bodyFat.getBodyAge());
            bfr.setSfr((float) bodyFat.getSfr());
        }
        // CalcWeight.isTestAccountT receives the record with sex, birthday, height, converted
        // weight and impedance, and runs whether or not body fat was measured.
        CalcWeight.isTestAccountT(bfr, currentUser.getSex(), currentUser.getBirthday(), currentUser.getHeight(),
                finalWeight, bodyFat.getAdc());
        return bfr;
    }

    /**
     * Recomputes the pending record's BMI for the current user. It rebuilds the decimal settings
     * stored in the record to convert the weight, then applies the current user's height. It is
     * used after the record is moved to another user.
     */
    private float getBmi() {
        DecimalInfo decimalInfo = new DecimalInfo();
        decimalInfo.setKgDecimal(bfr.getWeightKgPoint());
        decimalInfo.setSourceDecimal(bfr.getWeightOriPoint());
        decimalInfo.setStDecimal(bfr.getWeightStPoint());
        decimalInfo.setLbDecimal(bfr.getWeightLbPoint());
        String finalWeight = ZalvotiaBleConfig.getWeight(bfr.getWeight(), (byte) 0, decimalInfo);
        float weightKg = Float.valueOf(finalWeight);
        int height = currentUser.getHeight();
        return CalcBmiGrade.getBmi(height, weightKg);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping the pending record lets onActivityResult finish the save after the fragment is
        // recreated.
        if (bfr != null) {
            outState.putParcelable("bfr", bfr);
            Log.i("measureBfr", "MeasureBfrFragment onSaveInstanceState bfr ");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        Log.i("measureBfr", "onOptionsItemSelected ");
        // The toolbar home arrow behaves exactly like Back.
        onBackPressed();
        return true;
    }

    /**
     * Without arguments the screen pops itself. With a "from" of 1 or 4 the stack is cleared and
     * MainFragment is shown. Other values do nothing, and the press is reported as handled in
     * every case.
     */
    @Override
    public boolean onBackPressed() {
        Bundle args = getArguments();
        if (args == null) {
            Log.i("measureBfr", "onOptionsItemSelected --popBackStack");
            popBackStack();
        } else {
            Log.i("measureBfr", "onOptionsItemSelected --REGISTER");
            if (args.getByte("from") == 1 || args.getByte("from") == 4) {
                popAllBackStack();
                replaceFragment(new MainFragment(), false);
            }
        }
        return true;
    }

    /**
     * Undoes what initSomething set up. It cancels the pending save and the animation, closes the
     * switch window, marks the device disconnected in the activity, detaches the measure listener,
     * and removes the four delegates so the device manager stops calling this fragment.
     */
    @Override
    public void onDestroyView() {
        Log.i("measureBfr", "onDestroyView");
        isShow = false;
        isCalData = false;
        isStabilized = false;
        if (saveOrGotoConfirm != null) {
            mHandler.removeCallbacks(saveOrGotoConfirm);
        }
        if (translateAnimation != null) {
            translateAnimation.cancel();
            translateAnimation = null;
        }
        if (switchUserWindow != null && switchUserWindow.isShowing()) {
            switchUserWindow.dismiss();
        }
        notConnUi();
        activity.setDeviceConnect(false);
        activity.detachBleBfrListener();
        WLDeviceMgr.shared().removeBleStateDelegate(this);
        WLDeviceMgr.shared().removeInitDelegate(this);
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
        WLDeviceMgr.shared().removeDataDelegate(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches onCreate: it unregisters from EventBus and detaches the three presenters created
        // for this fragment.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.i("测量页面", "onDestroy");
        if (addWeightPresenter != null) {
            addWeightPresenter.detachView();
        }
        if (syncWeightPresenter != null) {
            syncWeightPresenter.detachView();
        }
        if (myDevicePresenter != null) {
            myDevicePresenter.detachView();
        }
    }

    @Override
    public void onDMBleState(WLConstant.WLBleState bleState) {
        // While the screen is away, Bluetooth changes are ignored; initSomething and
        // showConnectState rebuild the state on return.
        if (isHidden) {
            return;
        }
        // Off closes the loading dialog and shows the closed text; On returns to the searching UI;
        // both refresh the hint.
        if (bleState.equals(WLConstant.WLBleState.Off)) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            tip(getContext().getString(R.string.ble_close));
            showConnectState();
        } else if (bleState.equals(WLConstant.WLBleState.On)) {
            notConnUi();
            showConnectState();
        }
    }

    @Override
    public void onDMConnectState(WLDMDevice dmDevice, WLConstant.WLConnectState connectState) {
        if (isHidden) {
            return;
        }
        // Connnected is spelled as in WLConstant. Every other state is handled as a disconnect.
        if (connectState.equals(WLConstant.WLConnectState.Connnected)) {
            // The user data is pushed again on each connection, so the newly connected scale's
            // manager holds the current user.
            syncUserInfo();
            //这里获取一次当前测量设备名
            scalesName = DeviceDao.queryName(dmDevice.getMac());
            activity.setDeviceConnect(true);
            activity.setConnectDevMac(dmDevice.getMac());
            hasConnUi();
            // A disabled location service takes priority over the connected text, so the hint
            // still leads to the settings.
            if(!GpsUtils.isOPen(requireContext())) {
                connectStateTv.setText("请打开定位服务,点击设置");
            }else {
                connectStateTv.setText("设备已连接");
            }
        } else {
            if (rootBalance != null) {
                rootBalance.setVisibility(View.GONE);
            }
            if(!GpsUtils.isOPen(requireContext())) {
                connectStateTv.setText("请打开定位服务,点击设置");
            }else {
                connectStateTv.setText("设备未连接");
            }
            activity.setDeviceConnect(false);
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            // The toast and the searching UI appear only while Bluetooth is on; with Bluetooth
            // off, onDMBleState shows its own message.
            if(activity.bleIsEnable()){
                GoodToast.show(R.string.connection_close);
                notConnUi();
            }
        }
    }

    /**
     * Handles live and stable weight from the device manager. Live readings only update the
     * display. The first stable reading with positive weight becomes bodyFatData, and
     * saveOrGotoConfirm is scheduled 3 seconds later. isHidden and isCalData stop all processing
     * while the screen is away or a reading is already being handled.
     */
    @Override
    public void onReceiveWeightData(WLDMDevice device, WLWeightData data) {
        // The hint is set before the hidden check, so it changes even while the screen is away.
        if(connectStateTv != null){
            connectStateTv.setText("设备已连接");
        }
        Log.i("onReceiveWeightData", data.weight_kg + " <----");
        if (isHidden) {
            return;
        }
        if (isCalData) {
            return;
        }
        mac = device.getMac();
        // A scale with a new MAC is remembered and sent the preferred unit: jin when the unit code
        // is 3, otherwise kg. The SDK's answer goes to onCallBack.
        if (!GetPreferencesValue.getDevMac().equals(device.getMac())) {
            ICDevice d = new ICDevice();
            d.setMacAddr(device.getMac());
            PutPreferencesValue.putDevMac(d.getMacAddr());
            //再获取秤单位后，设置给秤
            if (GetPreferencesValue.getWeightUnit() == 3) {
                WLDeviceMgr.shared().getIcDeviceManager().getSettingManager().setScaleUnit(d, ICConstant.ICWeightUnit.ICWeightUnitJin, this);
            } else {
                WLDeviceMgr.shared().getIcDeviceManager().getSettingManager().setScaleUnit(d, ICConstant.ICWeightUnit.ICWeightUnitKg, this);
            }
        }
        if (translateAnimation != null) {
            translateAnimation.cancel();
            upScales.clearAnimation();
        }
        upScales.setVisibility(View.GONE);
        scalesImg.setVisibility(View.GONE);
        mSweepGradient.setVisibility(View.VISIBLE);
        mConnectionStatus.setText(getString(R.string.has_connection));
        mConnectionStatus.setCompoundDrawables(null, hasConnDrawable, null, null);
        if (data.isStabilized) {
            // CalcAge.checkCnAge receives the current user and the raw reading before any value is
            // copied out of it.
            CalcAge.checkCnAge(currentUser, data);
            android.util.Log.e("onReceiveWeightData", data.weight_kg + " <----" + data.bodyFatPercent + " " + data.bfa_type.name() + " 阻抗" + data.imp);
            //体重稳定
            isStabilized = true;
            isCalData = true;
            // A data_calc_type of 1 disables the later recomputation in reCalBfr for this reading.
            if (data.data_calc_type == 1) {
                isDisBandRecal = true;
            } else {
                isDisBandRecal = false;
            }
            mMeasuringText.setText(R.string.measure_stable_tip);
            bodyFatData = new NewBodyFatData();
            //以0.1kg为单位保存体重
            bodyFatData.setWeight(data.weight_kg * 10);
            bodyFatData.setAdc((int) data.imp);
            bodyFatData.setBmi(data.bmi);
            bodyFatData.setBfr(data.bodyFatPercent);
            bodyFatData.setSfr(data.subcutaneousFatPercent);
            bodyFatData.setUvi(data.visceralFat);
            bodyFatData.setRom(data.musclePercent);
            bodyFatData.setBmr(data.bmr);
            bodyFatData.setBm(data.boneMass);
            bodyFatData.setVwc(data.moisturePercent);
            bodyFatData.setPp(data.proteinPercent);
            bodyFatData.setBfa_type(data.bfa_type.getValue());
            float physicalAge = DecimalUtil.outDecima2(data.physicalAge);
            bodyFatData.setBodyAge((int) physicalAge);
            // Every reading gets the same fixed decimal settings, which initBfr later copies into
            // the record.
            DecimalInfo info = new DecimalInfo(1, 1, 1, 0);
            bodyFatData.setDecimalInfo(info);
            // isMeasureOk lets only the first stable reading schedule a save. It is cleared when
            // compareLastWeight sends the user to the confirm page, or on pause.
            if (!isMeasureOk && bodyFatData.getWeight() > 0) {
                Log.i("TAG", "onBfr: 测量完成: " + bodyFatData);
                isMeasureOk = true;
                if (bodyFatData.getBfr() > 0) {
                    Log.i("TAG", "----------------onBfr: 测量体脂成功");
                } else {
                    Log.i("TAG", "onBfr: 测量体脂失败");
                }
                mHandler.postDelayed(saveOrGotoConfirm, 3000);
            } else {
                // A repeated stable reading, or one with zero weight, only releases the lock and
                // returns without updating the weight text.
                isCalData = false;
                return;
            }
        } else {
            mMeasuringText.setText(R.string.measuring_adult);
        }
        // Example: 65.3 kg shows as "65.30" with unit 0 and as "130.60" with unit 3, followed by
        // the unit label.
        if (weightUnit == 3) {
            String weight = String.format("%.2f", DecimalUtil.outDecima2(data.weight_kg * 2));
            mWeightNum.setText(weight + weightUnitString);
        } else {
            String weight = String.format("%.2f", DecimalUtil.outDecima2(data.weight_kg));
            mWeightNum.setText(weight + weightUnitString);
        }
    }


    @Override
    public void onReceiveBalanceData(final ICDevice device, final ICWeightCenterData data) {
        Log.e("onReceiveBalanceData"
                , "是否稳定 " + data.isStabilized
                        + "  L:  " + data.left_weight_kg
                        + "   R:" + data.right_weight_kg
                        + "百分百左 " + data.getLeftPercent()
                        + "百分百右  " + data.getRightPercent());
        // Balance data is ignored before a stable weight and after saveOrGotoConfirm has run,
        // since both leave isStabilized false.
        if(!isStabilized){
            return;
        }
        if (saveOrGotoConfirm != null) {
            mHandler.removeCallbacks(saveOrGotoConfirm);
        }
        mHandler.postDelayed(saveOrGotoConfirm, 5000);
        rootBalance.setVisibility(View.VISIBLE);
        float leftWeight = DecimalUtil.outDecima2(data.getLeft_weight_kg());
        float rightWeight = DecimalUtil.outDecima2(data.getRight_weight_kg());
        String leftT = String.format("%.2f", leftWeight);
        String rightT = String.format("%.2f", rightWeight);
        if (weightUnit == 3) {
            leftWeight = DecimalUtil.outDecima2(data.getLeft_weight_kg() * 2);
            rightWeight = DecimalUtil.outDecima2(data.getRight_weight_kg() * 2);
            leftT = String.format("%.2f", leftWeight);
            rightT = String.format("%.2f", rightWeight);
        }
        this.leftWeight.setText(leftT + weightUnitString);
        this.rightWeight.setText(rightT + weightUnitString);
        // The percentages become layout weights of zero-width views, so the two bars split the row
        // in that ratio; for example, 48 and 52 give 48:52.
        this.leftPer.setLayoutParams(new LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, data.getLeftPercent()));
        this.rightPer.setLayoutParams(new LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, data.getRightPercent()));
        this.leftPer.setText(data.getLeftPercent() + "%");
        this.rightPer.setText(data.getRightPercent() + "%");
        mBalance = new Balance();
        float left = DecimalUtil.outDecima2(data.getLeft_weight_kg());
        float right = DecimalUtil.outDecima2(data.getRight_weight_kg());
        mBalance.setLeftWeight(left);
        mBalance.setRightWeight(right);
        mBalance.setLeftPer(data.getLeftPercent());
        mBalance.setRightPer(data.getRightPercent());
        if (data.isStabilized) {
            Log.e("稳定", "稳定");
            if (saveOrGotoConfirm != null) {
                mHandler.removeCallbacks(saveOrGotoConfirm);
            }
            mHandler.postDelayed(saveOrGotoConfirm, 3000);
        }
    }

    @Override
    public void onReceiveStepWtData(ICDevice device, ICConstant.ICMeasureStep step, Object processData) {
        if (isHidden) {
            return;
        }
        if (isCalData) {
            return;
        }
        mac = device.getMacAddr();
        // As in onReceiveWeightData, a new MAC is stored and the preferred unit is sent to that
        // scale.
        if (!GetPreferencesValue.getDevMac().equals(mac)) {
            PutPreferencesValue.putDevMac(device.getMacAddr());
            //再获取秤单位后，设置给秤
            if (GetPreferencesValue.getWeightUnit() == 3) {
                WLDeviceMgr.shared().getIcDeviceManager().getSettingManager().setScaleUnit(device, ICConstant.ICWeightUnit.ICWeightUnitJin, this);
            } else {
                WLDeviceMgr.shared().getIcDeviceManager().getSettingManager().setScaleUnit(device, ICConstant.ICWeightUnit.ICWeightUnitKg, this);
            }
        }
        if (translateAnimation != null) {
            translateAnimation.cancel();
            upScales.clearAnimation();
        }
        upScales.setVisibility(View.GONE);
        scalesImg.setVisibility(View.GONE);
        mSweepGradient.setVisibility(View.VISIBLE);
        mConnectionStatus.setText(getString(R.string.has_connection));
        mConnectionStatus.setCompoundDrawables(null, hasConnDrawable, null, null);
        if (step.equals(ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData)) {
            ICWeightData data = (ICWeightData) processData;
            if (weightUnit == 3) {
                String weight = String.format("%.2f", DecimalUtil.outDecima2(data.weight_kg * 2));
                mWeightNum.setText(weight + weightUnitString);
            } else {
                String weight = String.format("%.2f", DecimalUtil.outDecima2(data.weight_kg));
                mWeightNum.setText(weight + weightUnitString);
            }
            mMeasuringText.setText(R.string.measuring_adult);
        } else if (step.equals(ICConstant.ICMeasureStep.ICMeasureStepMeasureOver)) {
            ICWeightData data = (ICWeightData) processData;
            android.util.Log.e("onReceiveWeightData", data.weight_kg + " <----" + data.bodyFatPercent + " " + data.bfa_type.name() + " 阻抗" + data.imp);
            isStabilized = true;
            isCalData = true;
            if (data.data_calc_type == 1) {
                isDisBandRecal = true;
            } else {
                isDisBandRecal = false;
            }
            // CalcAge.checkCnAge gets the current user and the final data before its values are
            // copied.
            CalcAge.checkCnAge(currentUser, data);
            mMeasuringText.setText(R.string.measure_stable_tip);
            bodyFatData = new NewBodyFatData();
            //以0.1kg为单位保存体重
            bodyFatData.setWeight(data.weight_kg * 10);
            bodyFatData.setAdc((int) data.imp);
            bodyFatData.setBmi(data.bmi);
            bodyFatData.setBfr(data.bodyFatPercent);
            bodyFatData.setSfr(data.subcutaneousFatPercent);
            bodyFatData.setUvi(data.visceralFat);
            bodyFatData.setRom(data.musclePercent);
            bodyFatData.setBmr(data.bmr);
            bodyFatData.setBm(data.boneMass);
            bodyFatData.setVwc(data.moisturePercent);
            bodyFatData.setPp(data.proteinPercent);
            bodyFatData.setBfa_type(data.bfa_type.getValue());
            float physicalAge = DecimalUtil.outDecima2(data.physicalAge);
            bodyFatData.setBodyAge((int) physicalAge);
            DecimalInfo info = new DecimalInfo(1, 1, 1, 0);
            bodyFatData.setDecimalInfo(info);
            //体脂
            if (!isMeasureOk && bodyFatData.getWeight() > 0) {
                Log.i("TAG", "onBfr: 测量完成: " + bodyFatData);
                isMeasureOk = true;
                if (bodyFatData.getBfr() > 0) {
                    Log.i("TAG", "----------------onBfr: 测量体脂成功");
                } else {
                    Log.i("TAG", "onBfr: 测量体脂失败");
                }
                mHandler.postDelayed(saveOrGotoConfirm, 3000);
            } else {
                // A repeated result, or one with zero weight, only releases the lock.
                isCalData = false;
            }
        }
    }

    @Override
    public void onCallBack(ICConstant.ICSettingCallBackCode icSettingCallBackCode) {

    }

    @Override
    public void getBindListSuccess(ArrayList<DeviceInfo> list) {
        device = new ArrayList<>();
        for (DeviceInfo info : list) {
            if (info.getDeviceType() != 2) {
                WLDMDevice dmDevice = new WLDMDevice();
                dmDevice.setMac(info.getMacAddress());
                device.add(dmDevice);
            }
        }
        activity.addNewDevice(device);
    }

    @Override
    public void unBindDeviceSuccess() {

    }

    @Override
    public void unBindDeviceFailure(String msg) {

    }

    @Override
    public void getSettingSuccess(String settings) {

    }

    @Override
    public void modifySuccess(User data) {

    }

    /**
     * Fills a missing current user from the activity and clears isHidden so the device callbacks
     * run again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("测量界面", "onResume");
        if (currentUser == null) {
            MainActivity activity = (MainActivity) getActivity();
            if(activity != null) {
                LinkedList<User> users = activity.getUserList();
                if (users != null && users.size() > 0) {
                    currentUser = users.get(0);
                }
            }
        }
        isHidden = false;
        // Cached devices are re-added only after SDK initialization; before that, onDMInit does
        // it.
        if (device != null && WLDeviceMgr.shared().isInit()) {
            activity.addNewDevice(device);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("测量界面", "onStop");
        rootBalance.setVisibility(View.GONE);
        if (saveOrGotoConfirm != null) {
            mHandler.removeCallbacks(saveOrGotoConfirm);
        }
        isShow = false;
        isHidden = true;
        isCalData = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same user fallback as onResume, so callbacks arriving after start have a current user
        // when the list has one.
        isShow = true;
        if (currentUser == null) {
            MainActivity activity = (MainActivity) getActivity();
            if(activity != null) {
                LinkedList<User> users = activity.getUserList();
                if (users != null && users.size() > 0) {
                    currentUser = users.get(0);
                }
            }
        }
        isHidden = false;
    }

    /**
     * Same reset as onStop, plus clearing the measure flags, so a pause never leaves a
     * half-finished save scheduled.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (saveOrGotoConfirm != null) {
            mHandler.removeCallbacks(saveOrGotoConfirm);
        }
        isShow = false;
        isCalData = false;
        isMeasureOk = false;
        isStabilized = false;
        isHidden = true;
    }


    @Override
    public void lowPower() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_measuring_bfr;
    }

    @Override
    public void adcError() {

    }


    @Override
    public void onDMInit(boolean result) {
        Log.e("onDMInit--->>", result + "");
        if (result || WLDeviceMgr.shared().isInit()) {
            if (device == null) {
                if (myDevicePresenter == null) {
                    myDevicePresenter = new MyDevicePresenter(this);
                }
                myDevicePresenter.getBindList();
            } else {
                if(activity != null) {
                    activity.addNewDevice(device);
                }
            }
        }
    }

    /**
     * Acts only for algorithm type 0. The type is derived from the user's sex and the BMI of the
     * latest stored record, then saved locally, pushed to the device manager, and sent through the
     * presenter when it exists. The type stays 0 when that record has no body fat.
     */
    private void modifyBfaType(User user) {
        if (user == null) {
            return;
        }
        if (user.getBfa_type() == 0) {
            Bfr bfr = BfrDao.queryLatestUserBfr(user.getSubUserId());
            if (bfr.getBfr() <= 0) {
                return;
            }
            int bfaType = CalcBmiGrade.getBfaType(user.getSex(), bfr.getBmi());
            user.setBfa_type(bfaType);
            UserDao.update(user);
            WLDeviceMgr.shared().updateUserInfo(user);
            if (addWeightPresenter != null) {
                addWeightPresenter.modifyUserBfa(user, bfaType);
            }
        }
    }

    /**
     * Recomputes a record's body composition through the SDK and writes the results back into the
     * same record. It is skipped entirely when the last reading had data_calc_type 1.
     */
    private void reCalBfr(User user, Bfr bfr, ICBodyFatAlgorithmsManager mgr, int adcChange) {
        if(isDisBandRecal){
            return;
        }
        android.util.Log.e("重算前", bfr.toString());
        ICWeightData data = new ICWeightData();
        data.imp = bfr.getAdc();
        // A positive impedance change from hasChangeAdc replaces the impedance stored in the
        // record.
        if (adcChange > 0) {
            data.imp = adcChange;
        }
        // The stored weight is in units of 0.1 kg; for example, 653 becomes 65.3.
        data.weight_kg = bfr.getWeight() / 10.0;
        ICUserInfo userInfo = new ICUserInfo();
        // User type 12 selects WLA13, type 13 selects WLA14, and any other type selects WLA12.
        if (user.getBfa_type() == 12) {
            userInfo.bfaType = ICConstant.ICBFAType.ICBFATypeWLA13;
        } else if (user.getBfa_type() == 13) {
            userInfo.bfaType = ICConstant.ICBFAType.ICBFATypeWLA14;
        } else {
            userInfo.bfaType = ICConstant.ICBFAType.ICBFATypeWLA12;
        }
        // A positive type stored in the record overrides the user's type for both the data and the
        // user info.
        if (bfr.getBfa_type() > 0) {
            data.bfa_type = ICConstant.ICBFAType.valueOf(bfr.getBfa_type());
            userInfo.bfaType = ICConstant.ICBFAType.valueOf(bfr.getBfa_type());
        }
        // The user info weight is set to the user's target weight, while the measured weight
        // travels in the data.
        userInfo.weight = user.getTargetWeight();
        userInfo.height = user.getHeight();
        userInfo.age = CalcAge.getAge(user.getBirthday());
        userInfo.peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
        // Sex 1 is sent as male; any other value is sent as female.
        if (user.getSex() == 1) {
            userInfo.sex = ICConstant.ICSexType.ICSexTypeMale;
        } else {
            userInfo.sex = ICConstant.ICSexType.ICSexTypeFemal;
        }
        ICWeightData result = mgr.reCalcBodyFatWithWeightData(data, userInfo);
        android.util.Log.e("算法版本", userInfo.bfaType + "  ");
        android.util.Log.e("用户", user.toString());
        CalcAge.checkCnAge(user, result);
        // BMI is rounded by DecimalUtil.outDecimal, and the other values are copied as computed.
        // Weight and impedance in the record are left unchanged.
        bfr.setBmi(DecimalUtil.outDecimal((float) result.bmi));
        bfr.setBfr((float) result.bodyFatPercent);
        bfr.setSfr((float) result.subcutaneousFatPercent);
        bfr.setUvi((float) result.visceralFat);
        bfr.setRom((float) result.musclePercent);
        bfr.setBmr(result.bmr);
        bfr.setBm((float) result.boneMass);
        bfr.setVwc((float) result.moisturePercent);
        bfr.setBodyage((int) result.physicalAge);
        bfr.setPp((float) result.proteinPercent);
        android.util.Log.e("重算后", bfr.toString());
    }


    /**
     * Returns false when the device has no Bluetooth adapter or the adapter is switched off.
     */
    private boolean isBLEEnabled() {
        final BluetoothManager bluetoothManager = (BluetoothManager)getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter =  bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

}
