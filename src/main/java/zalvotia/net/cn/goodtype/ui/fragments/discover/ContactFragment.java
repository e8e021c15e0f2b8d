/*
 * Shows the phone's contacts and marks which of them are already known to the server. After the
 * READ_CONTACTS permission is granted, onResume has ReadContactPresenter load the contacts. Their
 * phone numbers are sent in one comma-joined string to FindFriendsPresenter, and each match is
 * filled with server data and moved to the top. The list is built after success, failure or no
 * network alike. Tapping a row opens FriendsAcceptFragment or an SMS composer, and a confirmed
 * result from FriendsAcceptFragment updates that row's status.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.entity.FindFriends;
import zalvotia.net.cn.goodtype.presenter.FindFriendsPresenter;
import zalvotia.net.cn.goodtype.presenter.ReadContactPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.FindFriendsContract;
import zalvotia.net.cn.goodtype.presenter.contract.ReadContactContract;
import zalvotia.net.cn.goodtype.ui.adapter.AddFriendsListAdapter;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.PermissionIntentUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.ContactRvDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.util.ArrayList;

import butterknife.BindView;

public class ContactFragment extends BaseTitleFragment implements ReadContactContract
        .View, FindFriendsContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private GoodDialog goodDialog;
    /**
     * Request code given to FriendsAcceptFragment as its target request, and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = -3;

    private ReadContactContract.Presenter readContactPresenter;
    private FindFriendsContract.Presenter findPhonePresenter;

    private LoadDialog loadDialog;
    /**
     * Stays null until a non-empty contact read succeeds; the null checks in initSomething,
     * onResume and onActivityResult use that to tell "not loaded yet".
     */
    private ArrayList<FindFriends.Data> contactList;
    private AddFriendsListAdapter<FindFriends.Data> mAdapter;
    /**
     * Index of the row last opened with friend type 1, so onActivityResult knows which row to
     * update.
     */
    private int position;

    @Override
    protected int setLayout() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initSomething() {
        // Created once and reused, because requestBefore and other callbacks dismiss the same
        // instance.
        if (loadDialog == null)
            loadDialog = new LoadDialog(getContext());

        // When the view is rebuilt with contacts already loaded, the list is shown again without
        // asking for permission or reading contacts again.
        if (contactList != null) {
            initRecyclerView();
        }

        if (contactList == null) {
            checkPermission();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        //步骤1:判断是否具有读取联系人权限
        if (contactList == null) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                    ==
                    PackageManager.PERMISSION_GRANTED)
                readContacts();
        }

    }

    private void initRecyclerView() {
        // The adapter is built once and holds contactList, so later calls attach the same adapter
        // to the RecyclerView again.
        if (mAdapter == null) {
            mAdapter = new AddFriendsListAdapter<>(getContext(), contactList, R.layout
                    .contact_rv_item_layout);
            mAdapter.setItemOnClickListener(position -> {
                FindFriends.Data data = contactList.get(position);
                // Type 1 opens the accept screen for that person. Type 6 opens an SMS draft to the
                // contact's number. Any other type ignores the tap.
                switch (data.getFriendType()) {
                    case 1:
                        Log.e("TAG", "contactFragment : parentId " + data.getParentId());
                        Log.e("TAG", "contactFragment : position " + position);
                        FriendsAcceptFragment fragment = FriendsAcceptFragment.newInstance(data
                                .getParentId(), data.getNickname(), 1);
                        // Makes onActivityResult of this fragment receive FriendsAcceptFragment's
                        // result under REQUEST_CODE.
                        fragment.setTargetFragment(this, REQUEST_CODE);

                        ContactFragment.this.position = position;
                        replaceFragment(fragment, true);
                        break;
                    case 6:
                        String message = getString(R.string.send_message);
                        Intent intent = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("smsto:" + data.getPhone()));
                        intent.putExtra("sms_body", message);
                        startActivity(intent);
                        break;
                }
            });
        }

        mRecyclerView.addItemDecoration(new ContactRvDecoration(contactList));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.contact);
    }

    //步骤2:请求读取联系人权限
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is the value onRequestPermissionsResult checks for.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
            Log.e("TAG", "----------------请求读取联系人权限");
        }
    }


    //步骤3: 用户同意授权后
    //读取联系人
    private void readContacts() {
        Log.i("TAG", "readContacts ");
        readContactPresenter = new ReadContactPresenter(this);
        readContactPresenter.readContact();
    }

    private void shouldShow() {
        if (getActivity() == null && isForeground()) {
            return;
        }
        // The dialog is built once and shown again on later denials. Cancel leaves this screen,
        // and confirm tries to open the permission settings.
        if (goodDialog == null) {
            goodDialog = new GoodDialog(getContext())
                    .setTip(getString(R.string.open_contact_permission))
                    .setOnClickListener(new IGoodDialogOnClickListener() {
                        @Override
                        public void onCancel() {
                            popBackStack();
                        }

                        @Override
                        public void onConfirm() {
                            try {
                                Intent intent = PermissionIntentUtil.buildIntent();
                                ContactFragment.this.startActivity(intent);
                            } catch (Exception e) {
                                GoodToast.show(R.string.open_permission_set_failure);
                                e.printStackTrace();
                            }
                        }
                    });
        }

        goodDialog.show();

    }

    //步骤4;获取用户是否允许权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        Log.e("TAG", "ContactFragment  onRequestPermissionsResult: ");
        if (requestCode == 2) { //对应请求码

            // An interrupted request delivers empty arrays; the next onResume checks again.
            if (grantResults.length == 0)
                return;
            // Any denial, or any answer for a different first permission, leads to the dialog that
            // asks the user to open the permission.
            if (permissions[0].equals(Manifest.permission.READ_CONTACTS) && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                Log.e("TAg", "同意了读取联系人权限");
            } else {
                Log.e("TAG", "请求读取联系人权限,打开提示框: ");
                shouldShow();
            }
        }

    }

    @Override
    public void requestBefore() {
        loadDialog.show();
    }

    @Override
    public void requestFailure() {
        if (loadDialog != null)
            loadDialog.dismiss();
        GoodToast.show(R.string.request_failure);
        initRecyclerView();
    }

    @Override
    public void readContactSuccess(ArrayList<FindFriends.Data> arrayList) {
        // An empty contact list leaves contactList null, so the next onResume tries the read
        // again.
        if (arrayList.isEmpty()) {
            if (loadDialog != null)
                loadDialog.dismiss();
            return;
        }
        contactList = arrayList;

        if (CheckNet.netIsEnabled()) {
            findPhonePresenter = new FindFriendsPresenter(this);
            StringBuilder phoneStr = new StringBuilder();
            // Joins all numbers with commas, and deleteCharAt drops the trailing one. For example,
            // "111" and "222" become "111,222". The list is non-empty here, so the builder is
            // never empty at that point.
            for (FindFriends.Data data : contactList) {
                phoneStr.append(data.getPhone()).append(",");
            }
            phoneStr.deleteCharAt(phoneStr.length() - 1);

            findPhonePresenter.findPhone(phoneStr.toString());
            Log.i("TAG", "readContactSuccess: phoneStr " + phoneStr);
        } else {
            // Without a network the contacts are shown as read, with no server match.
            loadDialog.dismiss();
            GoodToast.show(R.string.net_unable);
            initRecyclerView();
        }
    }

    @Override
    public void maybeNoPermission() {
        if (loadDialog != null)
            loadDialog.dismiss();
        shouldShow();
    }

    @Override
    public void findFriendsSuccess(ArrayList<FindFriends.Data> arrayList) {
        if (loadDialog != null)
            loadDialog.dismiss();
        if (!arrayList.isEmpty()) {
            int arrayListSize = arrayList.size();
            int contactListSize = contactList.size();
            // For each server result, the first contact with an equal phone gets the server's
            // status, sex, photo, nickname and parentId and is moved to index 0. Example: contacts
            // [A,B,C] with matches for C then A give [C,A,B], then [A,C,B]. The last match ends up
            // first, and a phone repeated among the contacts only updates its first occurrence.
            for (int i = 0; i < arrayListSize; i++) {
                for (int j = 0; j < contactListSize; j++) {
                    if (contactList.get(j).getPhone().equals(arrayList.get(i).getPhone())) {
                        FindFriends.Data data = contactList.remove(j);
                        data.setStatus(arrayList.get(i).getStatus());
                        data.setSex(arrayList.get(i).getSex());
                        data.setPhoto(arrayList.get(i).getPhoto());
                        data.setNickname(arrayList.get(i).getNickname());
                        data.setParentId(arrayList.get(i).getParentId());
                        contactList.add(0, data);
                        // The break is needed because remove(j) shifts the list. Scanning on would
                        // skip an element and reach past the shrunken size.
                        break;
                    }
                }
            }
        }

        initRecyclerView();
    }

    @Override
    public void findFriendsFailure(String tip) {
        // The server's message is shown, and the unmatched contacts are still listed.
        loadDialog.dismiss();
        GoodToast.show(tip);
        initRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (contactList == null)
            return;
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE) {
            // A true "status" extra from FriendsAcceptFragment sets the remembered row's status to
            // 0 and redraws only that row.
            if (data.getBooleanExtra("status", false)) {
                contactList.get(position).setStatus(0);
                mAdapter.notifyItemChanged(position);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Presenters exist only once their calls were made, so each is detached only if it was
        // created.
        if (readContactPresenter != null)
            readContactPresenter.detachView();
        if (findPhonePresenter != null)
            findPhonePresenter.detachView();
        if (loadDialog != null)
            loadDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contactList != null) {
            // Empties the list in place; the field itself is not set back to null.
            contactList.clear();
        }
    }
}
