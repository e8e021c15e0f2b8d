/*
 * Lists the devices held by the activity and binds the tapped one to the first user's parent id
 * through BindDevicePresenter. The presenter calls requestBefore to show a progress dialog, then
 * one of bindDeviceSuccess, bindDeviceFailure or requestFailure, each of which dismisses it. On
 * success the device is written to the local database through DeviceDao. The back stack is then
 * unwound according to a "from" byte in the arguments. When the fragment is destroyed, the
 * activity's device list is cleared.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.BindDevicePresenter;
import zalvotia.net.cn.goodtype.presenter.contract.BindDeviceContract;
import zalvotia.net.cn.goodtype.ui.activitys.BleActivity;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.BindDeviceListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.MyDevicesFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.BindDialog;
import zalvotia.net.cn.iweightlibrary.entity.BroadData;

import android.support.v4.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.LinkedList;

public class BindDeviceFragment extends BaseTitleFragment implements BindDeviceContract.View {

    RecyclerView mRecycleView;
    /**
     * The same list object as the activity's getDevicesList; position indexes into it.
     */
    private ArrayList<BroadData> mDeviceList;
    private BindDeviceContract.Presenter bindDevicePresenter;
    private BindDialog mDialog;
    private User currentUser;
    /**
     * Index of the last tapped device, set by the click listener and read in bindDeviceSuccess to
     * choose which device to record.
     */
    private int position;

    /**
     * The caller provides the bundle; bindDeviceSuccess reads its "from" byte to decide where to
     * navigate.
     */
    public static BindDeviceFragment newInstance(Bundle bundle) {
        BindDeviceFragment fragment = new BindDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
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
    protected void initSomething() {
        Log.i("BindDeviceFragment", "initSomething");
        // The presenter is created once per fragment instance and reused if the view is rebuilt.
        if (bindDevicePresenter == null) {
            bindDevicePresenter = new BindDevicePresenter(this);
        }
        MainActivity activity = (MainActivity) getActivity();
        LinkedList<User> userList = activity.getUserList();
        // Index 0 of the user list is taken as the current user; an empty list throws here.
        currentUser = userList.get(0);
        mDeviceList = activity.getDevicesList();
        // With no device list, the recycler view gets no adapter and there is nothing to tap.
        if (mDeviceList == null) {
            return;
        }
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.addItemDecoration(new VerOrHorItemDecoration(LinearLayoutManager.VERTICAL));
        BindDeviceListAdapter adapter = new BindDeviceListAdapter(getContext(), mDeviceList);
        mRecycleView.setAdapter(adapter);
        adapter.setItemOnClickListener((position) -> {
            // this.position sets the field rather than the lambda parameter of the same name; the
            // stored index lets the success callback find the device once the request completes.
            this.position = position;
            BroadData device = mDeviceList.get(position);
            // The bind is made under the user's parent id, and the same id is stored in the
            // DeviceInfo on success.
            int userId = currentUser.getParentId();
            bindDevicePresenter.bindDevice(userId, device.getAddress(), device.getName(),
                    device.getName(), 1, 0, 3);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BindDeviceFragment", "onDestroy");
        ((BleActivity) getActivity()).clearDevicesList();
    }

    @Override
    public void requestBefore() {
        // The dialog is built lazily on the first request and reused for later ones.
        if (mDialog == null) {
            mDialog = new BindDialog(getContext()).setTip(getString(R.string.binding));
        }
        mDialog.show();
    }

    @Override
    public void requestFailure() {
        Log.i("BindDeviceFragment", "requestFailure");
        mDialog.dismiss();
        GoodToast.show(R.string.bind_failure);
    }

    @Override
    public void bindDeviceSuccess() {
        Log.i("BindDeviceFragment", "bindDeviceSuccess");
        mDialog.dismiss();
        // With a missing or empty list there is no device to record, so only the dialog is closed.
        if (mDeviceList == null || mDeviceList.isEmpty()) {
            return;
        }
        GoodToast.show(R.string.bind_success);
        Bundle arguments = getArguments();
        // 0 is also what getByte returns for a missing key; it matches none of the branches below,
        // so success then saves without navigating.
        byte from = 0;
        if (arguments != null) {
            from = arguments.getByte("from");
        }
        BroadData broadData = mDeviceList.get(position);
        DeviceInfo deviceInfo = new DeviceInfo();
        // Device type 9 is recorded as 3 and type 15 as 4; any other type leaves the DeviceInfo's
        // default.
        if (broadData.getDeviceType() == 9) {
            deviceInfo.setDeviceType(3);
        } else if (broadData.getDeviceType() == 15) {
            deviceInfo.setDeviceType(4);
        }
        // The remark name and the by-name both start out as the name the device reported.
        deviceInfo.setRemarkName(broadData.getName());
        deviceInfo.setByName(broadData.getName());
        //绑定到第一个用户上
        deviceInfo.setUserId(currentUser.getParentId());
        deviceInfo.setMacAddress(broadData.getAddress());
        //存入数据库
        DeviceDao.insert(deviceInfo);
        // from 1 clears the whole back stack and shows MeasuringGuideOneFragment without a
        // back-stack entry; from 2 and from 3 pop back to earlier screens instead.
        if (from == 1) {
            popAllBackStack();
            replaceFragment(new MeasuringGuideOneFragment(), false);
        } else if (from == 2) {
            //刷新设备列表
            PutPreferencesValue.setMyDeviceIsNeedRefresh(true);
            // Flag 0 keeps MyDevicesFragment on the stack; the preference set just before tells it
            // to reload its list.
            popBackStack(MyDevicesFragment.class.getName(), 0);
        } else if (from == 3) {
            // POP_BACK_STACK_INCLUSIVE removes NewDiscoverDeviceFragment along with everything
            // above it.
            popBackStack(NewDiscoverDeviceFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

    }

    @Override
    public void bindDeviceFailure(String message) {
        Log.i("BindDeviceFragment", "bindDeviceFailure");
        mDialog.dismiss();
        // The presenter's message is shown as it is, while requestFailure shows a fixed string.
        GoodToast.show(message);
    }
}
