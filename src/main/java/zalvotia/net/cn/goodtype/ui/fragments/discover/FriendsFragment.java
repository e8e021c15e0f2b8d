/*
 * Shows the friend list, with the current user's latest weight entry always first and the friends
 * from GetFriendListPresenter after it. The first load runs from lazyLoading. Later loads come
 * from swipe-to-refresh or from onResume when the preference refresh flag is set, for example by
 * FriendsAcceptFragment after a confirmed request. mList and the adapter outlive the view, so a
 * recreated view reuses them. A tap on any row after the first opens FriendsPageFragment.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.entity.FriendList;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.GetFriendListPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.GetFriendListContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.FriendsListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.FriendsRvDecoration;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类的介绍：好友列表页面
 */
public class FriendsFragment extends BaseFragment implements GetFriendListContract.View {

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;

    private FriendsListAdapter mAdapter;
    private ArrayList<FriendList.Data> mList;

    private GetFriendListContract.Presenter getFriendListPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the refresh flag at creation, because the first load comes from lazyLoading
        // rather than onResume.
        PutPreferencesValue.setFriendListIsNeedRefresh(false);
    }

    @Override
    protected void lazyLoading() {
        Log.e("TAG", "FriendsFragment lazyLoading");
        // The presenter is created only here, so a non-null presenter means the first load has
        // already been started; the swipe and onResume reloads use this instance.
        if (getFriendListPresenter == null) {
            Log.e("TAG", "FriendsFragment 获取好友列表");
            getFriendListPresenter = new GetFriendListPresenter(this);
            mRecyclerView.postDelayed(() -> getFriendListPresenter.getFriendList(), 100);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        mEmptyView = view.findViewById(android.R.id.empty);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);

        // An existing adapter means the view was recreated. A list of size 1 then holds only the
        // user's own entry and no friends, so the new empty view needs its tip again.
        if (mAdapter == null) {

            mList = new ArrayList<>();
            mAdapter = new FriendsListAdapter(getContext(), mList);
            mAdapter.setItemOnClickListener(position -> {
                //第0个为用户自己最新体重信息
                if (position > 0) {

                    FriendList.Data data = mList.get(position);
                    Fragment fragment = FriendsPageFragment.newInstance(data.getNickname(), data.getParentId(), data.getSubUserId(),
                            data.getPhoto(), data.getSex(), data.getMainUser(), data.getStatus());
                    replaceFragment(fragment, true);

                }
            });

        } else if (mList.size() == 1) {
            setEmptyViewText();

        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new FriendsRvDecoration());
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#99cc00"));
        mSwipeRefresh.setOnRefreshListener(() -> getFriendListPresenter.getFriendList());
        Log.e("TAG", "---------------FriendsFragment onCreateView: ");
        return view;
    }

    /**
     * 没有数据的情况下，加载提示语
     */
    private void setEmptyViewText() {
        mEmptyView.setVisibility(View.VISIBLE);
        String tip = getString(R.string.add_friends_tip);
        // Replaces the first "1" in the tip with the add-user icon; if the tip has no "1", the
        // empty view is shown without new text.
        Pattern pattern = Pattern.compile("1");
        Matcher matcher = pattern.matcher(tip);
        if (matcher.find()) {
            CharSequence charSequence = SpannableUtil
                    .getInstance()
                    .setImageSpan(matcher.start(), matcher.end(), R.drawable.ic_add_user)
                    .builder(tip);

            mEmptyView.setText(charSequence);
        }
    }


    /**
     * 获取最新体重数据
     * 重新添加用户最新体重数据
     */
    private void addUserLastInfo() {
        // When the presenter has no latest weight, a placeholder with zero BMI, BFR and weight and
        // status 1 stands in.
        FriendList.Data lastWeight = getFriendListPresenter.getLastWeight();
        LinkedList<User> userList = ((MainActivity) getActivity()).getUserList();

        // Without a current user, no own entry is added and the list holds only friends.
        if (userList.isEmpty()) {
            return;
        }

        User user = userList.get(0);
        if (lastWeight == null) {
            lastWeight = new FriendList.Data();
            lastWeight.setBmi(0f);
            lastWeight.setBfr(0f);
            lastWeight.setWeight(0f);
            lastWeight.setStatus(1);
        }
        //设置性别 姓名 用户头像
        lastWeight.setSex(user.getSex());
        lastWeight.setNickname(user.getNickname());
        lastWeight.setPhoto(user.getPhoto());

        mList.add(lastWeight);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mList is null until onCreateView has run, so no reload happens before the view exists.
        if (mList != null && GetPreferencesValue.friendListIsNeedRefresh()) {
            //加载数据
            PutPreferencesValue.setFriendListIsNeedRefresh(false);
            getFriendListPresenter.getFriendList();

            Log.i("TAG", "friendFragment onResume: 需要刷新数据");
        } else {
            Log.i("TAG", "friendFragment onResume: 不需要刷新数据");
        }

    }


    @Override
    public void requestBefore() {
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void getFriendListSuccess(ArrayList<FriendList.Data> friendList) {
        //最先添加自己的最新体重数据，再添加好友列表
        mSwipeRefresh.setRefreshing(false);
        // Both branches end with the own entry followed by the friends; the clear only matters on
        // a reload.
        if (mList.isEmpty()) {
            //第一次加载
            addUserLastInfo();
            mList.addAll(friendList);
        } else {
            //刷新列表 先清空数据
            mList.clear();

            addUserLastInfo();
            //加载好友
            mList.addAll(friendList);

        }

        // The empty tip depends on the server list alone, because mList always contains at least
        // the own entry when a current user exists.
        if (friendList.isEmpty()) {
            setEmptyViewText();
        } else {
            mEmptyView.setVisibility(View.GONE);
        }


        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getFriendListFailure(String str) {
        mSwipeRefresh.setRefreshing(false);
        GoodToast.show(str);
    }

    @Override
    public void requestFailure() {
        mSwipeRefresh.setRefreshing(false);
        GoodToast.show(R.string.request_failure);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("TAG", "----------------FriendsFragment onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getFriendListPresenter != null) {
            getFriendListPresenter.detachView();
        }
        Log.i("TAG", "-------------------FriendsFragment onDestroy: ");
    }
}
