/*
 * Drives the upper-arm step of a multi-part girth measurement taken with a tape ruler. It tells
 * the activity which body part the connected ruler is measuring, and it listens to the shared
 * device manager for readings and connection changes. Each reading is shown in the unit held in
 * the preferences. Two parallel float arrays, one in centimetres and one in inches, arrive through
 * the fragment arguments; this step writes its result into slot 1 of each and passes both arrays
 * to the bust step. The step advances when the ruler reports a stabilized reading or when the user
 * presses confirm, and a flag limits the automatic path to one hand-off.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.devicemgr.WLConstant;
import zalvotia.net.cn.goodtype.devicemgr.WLDMConnectStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.devicemgr.WLDMRulerDataDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.ViewHelpFragment;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.iweightlibrary.girth.RuleInfo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

public class MeasureUpperArmFragment extends BaseTitleFragment implements WLDMRulerDataDelegate, WLDMConnectStateDelegate {

    @BindView(R.id.measure_result)
    TextView mMeasureResult;
    @BindView(R.id.measure_unit)
    TextView mMeasureResultUnit;
    @BindView(R.id.connection_status)
    Button connStatus;
    @BindView(R.id.tip_img)
    ImageView mTipImg;
    @BindView(R.id.tip)
    AppCompatTextView mTip;
    @BindView(R.id.confirm)
    Button mConfirm;
    private MainActivity activity;
    /**
     * Set once the hand-off to the bust step has happened, so that stabilized readings arriving
     * afterwards do not push that step again.
     */
    private boolean movedToNext;
    /**
     * Latest reading in centimetres. Its default of 0 is what toNextPart takes to mean nothing has
     * been measured yet.
     */
    private float upperArm;//上臂围
    /**
     * Unit label shown beside the reading. It stays null until a reading, a ruler unit change or
     * onGirth sets it.
     */
    private String unitString;
    /**
     * Centimetre results shared by the measuring steps, with one slot per step; this fragment
     * displays slot 0 and writes slot 1.
     */
    private float[] values;
    private float[] inchValue;
    private float inchArm;//in上臂围

    /**
     * Packs both arrays into the arguments under the keys "v" and "inch_v", which initSomething
     * reads back.
     */
    public static MeasureUpperArmFragment newInstance(float[] values, float[] inchValue) {
        MeasureUpperArmFragment measureUpperArmFragment = new MeasureUpperArmFragment();
        Bundle bundle = new Bundle();
        bundle.putFloatArray("v", values);
        bundle.putFloatArray("inch_v", inchValue);
        measureUpperArmFragment.setArguments(bundle);
        return measureUpperArmFragment;
    }


    @Override
    protected String setTitleText() {
        return getString(R.string.measure_upper_arm);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_measure_girth;
    }

    @Override
    protected void initSomething() {
        Bundle arguments = getArguments();
        // Without arguments the method returns before any delegate is registered or any view is
        // filled, so no readings reach this fragment.
        if (arguments == null) {
            return;
        }
        activity = (MainActivity) getActivity();
        String rulerMac = activity.getConnerRulerMac();
        ICDevice rulerDevice = new ICDevice();
        rulerDevice.setMacAddr(rulerMac);
        // Builds a device from the stored ruler MAC address alone and tells the activity that this
        // ruler now measures the bicep.
        activity.setRulerPart(rulerDevice, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeBicep);
        // Both registrations are undone in onDestroyView, so they must stay paired with those
        // removals.
        WLDeviceMgr.shared().addRulerData(this);
        WLDeviceMgr.shared().addConnectStateDelegate(this);
        values = arguments.getFloatArray("v");
        inchValue = arguments.getFloatArray("inch_v");
        // Reset on every initialisation, so that returning to this step lets a stabilized reading
        // advance again.
        movedToNext = false;
        //初始化测量图片信息
        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_sbw, mTipImg);
        mTip.setText(getString(R.string.measure_upper_arm_tip));
        mConfirm.setText(R.string.next_measure_bust);
        // The status starts as connected without asking the manager; a later onDMConnectState call
        // replaces it.
        connStatus.setText(getString(R.string.has_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.conect_ic);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first; without them the icon would have no size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        // A preference of 1 means centimetres, and any other value shows the inch array. Both
        // branches display slot 0.
        if (GetPreferencesValue.getGirthUnit() == 1) {
            mMeasureResult.setText(String.valueOf(values[0]));
            mMeasureResultUnit.setText(R.string.cm);
        } else {
            mMeasureResult.setText(String.valueOf(inchValue[0]));
            mMeasureResultUnit.setText("inch");
        }
        if (upperArm > 0) {
        }
    }

    /**
     * Confirm goes through the same toNextPart check as a stabilized reading, so an empty
     * measurement is refused here too. The other two buttons open the help page or MyGirthFragment
     * in its MEASURE mode.
     */
    @OnClick({R.id.view_help, R.id.last_measure, R.id.confirm})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_help:
                replaceFragment(ViewHelpFragment.newInstance(), true);
                break;
            case R.id.last_measure:
                replaceFragment(MyGirthFragment.newInstance(MyGirthFragment.MEASURE), true);
                break;
            case R.id.confirm:
                toNextPart();
                break;
        }
    }


    private void onConnectClose() {
        connStatus.setText(getString(R.string.not_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.lost_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        GoodToast.show(R.string.conn_close);
        // Until the ruler connects again, only a stabilized ruler reading can advance this step.
        mConfirm.setEnabled(false);
    }

    //合理数据的处理
    private void onGirth(RuleInfo info) {
        // The label is chosen only if none is set yet: RuleInfo unit 2 gives inch, and any other
        // value gives centimetres. Unlike onReceiveRulerData, this path appends the label to the
        // result text itself.
        if (unitString == null) {
            if (info.getUnit() == 2) {
                unitString = "inch";
            } else {
                unitString = getString(R.string.cm);
            }
        }
        // The value passes through DecimalUtil.outDecimal before it is stored, so toNextPart would
        // hand on that processed figure.
        upperArm = DecimalUtil.outDecimal((float) info.getData());
        mMeasureResult.setText(upperArm + unitString);
    }

    //视图销毁，解除代理
    @Override
    public void onDestroyView() {
        // Removes this fragment from both delegate lists it joined in initSomething, after the
        // base class has released the views.
        super.onDestroyView();
        WLDeviceMgr.shared().removeRulerData(this);
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
    }


    @Override
    public void onDMConnectState(WLDMDevice wlService, WLConstant.WLConnectState state) {
        // Only Connnected counts as connected; every other state goes through onConnectClose.
        if (WLConstant.WLConnectState.Connnected == state) {//连接成功
            onConnectSuccess();
        } else {
            onConnectClose();
        }
    }

    private void onConnectSuccess() {
        connStatus.setText(getString(R.string.has_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.conect_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        // Re-enables the confirm button that onConnectClose disabled.
        mConfirm.setEnabled(true);
    }


    @Override
    public void onReceiveRulerUnitChanged(ICDevice device, ICConstant.ICRulerUnit unit) {
        // The preference is written only when the ruler's unit differs from it: centimetres store
        // 1 and inches store 2, and other ruler units are ignored. The reading already on screen
        // is not redrawn; the next onReceiveRulerData picks up the new preference.
        if (unit == ICConstant.ICRulerUnit.ICRulerUnitCM && GetPreferencesValue.getGirthUnit() != 1) {//cm
            PutPreferencesValue.putGirthUnit(1);
            unitString = getString(R.string.cm);
        } else if (unit == ICConstant.ICRulerUnit.ICRulerUnitInch && GetPreferencesValue.getGirthUnit() != 2) {
            PutPreferencesValue.putGirthUnit(2);
            unitString = "inch";
        }
    }

    @Override
    public void onReceiveRulerData(ICDevice device, ICRulerData data) {
        // Both units are kept from every reading, whatever is displayed, so that toNextPart can
        // fill both arrays.
        upperArm = (float) data.getDistance_cm();
        inchArm = (float) data.getDistance_in();
        // A preference of 2 shows the inch distance formatted through DecimalUtil.outDecima2; any
        // other value shows the raw centimetre float.
        if (GetPreferencesValue.getGirthUnit() == 2) {//inch
            unitString = "inch";
            mMeasureResult.setText("" + DecimalUtil.outDecima2(data.getDistance_in()));
        } else {//cm
            unitString = getString(R.string.cm);
            mMeasureResult.setText("" + upperArm);
        }
        mMeasureResultUnit.setText(unitString);
        // The first stabilized reading advances, and movedToNext blocks the ones after it. For
        // example, a stabilized reading of 30.5 cm and 12.0 in stores 30.5 in values[1] and 12.0
        // in inchValue[1], then opens the bust step.
        if (data.isStabilized() && !movedToNext) {
            toNextPart();
        }

    }
    private void toNextPart() {
        // A zero reading, which includes having no reading at all, shows a prompt instead of
        // advancing.
        if (upperArm == 0) {
            GoodToast.show(R.string.first_measure_upper_arm);
        } else {
            // The arrays are written in place and the same references go to the bust step's
            // newInstance, which carries the earlier slots forward.
            values[1] = upperArm;
            inchValue[1] = inchArm;
            movedToNext = true;
            replaceFragment(MeasureBustFragment.newInstance(values, inchValue), true);
        }
    }

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice device, ICConstant.ICRulerMeasureMode mode) {

    }
}
