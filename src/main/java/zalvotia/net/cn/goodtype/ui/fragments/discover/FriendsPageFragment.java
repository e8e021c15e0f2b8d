/*
 * Shows one friend's profile and weight history. newInstance packs the friend's details into
 * arguments, and initSomething reads them back, fills the header and, when the friend allows it,
 * asks GetFriendWeightPresenter for records. The presenter calls requestBefore and then one of the
 * success or failure callbacks. On success each record gets its date label and scaled weight, and
 * the list then feeds both the RecyclerView adapter and the TimeAxis. mFriendWeightList outlives
 * the view, so a rebuilt view reuses what was already fetched, and the toolbar menu opens the
 * friend's settings screen.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.presenter.GetFriendWeightPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.GetFriendWeightContract;
import zalvotia.net.cn.goodtype.ui.adapter.delegate.WeightBfrBMiDelegate;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.adapter.MultipleItemRvAdapter;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.view.TimeAxis;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * Describe:朋友详情界面
 */

public class FriendsPageFragment extends BaseTitleFragment implements GetFriendWeightContract.View {

    @BindView(R.id.user_icon)
    ImageView mUserIcon;
    @BindView(R.id.user_name)
    TextView mName;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.timeAxis)
    TimeAxis mTimeAxis;
    @BindView(android.R.id.empty)
    TextView noDataView;

    private MultipleItemRvAdapter adapter;

    /**
     * Null until the first initSomething that has permission, and never replaced after that: null
     * means no request has been made yet, empty means nothing has been shown yet or nothing was
     * returned, and non-empty means the records are ready to rebind.
     */
    private ArrayList<Bfr> mFriendWeightList;
    /**
     * One month-day label per record, in the same order as mFriendWeightList, for the TimeAxis.
     */
    private ArrayList<String> dateList;

    private GetFriendWeightContract.Presenter getFriendWeightPresenter;
    private LoadDialog loadDialog;

    private int friendParentId;
    private int friendSubUserId;
    /**
     * Passed through unchanged to the settings screen.
     */
    private int mainUser;

    @Override
    protected int setLayout() {
        return R.layout.fragment_friends_page;
    }

    /**
     * The keys written here must match those read in initSomething; there, sex 1 selects the male
     * default avatar and status 0 hides the records.
     */
    public static FriendsPageFragment newInstance(String nickname, int parentId, int subUserId, String photo, int sex, int mainUser, int status) {
        FriendsPageFragment friendsPageFragment = new FriendsPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", nickname);
        bundle.putInt("parentId", parentId);
        bundle.putInt("subId", subUserId);
        bundle.putString("photo", photo);
        bundle.putInt("sex", sex);
        bundle.putInt("main", mainUser);
        bundle.putInt("status", status);
        friendsPageFragment.setArguments(bundle);
        return friendsPageFragment;
    }

    @Override
    protected void initSomething() {
        Bundle bundle =getArguments();
        if (bundle == null) return;
        // Created only once per fragment instance, so the same dialog is kept across view
        // rebuilds.
        if (loadDialog == null){
            loadDialog = new LoadDialog(getContext());
        }
        String nickname = bundle.getString("name");
        friendParentId = bundle.getInt("parentId");
        friendSubUserId = bundle.getInt("subId");
        String photo = bundle.getString("photo");
        int sex = bundle.getInt("sex");
        mainUser = bundle.getInt("main");
        int status = bundle.getInt("status");

        mName.setText(nickname);
        // Any sex other than 1, including a missing key, which getInt reads as 0, falls back to
        // the women avatar.
        int defaultIcon = sex==1? R.drawable.man_avatar :R.drawable.women_avatar;
        // A null photo uses the default image directly; otherwise the default is passed to the
        // loader together with the photo.
        if (photo == null){
            mUserIcon.setImageResource(defaultIcon);
        }else {
            ImageLoaderUtil.loadUserIcon(getContext(),photo,mUserIcon,defaultIcon);
        }
        Log.i("TAG", "FriendsPageFragment initSomething: subUserId "+ friendSubUserId);
        Log.i("TAG", "FriendsPageFragment initSomething: nickname "+ nickname);
        // Status 0 shows the no-permission text and never creates the presenter, which is why
        // onDestroyView checks it for null.
        if (status == 0){
            mRecyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText(R.string.friend_no_permission);
        }else {
            getFriendWeightPresenter = new GetFriendWeightPresenter(this);
            // The list is created before the delayed request, so a later initSomething takes one
            // of the other branches instead of asking again; the request itself runs 200 ms later
            // through the RecyclerView's message queue.
            if (mFriendWeightList == null){
                mFriendWeightList = new ArrayList<>(7);
                mRecyclerView.postDelayed(()->
                        getFriendWeightPresenter.getFriendWeight(friendSubUserId)
                ,200);
            }else if (mFriendWeightList.isEmpty()){
                // An empty list on a rebuilt view shows the no-data text in place of the records.
                noData();
            }else {
                // Records converted earlier are rebound without another request, together with the
                // saved date labels.
                initRecyclerView();
                mTimeAxis.setDateList(dateList);
            }
        }

    }

    @Override
    protected String setTitleText() {
        // Builds the title from whatever text mName holds when this is called.
        return getString(R.string.friends_page,mName.getText());
    }

    /**
     * Builds a fresh adapter over mFriendWeightList each time, so it must run after the list has
     * been filled; layoutIds gives MultipleItemRvAdapter three view types, and the single
     * WeightBfrBMiDelegate renders the records.
     */
    private void initRecyclerView() {
        ArrayList<Integer> layoutIds = new ArrayList<>(3);
        layoutIds.add(4);
        layoutIds.add(5);
        layoutIds.add(6);
        adapter = new MultipleItemRvAdapter<Integer>(layoutIds);
        adapter.addItemViewDelegate(new WeightBfrBMiDelegate(mFriendWeightList, 7,false));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new VerOrHorItemDecoration(LinearLayoutManager.VERTICAL,
                getResources().getDrawable(R.drawable.ll_dash_divider)));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Swaps the record list for the no-data message.
     */
    private void noData() {
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText(R.string.friend_no_data);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu,menu);
        MenuItem menuItem = menu.findItem(R.id.menu);
        if (menuItem != null){
            menuItem.setIcon(R.drawable.ic_more);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu){
            // Passes the displayed name, both ids and mainUser to the settings screen, whose
            // newInstance takes the sub user id before the parent id.
            replaceFragment(FriendsSetFragment.newInstance(mName.getText().toString(),
                    friendSubUserId,friendParentId,mainUser),true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void requestBefore() {
        loadDialog.show();
    }

    @Override
    public void getFriendWeightSuccess(ArrayList<Bfr> list) {
        loadDialog.dismiss();
        if (list.isEmpty()){
            noData();
        } else {
            dateList = new ArrayList<>();
            // Converts each record in place. It adds the record's month-day label and divides the
            // stored weight by ten, so 652 becomes 65.2 before DecimalUtil.outDecimal processes
            // it. The labels follow list order, so index i on the TimeAxis matches row i.
            for (int i = 0, size = list.size(); i < size; i++) {
                Bfr weight = list.get(i);
                dateList.add(GetDateUtil.getMonthDay(weight.getCreateTime()));
                weight.setWeight(DecimalUtil.outDecimal(weight.getWeight()/10F));
            }
            // The converted records are appended to the list that is kept across view rebuilds,
            // and only then are the adapter and the axis bound.
            mFriendWeightList.addAll(list);
            initRecyclerView();
            mTimeAxis.setDateList(dateList);
        }
    }

    @Override
    public void getFriendWeightFailure(String message) {
        loadDialog.dismiss();
        GoodToast.show(message);
    }

    @Override
    public void requestFailure() {
        loadDialog.dismiss();
        GoodToast.show(R.string.request_failure);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is null when status was 0, so it is checked before detaching.
        if (getFriendWeightPresenter != null) {
            getFriendWeightPresenter.detachView();
        }
        // Dismisses the dialog in case the view goes away while a request is still showing it.
        if (loadDialog != null){
            loadDialog.dismiss();
        }
    }
}
