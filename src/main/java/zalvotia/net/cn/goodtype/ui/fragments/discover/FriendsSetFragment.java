/*
 * Edits the user's settings for one friend: a remark, a permission switch, and deleting the
 * friend. initSomething reads the ids and name from the arguments and formats the tip. When the
 * activity holds users, it asks GetToFriendOpenStatusPresenter for the current switch state using
 * the first user's sub id. The confirm menu item sends the remark and status through
 * FriendSetPresenter, while a delete goes through a confirmation dialog first. Either success sets
 * a refresh flag and pops back past FriendsPageFragment; if the screen is not in the foreground,
 * handleSuccess defers this until onResume.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.FriendSetPresenter;
import zalvotia.net.cn.goodtype.presenter.GetToFriendOpenStatusPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.FriendSetContract;
import zalvotia.net.cn.goodtype.presenter.contract.GetToFriendOpenStatusContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.support.v4.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.LinkedList;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Describe:朋友设置界面
 */

public class FriendsSetFragment extends BaseTitleFragment implements FriendSetContract.View,
        GetToFriendOpenStatusContract.View {
    @BindView(R.id.web)
    TextView mTip;
    @BindView(R.id.remarks)
    EditText mRemarks;
    @BindView(R.id.delete)
    ImageButton mDelete;
    @BindView(R.id.mSwitch)
    SwitchCompat mSwitch;
    @BindView(R.id.delete_friends)
    Button mDeleteFriends;
    @BindView(R.id.allowSwitchView)
    View allowSwitchView;

    private FriendSetContract.Presenter friendSetPresenter;
    private GetToFriendOpenStatusContract.Presenter getToFriendOpenStatusPresenter;


    private int friendSubUserId;
    private int friendParentId;

    /**
     * 1 when the switch is on and 0 when it is off; it is also set from the server's answer and is
     * sent with the confirm request.
     */
    private int status;
    /**
     * Sub user id of the first user held by MainActivity; it stays 0 when that list is empty.
     */
    private int subUserId;
    /**
     * Marks a set or delete success that arrived while the screen was not in the foreground, so
     * onResume can finish the navigation.
     */
    private boolean handleSuccess;
    private LoadDialog loadDialog;
    private int mainUser;

    public static FriendsSetFragment newInstance(String nickname, int subUserId, int parentId, int mainUser) {
        FriendsSetFragment fragment = new FriendsSetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", nickname);
        bundle.putInt("subId", subUserId);
        bundle.putInt("parentId", parentId);
        bundle.putInt("main", mainUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_friends_set;
    }

    @Override
    protected void initSomething() {
        loadDialog = new LoadDialog(getContext());
        friendSetPresenter = new FriendSetPresenter(this);
        getToFriendOpenStatusPresenter = new GetToFriendOpenStatusPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String nickname = bundle.getString("name");
            mRemarks.setText(nickname);
            friendSubUserId = bundle.getInt("subId");
            friendParentId = bundle.getInt("parentId");
            mainUser = bundle.getInt("main");
        }
        Log.i("TAG", "FriendsSetFragment initSomething: mainUser "+mainUser);
        // When mainUser is 0 the switch row is hidden, and status then keeps whatever value the
        // server reported, or 0.
        if (mainUser == 0) {
            allowSwitchView.setVisibility(View.GONE);
        }
        String tip = getString(R.string.accept_tip2);
        int size = (int) getResources().getDimension(R.dimen.middle_text_size);
        // Enlarges the tip text from index 5 to its end and colours that span opaque black.
        mTip.setText(SpannableUtil.getInstance()
                .setSizeSpan(5, tip.length(), size)
                .setColorSpan(5, tip.length(), 0XFF000000)
                .builder(tip));
        // Keeps status in step with the switch, including when getStatusSuccess checks it from
        // code.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                status = 1;
            } else {
                status = 0;
            }
        });
        // Casts the host to MainActivity, so this fragment must be shown inside it; no status
        // request is made when the user list is empty.
        LinkedList<User> userList = ((MainActivity) getActivity()).getUserList();
        if (!userList.isEmpty()) {
            subUserId = userList.get(0).getSubUserId();
            getToFriendOpenStatusPresenter.getToFriendOpenStatus(friendParentId,subUserId);
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.friends_set);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard opened for the remark field when the screen pauses.
        CloseKeyBoardUtil.closeKeyBoard(mRemarks);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu);
        if (menuItem != null) {
            menuItem.setTitle(getString(R.string.confirm));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu) {
            // The remark is trimmed, so surrounding spaces are not sent, and an empty field sends
            // an empty remark.
            String remark = mRemarks.getText().toString().trim();
            friendSetPresenter.friendSet(friendSubUserId, friendParentId, status, subUserId, remark);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.delete, R.id.delete_friends, R.id.mSwitch})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                mRemarks.setText("");
                break;
            case R.id.delete_friends:
                // The delete request is sent only on confirm; cancel leaves everything unchanged.
                new GoodDialog(getContext())
                        .setTip(R.string.whether_delete_friend)
                        .setOnClickListener(new IGoodDialogOnClickListener() {
                            @Override
                            public void onConfirm() {
                                friendSetPresenter.deleteFriend(friendSubUserId,friendParentId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void requestBefore() {
        loadDialog.show();
    }

    @Override
    public void setSuccess() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        GoodToast.show(R.string.set_sueecss);
        // When the screen is not in the foreground, the pop is postponed by setting handleSuccess,
        // which onResume checks.
        if (isForeground()){
            toFriendFragment();
        }else {
            handleSuccess = true;
        }
    }

    @Override
    public void setFailure(String message) {
        // Clearing the flag stops an earlier success from triggering navigation on the next
        // resume.
        handleSuccess = false;
        loadDialog.dismiss();
        GoodToast.show(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handleSuccess){
            toFriendFragment();
        }
    }

    /**
     * Flags the friend list for refresh, then pops the back stack using FriendsPageFragment's
     * class name and the inclusive flag. In FragmentManager that flag also removes the named
     * entry, so the user returns past both this screen and the friend page.
     */
    private void toFriendFragment() {
        PutPreferencesValue.setFriendListIsNeedRefresh(true);
        popBackStack(FriendsPageFragment.class.getName(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void deleteSuccess() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        GoodToast.show(R.string.delete_success);
        if (isForeground()){
            toFriendFragment();
        }else {
            handleSuccess = true;
        }
    }

    @Override
    public void deleteFailure(String message) {
        loadDialog.dismiss();
        GoodToast.show(message);
        handleSuccess = false;
    }

    @Override
    public void requestFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        GoodToast.show(R.string.request_failure);
        handleSuccess = false;
    }

    @Override
    public void getStatusSuccess(int status) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        this.status = status;
        // Only status 1 changes the switch; any other value leaves the switch as it is but is
        // still stored in status.
        if (status == 1){
            mSwitch.setChecked(true);
        }
    }

    @Override
    public void getStatusFailure(String message) {
        loadDialog.dismiss();
        GoodToast.show(message);
    }

    @Override
    public void onDestroyView() {
        // Detaches both presenters and dismisses the dialog when the view is torn down, since the
        // next initSomething creates all three again.
        super.onDestroyView();
        if (friendSetPresenter != null) {
            friendSetPresenter.detachView();
        }
        if (getToFriendOpenStatusPresenter != null) {
            getToFriendOpenStatusPresenter.detachView();
        }
        if (loadDialog != null){
            loadDialog.dismiss();
        }
    }
}
