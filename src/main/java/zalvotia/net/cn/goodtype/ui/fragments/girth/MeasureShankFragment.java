/*
 * Runs the last, calf step of the girth measurement sequence, with the same argument, registration
 * and connection handling as the earlier steps. On the first stabilized reading, or on confirm, it
 * builds a Bust record from slots 0 to 5 plus the calf reading and passes it to a new
 * AddGirthPresenter. As that contract's view, it shows a loading dialog in requestBefore. In
 * addGirthSuccess it closes the dialog, removes the ruler from the device manager and opens the
 * girth history. onDestroyView unregisters both delegates and detaches the presenter if one was
 * created.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.entity.Bust;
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
import zalvotia.net.cn.goodtype.ui.fragments.bfr.ViewHelpFragment;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.iweightlibrary.girth.RuleInfo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant.ICRulerBodyPartsType;
import cn.icomon.icdevicemanager.model.other.ICConstant.ICRulerMeasureMode;
import cn.icomon.icdevicemanager.model.other.ICConstant.ICRulerUnit;

public class MeasureShankFragment extends BaseTitleFragment implements AddGirthContract.View,
        WLDMRulerDataDelegate, WLDMConnectStateDelegate {

    TextView mMeasureResult;
    TextView mMeasureResultUnit;
    ImageView mTipImg;
    AppCompatTextView mTip;
    Button mConfirm;
    Button connStatus;

    /**
     * Created on the first requestBefore and reused for later saves; addGirthSuccess dismisses it
     * only if it exists.
     */
    private LoadDialog loadDialog;

    @Override
    protected int setLayout() {
        return R.layout.fragment_measure_girth;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.measure_shank);
    }

    /**
     * The latest calf reading, 0 until one arrives; toNextPart treats 0 as "not measured yet".
     */
    private float shank;
    private String unitString;
    private float[] values;
    private float[] inchValue;
    private MainActivity activity;
    /**
     * Stays null until toNextPart runs a save, which is why onDestroyView checks it before
     * detaching.
     */
    private AddGirthContract.Presenter addGirthPresenter;
    /**
     * Set once a save has started so that later stabilized readings do not start another one;
     * onDestroyView resets it.
     */
    private boolean isStabilized;


    public static MeasureShankFragment newInstance(float[] values, float[] inchValue) {
        MeasureShankFragment measureshankFragment = new MeasureShankFragment();
        Bundle bundle = new Bundle();
        bundle.putFloatArray("v", values);
        bundle.putFloatArray("inch_v", inchValue);
        measureshankFragment.setArguments(bundle);
        return measureshankFragment;
    }

    @Override
    protected void initSomething() {
        Bundle arguments = getArguments();
        // Without arguments nothing is registered, so no ruler data reaches this fragment.
        if (arguments == null) return;
        activity = (MainActivity) getActivity();
        String connerRulerMac = activity.getConnerRulerMac();

        ICDevice icDevice = new ICDevice();
        icDevice.setMacAddr(connerRulerMac);
        // The ICDevice carries only the connected ruler's MAC and is passed with the calf part
        // type.
        activity.setRulerPart(icDevice, ICRulerBodyPartsType.ICRulerPartsTypeCalf);

        //注册
        WLDeviceMgr.shared().addRulerData(this);
        WLDeviceMgr.shared().addConnectStateDelegate(this);

        values = arguments.getFloatArray("v");
        inchValue = arguments.getFloatArray("inch_v");
        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_xtw, mTipImg);

        mTip.setText(getString(R.string.measure_shank_tip));//请测量您的小腿围
        mConfirm.setText(R.string.measure_complete);
        // Only the text is set here; the icon is changed later by onConnectSuccess or
        // onConnectClose.
        connStatus.setText(getString(R.string.has_connection));

        // Preference 1 shows cm and any other value shows inch; until a reading arrives, the value
        // held at index 5 is displayed.
        if (GetPreferencesValue.getGirthUnit() == 1) {
            mMeasureResult.setText(String.valueOf(values[5]));
            mMeasureResultUnit.setText(R.string.cm);
        } else {
            mMeasureResult.setText(String.valueOf(inchValue[5]));
            mMeasureResultUnit.setText("inch");
        }

    }

    /**
     * Dispatches the binding's debounced clicks by view id; confirm logs the current unit label
     * and then tries to save.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm://测量小腿围
                Log.i("TAG", "onClick:unitString  " + unitString);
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
     * The unit label is fixed on the first call (flag 2 gives inch, otherwise cm). The value is
     * rounded by DecimalUtil.outDecimal and shown with the unit in the result view itself.
     */
    public void onGirth(RuleInfo ruleInfo) {
        //unitString单位显示判断
        if (unitString == null) {
            //根据 单位标志位判断返回来的单位
            if (ruleInfo.getUnit() == 2) {
                unitString = "inch";
            } else {
                unitString = getString(R.string.cm);
            }
        }
        shank = DecimalUtil.outDecimal((float) ruleInfo.getData());
        mMeasureResult.setText(shank + unitString);
    }

    @Override
    public void addGirthSuccess() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        WLDMDevice device = new WLDMDevice();
        device.setMac(activity.getConnerRulerMac());
        WLDeviceMgr.shared().removeDevice(device);

        replaceFragment(MyGirthFragment.newInstance(MyGirthFragment.MEASURE), true);
    }

    @Override
    public void requestBefore() {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(getContext());
        }
        loadDialog.show();
    }

    @Override
    public void requestFailure() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Resetting the flag lets a recreated view save automatically again.
        isStabilized = false;
        //销毁
        WLDeviceMgr.shared().removeRulerData(this);
        WLDeviceMgr.shared().removeConnectStateDelegate(this);

        if (addGirthPresenter != null) {
            addGirthPresenter.detachView();
        }
    }

    /**
     * Only the cm distance is kept, in shank; the inch distance is only displayed. With preference
     * 2, the screen shows outDecima2 of the inch value with "inch", while shank still holds cm.
     */
    @Override
    public void onReceiveRulerData(ICDevice device, ICRulerData rulerData) {
        if (GetPreferencesValue.getGirthUnit() == 2) {
            unitString = "inch";
        } else {
            unitString = getString(R.string.cm);
        }
        shank = (float) rulerData.getDistance_cm();
        if (GetPreferencesValue.getGirthUnit() == 2) {
            mMeasureResult.setText(DecimalUtil.outDecima2(rulerData.getDistance_in()) + "");
        } else {
            mMeasureResult.setText(shank + "");
        }
        mMeasureResultUnit.setText(unitString);
        // Only the first stabilized reading starts a save while the flag is clear.
        if (rulerData.isStabilized() && !isStabilized) {
            toNextPart();
        }
    }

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

    private void toNextPart() {
        // A reading of exactly 0 shows a hint instead of saving. Otherwise the flag is set before
        // the record is built, which blocks further automatic saves.
        if (shank != (float) 0) {
            isStabilized = true;
            Bust bust = new Bust();
            bust.setSubUserId(GetPreferencesValue.getCurrentId());
            // The slots and shank hold the ruler's cm readings in either unit, so they are stored
            // as they are.
            bust.setShoudler(values[0]);
            // Slots 0 to 5 map in order to shoulder, upper arm, bust, waistline, hipline and
            // thigh, and the calf reading fills the last field.
            bust.setUpperarmgirth(values[1]);
            bust.setBust(values[2]);
            bust.setWaistline(values[3]);
            bust.setHipline(values[4]);
            bust.setThighgirth(values[5]);
            bust.setCalfgirth(shank);


            // The presenter is built with this fragment as its view, so it can call requestBefore
            // and addGirthSuccess.
            addGirthPresenter = new AddGirthPresenter(this);

            addGirthPresenter.addGirth(bust);//保存
        } else {
            GoodToast.show(R.string.first_measure_shank);
        }
    }

    @Override
    public void onDMConnectState(WLDMDevice device, WLConstant.WLConnectState state) {
        if (WLConstant.WLConnectState.Connnected == state) {//连接成功
            onConnectSuccess();
        } else {
            onConnectClose();
        }
    }
}
