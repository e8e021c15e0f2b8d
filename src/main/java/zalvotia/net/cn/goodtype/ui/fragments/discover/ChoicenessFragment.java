/*
 * Paged list of featured items. The presenter fetches pages by number, and success appends each
 * page to mList, except that page 0 replaces it. The adapter is then told of a range insert or a
 * full change. Swipe-to-refresh resets page to 0, and the PageRecyclerView load-more callback asks
 * for the next page unless a load is pending. Tapping an item opens a video screen for type 0 or a
 * web page for type 1. mList and page outlive view rebuilds, while the view, the adapter and the
 * presenter are made anew in each onCreateView.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.entity.Choiceness;
import zalvotia.net.cn.goodtype.presenter.ChoicenessPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.ChoicenessContract;
import zalvotia.net.cn.goodtype.ui.adapter.ChoicenessListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.view.PageRecyclerView;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ChoicenessFragment extends BaseFragment implements ChoicenessContract.View {

    private PageRecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ArrayList<Choiceness.Data> mList;
    private ChoicenessListAdapter mAdapter;
    private boolean isLoading;
    private int page = 0;
    private ChoicenessContract.Presenter choicenessPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("TAg", "--------------ChoicenessFragment onCreateView: ");
        choicenessPresenter = new ChoicenessPresenter(this);
        View view = inflater.inflate(R.layout.fragment_choiceness, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#99cc00"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new VerOrHorItemDecoration(LinearLayoutManager.VERTICAL));
        // mList is kept across view rebuilds, so only the first creation fetches page 0. Later
        // ones show the kept items through a new adapter.
        if (mList == null) {
            mList = new ArrayList<>();
            choicenessPresenter.getChoiceness(page);
        }
        mAdapter = new ChoicenessListAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);

        initEvent();
        return view;
    }

    private void initEvent() {
        mAdapter.setItemOnClickListener(position -> {
            Choiceness.Data data = mList.get(position);
            String title = data.getTopTitle();
            String formatUrl = data.getUrl();
            int linkType = data.getType();
            // Types other than 0 and 1 do nothing on tap.
            if (linkType == 0) {
                replaceFragment(VideoFragment.newInstance(title, formatUrl), true);
            } else if (linkType == 1) {
                replaceFragment(WebPageFragment.newInstance(title, formatUrl), true);
            }
        });

        mRecyclerView.setLoadMoreListener(() -> {
            // requestBefore sets isLoading for pages above 0, so a second load-more while one is
            // pending does not advance page.
            if (!isLoading) {
                Log.i("TAG", "加载更多");
                choicenessPresenter.getChoiceness(++page);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Refresh does not check isLoading. The page 0 result clears mList before adding to
            // it.
            page = 0;
            choicenessPresenter.getChoiceness(page);
        });
    }

    @Override
    public void requestBefore() {
        // Page 0 shows the refresh spinner, while later pages only mark a load in progress.
        if (page == 0) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            isLoading = true;
        }
    }

    @Override
    public void getChoicenessSuccess(ArrayList<Choiceness.Data> list) {
        isLoading = false;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // For example, with 20 items kept and a 10-item page 2, start becomes 20 and rows 20 to 29
        // are reported as inserted.
        int count = list.size();
        int start = 0;
        if (mList != null) {
            if (page == 0) {
                mList.clear();
            }
            start = mList.size();
            mList.addAll(list);
        }
        // The list changes even when the fragment is hidden, but the adapter is only notified
        // while it is visible.
        if (isVisible()) {
            if (page > 0) {
                mAdapter.notifyItemRangeInserted(start, count);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void notChoiceness() {
        isLoading = false;
        // Steps back the page that returned nothing so the next load-more asks for it again. With
        // an empty list or on page 0 the page is left as it is.
        if (!mList.isEmpty() && page > 0) {
            page--;
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void notNet() {
        // Unlike the other failure callbacks, this one leaves isLoading unchanged and stops the
        // spinner unconditionally.
        if (!mList.isEmpty() && page > 0) {
            page--;
        }
        swipeRefreshLayout.setRefreshing(false);
        GoodToast.show(R.string.net_unable);
    }

    @Override
    public void requestFailure() {
        isLoading = false;
        if (!mList.isEmpty() && page > 0) {
            page--;
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        GoodToast.show(R.string.request_failure);
    }

    @Override
    public void onDestroyView() {
        Log.i("TAG", "ChoicenessFragment ------------------------onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (choicenessPresenter != null) {
            // Detaching happens here rather than in onDestroyView, matching mList and page, which
            // also outlive the view.
            choicenessPresenter.detachView();
        }
        Log.i("TAG", "-------------------ChoicenessFragment onDestroy: ");
    }
}
