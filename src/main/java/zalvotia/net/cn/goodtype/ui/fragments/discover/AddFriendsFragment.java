/*
 * Add-friends screen with three entries that open the search, friend-request and contact screens,
 * and a badge showing the pending request count. Suggested friends from FindFriendsPresenter
 * appear in a horizontal strip inflated from a ViewStub. The lookup starts in onCreate, and its
 * success fills mList and calls showView, while each find callback dismisses the load dialog.
 * Tapping a suggestion opens FriendsAcceptFragment with this fragment as target under request code
 * 0x40. When the result carries status true, onActivityResult sets that row's status to 0.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.entity.FindFriends;
import zalvotia.net.cn.goodtype.presenter.CountFriendRequestPresenter;
import zalvotia.net.cn.goodtype.presenter.FindFriendsPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.CountFriendRequestContract;
import zalvotia.net.cn.goodtype.presenter.contract.FindFriendsContract;
import zalvotia.net.cn.goodtype.ui.adapter.AddFriendsListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.OnClick;

public class AddFriendsFragment extends BaseTitleFragment implements CountFriendRequestContract.View, FindFriendsContract.View {

    @BindView(R.id.search)
    TextView mSearch;
    @BindView(R.id.contact)
    TextView mContact;
    @BindView(R.id.friends_request)
    TextView mRequest;
    @BindView(R.id.badgeNumber)
    TextView badgeNumber;
    @BindView(R.id.viewStub)
    ViewStub mViewStub;

    private View mViewStubView;
    private ArrayList<FindFriends.Data> mList;
    private AddFriendsListAdapter<FindFriends.Data> mAdapter;

    private FindFriendsContract.Presenter findFriendsPresenter;
    private CountFriendRequestContract.Presenter countRequestPresenter;
    /**
     * Set by the strip's delete button. Once true, later view builds skip the strip for the rest
     * of this instance's life.
     */
    private boolean mIsHide;
    /**
     * Index of the last tapped suggestion, read back in onActivityResult to update that row.
     */
    private int position;

    private LoadDialog loadDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDialog = new LoadDialog(getContext());
        findFriendsPresenter = new FindFriendsPresenter(this);
        // Runs in onCreate, so the lookup happens once per fragment instance; a view rebuild repeats
        // it only when no list has loaded.
        findFriendsPresenter.findMacAddress();
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.add_friends);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_add_friends;
    }

    @Override
    protected void initSomething() {
        countRequestPresenter = new CountFriendRequestPresenter(this);
        // The request count is fetched again on every view build, each time through a new
        // presenter.
        countRequestPresenter.getCountRequest();
        if (mIsHide) {
            return;
        }
        // A list kept from an earlier view is shown again without a lookup. On the first build the
        // presenter from onCreate is still set, so no second lookup starts.
        if (mList != null) {
            showView();
        } else if (findFriendsPresenter == null) {
            findFriendsPresenter = new FindFriendsPresenter(this);
            findFriendsPresenter.findMacAddress();
        }
    }

    @OnClick({R.id.search, R.id.friends_request, R.id.contact})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                replaceFragment(new SearchFriendsFragment(), true);
                break;
            case R.id.friends_request:
                replaceFragment(new FriendsRequestFragment(), true);
                break;
            case R.id.contact:
                replaceFragment(new ContactFragment(), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void getCountRequestSuccess(int count) {
        // A count of zero hides the badge rather than showing 0.
        if (count == 0) {
            badgeNumber.setVisibility(View.GONE);
        } else {
            badgeNumber.setVisibility(View.VISIBLE);
            badgeNumber.setText(String.valueOf(count));
        }

    }

    @Override
    public void requestBefore() {
        loadDialog.show();
    }

    @Override
    public void findFriendsSuccess(ArrayList<FindFriends.Data> list) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // An empty result leaves mList null, so the strip is never inflated and a rebuilt view
        // looks up again.
        if (list.isEmpty()) {
            return;
        }
        mList = list;
        showView();
    }


    @Override
    public void findFriendsFailure(String error) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void requestFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }


    private void showView() {
        // The stub is replaced by its inflated layout, and the recyclerView and delete button are
        // looked up inside that layout.
        mViewStubView = mViewStub.inflate();
        RecyclerView recyclerView = mViewStubView.findViewById(R.id.recyclerView);
        final ImageButton ib = mViewStubView.findViewById(R.id.delete);
        ib.setOnClickListener(v -> {
            mIsHide = true;
            mViewStubView.setVisibility(View.GONE);
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The adapter outlives view rebuilds and holds mList itself, so a re-shown strip keeps
        // earlier status changes.
        if (mAdapter == null) {
            mAdapter = new AddFriendsListAdapter<>(getContext(), mList, R.layout.add_friends_rv_item_layout);
            mAdapter.setItemOnClickListener(position -> {
                FindFriends.Data data = mList.get(position);
                // The friend's parent id, nickname and mode 1 are passed on. The request code 0x40
                // must match the case in onActivityResult.
                FriendsAcceptFragment friendsAcceptFragment = FriendsAcceptFragment.newInstance(data.getParentId(), data.getNickname(), 1);
                friendsAcceptFragment.setTargetFragment(this, 0x40);
                this.position = position;
                replaceFragment(friendsAcceptFragment, true);
            });
        }
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any list has loaded are ignored, since position would point
        // at nothing.
        if (mList == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0x40:
                if (data.getBooleanExtra("status", false)) {
                    mList.get(position).setStatus(0);
                    // Only the tapped row is redrawn.
                    mAdapter.notifyItemChanged(position);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countRequestPresenter != null) {
            countRequestPresenter.detachView();
        }
        if (findFriendsPresenter != null) {
            findFriendsPresenter.detachView();
            // Nulling the presenter lets the next initSomething start a new lookup when no list
            // was loaded.
            findFriendsPresenter = null;
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
