/*
 * Shows the users held by MainActivity in a vertical list, with actions to edit, add or delete
 * them. onCreate fills the activity's shared user list from the database when it is empty, moves
 * the current user to the front, and keeps a reference to that same list. initSomething hands the
 * list to the adapter; edit and add open other fragments, while delete asks for confirmation,
 * remembers the row in mPosition and calls the presenter. The presenter's callbacks show and
 * cancel the loading dialog and, on success, remove row mPosition from the list and tell the
 * adapter.
 */
package zalvotia.net.cn.goodtype.ui.fragments.mine;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.DelUserPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.DelUserContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.HomeModeListAdapter;
import zalvotia.net.cn.goodtype.ui.callback.IEditDeleteListener;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.GoodDialog;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tencent.mars.xlog.Log;

import java.util.LinkedList;

/**
 * @ClassName: HomeModeFragment
 * @Description: 家庭模式
 */
public class HomeModeFragment extends BaseTitleFragment implements DelUserContract.View {

    RecyclerView mRecyclerView;
    private LoadDialog loadDialog;
    private LinkedList<User> userList;
    private HomeModeListAdapter mAdapter;
    private DelUserContract.Presenter delUserPresenter;
    /**
     * Row picked in the last delete request; delSuccess removes this same index, so it must still
     * point at the user whose id was sent.
     */
    private int mPosition;
    private GoodDialog mDeleteDialog;

    @Override
    protected int setLayout() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.home_mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delUserPresenter = new DelUserPresenter(this);

        MainActivity activity = (MainActivity) getActivity();
        // The database is read only when the activity holds no users, so coming back to this
        // screen reuses the activity's list, including removals made here.
        if (activity.getUserList().size() <= 0) {
            LinkedList<User> users = UserDao.queryAll();
            int s = users.size();
            for (int i = 0; i < s; i++) {
                // Moves the first user whose id matches the current id to the head, e.g. ids [5,
                // 7, 9] with current 7 become [7, 5, 9]; break stops after that one move.
                if (users.get(i).getSubUserId() == GetPreferencesValue.getCurrentId()) {
                    users.addFirst(users.remove(i));
                    break;
                }
            }
            activity.setUserList(users);
        }
        userList = activity.getUserList();
    }

    @Override
    protected void initSomething() {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(getContext());
        }
        //布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new VerOrHorItemDecoration(
                LinearLayoutManager.VERTICAL,
                getResources().getDrawable(R.drawable.ll_divider)));
        //适配器
        mAdapter = new HomeModeListAdapter(getContext(), userList);
        //设置item监听
        mAdapter.setEditDeleteListener(new IEditDeleteListener() {
            @Override
            public void onEdit(int position) {
                Log.e("家庭模式", "position------>" + position);
                replaceFragment(UserInfoFragment.newInstance(position), true);
            }

            @Override
            public void onDelete(int position) {
                mPosition = position;
                if (mDeleteDialog == null) {
                    mDeleteDialog = new GoodDialog(getContext())
                            .setTip(getString(R.string.whether_delete_user));
                }
                // The listener is set again on each delete, but it reads mPosition only when
                // confirmed, so it targets the row most recently tapped.
                mDeleteDialog.setOnClickListener(new IGoodDialogOnClickListener() {
                    @Override
                    public void onConfirm() {
                        int id = userList.get(mPosition).getSubUserId();
                        delUserPresenter.delUser(id);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.toolbar_menu, menu);
        MenuItem item = menu.findItem(R.id.menu);
        if (item != null) {
            item.setIcon(getResources().getDrawable(R.drawable.ic_toolbar_add));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu) {
            // The add icon opens AddUserFragment; the event is still passed on to super.
            replaceFragment(new AddUserFragment(), true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void requestBefore() {
        loadDialog.show();
    }

    @Override
    public void delSuccess() {
        // Callbacks can arrive after the fragment is detached; isAdded skips the dialog and list
        // work then.
        if (isAdded()){
            loadDialog.cancel();
            // userList is the activity's own list, so the activity loses this user too, not only
            // the adapter.
            userList.remove(mPosition);
            mAdapter.notifyItemRemoved(mPosition);
        }
    }

    @Override
    public void delFailure(String msg) {
        if (isAdded()){
            loadDialog.cancel();
            GoodToast.show(msg);
        }
    }

    @Override
    public void requestFailure() {
        if (isAdded()) {
            loadDialog.cancel();
            GoodToast.show(R.string.request_failure);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in onCreate, so it is detached here in onDestroy rather than
        // with the view.
        if (delUserPresenter != null) {
            delUserPresenter.detachView();
        }
    }
}
