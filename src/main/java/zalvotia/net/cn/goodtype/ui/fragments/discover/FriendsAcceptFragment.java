/*
 * Lets the user either send a friend request (type 1) or accept one (type 3), each with a remark,
 * and optionally share data from the extra accounts in the activity's user list. initSomething
 * reads the arguments from newInstance and fills the tip and remark. When the user list has two or
 * more users, it also inflates a stub with a switch and a horizontal list of the extra accounts.
 * The menu item sends the other person's id, a comma-separated id string and the remark to the
 * matching presenter. On success, the fragment reports back to its target fragment and pops
 * itself. If it is not in the foreground, it sets mHandleSuccess and navigates in onResume
 * instead.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.ConFriendRequestPresenter;
import zalvotia.net.cn.goodtype.presenter.SendFriendRequestPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.ConFriendRequestContract;
import zalvotia.net.cn.goodtype.presenter.contract.SendFriendRequestContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.ChildAccountListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.pojo.AddFriendData;
import zalvotia.net.cn.goodtype.utils.CloseKeyBoardUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

import butterknife.OnClick;

/**
 * 类的介绍：发送好友请求 和 确认好友操作
 */
public class FriendsAcceptFragment extends BaseTitleFragment implements SendFriendRequestContract.View, ConFriendRequestContract.View {

    /**
     * Created lazily on the first menu tap, so they stay null if the user never submits; onDestroy
     * checks for null before detaching them.
     */
    private SendFriendRequestContract.Presenter sendFriendPresenter;
    private ConFriendRequestContract.Presenter confirmRequestPresenter;

    //提示语
    TextView mTip;
    ImageButton mDelete;
    //备注
    EditText remarks;
    //列表父布局
    ViewStub mViewStub;

    /**
     * Taken from MainActivity; index 0 is treated as the current user and every later index as an
     * extra account that can be shared.
     */
    private LinkedList<User> userList;
    private int userSize;

    /**
     * Extra key that the target fragment receives as true, through toAddFriendFragment or
     * toFriendRequestFragment, after a successful request.
     */
    public static final String ACCEPT = "status";
    //触发跳转子账号列表请求
    private static final int REQUEST_CODE = -1;
    private String nickname;
    private int friendType;
    private int friendSubUserId;

    private TextView mAcceptTip;
    private SwitchCompat mAllowSwitch;

    private ChildAccountListAdapter mAdapter;
    /**
     * Holds indexes into userList, not sub-user ids, kept parallel to friendList: entry i of ids
     * belongs to entry i of friendList, and friendList has one extra trailing null.
     */
    private ArrayList<Integer> ids;
    private ArrayList<AddFriendData> friendList;
    private RecyclerView mRecyclerView;
    private LoadDialog loadDialog;

    /**
     * Set when a success callback arrives while the fragment is in the background, so onResume can
     * do the navigation later; each failure callback clears it.
     */
    private boolean mHandleSuccess;

    /**
     * type 1 means send and type 3 means accept; id is the other person's sub-user id, sent as the
     * first argument of both presenter calls.
     */
    public static FriendsAcceptFragment newInstance(int id, String nickname, int type) {
        FriendsAcceptFragment friendsAcceptFragment = new FriendsAcceptFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", nickname);
        bundle.putInt("type", type);
        friendsAcceptFragment.setArguments(bundle);
        return friendsAcceptFragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_friends_accept;
    }

    @Override
    protected void initSomething() {
        // Cleared on each view setup so a stale deferred success cannot navigate again.
        mHandleSuccess = false;
        Bundle arguments = getArguments();

        // Kept across view recreation; it is fetched only once from MainActivity.
        if (userList == null) {
            userList = ((MainActivity) getActivity()).getUserList();
        }

        if (arguments != null) {
            nickname = arguments.getString("name");
            friendSubUserId = arguments.getInt("id");
            friendType = arguments.getInt("type");
            // Any other type leaves the layout's default tip and remark.
            switch (friendType) {
                case 3:    //接受好友请求
                    remarks.setHint(getString(R.string.remarks));
                    mTip.setText(nickname);
                    break;
                case 1:    //发送好友请求
                    mTip.setText(R.string.send_apple_for);
                    // With an empty user list, the remark stays blank instead of being prefilled
                    // with the current user's nickname.
                    if (!userList.isEmpty()) {
                        String s = getString(R.string.add_friend_remark, userList.get(0).getNickname());
                        remarks.setText(s);
                    }
                    break;
            }
        }

        // With fewer than two users there is nothing to share, so the stub is never inflated and
        // mAllowSwitch, ids and friendList stay null. getOpenUserIds then sends only the current
        // user's id.
        userSize = userList.size();
        if (userSize < 2) {
            return;
        }

        //添加父布局
        View stubView = mViewStub.inflate();
        mAcceptTip = stubView.findViewById(R.id.accept_tip);
        mAllowSwitch = stubView.findViewById(R.id.allow_switch);
        mRecyclerView = stubView.findViewById(R.id.recyclerView);

        setAcceptTipText();

        // A non-null friendList means the view was recreated; the existing adapter and lists are
        // reused and only re-attached to the new RecyclerView.
        if (friendList == null) {
            friendList = new ArrayList<>();
            ids = new ArrayList<>();

            // Starts at 1 to skip the current user. For example, three users give friendList [u1,
            // u2, null] and ids [1, 2].
            for (int index = 1; index < userSize; index++) {
                User user = userList.get(index);
                AddFriendData friendData = new AddFriendData(user.getPhoto(), user.getNickname(), user.getSex(), 2);
                friendList.add(friendData);
                ids.add(index);
            }

            // The trailing null is the add slot; a click on the last position opens
            // PrivacyFragment instead of removing an entry.
            friendList.add(null);

            mAdapter = new ChildAccountListAdapter(getContext(), friendList);
            mAdapter.setItemOnClickListener(position -> {
                int size = friendList.size();
                if (position == size - 1) {
                    // 授权给子账号
                    PrivacyFragment privacyFragment;
                    // friendList has userSize-1 accounts plus the null slot, so equal sizes mean
                    // every extra account is already listed. PrivacyFragment then opens without a
                    // target, and no result comes back.
                    if (size == userSize) {
                        //所有子账号都已添加
                        privacyFragment = new PrivacyFragment();
                    } else {
                        privacyFragment = PrivacyFragment.newInstance(ids);
                        privacyFragment.setTargetFragment(this, REQUEST_CODE);
                    }
                    replaceFragment(privacyFragment, true);
                } else {
                    //移除子账号
                    friendList.remove(position);
                    // ids.remove(int) removes by index, not by value, which keeps ids aligned with
                    // friendList after the same position is removed.
                    ids.remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            });
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Applies a larger size and a black colour to the range from index 5 to 11 of the accept_tip
     * string. Both numbers are fixed, so a translation of that string must still be long enough.
     */
    private void setAcceptTipText() {
        String text = getString(R.string.accept_tip);
        int index = 5;
        int size = 11;
        int textSize = (int) getResources().getDimension(R.dimen.middle_text_size);

        CharSequence charSequence = SpannableUtil.getInstance()
                .setSizeSpan(index, size, textSize)
                .setColorSpan(index, size, Color.BLACK)
                .builder(text);
        mAcceptTip.setText(charSequence);
    }

    @OnClick(R.id.delete)
    void onClick() {
        // Clears the remark only when it has visible text.
        String trim = remarks.getText().toString().trim();
        if (!trim.isEmpty()) {
            remarks.setText("");
        }
    }


    @Override
    protected String setTitleText() {
        // Any type other than 1 or 3 gives a null title.
        switch (friendType) {
            case 1:    //申请好友
                return getString(R.string.add_friend, nickname == null ? "" : nickname);
            case 3:    //接受好友
                return getString(R.string.friends_accept);
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        CloseKeyBoardUtil.closeKeyBoard(remarks);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without arguments, no menu is inflated and onOptionsItemSelected never sees R.id.menu.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        inflater.inflate(R.menu.toolbar_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu);
        switch (friendType) {
            case 1:
                menuItem.setTitle(getString(R.string.send));
                break;
            case 3:
                menuItem.setTitle(getString(R.string.complete));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu) {
            // The remark is trimmed before it is sent, so blank input is sent as an empty string.
            String remark = remarks.getText().toString().trim();
            switch (friendType) {
                case 3:
                    if (confirmRequestPresenter == null) {
                        confirmRequestPresenter = new ConFriendRequestPresenter(this);
                    }
                    /***
                     * 确认添加
                     * requestSubUserId: 被添加者id
                     * status: 1 为同意添加
                     * openSubUserIds: 被开放数据子账号id集合
                     * remark: 备注
                     */
                    confirmRequestPresenter.confirmRequest(friendSubUserId, 1, getOpenUserIds(), remark);
                    break;
                case 1:
                    if (sendFriendPresenter == null) {
                        sendFriendPresenter = new SendFriendRequestPresenter(this);
                    }
                    /***
                     *  发送请求
                     * friendSubUserId: 被添加者id
                     * openIds: 被开放数据子账号id集合
                     * remark: 备注
                     */
                    Log.e("TAG", "remark : " + remark);
                    sendFriendPresenter.sendFriendRequest(friendSubUserId, getOpenUserIds(), remark);
                    break;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the comma-separated id string, always starting with the current user's sub-user id.
     * Extra accounts are added only when the switch exists and is on. For example, sub-user ids
     * [10, 20, 30] with ids [2] and the switch on give "10,30". An empty user list gives "".
     */
    private String getOpenUserIds() {
        StringBuilder sb = new StringBuilder();
        if (userList.isEmpty()) {
            return sb.toString();
        }
        sb.append(userList.get(0).getSubUserId());

        if (mAllowSwitch != null && mAllowSwitch.isChecked()) {
            for (Integer id : ids) {
                // Each entry of ids is an index into userList, mapped here to that user's sub-user
                // id.
                sb.append(",").append(userList.get(id).getSubUserId());
            }
        }
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ids is null when the stub was never set up, because there are no extra accounts to add.
        if (ids == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE) {
            // The "friend_data" extra holds userList indexes chosen in PrivacyFragment. They are
            // appended to ids and inserted before the trailing null. For example, [u1, null] with
            // [2] becomes [u1, u2, null] and ids [1, 2].
            ArrayList<Integer> intArray = data.getIntegerArrayListExtra("friend_data");
            ids.addAll(intArray);

            int size = intArray.size();
            for (int i = 0; i < size; i++) {
                User user = userList.get(intArray.get(i));
                AddFriendData friendData = new AddFriendData(user.getPhoto(), user.getNickname(), user.getSex(), 2);
                friendList.add(friendList.size() - 1, friendData);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    //************************************************************************************//
//ConFriendRequestContract.View  && SendFriendRequestContract.View  都有这两个方法
    @Override
    public void requestBefore() {
        // Shared by both presenters; the dialog is created once and reused for later requests.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(getContext());
        }
        loadDialog.show();
    }

    @Override
    public void requestFailure() {
        GoodToast.show(R.string.request_failure);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        mHandleSuccess = false;
    }

    //************************************************************************************//
    //发送申请请求的结果

    /***
     * 申请成功
     * 需要返回到添加好友Fragment
     */
    @Override
    public void sendSuccess() {
        GoodToast.show(R.string.send_friend_request_success);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // When the fragment is not in the foreground, navigation is deferred to onResume through
        // mHandleSuccess.
        if (isForeground()) {
            toAddFriendFragment();
        } else {
            mHandleSuccess = true;
        }
    }

    @Override
    public void sendFailure(String str) {
        mHandleSuccess = false;
        GoodToast.show(str);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /***
     * 返回到上一个界面
     */
    private void toAddFriendFragment() {
        // The target fragment, if any, is set by whoever opened this screen. Its onActivityResult
        // is called directly with its own request code before this fragment pops itself.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            //返回添加给好友请求的状态
            Intent intent = new Intent();
            intent.putExtra(ACCEPT, true);
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }

        popBackStack();
    }


    //************************************************************************************//
    //确认好友的结果
    @Override
    public void confirmRequestSuccess() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }

        //需要刷新首页好友列表数据
        PutPreferencesValue.setFriendListIsNeedRefresh(true);
        // 当前是前台
        if (isForeground()) {
            //这里跳转回界面
            toFriendRequestFragment();
        } else {
            mHandleSuccess = true;
        }
    }


    @Override
    public void confirmRequestFailure(String str) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        GoodToast.show(str);
        mHandleSuccess = false;
    }

    private void toFriendRequestFragment() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            Intent intent = new Intent();
            intent.putExtra(ACCEPT, true);
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        popBackStack();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Carries out navigation that was deferred because a success arrived while the fragment
        // was in the background.
        if (mHandleSuccess) {
            switch (friendType) {
                case 1:
                    toAddFriendFragment();
                    break;
                case 3:
                    toFriendRequestFragment();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendFriendPresenter != null) {
            sendFriendPresenter.detachView();
        }
        if (confirmRequestPresenter != null) {
            confirmRequestPresenter.detachView();
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
