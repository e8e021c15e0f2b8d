/*
 * Lists incoming friend requests and lets the user open each one. The first initSomething creates
 * the list and the presenter and asks for the requests; later view rebuilds reuse that list and
 * only rebind the RecyclerView. Tapping a row opens FriendsAcceptFragment with this fragment as
 * its target, and a positive result from it marks that row's status as 1.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.entity.FriendRequest;
import zalvotia.net.cn.goodtype.presenter.FriendRequestPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.FriendRequestContract;
import zalvotia.net.cn.goodtype.ui.adapter.AddFriendsListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * Describe:好友请求界面
 */

public class FriendsRequestFragment extends BaseTitleFragment implements FriendRequestContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Outlives the view and is null only before the first initSomething.
     */
    private ArrayList<FriendRequest.Data> mList;

    private AddFriendsListAdapter mAdapter;

    /**
     * Index of the row last tapped, read back in onActivityResult to find which request to update.
     */
    private int position;

    private static final int REQUEST_CODE = -2;

    private LoadDialog loadDialog;
    private FriendRequestContract.Presenter friendRequestPresenter;

    @Override
    protected int setLayout() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initSomething() {
        // Only the first call fetches; on a rebuilt view the existing list is shown as it is.
        if (mList == null){
            mList = new ArrayList<>();
            friendRequestPresenter = new FriendRequestPresenter(this);
            friendRequestPresenter.getFriendRequest();
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new VerOrHorItemDecoration(
                LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.ll_divider)));
        mAdapter = new AddFriendsListAdapter<>(getContext(),mList,R.layout.contact_rv_item_layout);
        mRecyclerView.setAdapter(mAdapter);
        // The lambda parameter shadows the field, so this.position is needed to store the tapped
        // index.
        mAdapter.setItemOnClickListener(position -> {
            this.position = position;
            FriendsAcceptFragment fragment = FriendsAcceptFragment.newInstance(mList.get(position).getParentId(),
                    mList.get(position).getRemark(),3);
            // Setting the target lets FriendsAcceptFragment deliver its result to onActivityResult
            // under REQUEST_CODE.
            fragment.setTargetFragment(this,REQUEST_CODE);
            replaceFragment(fragment,true);
        });
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.friends_request);
    }

    @Override
    public void requestBefore() {
        // The dialog is created lazily here, which is why the callbacks below check it for null.
        if (loadDialog == null){
            loadDialog = new LoadDialog(getContext());
        }
        loadDialog.show();
    }

    @Override
    public void getFriendRequestSuccess(ArrayList<FriendRequest.Data> list) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // New requests are appended to the list the adapter already holds, so a full refresh is
        // enough to show them.
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getFriendRequestFailure(String message) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        GoodToast.show(message);
    }

    @Override
    public void requestFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        GoodToast.show(R.string.request_failure);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result for this request code with a true "status" extra; the row at
        // the stored position then gets status 1, and only that row is redrawn.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE){
            if (data.getBooleanExtra("status",false)){
                mList.get(position).setStatus(1);
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached in onDestroy rather than onDestroyView because the presenter is created once
        // and kept for the fragment's whole life across view rebuilds.
        if (friendRequestPresenter != null) {
            friendRequestPresenter.detachView();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
