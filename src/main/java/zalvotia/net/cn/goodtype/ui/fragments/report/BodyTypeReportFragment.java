/*
 * Pages horizontally through the stored body-fat records and draws each record's body-type table
 * using the first user's age and sex. The record list lives from onCreate to onDestroy, across
 * view recreation. initSomething either asks for the first batch or, when records are already
 * held, jumps straight to the saved page. Batches are appended in getWeightSuccess, and the first
 * one scrolls to the target page. When a scroll settles on the last loaded record, the next batch
 * is requested until the end is reached.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBodyGrade;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.presenter.GetWeightForDbPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.GetWeightForDbContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.BodyTypeAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Body-type table of the records with body fat, one record per page, newest on the right. The
 * page of record "i" (counted among those records only) shows first; older pages load on the way.
 */
public class BodyTypeReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {

    TextView mDate;
    RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private GetWeightForDbContract.Presenter getWeightPresenter;
    private LoadDialog loadDialog;
    private ArrayList<Bfr> mBfrList;
    private BodyTypeAdapter adapter;
    /**
     * Index into mBfrList of the page on screen. It starts as argument "i" and then follows the
     * pager.
     */
    private int position;
    private boolean notMore;
    /**
     * Records per batch; a batch smaller than this marks the end.
     */
    private int pageCount = 40;

    public static BodyTypeReportFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("i", position);
        BodyTypeReportFragment fragment = new BodyTypeReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWeightPresenter = new GetWeightForDbPresenter(this);
        loadDialog = new LoadDialog(getContext());
        mBfrList = new ArrayList<>();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_body_type_report;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.status_index);
    }

    @Override
    protected void initSomething() {
        position = getArguments().getInt("i");
        // An empty user list throws IndexOutOfBoundsException here.
        User currentUser = ((MainActivity) getActivity()).getUserList().get(0);
        // The names follow CalcBodyGrade's own numbering of the fat x muscle grades.
        String[] names = new String[9];
        // Twelve fat-by-muscle pairs fill nine slots. Where two pairs map to one number, the pair
        // visited later sets the name.
        for (int bfrGrade = 0; bfrGrade < 4; bfrGrade++) {
            for (int romGrade = 0; romGrade < 3; romGrade++) {
                names[CalcBodyGrade.getBodyType(bfrGrade, romGrade)] = CalcBodyGrade.getBodyTypeString(bfrGrade, romGrade);
            }
        }
        // Reverse layout puts index 0 at the right edge, so records appended later lie further
        // left. PagerSnapHelper stops each fling on one whole page.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        mRecyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        adapter = new BodyTypeAdapter(getContext(), mBfrList, names,
                CalcAge.getAge(currentUser.getBirthday()), currentUser.getSex());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // While the pager sits between pages, no item is fully visible and NO_POSITION
                // comes back; the old position and date are then kept.
                int shown = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (shown != RecyclerView.NO_POSITION) {
                    position = shown;
                    showDate();
                }
                // Example: after a first batch of 40 records, settling on index 39 requests 40
                // more from offset 40.
                if (!notMore && position == mBfrList.size() - 1) {
                    getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
                }
            }
        });
        if (mBfrList.isEmpty()) {
            // The first request reaches the target page plus half a batch beyond it. For position
            // 55 it asks for max(40, 55 + 20) = 75 records; for position 10 it asks for just 40.
            getWeightPresenter.getBfrForDb(Math.max(pageCount, position + pageCount / 2), 0);
        } else {
            showPosition();
        }
    }

    private void showDate() {
        mDate.setText(GetDateUtil.getDate(mBfrList.get(position).getCreateTime()));
    }

    private void showPosition() {
        // Clamps when fewer records exist than the index: position 75 with 60 loaded shows index
        // 59. Both callers reach this only with a non-empty list.
        if (position >= mBfrList.size()) {
            position = mBfrList.size() - 1;
        }
        mRecyclerView.scrollToPosition(position);
        showDate();
    }

    @Override
    public void requestBefore() {
        loadDialog.show();
    }

    @Override
    public void requestFailure() {
        // notMore is left unchanged, so the next settle on the last page asks again.
        loadDialog.dismiss();
    }

    @Override
    public void notWeight() {
        notMore = true;
        loadDialog.dismiss();
        GoodToast.show(R.string.not_more);
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> bfrs) {
        loadDialog.dismiss();
        if (bfrs.size() < pageCount) {
            notMore = true;
        }
        // Read before appending, so only the batch that fills an empty list triggers the jump to
        // the target page.
        boolean first = mBfrList.isEmpty();
        mBfrList.addAll(bfrs);
        adapter.notifyDataSetChanged();
        // While the page is on the back stack its views are unbound; it scrolls when shown again.
        if (first && !mBfrList.isEmpty() && mRecyclerView != null) {
            showPosition();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached here rather than in onDestroyView, so a batch that arrives while the page is on
        // the back stack still lands in mBfrList.
        getWeightPresenter.detachView();
    }
}
