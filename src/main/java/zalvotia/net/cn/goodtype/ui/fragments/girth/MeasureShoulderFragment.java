/*
 * Runs the shoulder step of a girth-measuring sequence. It registers with WLDeviceMgr for ruler
 * data and connection changes, tells MainActivity the ruler is on the shoulder, and shows each
 * ruler-data reading in the unit stored in preferences. A stabilized reading or the confirm button
 * writes slot 0 of two six-slot arrays and replaces this screen with the upper-arm step. Back
 * hands the ruler to WLDeviceMgr.removeDevice and pops the whole sequence.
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

import android.support.v4.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

public class MeasureShoulderFragment extends BaseTitleFragment implements WLDMRulerDataDelegate, WLDMConnectStateDelegate {

    TextView mMeasureResult;
    TextView mMeasureResultUnit;
    ImageView mTipImg;
    AppCompatTextView mTip;
    Button connStatus;
    Button mConfirm;

    private String unitString;

    private MainActivity activity;
    /**
     * Set when toNextPart replaces this screen, so later stabilized readings do not push the
     * upper-arm step again; initSomething clears it each time the view is created.
     */
    private boolean movedToNext;

    boolean initPos = false;
    /**
     * Reading in centimetres; 0 means nothing has been measured, and toNextPart then refuses to
     * move on.
     */
    private float shoulder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in initSomething, so the arrays survive the view being rebuilt
        // on return from the back stack; this step writes only index 0.
        values = new float[6];
        inchValues = new float[6];
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_measure_girth;
    }

    @Override
    protected void initSomething() {
        activity = (MainActivity) getActivity();
        movedToNext = false;
        // Paired with the removals in onDestroyView.
        WLDeviceMgr.shared().addRulerData(this);
        WLDeviceMgr.shared().addConnectStateDelegate(this);
        String connerRulerMac = activity.getConnerRulerMac();
        ICDevice deviceInfo = new ICDevice();
        deviceInfo.setMacAddr(connerRulerMac);
        // The activity receives a device holding only the connected ruler's MAC, together with the
        // shoulder part type.
        activity.setRulerPart(deviceInfo, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder);
        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_jw, mTipImg);
        mTip.setText(getString(R.string.measure_shoulder_tip));

        mConfirm.setText(R.string.next_measure_upper_arm);
        connStatus.setText(getString(R.string.has_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.conect_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        // Shows the last stored reading in the preferred unit. Before any reading it shows 0.0.
        mMeasureResult.setText(String.valueOf(GetPreferencesValue.getGirthUnit() == 2 ? inchShoulder : shoulder));
        // Unit 2 selects inch; any other stored value means centimetres.
        if (GetPreferencesValue.getGirthUnit() == 2) {
            unitString = "inch";
        } else {
            unitString = getString(R.string.cm);
        }
        mMeasureResultUnit.setText(unitString);
        // A reading kept from an earlier visit re-enables confirm, so the user can move on without
        // measuring again.
        if (shoulder > 0) {
            onConnectSuccess();
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.measure_shoulder);
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                toNextPart();
                break;
            case R.id.last_measure:
                replaceFragment(MyGirthFragment.newInstance(MyGirthFragment.MEASURE), true);
                break;
            case R.id.view_help:
                replaceFragment(ViewHelpFragment.newInstance(), true);
                break;
        }
    }

    private float[] values;
    private float[] inchValues;

    /**
     * With a non-zero reading, fills slot 0 of both arrays, sets movedToNext and hands the same
     * arrays to the upper-arm step. For example, a 42.5 cm reading puts 42.5 in values[0] and the
     * ruler's inch value in inchValues[0].
     */
    private void toNextPart() {
        // This is an exact comparison, so a reading of exactly 0.0 counts as unmeasured and only
        // shows the toast.
        if (shoulder == 0) {
            GoodToast.show(R.string.first_measure_shoulder);
        } else {
            values[0] = shoulder;
            inchValues[0] = inchShoulder;
            movedToNext = true;
            replaceFragment(MeasureUpperArmFragment.newInstance(values, inchValues), true);
        }
    }

    private void onConnectSuccess() {
        connStatus.setText(getString(R.string.has_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.conect_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        mConfirm.setEnabled(true);
    }

    /**
     * Also clears initPos, so the next onGirth restores the connected look and re-enables confirm.
     */
    private void onConnectClose() {
        connStatus.setText(getString(R.string.not_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.lost_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        GoodToast.show(R.string.conn_close);
        mConfirm.setEnabled(false);
        initPos = false;
    }

    /**
     * The first call after a disconnect re-applies the connected state. The unit label comes from
     * the reading only while unitString is still null, and inchShoulder is left unchanged.
     */
    private void onGirth(RuleInfo ruleInfo) {
        if (!initPos) {
            onConnectSuccess();
            initPos = true;
        }
        if (unitString == null) {
            if (ruleInfo.getUnit() == 2) {
                unitString = "inch";
            } else {
                unitString = getString(R.string.cm);
            }
        }
        shoulder = DecimalUtil.outDecimal((float) ruleInfo.getData());
        mMeasureResult.setText(String.valueOf(shoulder));
        mMeasureResultUnit.setText(unitString);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initPos = false;
        // Stops the manager from calling into views that are being released.
        WLDeviceMgr.shared().removeRulerData(this);
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button follows the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        WLDMDevice device = new WLDMDevice();
        device.setMac(activity.getConnerRulerMac());
        WLDeviceMgr.shared().removeDevice(device);

        // POP_BACK_STACK_INCLUSIVE also pops the ConnectGirthFragment entry itself, so back leaves
        // the whole measuring flow; returning true marks the press as handled.
        popBackStack(ConnectGirthFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }

    private float inchShoulder;

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice allCalDevice, ICConstant.ICRulerMeasureMode mode) {

    }

    /**
     * Writes the preference only when it differs from the ruler's unit. Only unitString changes
     * here; the shown label and number update with the next reading.
     */
    @Override
    public void onReceiveRulerUnitChanged(ICDevice allCalDevice, ICConstant.ICRulerUnit unit) {
        if (unit == ICConstant.ICRulerUnit.ICRulerUnitCM && GetPreferencesValue.getGirthUnit() != 1) {
            PutPreferencesValue.putGirthUnit(1);

            unitString = getString(R.string.cm);
        } else if (unit == ICConstant.ICRulerUnit.ICRulerUnitInch && GetPreferencesValue.getGirthUnit() != 2) {
            PutPreferencesValue.putGirthUnit(2);

            unitString = "inch";
        }
    }

    @Override
    public void onReceiveRulerData(ICDevice icDevice, ICRulerData icRulerData) {
        if (GetPreferencesValue.getGirthUnit() == 2) {
            unitString = "inch";
        } else {
            unitString = getString(R.string.cm);
        }

        // Both units are kept from every reading, so the next step receives both.
        shoulder = (float) icRulerData.getDistance_cm();
        inchShoulder = (float) icRulerData.getDistance_in();

        if (GetPreferencesValue.getGirthUnit() == 2) {
            mMeasureResult.setText(String.valueOf(inchShoulder));
        } else {
            mMeasureResult.setText(String.valueOf(shoulder));
        }
        mMeasureResultUnit.setText(unitString);
        // movedToNext limits the automatic advance to once, and a stabilized 0 reading only shows
        // the toast.
        if (icRulerData.isStabilized() && !movedToNext) {
            //自动跳转下一件
            toNextPart();
        }

    }


    @Override
    public void onDMConnectState(WLDMDevice wldmDevice, WLConstant.WLConnectState wlConnectState) {
        // Confirm is disabled on any other state; this callback never re-enables it.
        if (!WLConstant.WLConnectState.Connnected.equals(wlConnectState)) {
            onConnectClose();
        }
    }
}
