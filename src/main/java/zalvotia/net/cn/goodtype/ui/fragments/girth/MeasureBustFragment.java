/*
 * Takes a chest girth reading from a connected tape-measure ruler as one step in a chain of girth
 * measurements. It receives matching cm and inch arrays from the previous step. initSomething
 * tells the activity the ruler is measuring the chest and registers with WLDeviceMgr for ruler
 * data and connection state. Each reading updates bust, inchBust and the display. A stabilized
 * reading, or the confirm button, calls toNextPart. That method writes index 2 of both arrays and
 * replaces this fragment with MeasureWaistlineFragment carrying the same arrays. onDestroyView
 * removes both registrations added in initSomething.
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

/*
 * 测量胸围
 */
public class MeasureBustFragment extends BaseTitleFragment implements WLDMRulerDataDelegate,
        WLDMConnectStateDelegate {

    /**
     * Measured girths in cm and in inches, with the same index layout; this step only writes index
     * 2.
     */
    private float[] values;
    private float[] inchValue;

    /**
     * The arrays travel under the keys "v" and "inch_v", which initSomething reads back.
     */
    public static MeasureBustFragment newInstance(float[] values, float[] inchValue) {
        MeasureBustFragment measureBustFragment = new MeasureBustFragment();
        Bundle bundle = new Bundle();
        bundle.putFloatArray("v", values);
        bundle.putFloatArray("inch_v", inchValue);
        measureBustFragment.setArguments(bundle);
        return measureBustFragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_measure_girth;
    }

    TextView mMeasureResult;
    TextView mMeasureResultUnit;
    Button connStatus;
    ImageView mTipImg;
    AppCompatTextView mTip;
    Button mConfirm;
    private MainActivity activity;
    /**
     * Set once toNextPart moves on, so later stabilized readings do not replace the fragment
     * again.
     */
    private boolean movedToNext;

    @Override
    protected String setTitleText() {

        return getString(R.string.measure_bust);
    }

    @Override
    protected void initSomething() {
        Bundle bundle = getArguments();
        // Returning here skips the delegate registration, so no ruler data or connection events
        // reach this fragment.
        if (bundle == null) {
            return;
        }
        activity = (MainActivity) getActivity();
        // A bare ICDevice carrying only the stored ruler MAC is enough to tell the activity which
        // body part to measure.
        String mac = activity.getConnerRulerMac();
        ICDevice device = new ICDevice();
        device.setMacAddr(mac);
        activity.setRulerPart(device, ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeChest);
        //绑定围尺 设备数据
        WLDeviceMgr.shared().addRulerData(this);
        //设备连接状态
        WLDeviceMgr.shared().addConnectStateDelegate(this);
        values = bundle.getFloatArray("v");
        inchValue = bundle.getFloatArray("inch_v");
        // Reset on each view creation so a recreated view can auto-advance again.
        movedToNext = false;
        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_xw, mTipImg);
        mTip.setText(getString(R.string.measure_bust_tip));
        mConfirm.setText(R.string.next_measure_waistline);
        // The status starts as connected; onDMConnectState changes it when the device manager
        // reports a state.
        connStatus.setText(getString(R.string.has_connection));
        Drawable d = getResources().getDrawable(R.drawable.conect_ic);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, d, null, null);
        // Here only unit 1 shows cm and any other value shows inches; the shown value is entry 1
        // of the matching array.
        if (GetPreferencesValue.getGirthUnit() == 1) {
            mMeasureResult.setText(String.valueOf(values[1]));
            mMeasureResultUnit.setText(R.string.cm);
        } else {
            mMeasureResult.setText(String.valueOf(inchValue[1]));
            mMeasureResultUnit.setText("inch");
        }
    }

    /**
     * Handles the three views wired in MeasureBustFragment_ViewBinding: help, confirm and go back
     * to the measuring list.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_help:
                replaceFragment(ViewHelpFragment
                        .newInstance(), true);
                break;
            case R.id.confirm:
                toNextPart();
                break;
            case R.id.last_measure:
                replaceFragment(MyGirthFragment.newInstance(MyGirthFragment.MEASURE), true);
                break;
        }
    }

    /**
     * Disables confirm; onConnectSuccess enables it again when the ruler reconnects.
     */
    private void onConnectClose() {
        connStatus.setText(getString(R.string.not_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.lost_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        GoodToast.show(R.string.conn_close);
        mConfirm.setEnabled(false);
    }

    private void onConnectSuccess() {
        connStatus.setText(getString(R.string.has_connection));
        Drawable drawable = getResources().getDrawable(R.drawable.conect_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);
        mConfirm.setEnabled(true);
    }

    /**
     * Zero until a reading arrives; toNextPart treats exactly 0 as not yet measured.
     */
    private float bust;
    private float inchBust;
    private String unitString;

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice icDevice, ICConstant.ICRulerMeasureMode icRulerMeasureMode) {

    }

    @Override
    public void onReceiveRulerUnitChanged(ICDevice device, ICConstant.ICRulerUnit unit) {
        // The ruler's unit switch is copied into the app preference, but only when it differs. If
        // the unit already matches, neither branch runs and unitString is left as it was.
        if (unit == ICConstant.ICRulerUnit.ICRulerUnitCM && GetPreferencesValue.getGirthUnit() != 1) {
            //cm
            PutPreferencesValue.putGirthUnit(1);
            unitString = getString(R.string.cm);
        } else if (unit == ICConstant.ICRulerUnit.ICRulerUnitInch&& GetPreferencesValue.getGirthUnit() != 2) {
            //inch
            PutPreferencesValue.putGirthUnit(2);
            unitString = "inch";
        }
    }

    @Override
    public void onReceiveRulerData(ICDevice device, ICRulerData ricRulerData) {
        // Here only unit 2 means inches and any other value means cm; the label is recomputed on
        // each reading.
        if (GetPreferencesValue.getGirthUnit() == 2) {
            unitString = "inch";
        } else {
            unitString = getString(R.string.cm);
        }

        // Both units are kept from every reading so toNextPart can fill both arrays without
        // converting.
        bust = (float) ricRulerData.getDistance_cm();
        inchBust = (float) ricRulerData.getDistance_in();

        if (GetPreferencesValue.getGirthUnit() == 2) {
            // Inches are shown through outDecima2, while cm is shown as the raw float.
            mMeasureResult.setText(""+ DecimalUtil.outDecima2(ricRulerData.getDistance_in()));
        } else {
            mMeasureResult.setText(String.valueOf(bust));
        }

        mMeasureResultUnit.setText(unitString);


        // Auto-advances on the first stable reading. movedToNext blocks repeats while the fragment
        // is still attached.
        if (ricRulerData.isStabilized() && !movedToNext) {
            //稳定
            toNextPart();
        }
    }

    private void onGirth(RuleInfo data) {
        // A label already set by a unit change or an earlier reading takes priority over the unit
        // in the RuleInfo.
        if (unitString == null) {
            if (data.getUnit() == 2) {
                unitString = "inch";
            } else {
                unitString = getString(R.string.cm);
            }
        }
        bust = DecimalUtil.outDecimal((float) data.getData());
        mMeasureResult.setText(String.valueOf(bust));
        mMeasureResultUnit.setText(unitString);
    }

    private void toNextPart() {
        // With no reading yet, the user is only asked to measure first and stays on this step.
        if (bust == 0) {
            GoodToast.show(R.string.first_measure_bust);
        } else {
            // Both arrays are updated before they are handed on, so the waist step receives the
            // bust in both units.
            values[2] = bust;
            inchValue[2] = inchBust;
            movedToNext = true;
            replaceFragment(MeasureWaistlineFragment.newInstance(values, inchValue), true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering mirrors initSomething, so ruler and connection callbacks stop once the
        // views are gone.
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
        WLDeviceMgr.shared().removeRulerData(this);
    }

    @Override
    public void onDMConnectState(WLDMDevice device, WLConstant.WLConnectState state) {
        // Every state other than Connnected is treated as lost, which disables confirm until a
        // Connnected state arrives.
        if (WLConstant.WLConnectState.Connnected != state) {
            onConnectClose();
        } else {
            onConnectSuccess();
        }
    }
}
