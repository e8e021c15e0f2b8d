/*
 * Runs a two-step baby weighing screen. It registers with the shared WLDeviceMgr for Bluetooth,
 * connection, data and init callbacks, and shows the live reading. The baby's weight is the
 * difference between two stable readings: the first is held in firstWeight and the tip moves to
 * step two, and a later, different and larger reading yields a positive difference stored in a new
 * Bfr. For users aged two or under with no stored weight, or with a result less than 2 away from
 * the last stored weight, the record is saved at once through AddWeightPresenter. Other results
 * open a confirm-user screen, whose result returns through onActivityResult and may switch user
 * and resync before saving. Device delegate callbacks are dropped while the lifecycle methods keep
 * isHidden set.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBmiGrade;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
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
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.AddWeightPresenter;
import zalvotia.net.cn.goodtype.presenter.SyncWeightPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.AddWeightContract;
import zalvotia.net.cn.goodtype.presenter.contract.SyncWeightContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.callback.IBleMeasureListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.utils.GpsUtils;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.iweightlibrary.entity.BodyFatData;
import zalvotia.net.cn.iweightlibrary.entity.DecimalInfo;
import zalvotia.net.cn.iweightlibrary.utils.ZalvotiaBleConfig;

import android.support.v4.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.icomon.icdevicemanager.ICBodyFatAlgorithmsManager;
import cn.icomon.icdevicemanager.model.data.ICWeightCenterData;
import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * One instance is the view for both weight presenters and also receives IBleMeasureListener events
 * (onBfr, scan and connect callbacks) beside the four WLDM delegate interfaces registered in
 * initSomething.
 */
public class MeasuringBabyFragment extends BaseTitleFragment implements
        IBleMeasureListener, SyncWeightContract.View, AddWeightContract.View, WLDMBleStateDelegate, WLDMDataDelegate, WLDMConnectStateDelegate, WLDMInitDelegate {

    Button mBabyMode;
    TextView mBabyWeightTv;
    Button mLastMeasure;
    Button mViewHelp;
    private Drawable hasConnDrawable;
    private Drawable notConnDrawable;
    private int green;
    /**
     * A single builder is reused for the step tip, the live reading and the final result. Each use
     * clears it first, which also drops earlier spans, so the shared span objects below can be
     * attached again.
     */
    private SpannableStringBuilder spannableStringBuilder;
    private AbsoluteSizeSpan absoluteSizeSpan;
    private ForegroundColorSpan foregroundColorSpan;
    TextView mStatusTv;
    Button mConnectionStatus;
    ImageView mScalesIm;
    TextView mTipTv;

    /**
     * Stable reading from step one, in the units of the BodyFatData weight it came from; 0 means
     * step one is still pending. goConfirmUserFragment and onDestroyView reset it.
     */
    private double firstWeight;
    /**
     * Record waiting to be saved. It is built from the second reading, kept across saved instance
     * state, and set to null when the confirm screen is cancelled.
     */
    private Bfr bfr;
    private AddWeightContract.Presenter addWeightPresenter;
    private MainActivity activity;
    private LoadDialog loadDialog;
    /**
     * User list taken from the activity. The current user is kept at index 0, and switchUser keeps
     * that rule by moving the chosen user to the front.
     */
    private LinkedList<User> users;
    private User currentUser;
    /**
     * Set once user info has been sent to the device manager, so the connected paths in
     * initSomething and the data callbacks skip the conditional resend.
     */
    private boolean hasSyncUserInfo;
    /**
     * Age in whole years from the current user's birthday; a value of 2 or less selects the infant
     * path that compares against the last stored weight.
     */
    private int age;
    private SyncWeightContract.Presenter syncWeightPresenter;
    /**
     * Latched true once a result is shown and saved; every later reading in this instance is then
     * ignored.
     */
    private boolean babyWeightIsOk;
    /**
     * Unit preference; 0 displays kilograms, and 3 displays the value doubled, followed by the jin
     * string.
     */
    private byte weightUnit;
    private String weightUnitString;
    /**
     * True while the fragment is paused, stopped or hidden; each WLDM delegate callback except
     * onDMInit returns early while it is set.
     */
    private boolean isHidden;
    /**
     * Last bfa_type read from a weight packet, copied into the Bfr built from the next completed
     * measurement.
     */
    private int bfa_type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Constraints", "onCreate");
        activity = (MainActivity) getActivity();
        users = activity.getUserList();
        loadDialog = new LoadDialog(getContext());
        addWeightPresenter = new AddWeightPresenter(this);
        syncWeightPresenter = new SyncWeightPresenter(this);

        // Restores a Bfr written by onSaveInstanceState, so a confirm-user result that arrives
        // after recreation still has a record to save; without it, onActivityResult would pop the
        // whole back stack.
        if (savedInstanceState!=null){
            Parcelable parcelable1 = savedInstanceState.getParcelable("bfr");
            if (parcelable1!=null){
                bfr = (Bfr) parcelable1;
                Log.i("TAG", "MeasuringBabyFragment onCreate recover bfr ");
            }
        }

        // setCompoundDrawables draws a drawable at its own bounds, so both status icons get their
        // intrinsic size here once; hasConnUi and notConnUi then reuse them.
        Drawable drawable = getResources().getDrawable(R.drawable.conect_ic);
        hasConnDrawable = drawable;
        hasConnDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        Drawable drawable1 = getResources().getDrawable(R.drawable.lost_ic);
        notConnDrawable = drawable1;
        notConnDrawable.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
        green = Color.parseColor("#99cc00");

        // The size and colour spans are built once and applied to the number part of every weight
        // string shown.
        int textInCircleSize = getResources().getDimensionPixelOffset(R.dimen.big_number_size);
        spannableStringBuilder = new SpannableStringBuilder();
        absoluteSizeSpan = new AbsoluteSizeSpan(textInCircleSize, false);
        foregroundColorSpan = new ForegroundColorSpan(green);
    }



    @Override
    protected void initSomething() {
        Log.i("Constraints", "initSomething");
        // Registers for connection, BLE state, data and init callbacks; onDestroyView removes the
        // first three.
        WLDeviceMgr.shared().addConnectStateDelegate(this);
        WLDeviceMgr.shared().addBleStateDelegate(this);
        WLDeviceMgr.shared().addDataDelegate(this);

        WLDeviceMgr.shared().addInitDelegate(this);

        users = activity.getUserList();
        // The first list entry is taken as the current user, matching switchUser's rule that the
        // current user sits at index 0. Later lines call methods on it, so the list must not be
        // empty here.
        currentUser = users.get(0);
        if (currentUser != null) {
            WLDeviceMgr.shared().updateList(currentUser);
            WLDeviceMgr.shared().updateUserInfo(currentUser);
        }

        // 打开GPS
        if (!GpsUtils.isOPen(getContext())) {
            activity.openGpsSetting(false);
        }

        age = CalcAge.getAge(currentUser.getBirthday());
        mBabyMode.setText(R.string.normal_mode);
        Drawable drawable1 = getResources().getDrawable(R.drawable.normal_mode_bt);
        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
        mBabyMode.setCompoundDrawables(null, drawable1, null, null);

        // Only the values 0 and 3 set a unit string; viewBabyWeight and the live displays check
        // the same two values.
        weightUnit = (byte) GetPreferencesValue.getWeightUnit();
        if (weightUnit == 0) {
            weightUnitString = getString(R.string.kg);
        } else if (weightUnit == 3) {
            weightUnitString = getString(R.string.jin);
        }

        // If a first reading is already held, the screen resumes at step two; otherwise step one's
        // tip is shown with its first three characters in green.
        if (firstWeight != 0) {
            twoStep();
        } else {
            spannableStringBuilder.clear();
            spannableStringBuilder.append(getString(R.string.baby_mode_one_step));
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTipTv.setText(spannableStringBuilder);
        }

        // When connected, user info is sent once and the connected icon is shown. Otherwise stored
        // scales other than device type 2 are collected as MAC-only WLDMDevice objects and handed
        // to the activity, or the SDK is started first; in that case onDMInit and onResume pass
        // the same list on once the manager is initialised.
        if (activity.isDeviceConnect()) {
            if (!hasSyncUserInfo) {
                syncUserInfo();
            }
            hasConnUi();
        } else {
            notConnUi();
            device = new ArrayList<>();
            ArrayList<DeviceInfo> deviceList = DeviceDao.queryAll();
            if (deviceList != null) {
                for (DeviceInfo deviceInfo : deviceList) {
                    if (((deviceInfo.getDeviceType()==2))){
                        continue;
                    }
                    WLDMDevice  device = new WLDMDevice();
                    device.setMac(deviceInfo.getMacAddress());
                    this.device.add(device);
                }
            }

            if (WLDeviceMgr.shared().isInit()) {
                activity.addNewDevice(device);
            }else{
                activity.initSdk();
            }
            mStatusTv.setText(getString(R.string.up_scales_horizontal));
        }
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_measuring_baby;
    }


    @Override
    protected String setTitleText() {
        return getString(R.string.baby_mode);
    }

    @Override
    public void tokenIllegal() {

    }

    @Override
    public void requestFailure() {

    }

    /**
     * The baby_mode button, labelled as normal mode in initSomething, returns to the previous
     * fragment; the other two buttons push the report or help screen onto the back stack.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.baby_mode:
                Log.i("Constraints", "baby_mode");
                popBackStack();
                break;
            case R.id.last_measure:
                Log.i("Constraints", "last_measure");
                replaceFragment(new MeasuringReportFragment(), true);
                break;
            case R.id.view_help:
                Log.i("Constraints", "view_help");
                replaceFragment(new ViewHelpFragment(), true);
                break;
        }
    }

    /**
     * Receives the confirm-user result, because goConfirmUserFragment registers this fragment as
     * the target with MeasuringBfrFragment.REQUEST_CODE. CURRENT, POSITION and ADD each end in a
     * save; CANCEL discards the record, and unknown codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MeasuringBfrFragment.REQUEST_CODE:
                Log.i("Constraints", "onActivityResult");
                // With no pending record there is nothing to save, so the whole back stack is
                // popped.
                if (bfr == null) {
                    popAllBackStack();
                    return;
                }
                switch (resultCode) {
                    case MeasuringBfrFragment.CURRENT:
                        Log.i("Constraints", "onActivityResult-CURRENT");
                        addWeightPresenter.addWeight(bfr);
                        // The stored balance entry is keyed by parentId followed by subUserId as
                        // text, for example parent 12 and sub 3 give "123", and it is cleared to
                        // an empty string.
                        PutPreferencesValue.putBalanceJson(String.valueOf(currentUser.getParentId())
                                .concat(String.valueOf(currentUser.getSubUserId())), "");
                        Log.i("TAG", "onActivityResult: 保存在当前用户下面");
                        break;
                    case MeasuringBfrFragment.POSITION:
                        // The chosen index into users. The record is moved to that user and its
                        // BMI is recomputed from that user's height; the weight is then synced
                        // first, and both sync callbacks go on to addWeight.
                        int position = data.getIntExtra("position", 0);
                        Log.i("TAG", "onActivityResult: 切换为选择的用户 position "+position);
                        switchUser(position);
                        bfr.setSubUserId(currentUser.getSubUserId());
                        bfr.setBmi(getBmi());
                        syncWeightPresenter.syncWeight(false);
                        break;
                    case MeasuringBfrFragment.ADD:
                        Log.i("TAG", "onActivityResult: 切换为新增加的用户 position "+(users.size()-1));
                        // The newly added user is taken as the last entry of the list.
                        switchUser(users.size() - 1);
                        bfr.setSubUserId(currentUser.getSubUserId());
                        bfr.setBmi(getBmi());
                        addWeightPresenter.addWeight(bfr);
                        break;
                    case MeasuringBfrFragment.CANCEL:
                        // 取消操作，不再上传
                        Log.i("TAG", "onActivityResult: 取消了操作");
                        // Clearing bfr also stops a later syncWeightSuccess from saving it.
                        bfr = null;
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Rebuilds a DecimalInfo from the four decimal fields stored on bfr and converts bfr's weight
     * through ZalvotiaBleConfig.getWeight with unit 0. It parses the returned string and passes
     * it, with the current user's height, to CalcBmiGrade. It must run after switchUser so that
     * the new user's height is used.
     */
    private float getBmi() {
        DecimalInfo decimal = new DecimalInfo();
        decimal.setKgDecimal(bfr.getWeightKgPoint());
        decimal.setSourceDecimal(bfr.getWeightOriPoint());
        decimal.setStDecimal(bfr.getWeightStPoint());
        decimal.setLbDecimal(bfr.getWeightLbPoint());
        // A local unit of 0 shadows the field, so the conversion does not depend on the display
        // preference.
        byte weightUnit = 0;
        float weight = Float.valueOf(ZalvotiaBleConfig.getWeight(bfr.getWeight(), weightUnit, decimal));
        return CalcBmiGrade.getBmi(currentUser.getHeight(), weight);
    }

    /**
     * MAC-only copies of the stored scales. This stays null unless initSomething took the
     * not-connected branch, and onResume and onDMInit check for null.
     */
    private ArrayList<WLDMDevice> device;

    /**
     * Flags the main report for refresh and stores the chosen user's id as current. It then moves
     * that user to the head of the list; for example [A,B,C] with position 2 becomes [C,A,B], and
     * currentUser is C.
     */
    private void switchUser(int position) {
        Log.i("TAG", "switchUser");
        PutPreferencesValue.setMainReportIsNeedRefresh(true);
        PutPreferencesValue.putCurrentUserId(users.get(position).getSubUserId());
        currentUser = users.remove(position);
        users.addFirst(currentUser);
    }

    @Override
    public void onWeight(boolean isStable, String weight) {

    }

    /**
     * Same two-step subtraction as the device manager paths, but it uses the BodyFatData weight as
     * delivered and sets no BMI or bfa_type on the record.
     */
    @Override
    public void onBfr(BodyFatData bodyFatData) {
        // Non-positive readings, and every reading after a result is latched, are ignored.
        if (babyWeightIsOk||bodyFatData.getWeight()<=0) {
            return;
        }
        if (firstWeight == 0.0) {
            firstWeight = (float) bodyFatData.getWeight();
            Log.i("TAG", "MeasuringBabyFragment onWeight: one ");
            twoStep();
        } else {
            // An identical repeat of the first reading is treated as the same load, not as step
            // two.
            if (firstWeight == bodyFatData.getWeight()) {
                return;
            }
            Log.i("TAG", "MeasuringBabyFragment onWeight: two ");
            // Example: 60.0 then 64.5 gives 4.5. A lower second reading gives a zero or negative
            // difference and a failure toast, and firstWeight is kept so that a later reading can
            // still complete.
            float babyWeight = (float) (bodyFatData.getWeight() - firstWeight);
            Log.i("TAG", "MeasuringBabyFragment onWeight: babyWeight ");
            if (babyWeight <= 0){
                GoodToast.show(R.string.measure_baby_failure);
                return;
            }
            bfr = new Bfr();
            bfr.setSubUserId(currentUser.getSubUserId());
            bfr.setWeight(babyWeight);
            bfr.setWeightLbPoint(bodyFatData.getDecimalInfo().getLbDecimal());
            bfr.setWeightStPoint(bodyFatData.getDecimalInfo().getStDecimal());
            bfr.setWeightOriPoint(bodyFatData.getDecimalInfo().getSourceDecimal());
            bfr.setWeightKgPoint(bodyFatData.getDecimalInfo().getKgDecimal());
            byte weightUnit = 0;
            float weight = Float.parseFloat(ZalvotiaBleConfig.getWeight(babyWeight, weightUnit, bodyFatData.getDecimalInfo()));
            // On the infant path, a stored last weight of 0 is taken as no history, and the result
            // is shown and saved without confirmation.
            if (age<=2) {
                float lastWeight = BfrDao.queryLastWeight(currentUser.getSubUserId());
                if (lastWeight==0){
                    Log.i("TAG", "onBfr: 婴儿用户没有称重过,直接上传");
                    mTipTv.setTextColor(green);
                    mTipTv.setText(R.string.baby_weight);
                    babyWeightIsOk = true;
                    viewBabyWeight(weight);
                    addWeightPresenter.addWeight(bfr);
                    return;
                }
                // A difference of 2 or more between the converted weight and the last stored
                // weight goes to confirmation, for example 9.0 against 6.5; 7.5 against 6.5 is
                // saved directly.
                if (Math.abs(weight-lastWeight)>=2){
                    Log.i("TAG", "onBfr: 婴儿用户没有称重过,和上一次相差大于2KG");
                    goConfirmUserFragment(weight);
                }else{
                    Log.i("TAG", "onBfr: 婴儿用户没有称重过,差异正常范围直接保存");
                    mTipTv.setTextColor(green);
                    mTipTv.setText(R.string.baby_weight);
                    babyWeightIsOk = true;
                    viewBabyWeight(weight);
                    addWeightPresenter.addWeight(bfr);
                }
            }else{
                // Users older than two always go through confirmation.
                Log.i("TAG", "onBfr: 成人用户");
                goConfirmUserFragment(weight);
            }
        }
    }

    /**
     * Clears firstWeight so the next measurement restarts at step one, while bfr stays set for the
     * result. The confirm screen targets this fragment with REQUEST_CODE, so its answer comes back
     * to onActivityResult.
     */
    private void goConfirmUserFragment(float baby_weight) {
        firstWeight = 0;
        BabyConfirmUserFragment confirmUserFragment = BabyConfirmUserFragment.newInstance(baby_weight);
        confirmUserFragment.setTargetFragment(this,MeasuringBfrFragment.REQUEST_CODE);
        replaceFragment(confirmUserFragment, true);
    }

    /**
     * Shows the final weight with the colour and size spans over the number only. For unit 3 the
     * value is doubled first, so 4.5 is shown as 9.0 followed by the unit string.
     */
    private void viewBabyWeight(float babyWeight) {
        spannableStringBuilder.clear();
        if (weightUnit == 3) {
            babyWeight *= 2;
        }
        // The length is taken right after the number is appended, so both spans end before the
        // unit text.
        int length = spannableStringBuilder.append(String.valueOf(babyWeight)).length();
        spannableStringBuilder.append(weightUnitString);
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(absoluteSizeSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBabyWeightTv.setText(spannableStringBuilder);
    }

    private void reCalBody(User user, double weight, int imp, BodyFatData bodyFatData) {

    }



    @Override
    public void lowPower() {

    }

    @Override
    public void adcError() {

    }

    @Override
    public void error() {

    }

    /**
     * Shows the loading dialog only while the fragment is in the foreground; addWeightSuccess and
     * onDestroyView dismiss it.
     */
    @Override
    public void requestBefore() {
        if (isForeground()) {
            loadDialog.show();
        }
    }

    /**
     * After a user switch, the sync is only a step before the save: the record is saved whatever
     * the sync's outcome, since syncWeightFailure forwards here.
     */
    @Override
    public void syncWeightSuccess() {
        if (bfr != null) {
            addWeightPresenter.addWeight(bfr);
        }
    }

    @Override
    public void syncWeightFailure() {
        syncWeightSuccess();
    }

    /**
     * After a save, the current user is pushed to the device manager again, the main report is
     * flagged for refresh, and the report fragment is opened.
     */
    @Override
    public void addWeightSuccess() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        WLDeviceMgr.shared().updateList(currentUser);
        WLDeviceMgr.shared().updateUserInfo(currentUser);
        Log.i("TAG", "-------------------baby测量数据保存成功");
        PutPreferencesValue.setMainReportIsNeedRefresh(true);
        replaceFragment(new MeasuringReportFragment(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Log.i("TAG", "onOptionsItemSelected--");
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void modifySuccess(User user) {

    }

    /**
     * Only a pending record is written; onCreate reads it back under the same "bfr" key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bfr!=null){
            outState.putParcelable("bfr",bfr);
            Log.i("TAG", "MeasureBabyFragment onSaveInstanceState bfr");
        }
    }

    /**
     * Pops back through the MeasuringBfrFragment entry inclusive, removing this fragment as well;
     * it returns true so that back counts as handled.
     */
    @Override
    public boolean onBackPressed() {
        Log.i("TAG", "onBackPressed--");
        popBackStack(MeasuringBfrFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }
    /**
     * Resets firstWeight so that a rebuilt view starts at step one. It also marks the activity as
     * disconnected, unregisters the connect, BLE and data delegates, and dismisses the dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("TAG", "onDestroyView--");
        firstWeight = 0;
        activity.setDeviceConnect(false);
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
        WLDeviceMgr.shared().removeBleStateDelegate(this);
        WLDeviceMgr.shared().removeDataDelegate(this);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Detaches both presenters once the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("TAG", "onDestroy--");
        if (addWeightPresenter != null) {
            addWeightPresenter.detachView();
        }
        if (syncWeightPresenter != null) {
            syncWeightPresenter.detachView();
        }
    }

    /**
     * Turning Bluetooth on starts a scan; onScanSuccess then connects to the found address, and
     * onConnectSuccess shows the connected state and sends user info.
     */
    @Override
    public void onBleOpen() {
        activity.startLeScan();
    }

    @Override
    public void onBleClose() {
        notConnUi();
        mStatusTv.setText(getString(R.string.ble_close));
    }

    @Override
    public void onScanStart() {

    }

    /**
     * Connection loss is reported only while Bluetooth is still enabled, because onBleClose
     * handles the closed case; the scan is restarted so the scale can reconnect.
     */
    @Override
    public void onConnectClose() {
        if (activity.bleIsEnable()) {
            GoodToast.show(R.string.connection_close);
            notConnUi();
            activity.startLeScan();
            mStatusTv.setText(getString(R.string.up_scales_horizontal));
        }
    }

    @Override
    public void onConnectFailure() {
        if (activity.bleIsEnable()) {
            GoodToast.show(R.string.connection_failure);
            notConnUi();
            activity.startLeScan();
            mStatusTv.setText(getString(R.string.up_scales_horizontal));
        }
    }

    @Override
    public void onScanSuccess(String address) {
        activity.connect(address);
        mStatusTv.setText(getString(R.string.connecting));
    }

    @Override
    public void onScanFailure() {
        mStatusTv.setText(R.string.not_discover_bind_device);
    }

    @Override
    public void onConnectSuccess(String address) {
        mStatusTv.setText(getString(R.string.success_connection, address));
        hasConnUi();
        syncUserInfo();
    }

    /**
     * 传入当前用户信息给秤
     */
    private void syncUserInfo() {
        // The synced flag is set only when there is a current user to send.
        if (currentUser != null) {
            WLDeviceMgr.shared().updateUserInfo(currentUser);
            hasSyncUserInfo = true;
        }
    }

    private void hasConnUi() {
        mConnectionStatus.setText(getString(R.string.has_connection));
        mConnectionStatus.setCompoundDrawables(null, hasConnDrawable, null, null);
    }

    private void notConnUi() {
        mConnectionStatus.setText(getString(R.string.not_connection));
        mConnectionStatus.setCompoundDrawables(null, notConnDrawable, null, null);
    }

    /**
     * Switches the scale image and the tip to the second step, colouring the first three
     * characters; it is called when the first reading is stored and when initSomething finds one
     * already held.
     */
    private void twoStep() {
        mScalesIm.setImageResource(R.drawable.baby_scale_mode_two);
        spannableStringBuilder.clear();
        spannableStringBuilder.append(getString(R.string.baby_mode_two_step));
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipTv.setText(spannableStringBuilder);
    }

    /**
     * Both user-sync outcomes push the stored unit preference to the scale; only success sets
     * hasSyncUserInfo.
     */
    @Override
    public void syncUserSuccess() {
        hasSyncUserInfo = true;
        activity.syncWUnit((byte) GetPreferencesValue.getWeightUnit());
    }

    @Override
    public void syncUserFailure() {
        activity.syncWUnit((byte) GetPreferencesValue.getWeightUnit());
    }


    /**
     * Hands the stored-scale list to the activity again on resume if the manager is already
     * initialised.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("Constraints", "onResume");
        isHidden = false;

        if (device!=null&& WLDeviceMgr.shared().isInit()) {
            activity.addNewDevice(device);
        }

    }



    @Override
    public void onStop() {
        super.onStop();


        // onPause and onStop set isHidden, and onStart and onResume clear it, so delegate
        // callbacks act only while the fragment is visible.
        isHidden = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        isHidden = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        isHidden = true;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Mirrors show and hide transactions, which do not go through the lifecycle calls above.
        this.isHidden = hidden;
    }

    /**
     * Bluetooth off shows the closed text; Bluetooth on only resets the icon to not connected
     * until a connection follows.
     */
    @Override
    public void onDMBleState(WLConstant.WLBleState bleState) {

        if (isHidden) {
            return;
        }
        if (bleState.equals(WLConstant.WLBleState.Off)) {
            notConnUi();
            mStatusTv.setText(getString(R.string.ble_close));
        }else if (bleState.equals(WLConstant.WLBleState.On)) {
            notConnUi();
        }
    }

    /**
     * Every visible packet sends user info, shows the connected icon if the activity reports no
     * connection, and updates the live reading; only stabilized packets enter the two-step
     * subtraction.
     */
    @Override
    public void onReceiveWeightData(WLDMDevice device, WLWeightData wl_data) {
        if (isHidden) {
            return;
        }
       syncUserInfo();
        if (activity.isDeviceConnect()) {
            if (!hasSyncUserInfo) {
                syncUserInfo();
            }
        } else {
            hasConnUi();
        }
        bfa_type = wl_data.bfa_type.getValue();
        mStatusTv.setText(getString(R.string.measuring_baby));
        spannableStringBuilder.clear();
        String babyWeight = "";

        // The live text rounds and formats the kilogram value through DecimalUtil; for unit 3 the
        // kilogram value is doubled before rounding, for example 3.25 becomes 6.5.
        if (weightUnit == 0) {
                babyWeight = DecimalUtil.format2point(DecimalUtil.outDecima2(wl_data.weight_kg));
        } else if (weightUnit == 3) {
            double data = DecimalUtil.outDecima2(wl_data.weight_kg * 2);
            babyWeight = DecimalUtil.format2point((float) data);

        }
        int length = spannableStringBuilder.append(babyWeight).length();
        spannableStringBuilder.append(weightUnitString);
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(absoluteSizeSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBabyWeightTv.setText(spannableStringBuilder);
        if (wl_data.isStabilized){
            BodyFatData bodyFatData = new BodyFatData();
            // The weight is scaled by 10 here, so firstWeight and the difference are in tenths of
            // a kilogram. For example, 60.0 kg and 64.5 kg become 600.0 and 645.0, a difference of
            // 45.0.
            bodyFatData.setWeight(wl_data.weight_kg *10);
            ICBodyFatAlgorithmsManager opt =  WLDeviceMgr.shared().getIcDeviceManager().getBodyFatAlgorithmsManager();
            bodyFatData.setBmi(
                    opt.getBMI(wl_data.weight_kg, currentUser.getHeight(),
                                    CalcAge.getBfa(currentUser.getBfa_type()), ICConstant.ICPeopleType.ICPeopleTypeNormal));
            // Every record built from these packets uses this fixed decimal info.
            bodyFatData.setDecimalInfo(new DecimalInfo(1,1,1,0));
            if (babyWeightIsOk||bodyFatData.getWeight()<=0) {
                return;
            }
            if (firstWeight == 0.0) {
                firstWeight = (float) bodyFatData.getWeight();
                Log.i("TAG", "MeasuringBabyFragment onWeight: one ");
                twoStep();
            } else {
                if (firstWeight == bodyFatData.getWeight()) {
                    return;
                }
                Log.i("TAG", "MeasuringBabyFragment onWeight: two ");
                float babyWeight1 = (float) (bodyFatData.getWeight() - firstWeight);
                Log.i("TAG", "MeasuringBabyFragment onWeight: babyWeight ");
                if (babyWeight1 <= 0){
                    GoodToast.show(R.string.measure_baby_failure);
                    return;
                }
                bfr = new Bfr();
                bfr.setSubUserId(currentUser.getSubUserId());
                // The difference is divided by 10 back to kilograms for the BMI, so 45.0 becomes
                // 4.5 kg with the user's height; the record's weight keeps the scaled value.
                double babyWeight_kg = babyWeight1;
                double bmi = opt.getBMI(babyWeight_kg / 10, currentUser.getHeight(),
                        CalcAge.getBfa(currentUser.getBfa_type()), ICConstant.ICPeopleType.ICPeopleTypeNormal);
                bfr.setBmi(((float) bmi));
                bfr.setWeight(babyWeight1);
                bfr.setWeightLbPoint(bodyFatData.getDecimalInfo().getLbDecimal());
                bfr.setWeightStPoint(bodyFatData.getDecimalInfo().getStDecimal());
                bfr.setWeightOriPoint(bodyFatData.getDecimalInfo().getSourceDecimal());
                bfr.setWeightKgPoint(bodyFatData.getDecimalInfo().getKgDecimal());
                bfr.setBfa_type(bfa_type);

                // The value used for the age check and the display is converted from the scaled
                // difference with unit 0.
                float weight = Float.parseFloat(ZalvotiaBleConfig.getWeight(babyWeight_kg, (byte) 0, bodyFatData.getDecimalInfo()));
                if (age<=2) {
                    float lastWeight = BfrDao.queryLastWeight(currentUser.getSubUserId());
                    if (lastWeight==0){
                        Log.i("TAG", "onBfr: 婴儿用户没有称重过,直接上传");
                        mTipTv.setTextColor(green);
                        mTipTv.setText(R.string.baby_weight);
                        babyWeightIsOk = true;
                        viewBabyWeight(weight);
                        addWeightPresenter.addWeight(bfr);
                        return;
                    }
                    if (Math.abs(weight-lastWeight)>=2){
                        Log.i("TAG", "onBfr: 婴儿用户没有称重过,和上一次相差大于2KG");
                        goConfirmUserFragment(weight);
                    }else{
                        Log.i("TAG", "onBfr: 婴儿用户没有称重过,差异正常范围直接保存");
                        mTipTv.setTextColor(green);
                        mTipTv.setText(R.string.baby_weight);
                        babyWeightIsOk = true;
                        viewBabyWeight(weight);
                        addWeightPresenter.addWeight(bfr);
                    }
                }else{
                    Log.i("TAG", "onBfr: 成人用户");
                    goConfirmUserFragment(weight);

                }
            }
        }
    }

    @Override
    public void onReceiveBalanceData(ICDevice device, ICWeightCenterData centerData) {

    }

    /**
     * Step-based variant of the weight path. Weight-data steps update only the live text, and the
     * measure-over step runs the same subtraction as stabilized packets in onReceiveWeightData.
     */
    @Override
    public void onReceiveStepWtData(ICDevice device, ICConstant.ICMeasureStep step, Object data) {

        if (isHidden) {
            return;
        }
        syncUserInfo();
        if (activity.isDeviceConnect()) {
            if (!hasSyncUserInfo) {
                syncUserInfo();
            }
        } else {
            hasConnUi();
        }
        if (step == ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData){
            ICWeightData weight_data = (ICWeightData) data;

            // bfa_type is taken from each live packet, so the record built at the measure-over
            // step carries the latest value.
            bfa_type = weight_data.bfa_type.getValue();
            mStatusTv.setText(getString(R.string.measuring_baby));
            spannableStringBuilder.clear();
            String babyWeight = "";

            if (weightUnit == 0) {
                babyWeight = DecimalUtil.format2point(DecimalUtil.outDecima2(weight_data.weight_kg));
            } else if (weightUnit == 3) {
                double data_d = DecimalUtil.outDecima2(weight_data.weight_kg * 2);
                babyWeight = DecimalUtil.format2point((float) data_d);

            }
            int length = spannableStringBuilder.append(babyWeight).length();
            spannableStringBuilder.append(weightUnitString);
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(absoluteSizeSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBabyWeightTv.setText(spannableStringBuilder);
        }
        if (step == ICConstant.ICMeasureStep.ICMeasureStepMeasureOver){
            ICWeightData wl_data = (ICWeightData) data;

            BodyFatData bodyFatData = new BodyFatData();
            // Scaled by 10 like the stabilized path, so the comparisons and the division by 10 for
            // BMI below work in the same units.
            bodyFatData.setWeight(wl_data.weight_kg *10);
            ICBodyFatAlgorithmsManager opt =  WLDeviceMgr.shared().getIcDeviceManager().getBodyFatAlgorithmsManager();
            bodyFatData.setBmi(
                    opt.getBMI(wl_data.weight_kg, currentUser.getHeight(), CalcAge.getBfa(currentUser.getBfa_type()), ICConstant.ICPeopleType.ICPeopleTypeNormal));
            bodyFatData.setDecimalInfo(new DecimalInfo(1,1,1,0));
            if (babyWeightIsOk||bodyFatData.getWeight()<=0) {
                return;
            }
            if (firstWeight == 0.0) {
                firstWeight = (float) bodyFatData.getWeight();
                Log.i("TAG", "MeasuringBabyFragment onWeight: one ");
                twoStep();
            } else {
                if (firstWeight == bodyFatData.getWeight()) {
                    return;
                }
                Log.i("TAG", "MeasuringBabyFragment onWeight: two ");
                float babyWeight = (float) (bodyFatData.getWeight() - firstWeight);
                Log.i("TAG", "MeasuringBabyFragment onWeight: babyWeight ");
                if (babyWeight <= 0){
                    GoodToast.show(R.string.measure_baby_failure);
                    return;
                }
                bfr = new Bfr();
                bfr.setSubUserId(currentUser.getSubUserId());
                double babyWeight_kg = babyWeight;
                double bmi = opt.getBMI(babyWeight_kg / 10, currentUser.getHeight(),
                        CalcAge.getBfa(currentUser.getBfa_type()), ICConstant.ICPeopleType.ICPeopleTypeNormal);
                bfr.setBmi(((float) bmi));
                bfr.setWeight(babyWeight);
                bfr.setWeightLbPoint(bodyFatData.getDecimalInfo().getLbDecimal());
                bfr.setWeightStPoint(bodyFatData.getDecimalInfo().getStDecimal());
                bfr.setWeightOriPoint(bodyFatData.getDecimalInfo().getSourceDecimal());
                bfr.setWeightKgPoint(bodyFatData.getDecimalInfo().getKgDecimal());
                bfr.setBfa_type(bfa_type);


                float weight = Float.parseFloat(ZalvotiaBleConfig.getWeight(babyWeight_kg, (byte) 0, bodyFatData.getDecimalInfo()));
                if (age<=2) {
                    float lastWeight = BfrDao.queryLastWeight(currentUser.getSubUserId());
                    if (lastWeight==0){
                        Log.i("TAG", "onBfr: 婴儿用户没有称重过,直接上传");
                        mTipTv.setTextColor(green);
                        mTipTv.setText(R.string.baby_weight);
                        babyWeightIsOk = true;
                        viewBabyWeight(weight);
                        addWeightPresenter.addWeight(bfr);
                        return;
                    }
                    if (Math.abs(weight-lastWeight)>=2){
                        Log.i("TAG", "onBfr: 婴儿用户没有称重过,和上一次相差大于2KG");
                        goConfirmUserFragment(weight);
                    }else{
                        Log.i("TAG", "onBfr: 婴儿用户没有称重过,差异正常范围直接保存");
                        mTipTv.setTextColor(green);
                        mTipTv.setText(R.string.baby_weight);
                        babyWeightIsOk = true;
                        viewBabyWeight(weight);
                        addWeightPresenter.addWeight(bfr);
                    }
                }else{
                    Log.i("TAG", "onBfr: 成人用户");
                    goConfirmUserFragment(weight);

                }


            }
        }

    }

    /**
     * On Connnected, the device MAC is passed to the activity and shown in the status line, and
     * user info is sent. Any other state shows the disconnected UI, but only while Bluetooth is
     * enabled.
     */
    @Override
    public void onDMConnectState(WLDMDevice device, WLConstant.WLConnectState connectState) {

        if (isHidden) {
            return;
        }
        if (connectState.equals(WLConstant.WLConnectState.Connnected)) {
            activity.setConnectDevMac(device.getMac());
            mStatusTv.setText(getString(R.string.success_connection, device.getMac()));
            hasConnUi();
            syncUserInfo();
        } else {
            if (activity.bleIsEnable()) {
                GoodToast.show(R.string.connection_close);
                notConnUi();
                mStatusTv.setText(getString(R.string.up_scales_horizontal));
            }
        }

    }

    /**
     * Passes the stored scales to the activity when init succeeded or the manager already reports
     * itself initialised, provided initSomething has built the list.
     */
    @Override
    public void onDMInit(boolean isSuccess) {
        if (isSuccess || WLDeviceMgr.shared().isInit()) {
            if (device!=null && activity !=null) {
                activity.addNewDevice(device);
            }
        }
    }
}
