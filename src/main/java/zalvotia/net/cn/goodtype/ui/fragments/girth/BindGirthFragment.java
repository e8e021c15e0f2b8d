/*
 * Lists girth rulers found by an earlier scan and binds the one the user taps to the current
 * user's account. initSomething reads the scanned list and first user from MainActivity, copies
 * the MACs into mMacList and registers with the WLDeviceMgr singleton for connection and ruler
 * events. A tap stores the row index and asks the presenter to bind. The contract callbacks
 * dismiss the dialog that requestBefore creates, so requestBefore must run first. Success saves
 * the device locally and hands it to the device manager, while a connection or reading from a
 * listed MAC opens the measuring screen.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLConstant;
import zalvotia.net.cn.goodtype.devicemgr.WLDMConnectStateDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.devicemgr.WLDMRulerDataDelegate;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.BindDevicePresenter;
import zalvotia.net.cn.goodtype.presenter.contract.BindDeviceContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.BindGirthDeviceListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.BindDialog;
import zalvotia.net.cn.iweightlibrary.entity.BroadData;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import butterknife.BindView;

import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

import java.util.ArrayList;
import java.util.List;

public class BindGirthFragment extends BaseTitleFragment implements BindDeviceContract.View, WLDMConnectStateDelegate, WLDMRulerDataDelegate {
    @BindView(R.id.recyclerView)
    RecyclerView mRecycleView;
    private BindDeviceContract.Presenter bindDevicePresenter;
    private BindDialog mDialog;
    private User currentUser;
    private ArrayList<BroadData> mDeviceList;
    /**
     * Index of the last tapped row in mDeviceList, read again by bindDeviceSuccess to know which
     * device was bound.
     */
    private int position;
    private MainActivity activity;
    /**
     * MAC addresses of mDeviceList, used to ignore device events from rulers not offered on this
     * screen.
     */
    private List<String> mMacList;

    @Override
    protected void initSomething() {
        if (bindDevicePresenter == null) {
            bindDevicePresenter = new BindDevicePresenter(this);
        }
        activity = (MainActivity) getActivity();
        WLDeviceMgr.shared().addConnectStateDelegate(this);
        WLDeviceMgr.shared().addRulerData(this);
        // The first entry of the activity's user list is taken as the owner of the binding; an
        // empty list makes get(0) throw.
        currentUser = activity.getUserList().get(0);
        mDeviceList = activity.getGirthDeviceList();
        mMacList = new ArrayList<>();
        // With no scanned list the delegates stay registered, but the RecyclerView gets no adapter
        // and mMacList stays empty.
        if(mDeviceList == null) {
            return;
        }

        for (BroadData device : mDeviceList) {
            mMacList.add(device.getAddress());
        }


        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.addItemDecoration(new VerOrHorItemDecoration(RecyclerView.VERTICAL));
        BindGirthDeviceListAdapter adapter = new BindGirthDeviceListAdapter(getContext(), mDeviceList);
        mRecycleView.setAdapter(adapter);
        adapter.setItemOnClickListener(position -> {
            this.position = position;
            BroadData broadData = mDeviceList.get(position);
            int parentId = currentUser.getParentId();
            // The same type 2 is stored later by bindDeviceSuccess, and the scanned name fills
            // both name arguments.
            bindDevicePresenter.bindDevice(parentId, broadData.getAddress(), broadData.getName(), broadData.getName(), 2, 0, 0);
        });
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.bind_device);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_bind_device;
    }

    @Override
    public void requestBefore() {
        if (mDialog == null) {
            mDialog = new BindDialog(getContext()).setTip(getString(R.string.binding));
        }
        mDialog.show();
    }

    @Override
    public void bindDeviceSuccess() {
        mDialog.dismiss();
        GoodToast.show(R.string.bind_success);
        // position still holds the row tapped before the request, so the saved record matches the
        // bound device.
        BroadData broadData = mDeviceList.get(position);
        DeviceInfo mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setDeviceType(2);
        mDeviceInfo.setRemarkName(broadData.getName());
        mDeviceInfo.setByName(broadData.getName());
        mDeviceInfo.setUserId(currentUser.getParentId());
        mDeviceInfo.setMacAddress(broadData.getAddress());
        DeviceDao.insert(mDeviceInfo);
        //转化为第三方设备
        WLDMDevice device1 = new WLDMDevice();
        device1.setMac(broadData.getAddress());
        ArrayList<WLDMDevice> list = new ArrayList<>();
        list.add(device1);
        // The device manager receives the new MAC in a one-element list, the same call
        // ConnectGirthFragment makes with saved rulers.
        WLDeviceMgr.shared().addDevices(list);
        // The inclusive pop removes this fragment and everything above it in the back stack.
        popBackStack(BindGirthFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void bindDeviceFailure(String msg) {
        mDialog.dismiss();
        GoodToast.show(msg);
    }

    @Override
    public void requestFailure() {
        mDialog.dismiss();
        GoodToast.show(R.string.bind_failure);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in initSomething, so events stop reaching a
        // fragment whose views are gone.
        WLDeviceMgr.shared().removeConnectStateDelegate(this);
        WLDeviceMgr.shared().removeRulerData(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scanned list is cleared only when the fragment itself is destroyed, not when just
        // its view is.
        activity.clearGirthDeviceList();
    }

    @Override
    public void onDMConnectState(WLDMDevice device, WLConstant.WLConnectState connectState) {
        // Only MACs from this scan count; Connnected opens measuring, Disconnected only shows a
        // toast, and other states are ignored.
        if (mMacList != null && mMacList.contains(device.getMac())) {
            if (WLConstant.WLConnectState.Connnected.equals(connectState)) {
                onConnectSuccess(device.getMac());
            } else if (WLConstant.WLConnectState.Disconnected.equals(connectState)) {
                onConnectClose();
            }

        }
    }


    @Override
    public void onReceiveRulerData(ICDevice icDevice, ICRulerData icRulerData) {
        // Any reading from a listed ruler is treated as a connection and opens measuring.
        if (mMacList.contains(icDevice.getMacAddr())) {
            onConnectSuccess(icDevice.getMacAddr());
        }
    }

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice icDevice, ICConstant.ICRulerMeasureMode icRulerMeasureMode) {

    }

    @Override
    public void onReceiveRulerUnitChanged(ICDevice icDevice, ICConstant.ICRulerUnit icRulerUnit) {

    }

    private void onConnectSuccess(String mac) {
        GoodToast.show(R.string.connection_success);
        WLDeviceMgr.shared().stopScan();
        ICDevice device = new ICDevice();
        device.setMacAddr(mac);
        // The activity records the connected MAC, and a getGirthUnit value of 1 selects
        // centimetres while any other value selects inches.
        activity.setConnerRulerMac(mac);
        if(GetPreferencesValue.getGirthUnit() == 1){
            activity.setRulerUnit(device,ICConstant.ICRulerUnit.ICRulerUnitCM);
        } else{
            activity.setRulerUnit(device,ICConstant.ICRulerUnit.ICRulerUnitInch);
        }
        // Measuring replaces this screen with a back-stack entry, receiving true and the MAC.
        replaceFragment(RulerMeasureFragment.newInstance(true,mac),true);

    }

    private void onConnectClose() {
        GoodToast.show(R.string.conn_close);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // Back, including the toolbar home button, pops through ConnectGirthFragment inclusive, so
        // the scan screen goes too; returning true reports the press as handled.
        popBackStack(ConnectGirthFragment.class.getName(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }
}
