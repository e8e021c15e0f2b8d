/*
 * Shows one user's per-record sfr history as a paged line chart with a matching row of day labels,
 * and fills a detail panel for whichever record is selected. initSomething reads the starting
 * index, sizes the chart around the stored extremes and the sex-based standard lines, wires the
 * listeners and asks the presenter for the first batch. Results come back through the
 * GetWeightForDbContract.View callbacks. mBfrList and mNodeData grow together in load order, while
 * mDateList and mPositionList map each distinct day to the index of its first record. Chart taps,
 * date taps and the arrow buttons all resolve to one index and end in viewData.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcSfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.presenter.GetWeightForDbPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.GetWeightForDbContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.ReportDateAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.ViewUtil;
import zalvotia.net.cn.goodtype.utils.spannable.NumberTypeFace;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.graph.CalcPointY;
import zalvotia.net.cn.goodtype.widget.graph.LinkedView;
import zalvotia.net.cn.goodtype.widget.view.StandardLineView;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SfrReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {

    //“<”按钮，按一下往后多查看7个数据
    TextView previousBtn;
    //“>”按钮，按一下往前多查看7个数据
    TextView nextBtn;
    TextView weightMeaning;
    TextView weightNumber;
    TextView date;
    LinkedView linkedView;
    TextView healthRange;
    LinearLayout llBar;
    LinearLayout ll3part;
    LinearLayout ll4part;
    AppCompatTextView weightMin;
    AppCompatTextView weightMid;
    AppCompatTextView weightMax;
    AppCompatTextView status1;
    AppCompatTextView status2;
    AppCompatTextView status3;
    AppCompatTextView status4;
    AppCompatImageView point;
    StandardLineView bottomLine;
    StandardLineView topLine;
    /**
     * Batch size for each presenter request; a batch shorter than this marks the history as fully
     * loaded.
     */
    private int pageCount = 40;
    /**
     * Upper bound of the chart's value axis: the stored maximum, raised to the upper standard line
     * if it is below it, so that line always falls inside the chart.
     */
    private float maxSfr;
    /**
     * Lower bound of the axis, lowered to the bottom standard line when the stored minimum is
     * above it.
     */
    private float minSfr;
    TextView dataAWeek;
    TextView weightTitle;
    TextView weightChange;
    TextView status;
    private User currentUser;
    private int green;
    private int colorPrimary;
    private int age;
    private String[] bfrGrades;
    /**
     * One sfr value per loaded record, in the same order and of the same length as mBfrList;
     * viewData reads the neighbour at position + 1 to compute the change.
     */
    private ArrayList<Float> mNodeData;
    //保存本地获取的Bfr 列表
    private ArrayList<Bfr> mBfrList;
    /**
     * Set once a short batch or an empty result arrives; after that neither the scroll listener
     * nor the chart sends requests.
     */
    private boolean notMore;

    private GetWeightForDbContract.Presenter getWeightPresenter;
    private int bigSize;
    /**
     * Index into mBfrList of the selected record; it starts as the "i" argument and is clamped
     * when the first batch arrives.
     */
    private int position;
    private LoadDialog loadDialog;

    /**
     * Distinct day strings in load order; entry k is the label at adapter index k of the date
     * list.
     */
    private ArrayList<String> mDateList;
    /**
     * Parallel to mDateList: entry k is the mBfrList index of the first loaded record of that day.
     * Example: a batch dated A, A, B appended to empty lists gives days [A, B] and positions [0,
     * 2].
     */
    private ArrayList<Integer> mPositionList;
    private float sfrBottom;
    private float sfrTop;
    private int size;
    View bar1;
    View bar2;
    View bar3;
    View bar4;
    RecyclerView dateRecyclerView;
    private ReportDateAdapter reportDateAdapter;

    /**
     * Stores the starting record index under "i"; initSomething reads it back as the selected
     * position.
     */
    public static SfrReportFragment newInstance(int i) {

        SfrReportFragment fragment = new SfrReportFragment();
        Bundle args = new Bundle();
        args.putInt("i", i);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the presenter with this fragment as its view, the loading dialog and the empty
        // lists that the callbacks append to.
        getWeightPresenter = new GetWeightForDbPresenter(this);
        loadDialog = new LoadDialog(getContext());
        mNodeData = new ArrayList<>();
        mBfrList = new ArrayList<>();
        mDateList = new ArrayList<>();
        mPositionList = new ArrayList<>();
    }

    @Override
    protected void initSomething() {
        Bundle arguments = getArguments();
        // Without arguments nothing is set up and no data is requested.
        if (arguments == null) return;
        position = arguments.getInt("i");
        MainActivity activity = (MainActivity) getActivity();
        // The report always covers the first user in the activity's list.
        currentUser = activity.getUserList().get(0);
        bfrGrades = getContext().getResources().getStringArray(R.array.sfrGrade);
        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        maxSfr = BfrDao.queryMaxSfr(currentUser.getSubUserId());
        minSfr = BfrDao.queryMinSfr(currentUser.getSubUserId());
        this.age = CalcAge.getAge(currentUser.getBirthday());
        sfrTop = CalcSfrGrade.getSfrTopLine(currentUser.getSex());
        sfrBottom = CalcSfrGrade.getSfrBottomLine(currentUser.getSex());
        // Widening the bounds keeps both standard lines inside the chart; e.g. if stored values
        // run 15 to 18 and the lines sit at 10 and 20, the axis becomes 10 to 20.
        if (maxSfr < sfrTop) maxSfr = sfrTop;
        if (minSfr > sfrBottom) minSfr = sfrBottom;
        //图表区域高度
        int weightViewHeight = DimensionUtil.dp2px(160);
        int offset = DimensionUtil.dp2px(10);
        //换算上下说是区域线 到底部的距离
        int top = (int) CalcPointY.getPointY(weightViewHeight, sfrBottom, maxSfr,
                minSfr);
        int bottom = (int) CalcPointY.getPointY(weightViewHeight, sfrTop, maxSfr,
                minSfr);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, top - offset);
        bottomLine.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        params.setMargins(0, 0, 0, bottom - offset);
        topLine.setLayoutParams(params);

        //设置上下标准线提示
        bottomLine.setTipString(getString(R.string.health_sfr_bottom));
        topLine.setTipString(getString(R.string.health_sfr_top));
        //设置上下标准线数字
        bottomLine.setNumberString(sfrBottom + "%");
        topLine.setNumberString(sfrTop + "%");

        StringBuilder ranges = new StringBuilder(getString(R.string.health_sfr_range, sfrBottom, sfrTop));
        // Size and color spans cover the first 8 characters of the formatted range text and the
        // first 7 of the meaning text; the builder is cleared and reused between them.
        healthRange.setText(SpannableUtil.getInstance().setSizeSpan(0, 8, size)
                .setColorSpan(0, 8, colorPrimary).builder(ranges.toString()));
        ranges.delete(0, ranges.length()).append(getString(R.string.sfr_meaning));
        weightMeaning.setText(SpannableUtil.getInstance().setSizeSpan(0, 7, size)
                .setColorSpan(0, 7, colorPrimary).builder(ranges.toString()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Reverse horizontal layout puts adapter index 0 at the far right in a left-to-right
        // layout, so days appended by later batches extend to the left.
        layoutManager.setReverseLayout(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);
        // A day tap selects that day's first loaded record through mPositionList and moves the
        // chart highlight to it.
        reportDateAdapter.setItemOnClickListener(index -> {
            position = mPositionList.get(index);
            linkedView.setCheckedNode(position);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(position));
        });
        // A chart tap goes the other way: it finds the record's day in mDateList by its formatted
        // date, then scrolls to and selects that label.
        linkedView.setNodeOnClickListener(index -> {
            position = index;
            Bfr bfr = mBfrList.get(index);
            viewData(bfr);
            int i = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfr.getCreateTime()));
            dateRecyclerView.scrollToPosition(i);
            reportDateAdapter.setSelectPosition(i);
        });
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll; a request goes out only when the list is wider than the
                // view and its scroll offset is zero, using the loaded count as the next batch's
                // offset.
                if (notMore) return;
                if (recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent()
                        && recyclerView.computeHorizontalScrollOffset() == 0) {
                    Log.i("TAG", "-------------dateRecyclerView: 加载下一页 ");
                    getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
                }
            }
        });
        // The chart can ask for more on its own; mNodeData.size() equals mBfrList.size(), so both
        // paths request the same next offset.
        linkedView.setLoadNextPageListener(() -> {
            if (!notMore) {
                getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
            }
        });
        linkedView.setReferValue(maxSfr, minSfr);
        linkedView.setNodeData(mNodeData);
        //当前位置在前半页内就请求第一页，否则请求到当前位置往后半页为止
        if (position <= pageCount / 2) {
            // With pageCount 40, position 15 requests 40 records from offset 0, while position 30
            // requests 20 + 30 = 50, so indices 0 to 49 load and the selected one is not at the
            // end.
            getWeightPresenter.getBfrForDb(pageCount, 0);
        } else {
            getWeightPresenter.getBfrForDb(pageCount / 2 + position, 0);
        }

    }

    @Override
    protected String setTitleText() {
        return getString(R.string.sfr);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }

    /**
     * Handles the two arrow buttons wired by the view binding; it does nothing until at least one
     * day is loaded.
     */
    void onClick(View view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        if (mPositionList.isEmpty()) {
            return;
        }
        switch (view.getId()) {
            case R.id.previous_btn:
                // Jumps seven labels past the first visible one, clamped to the last loaded day;
                // e.g. with 10 days and first visible 5, index 12 becomes 9.
                int index = layoutManager.findFirstVisibleItemPosition() + 7;
                if (index >= mPositionList.size()) {
                    index = mPositionList.size() - 1;
                }
                reportDateAdapter.setSelectPosition(index);
                dateRecyclerView.scrollToPosition(index);
                position = mPositionList.get(index);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
            case R.id.next_btn:
                // Goes seven labels back from the last visible one, clamped to 0; the selected
                // record is again that day's first loaded one.
                int changeIndex = layoutManager.findLastVisibleItemPosition() - 7;
                if (changeIndex < 0) {
                    changeIndex = 0;
                }
                reportDateAdapter.setSelectPosition(changeIndex);
                dateRecyclerView.scrollToPosition(changeIndex);
                position = mPositionList.get(changeIndex);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
        }
    }

    @Override
    public void requestBefore() {
        // Shown before each request; every callback below dismisses it.
        loadDialog.show();
    }

    @Override
    public void requestFailure() {
        // notMore stays false on failure, so a later scroll or chart request can retry the same
        // offset.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void notWeight() {
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> list) {
        // A batch shorter than pageCount means storage has nothing further, so paging stops.
        if (list.size() < pageCount) {
            notMore = true;
        }
        // Offset of this batch within mNodeData, which turns batch index i into a global index.
        int size = mNodeData.size();
        for (int i = 0, length = list.size(); i < length; i++) {
            mNodeData.add(list.get(i).getSfr());
            String dates = GetDateUtil.getYearMonthDay(list.get(i).getCreateTime());
            // A day already seen, even in an earlier batch, gets no new entry, so each label keeps
            // pointing to the first record loaded for it.
            if (!mDateList.contains(dates)) {
                mDateList.add(dates);
                mPositionList.add(size + i);
            }
        }
        //如果是第一次进入，就定位并显示选中的数据
        if (mBfrList.isEmpty()) {
            weightNumber.setText(currentUser.getNickname());
            // A starting index past the end of this first batch is clamped to its last record.
            // mNodeData already holds the batch here while mBfrList is still empty, so viewData
            // can read the neighbouring value.
            if (position >= list.size()) {
                position = list.size() - 1;
            }
            linkedView.setCheckedNode(position);
            int i = mDateList.indexOf(GetDateUtil.getYearMonthDay(list.get(position).getCreateTime()));
            dateRecyclerView.scrollToPosition(i);
            reportDateAdapter.setSelectPosition(i);
            viewData(list.get(position));
        }
        // Appended only after the first-load check, which relies on mBfrList being empty solely
        // before the first batch.
        mBfrList.addAll(list);
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Fills the detail panel for one record: grade label and background, large value, weekly text
     * and tip, date with the day's count, change against the next loaded value, and the three-part
     * ruler. The change uses the field position rather than bfr, so callers set position first.
     */
    private void viewData(Bfr bfr) {
        float bfrIndex = bfr.getSfr();
        StringBuilder result = new StringBuilder();
        // Grade index from the user's sex and the value; it indexes bfrGrades and picks the tip
        // below.
        int pos = CalcSfrGrade.getSfrGrade(currentUser.getSex(), bfrIndex);
        result.append(bfrGrades[pos]);
        status.setText(result);
        // 根据状态改变 背景色
        int background = CalcStatusBg.getStatusDrawableRes(result.toString());
        status.setBackground(getContext().getResources().getDrawable(background));
        // The length of the value's text bounds the spans, so only the digits are large, green and
        // in the number typeface; e.g. 18.5 gives length 4 and "18.5%" with the "%" plain.
        int delete = result.delete(0, result.length()).append(bfrIndex).length();
        result.append("%");
        weightNumber.setText(SpannableUtil.getInstance().setSizeSpan(0, delete, bigSize)
                .setColorSpan(0, delete, green)
                .setTypeFaceSpan(0, delete, String.valueOf(bfrIndex), NumberTypeFace.getTypeFace()).builder(result.toString()));
        result.delete(0, result.length());
        String tip;
        switch (pos) {
            case 0:
                tip = getString(R.string.sfrGradeTip0);
                result.append(getString(R.string.sfr_a_week_change_low));
                break;
            case 1:
                tip = getString(R.string.sfrGradeTip1);
                result.append(getString(R.string.sfr_a_week_change_nor));
                break;
            case 2:
                tip = getString(R.string.sfrGradeTip2);
                result.append(getString(R.string.sfr_a_week_change_high));
                break;
            // Any grade outside 0 to 2 returns here, leaving the date, change text and ruler from
            // the previously shown record.
            default:
                return;
        }
        dataAWeek.setText(SpannableUtil.getInstance().setColorSpan(0, 4, colorPrimary)
                .setSizeSpan(0, 4, size).builder(result.toString()));
        result.delete(0, result.length());
        // Counts the user's records for this record's creation time; the number follows the date.
        int number = BfrDao.queryCountBfr(currentUser.getSubUserId(), bfr.getCreateTime());
        String date = result.append(GetDateUtil.getDate(bfr.getCreateTime())).append(getString(R.string.the_number_of_measuring, number)).toString();
        //设置日期
        this.date.setText(date);

        result.delete(0, result.length());
        // The last loaded record has no neighbour to compare with, so it shows no change.
        if (position == mNodeData.size() - 1) {
            result.append(getString(R.string.sfr_change_not));
        } else {
            // Difference from the next record in load order; e.g. 20.0 against 18.5 gives 1.5 and
            // the "more" text, while the "less" text gets the absolute value.
            float change = bfrIndex - mNodeData.get(position + 1);
            if (change > 0) {
                result.append(getString(R.string.sfr_change_more, change));
            } else if (change < 0) {
                result.append(getString(R.string.sfr_change_less, Math.abs(change)));
            } else {
                result.append(getString(R.string.sfr_change_not));
            }
        }
        weightTitle.setText(getString(R.string.sfr_change_title));
        StringBuilder append = result.append(tip);
        String tips = append.toString();
        weightChange.setText(SpannableUtil.getInstance().builder(tips));

        //设置皮下脂肪率标尺
        weightMin.setGravity(Gravity.END);
        weightMax.setGravity(Gravity.START);
        // The layout's fourth segment and label are hidden, leaving a three-part scale whose two
        // inner labels are the sex-based range.
        status4.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);
        float[] sfrRange = CalcSfrGrade.getSfrRange(currentUser.getSex());
        weightMin.setText(sfrRange[0] + "%");
        weightMax.setText(sfrRange[1] + "%");
        status1.setText(getResources().getStringArray(R.array.sfrGrade)[0]);
        status2.setText(getResources().getStringArray(R.array.sfrGrade)[1]);
        status3.setText(getResources().getStringArray(R.array.sfrGrade)[2]);
        // The face image follows the same bounds: at or above the upper one, between them, or
        // below the lower one.
        if (bfrIndex >= sfrRange[1]) {
            point.setImageResource(R.drawable.orange_face);
        } else if (bfrIndex >= sfrRange[0]) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }
        //计算身体成分条的总宽度
        double sum = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
        //转动标尺
        ViewUtil.viewScrollToWith3Part(point, sum, bfrIndex, sfrRange[0],
                sfrRange[1], DimensionUtil.dp2px(15));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the presenter and dismissing the dialog ends this fragment's link to both when
        // its views are torn down.
        if (getWeightPresenter != null) getWeightPresenter.detachView();
        if (loadDialog != null) loadDialog.dismiss();
    }
}
