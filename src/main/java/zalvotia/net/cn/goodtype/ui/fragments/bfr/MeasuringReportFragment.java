/*
 * Shows a user's profile summary and a paged list of body-fat records. initSomething picks the
 * current user from MainActivity's list, or rebuilds that list through UserDao when it is empty.
 * It then writes height, target weight and age with only the value part coloured and enlarged, and
 * sets up the adapter. GetWeightForDbPresenter loads records in pages of pageCount and answers
 * through requestBefore, getWeightSuccess, notWeight or requestFailure, which grow mListData and
 * set notMore. List taps open the matching report screen, and a deletion reported by the detail
 * screen empties the list so the next initSomething requests the first page again.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcInch;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.GetWeightForDbPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.GetWeightForDbContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.BfrReportListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.BfrReportFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.BmiReportFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.BodyTypeReportFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.FatGradeReportFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.ReportDetailFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.WeightReportFragment;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.view.PageRecyclerView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class MeasuringReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {

    /**
     * Request code given to the detail screen through setTargetFragment and checked in
     * onActivityResult to detect a deletion.
     */
    private static final int DELETE = 32;

    TextView mUserName;

    TextView mAge;

    TextView mHeight;

    TextView mTargetWeight;

    PageRecyclerView mRecycleView;

    private LoadDialog loadDialog;

    private User currentUser;

    /**
     * Created in onCreate and detached in onDestroy, so it outlives view re-creation while the
     * fragment itself remains.
     */
    private GetWeightForDbContract.Presenter getWeightForDbPresenter;

    private BfrReportListAdapter adapter;

    /**
     * Backing list shared with the adapter; pages are appended to it, and its size is the offset
     * for the next page.
     */
    private ArrayList<Bfr> mListData;

    /**
     * Number of records asked for per request, set to 7 in onCreate.
     */
    private int pageCount;

    /**
     * Set when a page comes back short or the presenter reports no weight; while set, reaching the
     * list end loads nothing. Only onActivityResult resets it.
     */
    private boolean notMore;

    @Override
    protected int setLayout() {
        return R.layout.fragment_measuring_report;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCount = 7;
        loadDialog = new LoadDialog(getContext());
        getWeightForDbPresenter = new GetWeightForDbPresenter(this);
    }

    @Override
    protected void initSomething() {
        String TAG = "MeasuringReportFragment";
        Log.i(TAG, "initSomething");

        // Element 0 of MainActivity's list is used as the current user; an empty list means it
        // must be rebuilt from the database.
        LinkedList<User> userList = ((MainActivity) getActivity()).getUserList();
        if (userList.size() <= 0) {
            userList = UserDao.queryAll();
            // A null result shows a toast and returns, leaving the views unfilled and no records
            // requested.
            if (userList == null) {
                GoodToast.show("加载信息失败，请重新登陆");
                return;
            }
            int userListCount = userList.size();
            // Moves the user whose sub-user id equals the stored current id to the front, and
            // break ends the scan right after the move; if none match, the database's first user
            // is used.
            for (int i = 0; i < userListCount; i++) {
                if (userList.get(i).getSubUserId() == GetPreferencesValue.getCurrentId()) {
                    userList.addFirst(userList.remove(i));
                    break;
                }
            }
            ((MainActivity) getActivity()).setUserList(userList);
            currentUser = userList.get(0);
        }else{
            currentUser = userList.get(0);
        }


        mUserName.setText(currentUser.getNickname());

        int color = Color.parseColor("#99cc00");
        int size = (int) getContext().getResources().getDimension(R.dimen.big_text_size);

        StringBuilder stringBuilder = new StringBuilder(getString(R.string.measure_report_height));
        // start marks where the value begins, so the colour and size spans cover only the value,
        // not the label; a 6-character label followed by 170 gives start 6 and end 9.
        int start = stringBuilder.length();
        int end;
        // Girth unit 2 shows height as feet and inches from CalcInch.cmToFtInch; any other unit
        // appends the stored height as is.
        if (GetPreferencesValue.getGirthUnit() == 2) {
            int[] ftInch = CalcInch.cmToFtInch(currentUser.getHeight());
            stringBuilder.append(getString(R.string.ft_inch, ftInch[0], ftInch[1]));
            end = stringBuilder.length();
        } else {
            stringBuilder.append(currentUser.getHeight());
            end = stringBuilder.length();
        }
        mHeight.setText(SpannableUtil.getInstance().setColorSpan(start, end, color).setSizeSpan(start, end, size).builder(stringBuilder.toString()));

        // end equals the builder's length here, so delete(0, end) empties the builder for the next
        // row.
        stringBuilder.delete(0, end).append(getString(R.string.target_weight));
        float weight = currentUser.getTargetWeight();
        // Weight unit 3 labels the value in jin and doubles it, so a stored 60.5 becomes 121
        // before formatting; other units keep the value under a kg label.
        if (GetPreferencesValue.getWeightUnit() == 3) {
            stringBuilder.append("(").append(getString(R.string.jin)).append(")\n");
            weight *= 2;
        } else {
            stringBuilder.append("(").append(getString(R.string.kg)).append(")\n");
        }
        // The unit label ends in a newline, and the span starts after it, covering only the
        // formatted number.
        start = stringBuilder.length();
        stringBuilder.append(DecimalUtil.format2point(weight));
        end = stringBuilder.length();
        mTargetWeight.setText(SpannableUtil.getInstance().setColorSpan(start, end, color).setSizeSpan(start, end, size).builder(stringBuilder.toString()));

        stringBuilder.delete(0, end).append(getString(R.string.measure_report_age));
        start = stringBuilder.length();
        stringBuilder.append(CalcAge.getAge(currentUser.getBirthday()));
        end = stringBuilder.length();
        mAge.setText(SpannableUtil.getInstance().setColorSpan(start, end, color).setSizeSpan(start, end, size).builder(stringBuilder.toString()));

        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.addItemDecoration(new VerOrHorItemDecoration(LinearLayoutManager.VERTICAL));

        // The adapter and list are kept when only the view is recreated, so rows already loaded
        // are reused instead of being built again.
        if (adapter == null) {
            mListData = new ArrayList<>();
            adapter = new BfrReportListAdapter(getContext(), mListData, currentUser);
            adapter.setItemOnClickListener(new BfrReportListAdapter.BfrReportItemOnClickListener() {
                @Override
                public void onClickMore(int position) {
                    ReportDetailFragment fragment = ReportDetailFragment.newInstance(position);
                    // Targeting this fragment with DELETE lets the detail screen report a deletion
                    // back through onActivityResult.
                    fragment.setTargetFragment(MeasuringReportFragment.this, DELETE);
                    replaceFragment(fragment, true, null);
                }

                @Override
                public void onClickItem(int position, int flag) {
                    // For body type (flag 0) and body-fat rate (flag 4), the position is reduced
                    // by the count BfrDao returns for this user and the record's creation time;
                    // position 5 with a count of 2 opens index 3, and position 0 is never shifted.
                    if ((flag == 0 || flag == 4) && position != 0) {
                        // position的切换
                        Bfr bfr = mListData.get(position);
                        Log.i("TAG", "MeasuringReportFragment 报告页面的position : " + position);
                        int count = BfrDao.queryNotBfrCount(currentUser.getSubUserId(), bfr.getCreateTime());
                        Log.i("TAG", "MeasuringReportFragment 前面有多少条没有体脂率的记录 : " + count);
                        position = position - count;
                        Log.i("TAG", "MeasuringReportFragment 计算后的detailPosition : " + position);
                    }
                    // Flags 0 to 4 select the body type, weight, BMI, fat grade and body-fat rate
                    // screens; any other flag does nothing.
                    switch (flag) {
                        case 0:
                            Log.i(TAG, "体型");
                            replaceFragment(BodyTypeReportFragment.newInstance(position), true);
                            break;
                        case 1:
                            Log.i(TAG, "体重");
                            replaceFragment(WeightReportFragment.newInstance(position), true);
                            break;
                        case 2:
                            Log.i(TAG, "BMI");
                            replaceFragment(BmiReportFragment.newInstance(position), true);
                            break;
                        case 3:
                            Log.i(TAG, "肥胖等级");
                            replaceFragment(FatGradeReportFragment.newInstance(position), true);
                            break;
                        case 4:
                            Log.i(TAG, "体脂率");
                            replaceFragment(BfrReportFragment.newInstance(position), true);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        mRecycleView.setAdapter(adapter);
        // Each page starts at the current list size, so requests go to offsets 0, 7, 14 and so on
        // until notMore is set.
        mRecycleView.setLoadMoreListener(() -> {
            if (!notMore) {
                Log.i(TAG, "加载下一页");
                getWeightForDbPresenter.getWeightForDb(pageCount, mListData.size());
            }
        });
        // The first page is requested only while the list is empty, which holds on first display
        // and after a deletion has cleared it.
        if (mListData.isEmpty()) {
            getWeightForDbPresenter.getWeightForDb(pageCount, 0);
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.measure_report);
    }


    @Override
    public void requestBefore() {
        loadDialog.show();
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> list) {
        // A page shorter than pageCount marks the end: 7 rows may be followed by more, while 3
        // rows stop further loading.
        if (list.size() < pageCount) {
            notMore = true;
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        mListData.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notWeight() {
        Log.i("MeasuringReportFragment", "notWeight");
        // This callback also ends paging, and it leaves the list as it is.
        notMore = true;
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void requestFailure() {
        Log.i("MeasuringReportFragment", "requestFailure");
        // notMore is left unchanged here, so a later scroll to the end requests the same offset
        // again.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        GoodToast.show(R.string.request_failure);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button runs the same handling as the back key.
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the DELETE request counts; emptying the list and clearing
        // notMore make the next initSomething load from offset 0.
        if (requestCode == DELETE && resultCode == Activity.RESULT_OK) {
            Log.i("TAG", "MesauringReportFragment onActivityResult: 详情页面删除了数据 ");
            if (mListData != null && !mListData.isEmpty()){
                mListData.clear();
            }
            notMore = false;
        }
    }

    @Override
    public boolean onBackPressed() {
        Bundle bundle = getArguments();
        Log.i("TAG", "MeasuringReportFragment onBackPressed: bundle " + bundle);
        // With arguments, only a from byte of 1 or 4 leads to MainFragment, and any other value
        // does nothing but still returns true. Without arguments, the back stack is popped up to
        // and including the MeasuringBfrFragment entry.
        if (bundle != null) {
            if (bundle.getByte("from") == 1 || bundle.getByte("from") == 4) {
                popAllBackStack();
                replaceFragment(new MainFragment(), false);
            }
        } else {
            popBackStack(MeasuringBfrFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("MeasuringReportFragment", "onDestroyView");
        // A request still pending when the view goes would otherwise leave the dialog shown by
        // requestBefore on screen.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MeasuringReportFragment", "onDestroy");
        // The presenter is detached only when the fragment itself ends, which matches its creation
        // in onCreate rather than with the view.
        if (getWeightForDbPresenter != null) {
            getWeightForDbPresenter.detachView();
        }
    }

    /**
     * The bundle becomes the arguments that onBackPressed reads; a null bundle selects the
     * pop-to-MeasuringBfrFragment path.
     */
    public static MeasuringReportFragment newInstance(Bundle bundle) {
        MeasuringReportFragment fragment = new MeasuringReportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
