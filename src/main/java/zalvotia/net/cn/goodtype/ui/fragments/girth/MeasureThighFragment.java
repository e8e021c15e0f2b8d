/*
 * Runs the thigh step of the girth-measuring sequence. newInstance passes in the arrays filled by
 * earlier steps. The screen registers for ruler data and connection changes, tells MainActivity
 * the ruler is on the thigh, and shows each ruler-data reading in the preferred unit. A stabilized
 * reading or the confirm button writes slot 5 of both arrays and replaces this screen with the
 * shank step; movedToNext stops stabilized readings from doing that again.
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

import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

public class MeasureThighFragment extends BaseTitleFragment implements WLDMRulerDataDelegate, WLDMConnectStateDelegate {

    TextView mMeasureResult;
    TextView mMeasureResultUnit;
    ImageView mTipImg;
    AppCompatTextView mTip;
    Button mConfirm;
    Button connStatus;

    private String unitString;
    private MainActivity activity;
    private boolean movedToNext;

    /**
     * Reading in centimetres; 0 means not measured and blocks toNextPart.
     */
    private float thigh;

    /**
     * Stores both arrays under the keys "v" and "inch_v", which initSomething reads back.
     */
    public static MeasureThighFragment newInstance(float[] values, float[] inchValues) {
        MeasureThighFragment fragment = new MeasureThighFragment();
        Bundle args = new Bundle();
        args.putFloatArray("v", values);
        args.putFloatArray("inch_v", inchValues);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_measure_girth;
    }

    @Override
    protected void initSomething() {
        Bundle args = getArguments();
        // Without arguments the method stops before registering with WLDeviceMgr or setting up any
        // view, so no ruler callbacks are registered.
        if (args == null) return;
        activity = (MainActivity) getActivity();
        String connerRulerMac = activity.getConnerRulerMac();
        ICDevice deviceInfo = new ICDevice();
        deviceInfo.setMacAddr(connerRulerMac);
        // Hands the activity the ruler's MAC with the thigh part type.
        activity.setRulerPart(deviceInfo, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeThigh);
        // Paired with the removals in onDestroyView.
        WLDeviceMgr.shared().addRulerData(this);
        WLDeviceMgr.shared().addConnectStateDelegate(this);
        mConfirm.setText(R.string.next_measure_shank);
        // Read again on every view creation, so a rebuilt view gets the same arrays.
        values = args.getFloatArray("v");
        inchValue = args.getFloatArray("inch_v");
        movedToNext = false;

        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_dtw, mTipImg);
        mTip.setText(getString(R.string.measure_thigh_tip));
        connStatus.setText(getString(R.string.has_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.conect_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        // Before any reading, the result shows slot 4 of the passed arrays. Unit 1 selects
        // centimetres, and any other stored value selects inch.
        if (GetPreferencesValue.getGirthUnit() == 1) {
            mMeasureResult.setText(String.valueOf(values[4]));
            mMeasureResultUnit.setText(R.string.cm);
        } else {
            mMeasureResult.setText(String.valueOf(inchValue[4]));
            mMeasureResultUnit.setText("inch");
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.measure_thigh);
    }

    /**
     * Bound by the view binding to confirm, last_measure and view_help.
     */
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
    private float[] inchValue;

    private void onConnectSuccess() {
        connStatus.setText(getString(R.string.has_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.conect_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        mConfirm.setEnabled(true);
    }

    private void onConnectClose() {
        connStatus.setText(getString(R.string.not_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.lost_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        GoodToast.show(R.string.conn_close);
        mConfirm.setEnabled(false);
    }

    /**
     * Takes the unit label from the reading only while unitString is null, and shows the number
     * with the label appended in the result view. inchThigh is not updated here.
     */
    public void onGirth(RuleInfo ruleInfo) {
        if (unitString == null) {
            if (ruleInfo.getUnit() == 2) {
                unitString = "inch";
            } else {
                unitString = getString(R.string.cm);
            }
        }

        thigh = DecimalUtil.outDecimal((float) ruleInfo.getData());
        mMeasureResult.setText(thigh + unitString);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops callbacks into views that are being released.
        WLDeviceMgr.shared().removeRulerData(this);
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
    }

    /**
     * With a non-zero reading, fills slot 5 of both arrays and hands them to the shank step. For
     * example, a 55.0 cm reading puts 55.0 in values[5] and the ruler's inch value in
     * inchValue[5].
     */
    private void toNextPart() {
        // This is an exact comparison, so a reading of exactly 0.0 only shows the toast.
        if (thigh == 0) {
            GoodToast.show(R.string.first_measure_thigh);
        } else {
            values[5] = thigh;
            inchValue[5] = inchThigh;
            movedToNext = true;
            replaceFragment(MeasureShankFragment.newInstance(values, inchValue), true);
        }
    }


    private float inchThigh;

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice icDevice, ICConstant.ICRulerMeasureMode icRulerMeasureMode) {

    }

    @Override
    public void onReceiveRulerUnitChanged(ICDevice icDevice, ICConstant.ICRulerUnit icRulerUnit) {
        // Writes the preference only when it differs from the ruler's unit; only unitString
        // changes until the next reading arrives.
        if (icRulerUnit == ICConstant.ICRulerUnit.ICRulerUnitCM && GetPreferencesValue.getGirthUnit() != 1) {
            PutPreferencesValue.putGirthUnit(1);
            unitString = getString(R.string.cm);
        } else if (icRulerUnit == ICConstant.ICRulerUnit.ICRulerUnitInch && GetPreferencesValue.getGirthUnit() != 2) {
            PutPreferencesValue.putGirthUnit(2);
            unitString = "inch";
        }
    }

    @Override
    public void onReceiveRulerData(ICDevice icDevice, ICRulerData icRulerData) {
        // Both units are kept so that the shank step receives both.
        thigh = (float) icRulerData.getDistance_cm();
        inchThigh = (float) icRulerData.getDistance_in();

        if (GetPreferencesValue.getGirthUnit() == 2) {
            unitString = "inch";
            // Inch text goes through DecimalUtil.outDecima2 on the raw double, while centimetres
            // show the stored float directly.
            mMeasureResult.setText(String.valueOf("" + DecimalUtil.outDecima2(icRulerData.getDistance_in())));
        } else {
            unitString = getString(R.string.cm);
            mMeasureResult.setText(String.valueOf("" + thigh));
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
        // Any state other than Connnected is treated as a lost connection, which disables confirm
        // until the ruler connects again.
        if (WLConstant.WLConnectState.Connnected != wlConnectState) {
            onConnectClose();
        } else {
            onConnectSuccess();
        }
    }
}
