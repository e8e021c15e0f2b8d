/*
 * Runs the hip step of a step-by-step girth measurement with a connected ruler. initSomething
 * reads two float arrays from the arguments, one of cm slots and one of inch slots. It also tells
 * the host activity which body part is being measured and registers this fragment for ruler
 * readings and connection changes; onDestroyView undoes both registrations. Each ruler reading
 * refreshes the shown value. The first stabilized reading, or a tap on confirm, writes slot 4 of
 * both arrays and replaces this fragment with the thigh step, which receives both arrays. A lost
 * connection disables the confirm button until a connection event reports success again.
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
import cn.icomon.icdevicemanager.model.other.ICConstant.ICRulerBodyPartsType;
import cn.icomon.icdevicemanager.model.other.ICConstant.ICRulerMeasureMode;
import cn.icomon.icdevicemanager.model.other.ICConstant.ICRulerUnit;

public class MeasureHiplineFragment extends BaseTitleFragment implements WLDMRulerDataDelegate, WLDMConnectStateDelegate {

    /**
     * These view fields are package-private so MeasureHiplineFragment_ViewBinding can assign them;
     * its unbind sets them back to null.
     */
    TextView mMeasureResult;
    TextView mMeasureResultUnit;
    ImageView mTipImg;
    AppCompatTextView mTip;
    Button mConfirm;
    Button connStatus;

    @Override
    protected int setLayout() {
        return R.layout.fragment_measure_girth;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.measure_hipline);
    }


    /**
     * Holds the latest reading, and 0 until one arrives; toNextPart treats exactly 0 as "not
     * measured yet".
     */
    private float hipline;
    /**
     * Inch value of the latest ruler reading; toNextPart copies it into inchValue[4].
     */
    private float inchHipline;
    /**
     * Unit label for the display; onReceiveRulerData derives it again from the girth-unit
     * preference on every reading.
     */
    private String unitString;
    /**
     * Per-part slots shared by the measurement steps: index 4 is filled here, and the calf step
     * later reads indices 0 to 5.
     */
    private float[] values;
    private float[] inchValue;
    private MainActivity activity;
    /**
     * Makes the automatic advance on a stabilized reading happen at most once; it becomes true
     * only after a nonzero reading has been handed on.
     */
    private boolean movedToNext;

    /**
     * The keys "v" and "inch_v" must match the ones read back in initSomething.
     */
    public static MeasureHiplineFragment newInstance(float[] values, float[] inchValue) {
        MeasureHiplineFragment measureHiplineFragment = new MeasureHiplineFragment();
        Bundle bundle = new Bundle();
        bundle.putFloatArray("v", values);
        bundle.putFloatArray("inch_v", inchValue);
        measureHiplineFragment.setArguments(bundle);
        return measureHiplineFragment;
    }

    @Override
    protected void initSomething() {
        Bundle arguments = getArguments();
        // Without arguments the method returns before registering any delegate, so this fragment
        // then gets no ruler or connection callbacks.
        if (arguments == null) return;
        // The cast requires a MainActivity host. The ICDevice built below carries only the
        // connected ruler's MAC and is passed with the hip part type.
        activity = (MainActivity) getActivity();
        String connerRulerMac = activity.getConnerRulerMac();

        ICDevice icDevice = new ICDevice();
        icDevice.setMacAddr(connerRulerMac);
        activity.setRulerPart(icDevice, ICRulerBodyPartsType.ICRulerPartsTypeHip);

        //注册
        WLDeviceMgr.shared().addRulerData(this);
        // These registrations must be paired with the removals in onDestroyView so the device
        // manager stops calling into this fragment once its views are gone.
        WLDeviceMgr.shared().addConnectStateDelegate(this);

        values = arguments.getFloatArray("v");
        inchValue = arguments.getFloatArray("inch_v");
        // Cleared on every initialisation so that a recreated view can auto-advance again.
        movedToNext = false;

        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_tw, mTipImg);

        mTip.setText(getString(R.string.measure_hipline_tip));//请测量您的臀围
        mConfirm.setText(R.string.next_measure_thigh);//下一步 测量大腿围
        connStatus.setText(getString(R.string.has_connection));
        // setBounds is required because setCompoundDrawables, unlike the IntrinsicBounds variant,
        // draws nothing for a drawable whose bounds are empty.
        Drawable drawable = getResources().getDrawable(R.drawable.conect_ic);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        connStatus.setCompoundDrawables(null, drawable, null, null);

        // A preference of 1 means cm and any other value means inch. Until the first reading
        // arrives, the value already held at index 3 is shown in that unit.
        if (GetPreferencesValue.getGirthUnit() == 1) {
            mMeasureResult.setText(String.valueOf(values[3]));
            mMeasureResultUnit.setText(R.string.cm);
        } else {
            mMeasureResult.setText(String.valueOf(inchValue[3]));
            mMeasureResultUnit.setText("inch");
        }

    }

    /**
     * Called through the binding's debounced listeners and dispatched on the view id; any other id
     * does nothing.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm://测量大腿围
                toNextPart();

                break;
            case R.id.view_help://查看帮助
                replaceFragment(ViewHelpFragment.newInstance(), true);
                break;
            case R.id.last_measure://查看上次数据
                replaceFragment(MyGirthFragment.newInstance(MyGirthFragment.MEASURE), true);
                break;
        }
    }

    /**
     * Called for every connection state except Connnected; the disabled confirm button blocks a
     * manual advance until onConnectSuccess enables it again.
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
     * The unit is decided only on the first call (flag 2 gives inch, anything else cm) and kept
     * afterwards. The value is rounded by DecimalUtil.outDecimal and shown with its unit in
     * mMeasureResult itself, not in the separate unit view.
     */
    public void onGirth(RuleInfo ruleInfo){
        //unitString单位显示判断
        if (unitString == null) {
            //根据 单位标志位判断返回来的单位
            if (ruleInfo.getUnit() == 2) {
                unitString = "inch";
            } else {
                unitString = getString(R.string.cm);
            }
        }
        hipline = DecimalUtil.outDecimal((float) ruleInfo.getData());
        mMeasureResult.setText(hipline + unitString);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //销毁
        WLDeviceMgr.shared().removeRulerData(this);
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
    }

    /**
     * Both the cm and the inch distances are stored on every reading, whatever the display unit.
     * With preference 2, for example, the screen shows the inch value formatted by outDecima2 and
     * the label "inch", while hipline still holds the cm value.
     */
    @Override
    public void onReceiveRulerData(ICDevice device, ICRulerData rulerData) {
        if (GetPreferencesValue.getGirthUnit() == 2) {
            unitString = "inch";
        } else {
            unitString = getString(R.string.cm);
        }
        hipline = (float) rulerData.getDistance_cm();
        inchHipline = (float) rulerData.getDistance_in();
        if (GetPreferencesValue.getGirthUnit() == 2) {
            mMeasureResult.setText(DecimalUtil.outDecima2(rulerData.getDistance_in()) + "");
        } else {
            mMeasureResult.setText(hipline + "");
        }
        mMeasureResultUnit.setText(unitString);
        // Only the first stabilized reading advances; later stabilized readings that reach this
        // fragment before it is replaced are ignored.
        if (rulerData.isStabilized() && !movedToNext){
            toNextPart();
        }
    }

    /**
     * Keeps the girth-unit preference in step with the ruler's unit (cm to 1, inch to 2) and
     * writes only when the stored value differs; any other unit changes nothing. The display
     * changes on the next reading, which reads the preference again.
     */
    @Override
    public void onReceiveRulerUnitChanged(ICDevice device, ICRulerUnit rulerUnit) {
        if (rulerUnit == ICRulerUnit.ICRulerUnitCM && GetPreferencesValue.getGirthUnit() != 1) {
            PutPreferencesValue.putGirthUnit(1);
            unitString = getString(R.string.cm);
            return;
        }

        if (rulerUnit == ICRulerUnit.ICRulerUnitInch && GetPreferencesValue.getGirthUnit() != 2) {
            PutPreferencesValue.putGirthUnit(2);
            unitString = "inch";
        }
    }

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice device, ICRulerMeasureMode rulerMeasureMode) {

    }

    /**
     * A hipline of 0 shows a hint instead of advancing. Otherwise the cm and inch values fill slot
     * 4, the flag stops a second automatic advance, and both arrays go to the thigh step.
     */
    private void toNextPart() {
        if (hipline != 0) {
            values[4] = hipline;
            inchValue[4] = inchHipline;
            movedToNext = true;
            replaceFragment(MeasureThighFragment.newInstance(values, inchValue), true);
        } else {
            GoodToast.show(R.string.first_measure_hipline);
        }
    }

    /**
     * Any state other than Connnected is handled as a lost connection.
     */
    @Override
    public void onDMConnectState(WLDMDevice device, WLConstant.WLConnectState state) {
        if (WLConstant.WLConnectState.Connnected == state) {//连接成功
            onConnectSuccess();
        } else {
            onConnectClose();
        }
    }
}
