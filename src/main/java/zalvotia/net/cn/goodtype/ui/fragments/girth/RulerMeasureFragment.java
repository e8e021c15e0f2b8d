/*
 * Runs a seven-step body girth measurement screen that covers shoulder, upper arm, chest, waist,
 * hip, thigh and calf, and saves the result for the current user. In auto mode a Bluetooth ruler
 * found by MAC address drives the steps: each stable reading is stored, the device is told the
 * next body part, and the next part gains focus. In manual mode the user scrolls a RulerView and
 * presses a next button, which saves the reading for the current part. Both paths share nowPostion
 * (0 to 6, or 7 once every part is done), the index-aligned button, line and label lists, and the
 * GrithInfo that holds each value in both cm and inch. Confirm turns the centimetre values into a
 * Bust and hands it to a presenter, whose success callback leaves the screen.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLConstant;
import zalvotia.net.cn.goodtype.devicemgr.WLDMConnectStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.devicemgr.WLDMRulerDataDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.AddGirthPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.AddGirthContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.pojo.GrithInfo;
import zalvotia.net.cn.goodtype.ui.pojo.MeasueBoundariesInfo;
import zalvotia.net.cn.goodtype.ui.pojo.ViewStatusInfo;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.view.RulerView;

import android.support.v4.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.icomon.icdevicemanager.ICDeviceManagerSettingManager;
import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Gets ruler readings and unit changes from WLDeviceMgr, setting results from the ruler's setting
 * manager, and save results from AddGirthPresenter.
 */
public class RulerMeasureFragment extends BaseTitleFragment implements WLDMRulerDataDelegate, WLDMConnectStateDelegate, ICDeviceManagerSettingManager.ICSettingCallback, AddGirthContract.View {

    @BindView(R.id.body)
    AppCompatImageView body;
    @BindView(R.id.btn_neck)
    AppCompatButton btnNeck;
    @BindView(R.id.btn_shoulder)
    AppCompatButton btnShoulder;
    @BindView(R.id.btn_arm)
    AppCompatButton btnArm;
    @BindView(R.id.btn_chest)
    AppCompatButton btnChest;
    @BindView(R.id.btn_waist)
    AppCompatButton btnWaist;
    @BindView(R.id.btn_hip)
    AppCompatButton btnHip;
    @BindView(R.id.btn_shank)
    AppCompatButton btnShank;
    @BindView(R.id.btn_leg)
    AppCompatButton btnLeg;
    @BindView(R.id.btn_next_step)
    AppCompatButton btnNetStep;
    @BindView(R.id.neck_line)
    View neckLine;
    /**
     * The only label field here without a binding annotation; none of the lists or methods below
     * use it.
     */
    AppCompatTextView tvNeck;
    @BindView(R.id.shoulder_line)
    View shoulderLine;
    @BindView(R.id.tv_arm)
    AppCompatTextView tvArm;
    @BindView(R.id.arm_line)
    View armLine;
    @BindView(R.id.tv_shoulder)
    AppCompatTextView tvShoulder;
    @BindView(R.id.tv_chest)
    AppCompatTextView tvChest;
    @BindView(R.id.chest_line)
    View chestLine;
    @BindView(R.id.tv_waist)
    AppCompatTextView tvWaist;
    @BindView(R.id.waist_line)
    View waistLine;
    @BindView(R.id.tv_hip)
    AppCompatTextView tvHip;
    @BindView(R.id.hip_line)
    View hipLine;
    @BindView(R.id.tv_thigh)
    AppCompatTextView tvThigh;
    @BindView(R.id.thigh_line)
    View thighLine;
    @BindView(R.id.tv_leg)
    AppCompatTextView tvLeg;
    @BindView(R.id.leg_line)
    View legLine;
    @BindView(R.id.ruler_result)
    AppCompatTextView rulerResult;
    @BindView(R.id.confirm)
    AppCompatButton confirm;
    @BindView(R.id.ruler_view)
    RulerView rulerView;
    @BindView(R.id.rule_curse)
    AppCompatImageView ruleCurse;
    /**
     * True when a Bluetooth ruler supplies the readings; false when the user scrolls the ruler by
     * hand.
     */
    private boolean isAuto;
    /**
     * MAC address of the ruler; incoming data and unit events from any other device are ignored.
     */
    private String mac;
    /**
     * Index of the focused body part: 0 shoulder, 1 upper arm, 2 chest, 3 waist, 4 hip, 5 thigh, 6
     * calf; 7 means the last part is done, and device events are then ignored.
     */
    private int nowPostion = -1;
    private AppCompatButton preButon;
    private View preLine;
    private AppCompatTextView preTv;
    private MainActivity activity;
    private ICDevice icDevice;
    private ICDeviceManagerSettingManager settingManager;
    /**
     * Per-part measured and focus flags, indexed like nowPostion.
     */
    private LinkedList<ViewStatusInfo> viewStatusLkList;
    /**
     * Part buttons in nowPostion order; the button bound to btn_neck is index 0, the shoulder
     * step.
     */
    private LinkedList<AppCompatButton> viewLkList;
    private LinkedList<View> lineLkList;
    private LinkedList<AppCompatTextView> tvLkList;
    /**
     * Working values for all seven parts, in cm and inch; it is pre-filled from the user's last
     * saved record and read back by confirm.
     */
    private GrithInfo mGrith;
    /**
     * Returned by the ruler's touch listener, so while true the listener consumes touches and the
     * user cannot scroll the ruler.
     */
    private boolean stopMove;
    private AddGirthPresenter addGirthPresenter;
    private int rulerUnit;//1为cm,2为in

    /**
     * Arguments are read back in initSomething; mac may be null or empty in manual mode.
     */
    public static RulerMeasureFragment newInstance(boolean isAuto, String mac) {
        RulerMeasureFragment fragment = new RulerMeasureFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAuto", isAuto);
        bundle.putString("mac", mac);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initSomething() {
        // Without arguments both isAuto and mac keep their defaults, so the manual path is taken.
        Bundle arguments = getArguments();
        if (null != arguments) {
            isAuto = arguments.getBoolean("isAuto");
            mac = arguments.getString("mac");
            icDevice = new ICDevice();
            icDevice.setMacAddr(mac);
        }
        // gatherData must run first: it sets activity, the lists and mGrith, which initRuler and
        // changeBtnBg read.
        gatherData();
        initRuler();
        initRightTv();
        initHelpDialog();
        nowPostion = 0;
        // Auto mode locks the ruler against touch, focuses the shoulder step without the next
        // button, registers for device callbacks and tells the ruler to measure the shoulder.
        if (isAuto) {
            stopMove = true;
            changeBtnBg(0, false, mGrith.getShoudler(), mGrith.getShoudlerInch());
            //蓝牙连接
            WLDeviceMgr.shared().addConnectStateDelegate(this);
            WLDeviceMgr.shared().addRulerData(this);
            settingManager = WLDeviceMgr.shared().getIcDeviceManager().getSettingManager();
            settingManager.setRulerBodyPartsType(icDevice, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder, this);
        } else {
            // Manual mode focuses the shoulder with the next button shown; stopMove stays false so
            // the user can scroll.
            changeBtnBg(0, true, mGrith.getShoudler(), mGrith.getShoudlerInch());
        }
        rulerView.setOnTouchListener((view, motionEvent) -> stopMove);

    }

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice device, ICConstant.ICRulerMeasureMode mode) {

    }

    /**
     * Keeps the screen unit in step with the physical ruler's unit switch and saves it to
     * preferences, so initRuler starts in that unit next time. The rulerUnit checks skip work when
     * the unit is already in use. Once nowPostion passes 6 the change is ignored.
     */
    @Override
    public void onReceiveRulerUnitChanged(ICDevice device, ICConstant.ICRulerUnit unit) {
        if (nowPostion <= 6 && mac.equals(device.getMacAddr())) {
            if (unit == ICConstant.ICRulerUnit.ICRulerUnitCM && rulerUnit != 1) {
                PutPreferencesValue.putGirthUnit(1);
                rulerUnit = 1;
                rulerView.setUnit(getString(R.string.cm));
                // 165 cm and 65 in are the ruler's end marks for each unit.
                rulerView.setMaxScale(165);

            } else if (unit == ICConstant.ICRulerUnit.ICRulerUnitInch && rulerUnit != 2) {
                PutPreferencesValue.putGirthUnit(2);
                rulerView.setUnit(getString(R.string.inch));
                rulerView.setMaxScale(65);
                rulerUnit = 2;
            }
        }
    }

    /**
     * Handles each reading from the Bluetooth ruler: it moves the scale, shows the value in the
     * current unit, and on a stable reading stores it and moves on. Readings from other MACs or
     * after the calf step (nowPostion 7) are ignored.
     */
    @Override
    public void onReceiveRulerData(ICDevice device, ICRulerData data) {
        Log.i("onReceiveRulerData", device.getMacAddr());
        if (nowPostion <= 6 && mac.equals(device.getMacAddr())) {
            Log.i("tag", data.distance_cm + "--" + data.distance_in);
            //判断当前是否为cm
            if (rulerUnit == 1) {
                // Precision 2 is formatted with outDecima2; any other precision in cm goes through
                // outDecimal. onScrolled copies the same text to the visible part label.
                rulerView.computeScrollTo((float) data.distance_cm);
                if (data.precision_cm == 2) {
                    rulerResult.setText(String.valueOf(DecimalUtil.outDecima2(data.distance_cm)));
                    onScrolled(String.valueOf(DecimalUtil.outDecima2(data.distance_cm)));
                } else {
                    rulerResult.setText(String.valueOf(DecimalUtil.outDecimal((float) data.distance_cm)));
                    onScrolled(String.valueOf(DecimalUtil.outDecimal((float) data.distance_cm)));
                }
            } else {
                // In inch mode both precision branches format the value with outDecima2.
                rulerView.computeScrollTo((float) data.distance_in);
                if (data.precision_in == 2) {
                    rulerResult.setText(String.valueOf(DecimalUtil.outDecima2(data.distance_in)));
                    onScrolled(String.valueOf(DecimalUtil.outDecima2(data.distance_in)));
                } else {
                    rulerResult.setText(String.valueOf(DecimalUtil.outDecima2(data.distance_in)));
                    onScrolled(String.valueOf(DecimalUtil.outDecima2(data.distance_in)));
                }

            }

            // Runs after onScrolled, so the current part's label ends up with the unformatted
            // double in place of the formatted text.
            setBodyTextResult(nowPostion, data);

            // Only a stabilized reading counts. It stores cm and inch for the current part, marks
            // it measured, tells the ruler the next part, and focuses that part without the next
            // button.
            if (data.isStabilized) {  //数据稳定
                // Tags the reading with the part type for index nowPostion.
                data.partsType = ICConstant.ICRulerBodyPartsType.valueOf(nowPostion);
                switch (nowPostion) {
                    case 0:
                        mGrith.setShoudler((float) data.distance_cm);
                        mGrith.setShoudlerInch((float) data.distance_in);
                        viewStatusLkList.get(0).setMeasure(true);
                        // The device call and changeBtnBg both advance the flow; changeBtnBg also
                        // scrolls the ruler to the next part's stored value until new readings
                        // arrive.
                        settingManager.setRulerBodyPartsType(device, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeBicep, this);
                        changeBtnBg(1, false, (float) data.distance_cm, (float) data.distance_in);
                        break;
                    case 1:
                        viewStatusLkList.get(1).setMeasure(true);
                        mGrith.setUpperarmgirth((float) data.distance_cm);
                        mGrith.setUpperarmgirthInch((float) data.distance_in);
                        settingManager.setRulerBodyPartsType(device, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeChest, this);
                        changeBtnBg(2, false, (float) data.distance_cm, (float) data.distance_in);
                        break;
                    case 2:
                        viewStatusLkList.get(2).setMeasure(true);
                        mGrith.setBust((float) data.distance_cm);
                        mGrith.setBustInch((float) data.distance_in);
                        settingManager.setRulerBodyPartsType(device, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeWaist, this);
                        changeBtnBg(3, false, (float) data.distance_cm, (float) data.distance_in);
                        break;
                    case 3:
                        viewStatusLkList.get(3).setMeasure(true);
                        mGrith.setWaistline((float) data.distance_cm);
                        mGrith.setWaistlineInch((float) data.distance_in);
                        settingManager.setRulerBodyPartsType(device, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeHip, this);
                        changeBtnBg(4, false, (float) data.distance_cm, (float) data.distance_in);
                        break;
                    case 4:
                        viewStatusLkList.get(4).setMeasure(true);
                        mGrith.setHipline((float) data.distance_cm);
                        mGrith.setHiplineInch((float) data.distance_in);
                        settingManager.setRulerBodyPartsType(device, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeThigh, this);
                        changeBtnBg(5, false, (float) data.distance_cm, (float) data.distance_in);
                        break;
                    case 5:
                        viewStatusLkList.get(5).setMeasure(true);
                        mGrith.setThighgirth((float) data.distance_cm);
                        mGrith.setThighgirthInch((float) data.distance_in);
                        settingManager.setRulerBodyPartsType(device, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeCalf, this);
                        changeBtnBg(6, false, (float) data.distance_cm, (float) data.distance_in);
                        break;
                    // The calf is the last step: it is greyed as measured, touch stays locked, and
                    // nowPostion becomes 7, which makes the guards above ignore later readings and
                    // unit changes.
                    case 6:
                        viewStatusLkList.get(6).setMeasure(true);
                        mGrith.setCalfgirth((float) data.distance_cm);
                        mGrith.setCalfgirthInch((float) data.distance_in);
                        btnShank.setBackgroundResource(R.drawable.shape_ruler_gray);
                        btnShank.setTextColor(Color.WHITE);
                        stopMove = true;
                        nowPostion++;
                        break;

                }
            }
        }
    }

    /**
     * 设置测量数据到对应位置的textview
     *
     * @param i
     * @param data
     */
    private void setBodyTextResult(int i, ICRulerData data) {
        // The raw reading in the current unit, shown as Java's default double text with no
        // rounding.
        double scale;
        if (rulerUnit == 1) {
            scale = data.distance_cm;
        } else {
            scale = data.distance_in;
        }
        // Index i follows the same part order as nowPostion; other values leave every label as it
        // is.
        switch (i) {
            case 0:
                tvShoulder.setText(String.valueOf(scale));
                break;
            case 1:
                tvArm.setText(String.valueOf(scale));
                break;
            case 2:
                tvChest.setText(String.valueOf(scale));
                break;
            case 3:
                tvWaist.setText(String.valueOf(scale));
                break;
            case 4:
                tvHip.setText(String.valueOf(scale));
                break;
            case 5:
                tvThigh.setText(String.valueOf(scale));
                break;
            case 6:
                tvLeg.setText(String.valueOf(scale));
                break;
        }
    }

    @Override
    public void onDMConnectState(WLDMDevice device, WLConstant.WLConnectState state) {

    }

    /**
     * 收集数据
     */
    private void gatherData() {
        // The three view lists are filled in the same part order, so index i in each refers to one
        // body part, and changeBtnBg and onScrolled depend on that match.
        viewStatusLkList = new LinkedList<>();
        viewLkList = new LinkedList<>();
        lineLkList = new LinkedList<>();
        tvLkList = new LinkedList<>();
        viewLkList.add(btnNeck);
        viewLkList.add(btnShoulder);
        viewLkList.add(btnArm);
        viewLkList.add(btnChest);
        viewLkList.add(btnWaist);
        viewLkList.add(btnHip);
        viewLkList.add(btnShank);
        lineLkList.add(shoulderLine);
        lineLkList.add(armLine);
        lineLkList.add(chestLine);
        lineLkList.add(waistLine);
        lineLkList.add(hipLine);
        lineLkList.add(thighLine);
        lineLkList.add(legLine);
        tvLkList.add(tvShoulder);
        tvLkList.add(tvArm);
        tvLkList.add(tvChest);
        tvLkList.add(tvWaist);
        tvLkList.add(tvHip);
        tvLkList.add(tvThigh);
        tvLkList.add(tvLeg);
        // The presenter calls back addGirthSuccess on this view once a save succeeds.
        addGirthPresenter = new AddGirthPresenter(this);
        activity = (MainActivity) getActivity();
        // If the activity has no cached users they are loaded from the database, and the one whose
        // subUserId matches the stored current id is moved to the front, so index 0 is the current
        // user.
        if (activity.getUserList().size() <= 0) {
            LinkedList<User> users = UserDao.queryAll();
            int length = users.size();
            for (int i = 0; i < length; i++) {
                if (users.get(i).getSubUserId() == GetPreferencesValue.getCurrentId()) {
                    // remove(i) followed by addFirst moves that user to index 0; the break stops
                    // the loop, since its indexes shift after the move.
                    users.addFirst(users.remove(i));
                    break;
                }
            }
            activity.setUserList(users);
        }
        // Needs at least one user; an empty list makes get(0) throw.
        User user = activity.getUserList().get(0);
        mGrith = new GrithInfo();
        // The newest saved record for this user pre-fills the steps, so pressing next without
        // scrolling keeps the old value.
        Bust mBust = BustDao.queryLast(user.getSubUserId());
        // One status entry per part, with bodyPart equal to its index; changeBtnBg compares that
        // field with the focused position.
        for (int j = 0; j < 7; j++) {
            ViewStatusInfo viewStatusInfo = new ViewStatusInfo();
            viewStatusInfo.setBodyPart(j);
            viewStatusLkList.add(viewStatusInfo);
        }
        if (mBust != null) {
            // Only centimetre values are copied from the saved record; the inch fields are not set
            // here.
            mGrith.setShoudler(mBust.getShoudler());
            mGrith.setUpperarmgirth(mBust.getUpperarmgirth());
            mGrith.setBust(mBust.getBust());
            mGrith.setWaistline(mBust.getWaistline());
            mGrith.setHipline(mBust.getHipline());
            mGrith.setThighgirth(mBust.getThighgirth());
            mGrith.setCalfgirth(mBust.getCalfgirth());
        } else {
            mGrith.setShoudler(0f);
            mGrith.setUpperarmgirth(0f);
            mGrith.setBust(0f);
            mGrith.setWaistline(0f);
            mGrith.setHipline(0f);
            mGrith.setThighgirth(0f);
            mGrith.setCalfgirth(0f);
        }
    }

    /**
     * 帮助信息
     */

    private MaterialDialog helpDialog;
    private View mView;
    private ViewPager vp;
    private LinearLayout mViewPoints;
    private ArrayList<MeasueBoundariesInfo> mData;
    private ArrayList<View> vList;
    private ImageView[] pointImgViews;

    /**
     * The seven arrays below are indexed by part in the same order as nowPostion, and the help
     * pager reads them by page position.
     */
    private int[] itemNameId = new int[]{R.string.shoulder_short, R.string.upper_arm_short, R.string.bust_short, R.string.waist_short, R.string.hipline_short, R.string.thigh_short, R.string.shank_short};
    private int[] titleIds = new int[]{R.string.shoulder, R.string.upper_arm, R.string.bust, R.string.waistline, R.string.hipline, R.string.thigh, R.string.shank};
    private int[] iconIds = new int[]{R.drawable.shoulder_measure_explanation, R.drawable.arm_measure_explanation, R.drawable.chest_measure_explanation, R.drawable.waist_measure_explanation, R.drawable.hip_measure_explanation, R.drawable.thigh_measure_explanation, R.drawable.leg_measure_explanation};
    private int[] selectedIconIds = new int[]{R.drawable.selector_shoudler_measure, R.drawable.selector_arm_measure, R.drawable.selector_chest_measure, R.drawable.selector_waist_measure, R.drawable.selector_hip_measure, R.drawable.selector_thigh_measure, R.drawable.selector_leg_measure};
    private int[] prepairIds = new int[]{R.string.shoulder_measure_preparation_tips, R.string.arm_measure_preparation_tips, R.string.chest_measure_preparation_tips, R.string.waist_measure_preparation_tips, R.string.hip_measure_preparation_tips, R.string.thigh_measure_preparation_tips, R.string.leg_measure_preparation_tips};
    private int[] methodIds = new int[]{R.string.shoulder_measure_method_tips, R.string.arm_measure_method_tips, R.string.chest_measure_method_tips, R.string.waist_measure_method_tips, R.string.hip_measure_method_tips, R.string.thigh_measure_method_tips, R.string.leg_measure_method_tips};

    /**
     * 测量时的帮助信息界面
     */
    private void initHelpDialog() {

        // The help view is inflated once and built before it is ever shown; initRightTv puts this
        // same view into each dialog it opens.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fargment_measure_tips, null);
        vp = mView.findViewById(R.id.navigation_vp);
        mViewPoints = (LinearLayout) mView.findViewById(R.id.viewPoints);
        // setViewPager must run before addPoints, which sizes the dot array from vList.
        setViewPager();
        addPoints();
        setAdapterForViewPager();
        // Builds one entry per part with the first marked chosen, and sets nowPostion to 0 again;
        // initSomething also sets it to 0 after this call.
        mData = new ArrayList<>();
        for (int i = 0; i < itemNameId.length; i++) {
            MeasueBoundariesInfo info = new MeasueBoundariesInfo();
            if (i == 0) {
                info.setChoose(true);
                nowPostion = 0;
            }
            info.setName(getString(itemNameId[i]));
            info.setBackgroupId(selectedIconIds[i]);
            info.setBigBackgroupId(iconIds[i]);
            mData.add(info);
        }
    }

    /**
     * Turns the title bar's right text into a Help link that opens the measurement tips dialog.
     */
    private void initRightTv() {
        rightText.setTextColor(Color.parseColor("#7f7f7f"));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.help);
        rightText.setOnClickListener(view -> {
            // Each click builds a new dialog around the shared mView, then sizes its window to 90%
            // of the screen width and 65% of its height; for example a 1080×1920 display gives
            // 972×1248 pixels.
            helpDialog = new MaterialDialog.Builder(view.getContext())
                    .customView(mView, false)
                    .show();
            int displayHeight = DimensionUtil.getDisplayHeight();
            int width = DimensionUtil.getDisplayWidth();
            WindowManager.LayoutParams params = helpDialog.getWindow().getAttributes();
            params.width = (int) (width * 0.9);
            params.height = (int) (displayHeight * 0.65);
            helpDialog.getWindow().setAttributes(params);
        });
    }

    /**
     * 初始化皮尺
     */
    private void initRuler() {
        rulerView.setShowScaleResult(false);
        // Any stored value other than 1 is treated as inches.
        rulerUnit = GetPreferencesValue.getGirthUnit();
        if (rulerUnit == 1) {
            rulerView.setUnit(getString(R.string.cm));
            rulerView.setMaxScale(165);
        } else {
            rulerView.setUnit(getString(R.string.inch));
            rulerView.setMaxScale(65);
        }
        // The ruler scale starts at 0.
        rulerView.setFirstScale(0f);
        // Sex 1 shows the male figure; every other value shows the female figure.
        if (activity.getUserList().get(0).getSex() == 1) {
            body.setBackgroundResource(R.drawable.body_male);
        } else {
            body.setBackgroundResource(R.drawable.body_female);
        }
        rulerView.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {
                // In manual mode the label updates only when a scroll ends, not on every frame;
                // the unit suffix follows rulerUnit.
                if (result != null && !result.isEmpty() && !isAuto) {
                    if (rulerUnit == 1) {
                        if (rulerResult != null) {
                            rulerResult.setText(result.concat(" cm"));
                        }
                    } else {
                        if (rulerResult != null) {
                            rulerResult.setText(result.concat(" inch"));
                        }
                    }
                    onScrolled(result);
                }
            }

            @Override
            public void onScrollResult(String result) {
                // In auto mode the label follows every scroll step, including scrolls started by
                // the device readings through computeScrollTo.
                if (result != null && !result.isEmpty() && isAuto) {
                    if (rulerUnit == 1) {
                        if (rulerResult != null) {
                            rulerResult.setText(result.concat(" cm"));
                        }
                    } else {
                        if (rulerResult != null) {
                            rulerResult.setText(result.concat(" inch"));
                        }
                    }
                    onScrolled(result);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button goes through onBackPressed, so auto mode unwinds past the
        // connect screen as well.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.measure_girth);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_ruler_measure;
    }

    /**
     * 更改按钮背景
     *
     * @param position
     */
    private void changeBtnBg(int position, boolean isNext, float result, float resultInch) {
        // Makes position the focused part and redraws all seven buttons: focused green, measured
        // grey, others white. In inch mode the inch value replaces result. Example in cm: position
        // 2 with a stored chest of 90.5 scrolls the ruler to 90.5, sets the chest label to "90.5"
        // and the result to "90.5 cm".
        nowPostion = position;
        if (rulerUnit != 1) {
            result = resultInch;
        }
        // Position 7 (past the calf) highlights nothing and forces isNext off, which hides the
        // next button, so btn_next_step never sees index 7.
        if (nowPostion <= 6) {
            AppCompatButton button = viewLkList.get(nowPostion);
            button.setBackgroundResource(R.drawable.shape_ruler_green);
            viewStatusLkList.get(position).setNowFocus(true);
            button.setTextColor(Color.WHITE);
            lineLkList.get(nowPostion).setVisibility(View.VISIBLE);
            tvLkList.get(nowPostion).setVisibility(View.VISIBLE);
            rulerView.computeScrollTo((float) result);
            tvLkList.get(nowPostion).setText(String.valueOf(result));
            if (rulerUnit == 1) {
                rulerResult.setText(String.valueOf(result).concat(" cm"));
            } else {
                rulerResult.setText(String.valueOf(result).concat(" inch"));
            }
        } else {
            isNext = false;
        }

        // Every part other than position loses its line, label and focus flag. At position 7 that
        // is all seven parts, so the calf line and label are shown again just below.
        for (int i = 0; i < viewStatusLkList.size(); i++) {
            ViewStatusInfo view = viewStatusLkList.get(i);
            AppCompatButton button = viewLkList.get(i);
            if (view.getBodyPart() != position) {
                lineLkList.get(i).setVisibility(View.GONE);
                tvLkList.get(i).setVisibility(View.GONE);
                view.setNowFocus(false);
                if (view.isMeasure()) {
                    button.setBackgroundResource(R.drawable.shape_ruler_gray);
                    button.setTextColor(Color.WHITE);
                } else {
                    button.setBackgroundResource(R.drawable.shape_ruler_white);
                    button.setTextColor(Color.DKGRAY);
                }
            }
        }

        if (nowPostion > 6) {
            lineLkList.get(6).setVisibility(View.VISIBLE);
            tvLkList.get(6).setVisibility(View.VISIBLE);
        }
        // The next button shows only in manual mode when the caller asks for it; device-driven
        // steps never show it.
        if (!isAuto && isNext) {
            btnNetStep.setVisibility(View.VISIBLE);
        } else {
            btnNetStep.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_neck, R.id.btn_shoulder, R.id.btn_arm, R.id.btn_chest, R.id.btn_waist, R.id.btn_hip, R.id.btn_shank, R.id.btn_next_step, R.id.confirm})
    public void onViewClicked(View view) {
        // Each part button unlocks scrolling in manual mode, tells the ruler which part to measure
        // in auto mode (settingManager is only set in auto mode), then focuses that part with its
        // stored value. Jumping back this way does not save the current ruler reading.
        switch (view.getId()) {
            case R.id.btn_neck:
                if (!isAuto) {
                    stopMove = false;
                }
                if (isAuto) {
                    if (settingManager != null) {
                        settingManager.setRulerBodyPartsType(icDevice, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder, this);
                    }
                }
                changeBtnBg(0, true, mGrith.getShoudler(), mGrith.getShoudlerInch());
                break;
            case R.id.btn_shoulder:
                if (!isAuto) {
                    stopMove = false;
                }
                if (isAuto) {
                    if (settingManager != null) {
                        settingManager.setRulerBodyPartsType(icDevice, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeBicep, this);
                    }
                }
                changeBtnBg(1, true, mGrith.getUpperarmgirth(), mGrith.getUpperarmgirthInch());
                break;
            case R.id.btn_arm:
                if (!isAuto) {
                    stopMove = false;
                }
                if (isAuto) {
                    if (settingManager != null) {
                        settingManager.setRulerBodyPartsType(icDevice, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeChest, this);
                    }
                }
                changeBtnBg(2, true, mGrith.getBust(), mGrith.getBustInch());
                break;
            case R.id.btn_chest:
                if (!isAuto) {
                    stopMove = false;
                }
                if (isAuto) {
                    if (settingManager != null) {
                        settingManager.setRulerBodyPartsType(icDevice, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeWaist, this);
                    }
                }
                changeBtnBg(3, true, mGrith.getWaistline(), mGrith.getWaistlineInch());
                break;
            case R.id.btn_waist:
                if (!isAuto) {
                    stopMove = false;
                }
                if (isAuto) {
                    if (settingManager != null) {
                        settingManager.setRulerBodyPartsType(icDevice, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeHip, this);
                    }
                }
                changeBtnBg(4, true, mGrith.getHipline(), mGrith.getHiplineInch());
                break;
            case R.id.btn_hip:
                if (!isAuto) {
                    stopMove = false;
                }
                if (isAuto) {
                    if (settingManager != null) {
                        settingManager.setRulerBodyPartsType(icDevice, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeThigh, this);
                    }
                }
                changeBtnBg(5, true, mGrith.getThighgirth(), mGrith.getThighgirthInch());
                break;
            case R.id.btn_shank:
                if (!isAuto) {
                    stopMove = false;
                }
                if (isAuto) {
                    if (settingManager != null) {
                        settingManager.setRulerBodyPartsType(icDevice, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeCalf, this);
                    }
                }
                changeBtnBg(6, true, mGrith.getCalfgirth(), mGrith.getCalfgirthInch());
                break;
            // Marks the focused part measured, advances nowPostion, saves the ruler reading into
            // the part just left through getBodyPartResult, and focuses the next part with its
            // stored value. Leaving the calf (6 to 7) also locks the ruler.
            case R.id.btn_next_step:
                ViewStatusInfo viewStatusInfo = viewStatusLkList.get(nowPostion);
                if (viewStatusInfo != null) {
                    viewStatusInfo.setMeasure(true);
                }
                if (nowPostion >= 6) {
                    stopMove = true;
                }
                nowPostion++;
                float[] temp = getBodyPartResult(nowPostion);
                changeBtnBg(nowPostion, true, temp[0], temp[1]);
                break;
            // Only centimetre values are saved, each passed through outDecimal, under the current
            // user id from preferences; the presenter reports back through addGirthSuccess or
            // requestFailure.
            case R.id.confirm:
                Bust mBust = new Bust();
                mBust.setShoudler(DecimalUtil.outDecimal(mGrith.getShoudler()));
                mBust.setUpperarmgirth(DecimalUtil.outDecimal(mGrith.getUpperarmgirth()));
                mBust.setBust(DecimalUtil.outDecimal(mGrith.getBust()));
                mBust.setWaistline(DecimalUtil.outDecimal(mGrith.getWaistline()));
                mBust.setHipline(DecimalUtil.outDecimal(mGrith.getHipline()));
                mBust.setThighgirth(DecimalUtil.outDecimal(mGrith.getThighgirth()));
                mBust.setCalfgirth(DecimalUtil.outDecimal(mGrith.getCalfgirth()));
                mBust.setSubUserId(GetPreferencesValue.getCurrentId());
                addGirthPresenter.addGirth(mBust);
                break;
        }
    }


    /**
     * 获取当前测量值
     */
    private float[] getBodyPartResult(int i) {
        // Converts the ruler's current reading to both units, stores it in part i-1, and returns
        // {cm, inch} stored for part i. For i = 0 nothing is stored; any i past 6 stores into the
        // calf and returns it.
        float[] temp = new float[2];
        float result;
        float resultInch;
        if (rulerUnit == 1) {
            // In cm mode the inch value is cm / 2.54 through outDecima2, so 100 cm gives 39.37007…
            // before formatting; in inch mode cm is inch × 2.54 through outDecimal, so 40 in gives
            // 101.6.
            result = rulerView.currentScale;
            resultInch = DecimalUtil.outDecima2(rulerView.currentScale / 2.54F);
        } else {
            result = DecimalUtil.outDecimal(rulerView.currentScale * 2.54F);
            resultInch = rulerView.currentScale;
        }
        switch (i) {
            case 0:
                temp[0] = mGrith.getShoudler();
                temp[1] = mGrith.getShoudlerInch();
                break;
            case 1:
                mGrith.setShoudler(result);
                mGrith.setShoudlerInch(resultInch);
                temp[0] = mGrith.getUpperarmgirth();
                temp[1] = mGrith.getUpperarmgirthInch();

                break;
            case 2:
                mGrith.setUpperarmgirth(result);
                mGrith.setUpperarmgirthInch(resultInch);
                temp[0] = mGrith.getBust();
                temp[1] = mGrith.getBustInch();
                break;
            case 3:
                mGrith.setBust(result);
                mGrith.setBustInch(resultInch);
                temp[0] = mGrith.getWaistline();
                temp[1] = mGrith.getWaistlineInch();
                break;
            case 4:
                mGrith.setWaistline(result);
                mGrith.setWaistlineInch(resultInch);
                temp[0] = mGrith.getHipline();
                temp[1] = mGrith.getHiplineInch();
                break;
            case 5:
                mGrith.setHipline(result);
                mGrith.setHiplineInch(resultInch);
                temp[0] = mGrith.getThighgirth();
                temp[1] = mGrith.getThighgirthInch();
                break;
            case 6:
                mGrith.setThighgirth(result);
                mGrith.setThighgirthInch(resultInch);
                temp[0] = mGrith.getCalfgirth();
                temp[1] = mGrith.getCalfgirthInch();
                break;
            default:
                mGrith.setCalfgirth(result);
                mGrith.setCalfgirthInch(resultInch);
                temp[0] = mGrith.getCalfgirth();
                temp[1] = mGrith.getCalfgirthInch();
                break;

        }
        return temp;
    }

    /**
     * 检测是否测量完成
     *
     * @return true或者false
     */
    private boolean isMeasureFinish() {
        // True only if every one of the seven parts is marked measured; the loop does not stop at
        // the first miss.
        boolean result = true;
        for (ViewStatusInfo view : viewStatusLkList) {
            if (!view.isMeasure()) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void requestBefore() {

    }

    @Override
    public void requestFailure() {

    }

    /**
     * After saving, this screen is popped and the girth list is opened in MEASURE mode.
     */
    @Override
    public void addGirthSuccess() {
        GoodToast.show(R.string.save_sueecss);
        popBackStack();
        replaceFragment(MyGirthFragment.newInstance(MyGirthFragment.MEASURE), true);
    }

    /**
     * Result of each setRulerBodyPartsType call; it is only logged and does not change the flow.
     */
    @Override
    public void onCallBack(ICConstant.ICSettingCallBackCode code) {
        Log.i("测量围尺-onCallBack", code.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("测量围尺", "onDestroyView");
        // In auto mode the ruler is dropped from the manager by MAC; both delegates are always
        // unregistered so no callback reaches views that no longer exist.
        WLDMDevice wldmDevice = new WLDMDevice();
        if (mac != null && !mac.isEmpty() && isAuto) {
            wldmDevice.setMac(mac);
            WLDeviceMgr.shared().removeDevice(wldmDevice);
        }
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
        WLDeviceMgr.shared().removeRulerData(this);
    }

    @Override
    public boolean onBackPressed() {
        // In auto mode the back stack is popped up to and including ConnectGirthFragment, so the
        // user does not land on the connect screen again; in manual mode only this screen is
        // popped. Either way the press counts as handled.
        if (isAuto) {
            popBackStack(ConnectGirthFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        popBackStack();
        return true;
    }

    private void setAdapterForViewPager() {
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to grey, then turns the selected page's dot green.
                for (int i = 0; i < pointImgViews.length; i++) {
                    pointImgViews[i].setImageDrawable(vp.getContext().getResources().getDrawable(R.drawable.shape_gray_point));

                    if (position == i) {
                        pointImgViews[i].setImageDrawable(vp.getContext().getResources().getDrawable(R.drawable.shape_green_point));
                    }
                }
            }

        });
    }

    private void setViewPager() {

        LayoutInflater mInflater = this.getLayoutInflater();
        vList = new ArrayList<>();
        // Seven page views are inflated once and reused; instantiateItem fills each one from the
        // per-part resource arrays at its position.
        for (int i = 0; i < 7; i++) {
            View view = mInflater.inflate(R.layout.vp_item_measure_boundaries_help, null);
            vList.add(view);
        }
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return vList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the page; the view stays in vList and is added back on the next
                // instantiateItem.
                container.removeView(vList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = vList.get(position);

                AppCompatTextView vpTitle = view.findViewById(R.id.vp_title);
                AppCompatImageView vpIcon = view.findViewById(R.id.vp_icon);
                AppCompatTextView vpPrepareTips = view.findViewById(R.id.vp_prepare_tips);
                AppCompatTextView vpMeasureMethodTips = view.findViewById(R.id.vp_measure_method_tips);
                vpTitle.setText(titleIds[position]);
                vpIcon.setImageResource(iconIds[position]);
                vpPrepareTips.setText(prepairIds[position]);
                vpMeasureMethodTips.setText(methodIds[position]);
                // The same view object is returned as the page key, which isViewFromObject matches
                // by identity.
                container.addView(vList.get(position));
                return vList.get(position);
            }
        };
        vp.setAdapter(pagerAdapter);
    }

    private void addPoints() {
        // One dot per help page, with the first dot green to match the page shown first.
        pointImgViews = new ImageView[vList.size()];
        for (int i = 0; i < vList.size(); i++) {
            ImageView mImageView = new ImageView(getContext());
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setPadding(10, 0, 10, 0);
            pointImgViews[i] = mImageView;
            if (i == 0) {
                pointImgViews[i].setImageDrawable(getResources().getDrawable(R.drawable.shape_green_point));
            } else {
                pointImgViews[i].setImageDrawable(getResources().getDrawable(R.drawable.shape_gray_point));

            }
            mViewPoints.addView(pointImgViews[i]);
        }

    }

    /**
     * Writes the text to every part label that is visible. After changeBtnBg only the focused
     * part's label is visible, or the calf label once all steps are done.
     */
    private void onScrolled(String result) {
        for (AppCompatTextView appCompatTextView : tvLkList) {
            if (appCompatTextView.getVisibility() == View.VISIBLE) {
                appCompatTextView.setText(result);
            }
        }
    }
}
