/*
 * Lets the user choose a weight unit (kg or jin) and a girth unit (cm or inch), then saves both to
 * preferences when the toolbar "complete" item is tapped. A weight-unit change is also sent to
 * every locally stored scale. initSomething maps the stored codes (weight 0 or 3, girth 1 or 2) to
 * radio button ids and checks those buttons. From then on, weightUnit and girthUnit hold radio ids
 * rather than stored codes.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RadioGroup;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.ICDeviceManagerSettingManager;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

/**
 * @Dec 单位设置
 */

public class UnitSetFragment extends BaseTitleFragment implements ICDeviceManagerSettingManager.ICSettingCallback{

    RadioGroup mWeightUnitGroup;
    RadioGroup mDimenUnitGroup;

    /**
     * Holds R.id.kg or R.id.jin once a known code is loaded; an unknown stored code is left as the
     * raw number. It is compared with the checked radio id to detect a change.
     */
    private int weightUnit;//选择的单位
    private int girthUnit;//选择的围度单位

    @Override
    protected int setLayout() {
        return R.layout.fragment_unit_set;
    }

    @Override
    protected void initSomething() {
        Log.i("UnitSetFragment", "initSomething--");

        weightUnit = GetPreferencesValue.getWeightUnit();

        // For example, stored code 3 checks jin and sets weightUnit to R.id.jin. Any other code
        // except 0 leaves the group unchecked.
        switch (weightUnit) {
            case 0:
                mWeightUnitGroup.check(R.id.kg);
                weightUnit = R.id.kg;
                break;
            case 3:
                mWeightUnitGroup.check(R.id.jin);
                weightUnit = R.id.jin;
                break;
            default:
                break;
        }

        girthUnit = GetPreferencesValue.getGirthUnit();

        // Stored code 1 checks cm and 2 checks inch; any other code leaves the group unchecked and
        // girthUnit as the raw code.
        switch (girthUnit) {
            case 1:
                mDimenUnitGroup.check(R.id.cm);
                girthUnit = R.id.cm;
                break;
            case 2:
                mDimenUnitGroup.check(R.id.inch);
                girthUnit = R.id.inch;
                break;
            default:
                break;
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.unit_set);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.toolbar_menu, menu);
        MenuItem item = menu.findItem(R.id.menu);
        if(item != null){
            item.setTitle(getString(R.string.complete));
        }
    }

    /**
     * Reads the weight unit back from preferences, so it must run after putWeightUnit. Every code
     * except 3 maps to kg. One setScaleUnit request goes to each device stored in DeviceDao, and
     * nothing is sent if the manager or the list is null.
     */
    private void sysUnit(){
        ICDeviceManager mgr = WLDeviceMgr.shared().getIcDeviceManager();
        ICDeviceManagerSettingManager settingManager = null;

        if (mgr != null) {
            settingManager = mgr.getSettingManager();
        }

        ICConstant.ICWeightUnit sUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
        int unit = GetPreferencesValue.getWeightUnit();

        if(unit == 3){
            sUnit = ICConstant.ICWeightUnit.ICWeightUnitJin;
        }

        ArrayList<DeviceInfo> list = DeviceDao.queryAll();

        if(list != null){
            for(DeviceInfo deviceInfo:list){
                if(settingManager!= null){
                    ICDevice device = new ICDevice();
                    device.setMacAddr(deviceInfo.getMacAddress());
                    settingManager.setScaleUnit(device,sUnit,this);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu)
            return super.onOptionsItemSelected(item);

        //app设置的单位
        //保存至本地
        int cid = mWeightUnitGroup.getCheckedRadioButtonId();

        // Weight is saved and synced only when the selection changed. For example, kg loaded and
        // still checked means no save and no scale update. With nothing checked, RadioGroup
        // returns -1, which falls to the default case.
        if (weightUnit != cid) {

            switch (cid) {
                case R.id.kg:
                    Log.i("UnitSetFragment", "kg--");
                    weightUnit = R.id.kg;
                    PutPreferencesValue.putWeightUnit(0);
                    sysUnit();
                    break;
                case R.id.jin:
                    Log.i("UnitSetFragment", "jin--");
                    weightUnit = R.id.jin;
                    PutPreferencesValue.putWeightUnit(3);
                    sysUnit();
                    break;
                default:
                    break;

            }
        }

        int id = mDimenUnitGroup.getCheckedRadioButtonId();

        // Unlike weight, the girth unit is saved on every tap, whether or not it changed.
        switch (id) {

            case R.id.cm:
                Log.i("UnitSetFragment", "cm--");
                girthUnit = R.id.cm;
                PutPreferencesValue.putGirthUnit(1);
                break;
            case R.id.inch:
                Log.i("UnitSetFragment", "inch--");
                girthUnit = R.id.inch;
                PutPreferencesValue.putGirthUnit(2);
                break;
            default:
                break;

        }
        // Shown on every tap of the item, even when nothing changed.
        GoodToast.show(R.string.set_sueecss);
        return true;
    }

    @Override
    public void onCallBack(ICConstant.ICSettingCallBackCode code) {

    }
}
