/*
 * Shows the devices bound to the current account in a list, lets the user rename, unbind or
 * disconnect each one, and opens device discovery from the toolbar. The list is fetched through
 * the my-device presenter on first init, and again on resume when a preference flag asks for a
 * refresh. getBindListSuccess then refills mDeviceList in place, so the adapter, which was given
 * that same list, sees the new rows. Rename and unbind go through the two presenters. The chosen
 * row index waits in mPosition from the dialog confirm until the success callback, and
 * requestBefore shows the loading dialog that every result callback dismisses.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.BindDevicePresenter;
import zalvotia.net.cn.goodtype.presenter.MyDevicePresenter;
import zalvotia.net.cn.goodtype.presenter.contract.BindDeviceContract;
import zalvotia.net.cn.goodtype.presenter.contract.MyDeviceContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.MyDeviceListAdapter;
import zalvotia.net.cn.goodtype.ui.callback.IEditDeleteListener;
import zalvotia.net.cn.goodtype.ui.callback.IEditDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.NewDiscoverDeviceFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.EditDialog;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class MyDevicesFragment extends BaseTitleFragment implements MyDeviceContract.View , BindDeviceContract.View{
    /**
     * Package-private because MyDevicesFragment_ViewBinding assigns it directly from the view with
     * id recyclerView.
     */
    RecyclerView mRecyclerView;
    private MyDeviceContract.Presenter myDevicePresenter;
    private BindDeviceContract.Presenter bindDevicePresenter;
    private MyDeviceListAdapter mAdapter;
    /**
     * Created once in onCreate and handed to the adapter; after that it is only cleared and
     * refilled, never replaced, so the adapter keeps reading current data.
     */
    private ArrayList<DeviceInfo> mDeviceList;
    /**
     * Row index from the latest edit or delete tap. The reused dialogs' confirm handlers and the
     * success callbacks read this field, not the position passed to onEdit or onDelete.
     */
    private int mPosition;
    private String mEditName;
    private EditDialog mEditDialog;
    private GoodDialog mDeleteDialog;
    private LoadDialog mLoadDialog;
    /**
     * Built the first time the list comes back empty; later empty results return before reaching
     * the dialog code, so it is not built or shown again.
     */
    private GoodDialog goodDialogNoDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared at creation because initSomething fetches the list anyway; onResume refetches
        // only if the flag is set true again later.
        PutPreferencesValue.setMyDeviceIsNeedRefresh(false);
        bindDevicePresenter = new BindDevicePresenter(this);
        mDeviceList = new ArrayList<>();
    }

    @Override
    protected int setLayout() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initSomething() {
        Log.i("MyDevicesFragment", "initSomething--");
        initRecyclerView();

        // If initSomething runs again on the same fragment instance, the existing presenter is
        // kept and no fetch is made here; onResume covers refreshes.
        if(myDevicePresenter == null) {
            myDevicePresenter = new MyDevicePresenter(this);
            myDevicePresenter.getBindList();
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.my_devices);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is reset before fetching, so one request to refresh causes one reload.
        if(GetPreferencesValue.myDeviceIsNeedRefresh()){
            PutPreferencesValue.setMyDeviceIsNeedRefresh(false);
            myDevicePresenter.getBindList();
            Log.i("MyDevicesFragment", "onResume: 需要刷新数据");
        }else {
            Log.i("MyDevicesFragment", "onResume: 不需要刷新数据");
        }

    }

    private void initRecyclerView(){

        // The adapter and its edit/delete listener are built once per fragment instance, while the
        // layout manager, divider and adapter are attached to the current mRecyclerView on every
        // call.
        if(mAdapter == null) {

            mAdapter = new MyDeviceListAdapter(getContext(), mDeviceList);
            mAdapter.setEditDeleteListener(new IEditDeleteListener() {
                @Override
                public void onEdit(final int position) {

                    mPosition = position;

                    // Closes the delete dialog first, so the edit and delete dialogs are never
                    // both open.
                    if (mDeleteDialog != null && mDeleteDialog.isShowing())
                        mDeleteDialog.dismiss();

                    // Built once and reused; its confirm handler looks up the row through
                    // mPosition at the moment of confirming.
                    if (mEditDialog == null) {
                        mEditDialog = new EditDialog(getContext())
                                .setTip(getString(R.string.edit_devices_name))
                                .setOnClickListener(new IEditDialogOnClickListener() {
                                    @Override
                                    public void onConfirm(String value) {
                                        DeviceInfo deviceInfo = mDeviceList.get(mPosition);
                                        // A rename is sent only if the trimmed text is non-empty
                                        // and differs from the current remark name. For example, "
                                        // Scale " against the remark "Scale" trims to an equal
                                        // value, so nothing is sent. When a request is sent, it
                                        // carries the untrimmed text.
                                        if (!value.trim().isEmpty() && !value.trim().equals(deviceInfo.getRemarkName())) {
                                            mEditName = value;
                                            // Re-sends the row's existing fields with the new
                                            // remark name; mEditName holds the name until
                                            // bindDeviceSuccess writes it into the row.
                                            bindDevicePresenter.bindDevice(deviceInfo.getUserId(), deviceInfo.getMacAddress(),
                                                    value, deviceInfo.getByName(), deviceInfo.getDeviceType(),deviceInfo.getType(), deviceInfo.getModel());
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                    // Prefilled with the chosen row's current remark name each time it is shown.
                    mEditDialog.setEditText(mDeviceList.get(mPosition).getRemarkName()).show();
                }

                @Override
                public void onDelete(final int position) {
                    Log.i("MyDevicesFragment", "onDelete");
                    mPosition = position;
                    if (mEditDialog != null && mEditDialog.isShowing())
                        mEditDialog.dismiss();

                    if (mDeleteDialog == null) {
                        mDeleteDialog = new GoodDialog(getContext())
                                .setOnClickListener(new IGoodDialogOnClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        DeviceInfo deviceInfo = mDeviceList.get(mPosition);
                                        // A connected row is only removed from WLDeviceMgr and
                                        // marked disconnected locally: there is no server call and
                                        // no loading dialog, and the row stays in the list. Other
                                        // rows are unbound through the presenter, and the result
                                        // arrives in unBindDeviceSuccess or unBindDeviceFailure.
                                        if (deviceInfo.isConnect()){
                                            //连接中的设备只断开连接，不解绑
                                            WLDMDevice device = new WLDMDevice();
                                            device.setMac(deviceInfo.getMacAddress());
                                            WLDeviceMgr.shared().removeDevice(device);
                                            deviceInfo.setConnect(false);
                                            mAdapter.notifyItemChanged(mPosition);
                                        }else {
                                            myDevicePresenter.unBindDevice(deviceInfo.getUserId(), deviceInfo.getMacAddress());
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                    // The tip is set on every show because the dialog is reused: connected rows
                    // ask whether to close the connection, and the rest ask whether to delete.
                    if(mDeviceList.get(position).isConnect()){
                        mDeleteDialog.setTip(R.string.whether_close_conn);
                    }else{
                        mDeleteDialog.setTip(R.string.whether_delete_devices);
                    }
                    mDeleteDialog.show();
                }
            });
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new VerOrHorItemDecoration(LinearLayout.VERTICAL, getResources().getDrawable(R.drawable.ll_divider)));
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Gives the toolbar item an add icon; tapping it opens discovery (see
        // onOptionsItemSelected).
        inflater.inflate(R.menu.toolbar_menu, menu);
        MenuItem item = menu.findItem(R.id.menu);
        if(item != null){
            item.setIcon(R.drawable.ic_toolbar_add);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items go to the superclass. The menu item swaps in NewDiscoverDeviceFragment in
        // MY_DEVICES mode and reports the event as handled.
        if (item.getItemId() != R.id.menu)
            return super.onOptionsItemSelected(item);
            Log.i("MyDevicesFragment", "menu-scan");
            replaceFragment(NewDiscoverDeviceFragment.newInstance(NewDiscoverDeviceFragment.MY_DEVICES),true);
        return true;
    }

    @Override
    public void requestBefore() {
        // Created lazily on the first request and reused afterwards.
        if(mLoadDialog == null)
            mLoadDialog = new LoadDialog(getContext());
        mLoadDialog.show();
    }

    @Override
    public void getBindListSuccess(ArrayList<DeviceInfo> deviceInfos) {
        Log.i("MyDevicesFragment", "getBindListSuccess");

        if(deviceInfos!=null){
            Log.i("MyDevicesFragment", "设备size "+deviceInfos.size());
        }else {
            Log.i("MyDevicesFragment", "无设备");
        }

        mLoadDialog.dismiss();
        // A null or empty result empties any rows already shown, then offers a non-cancelable
        // dialog. Confirm opens discovery, and cancel pops this fragment off the back stack.
        if (deviceInfos == null || deviceInfos.isEmpty()){
            if (!mDeviceList.isEmpty()){
                mDeviceList.clear();
                mAdapter.notifyDataSetChanged();
            }
            if (goodDialogNoDevice != null)
                return;
            goodDialogNoDevice= new GoodDialog(getContext()).setTip(getString(R.string.not_bind_devices))
                    .setCancelable(false)
                    .setOnClickListener(new IGoodDialogOnClickListener() {
                        @Override
                        public void onConfirm() {
                            Log.i("MineFragment", "MY_DEVICES--");
                            replaceFragment(NewDiscoverDeviceFragment.newInstance(NewDiscoverDeviceFragment.MY_DEVICES), true);
                        }

                        @Override
                        public void onCancel() {
                            Log.i("MyDevicesFragment", "onCancel--");
                            popBackStack();
                        }
                    }).show();
        } else {
            // A non-empty result rebuilds the list from scratch and keeps only devices whose
            // userId equals the parentId of the first user in MainActivity's user list.
            mDeviceList.clear();

            int size =deviceInfos.size();
            for (int i = 0; i < size; i++) {
                DeviceInfo deviceInfo = deviceInfos.get(i);

                // Looked up again on each pass of the loop; this requires the host to be
                // MainActivity and its user list to be non-empty.
                int parentId = ((MainActivity) getActivity()).getUserList().get(0).getParentId();
                if (deviceInfo.getUserId() == parentId) {

                    //设备类型 1、3、4 排在列表前面，并标记当前连接的设备
                    if (deviceInfo.getDeviceType() == 1
                            || deviceInfo.getDeviceType() == 3
                            || deviceInfo.getDeviceType() == 4) {
                        // The connected flag is set only for types 1, 3 and 4; rows of other types
                        // keep the value they arrived with.
                        if(WLDeviceMgr.shared().isConnected(deviceInfo.getMacAddress())){
                            deviceInfo.setConnect(true);
                        }
                        // Prepending reverses the order of these types. For example, input [A(type
                        // 1), B(type 2), C(type 3)] gives [A], then [A, B], then [C, A, B].
                        mDeviceList.add(0, deviceInfo);
                    } else{
                        mDeviceList.add(mDeviceList.size(), deviceInfo);
                    }

                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void unBindDeviceSuccess() {
        Log.i("MyDevicesFragment", "unBindDeviceSuccess--");
        mLoadDialog.dismiss();
        // Removes the row confirmed in the delete dialog and tells MainActivity to drop the device
        // with that MAC address.
        String macAddr = mDeviceList.remove(mPosition).getMacAddress();
        ((MainActivity) getActivity()).removeDevice(macAddr);
        mAdapter.notifyItemRemoved(mPosition);
    }

    @Override
    public void unBindDeviceFailure(String data) {
        mLoadDialog.dismiss();
        GoodToast.show(data);
    }

    @Override
    public void bindDeviceSuccess() {
        Log.i("MyDevicesFragment", "bindDeviceSuccess--");
        mLoadDialog.dismiss();
        // Applies the name saved in onConfirm, untrimmed, to the row that was being edited.
        mDeviceList.get(mPosition).setRemarkName(mEditName);

        //本地已保存该设备时，同步更新本地记录
        DeviceInfo info = mDeviceList.get(mPosition);

        // The local record is replaced only if it already exists, by deleting and re-inserting it;
        // devices not stored locally stay unstored.
        if (DeviceDao.query(info.getMacAddress()) != null) {

            DeviceDao.delete(info.getMacAddress());
            DeviceDao.insert(info);
        }

        mAdapter.notifyItemChanged(mPosition);
    }

    @Override
    public void bindDeviceFailure(String data) {
        Log.i("MyDevicesFragment", "bindDeviceFailure--");
        mLoadDialog.dismiss();
        GoodToast.show(data);
    }

    @Override
    public void requestFailure() {
        mLoadDialog.dismiss();
        GoodToast.show(R.string.request_failure);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("MyDevicesFragment", "onPause--");
        // Hides the soft keyboard, which may still be open from the rename dialog.
        CloseKeyBoardUtil.closeKeyBoard(mRecyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MyDevicesFragment", "onDestroy--");
        // Each presenter is null-checked because myDevicePresenter is created only in
        // initSomething.
        if (bindDevicePresenter != null) {
            bindDevicePresenter.detachView();
        }
        if(myDevicePresenter != null){
            myDevicePresenter.detachView();
        }
    }

}
