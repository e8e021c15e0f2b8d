/*
 * Shows a per-user report of the bm value stored in each Bfr record: a line chart of bm values, a
 * horizontal list of distinct measurement days, and a detail panel for the selected record.
 * Records arrive page by page from GetWeightForDbPresenter, which calls back into
 * getWeightSuccess, notWeight or requestFailure. Each batch is appended to mNodeData and mBfrList,
 * and only the first batch also selects and shows a record. Tapping a chart node, a date item or
 * the previous/next buttons updates position and then calls viewData. viewData calls initLine to
 * rescale the chart and move the healthy-range border lines. Reaching the end of either the chart
 * or the date list requests the next page until notMore is set.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcBmGrade;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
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
import android.support.annotation.Nullable;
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

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Serves as the view side of GetWeightForDbContract: it triggers loads from the presenter and
 * renders each returned batch.
 */
public class BmReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View{

AppCompatTextView status1;
AppCompatTextView status2;
AppCompatTextView status3;
AppCompatTextView status4;
AppCompatImageView point;
AppCompatTextView weightMin;
AppCompatTextView weightMid;
AppCompatTextView weightMax;
View bar1;
View bar2;
View bar3;
View bar4;
LinearLayout ll3part;
LinearLayout ll4part;
    @BindView(R.id.previous_btn)
    TextView previousBtn;
    @BindView(R.id.date_recycler_view)
    RecyclerView dateRecyclerView;
    @BindView(R.id.next_btn)
    TextView nextBtn;
    @BindView(R.id.linked_view)
    LinkedView linkedView;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.weight_number)
    TextView weightNumber;
    @BindView(R.id.llBar)
    LinearLayout llBar;
    @BindView(R.id.weight_title)
    TextView weightTitle;
    @BindView(R.id.weight_change)
    TextView weightChange;
    @BindView(R.id.weight_meaning)
    TextView weightMeaning;
    @BindView(R.id.top_line)
    StandardLineView topLine;
    @BindView(R.id.bottom_line)
    StandardLineView bottomLine;
    @BindView(R.id.health_range)
    TextView healthRange;
    @BindView(R.id.data_a_week)
    TextView dataAWeek;
    @BindView(R.id.date)
    TextView date;

    private GetWeightForDbContract.Presenter getWeightPresenter;
    private LoadDialog loadDialog;
    /**
     * Page size for each presenter request; a batch smaller than this marks the end of the data.
     */
    private int pageCount = 40;
    private int green, colorPrimary;
    private int bigSize, middleSize;
    private ReportDateAdapter reportDateAdapter;

    /**
     * One bm value per loaded record, in arrival order, so index i here matches index i in
     * mBfrList and node i in linkedView.
     */
    private ArrayList<Float> mNodeData;
    /**
     * Distinct year-month-day strings, in the order they were first seen; backs the date
     * RecyclerView.
     */
    private ArrayList<String> mDateList;
    /**
     * Parallel to mDateList: for each date, the index in mNodeData of the first loaded record of
     * that day.
     */
    private ArrayList<Integer> mPositionList;

    private ArrayList<Bfr> mBfrList;

    /**
     * Index of the selected record in mNodeData/mBfrList; viewData reads it to find the previous
     * record.
     */
    private int position;
    private String unit;
    private User currentUser;

    /**
     * Set once a short or empty batch arrives; both paging listeners check it before requesting
     * more.
     */
    private boolean notMore;
    private String[] bmGrades;

    //曲线图纵轴范围：已存的最值，按健康边界线放宽
    private float minBm;
    private float maxBm;

    /**
     * The int is the record index to select first; initSomething reads it back under the same "i"
     * key.
     */
    public static BmReportFragment newInstance(int i){
        BmReportFragment fragment = new BmReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("i", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        // Without arguments nothing is initialised or loaded, so the fragment stays empty.
        if (arguments == null)
            return;

        position = arguments.getInt("i");

        //获取用户信息
        currentUser = ((MainActivity) getActivity()).getUserList().get(0);
        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        middleSize = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        bmGrades = getContext().getResources().getStringArray(R.array.bmGrade);

        // Preference value 3 selects jin as the display unit; every other value shows kg, and
        // later code converts kg values by doubling them.
        if (GetPreferencesValue.getWeightUnit() == 3) {
            unit = getString(R.string.jin);
        } else {
            unit = getString(R.string.kg);
        }

        weightMeaning.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 5, colorPrimary)
                .setSizeSpan(0, 5, middleSize)
                .builder(getString(R.string.bm_meaning)));

        // Widens the chart's vertical range so it covers both the stored bm extremes and the
        // border values derived from the heaviest and lightest stored weights, keeping border
        // lines inside the chart.
        maxBm = BfrDao.queryMaxBm(currentUser.getSubUserId());
        minBm = BfrDao.queryMinBm(currentUser.getSubUserId());
        float maxWeight = BfrDao.queryMaxWeight(currentUser.getSubUserId());
        float minWeight = BfrDao.queryMinWeight(currentUser.getSubUserId());
        float topRange = CalcBmGrade.getBmBottomLine(currentUser.getSex(),maxWeight);
        float bottomRange = CalcBmGrade.getBmBottomLine(currentUser.getSex(),minWeight);
        if (maxBm < topRange) {
            maxBm = topRange;
        }
        if (minBm > bottomRange) {
            minBm = bottomRange;
        }

        Log.i("TAG", "initSomething: maxBm "+maxBm);
        Log.i("TAG", "initSomething: minBm "+minBm);
        linkedView.setReferValue(maxBm, minBm);
        LinearLayoutManager manager
                = new LinearLayoutManager(getContext());
        // Reverse layout puts date index 0, the first record received, at the start edge opposite
        // to a normal horizontal list.
        manager.setReverseLayout(true);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(manager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);
        // A date item maps to the first record of that day through mPositionList, and the chart
        // node and detail panel follow it.
        reportDateAdapter.setItemOnClickListener(index1 -> {
            position = mPositionList.get(index1);
            linkedView.setCheckedNode(position);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(position));
        });
        // Going the other way, a chart node finds its date item by looking up the record's day
        // string in mDateList.
        linkedView.setNodeOnClickListener(index12 -> {
            position = index12;
            Bfr bfr = mBfrList.get(index12);
            viewData(bfr);
            int i = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfr.getCreateTime()));
            dateRecyclerView.scrollToPosition(i);
            reportDateAdapter.setSelectPosition(i);
        });
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stops requesting once notMore is set. Otherwise a page is requested only when
                // the list is scrollable and its scroll offset is zero, using the current record
                // count as the offset.
                if (notMore)
                    return;

                if (recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent()) {
                    int currentScrollX = recyclerView.computeHorizontalScrollOffset();
                    if (currentScrollX == 0) {
                        Log.i("TAG", "-------------dateRecyclerView: 加载下一页 ");
                        getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
                    }
                }
            }
        });
        // The chart's request uses mNodeData.size() as its offset. This equals mBfrList.size(),
        // because getWeightSuccess appends every batch to both lists.
        linkedView.setLoadNextPageListener(() -> {
            if (!notMore) {
                getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
            }
        });

        linkedView.setNodeData(mNodeData);
        // For a deep starting position the first request is made larger so the chosen record is
        // inside it. For example, position 30 requests 20 + 30 = 50 records from offset 0, while
        // position 15 requests the normal 40.
        if (position <= pageCount / 2) {
            getWeightPresenter.getBfrForDb(pageCount, 0);
        } else {
            getWeightPresenter.getBfrForDb(pageCount / 2 + position, 0);
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.bm);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }

    @OnClick({R.id.next_btn, R.id.previous_btn})
    void onClick(View view) {
        // With no dates loaded, mPositionList.get would throw, so the buttons do nothing.
        if (mPositionList.isEmpty()) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        switch (view.getId()) {
            case R.id.previous_btn:
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Previous jumps seven items past the first visible date and is clamped to the
                // last date. For example, first visible 3 with 8 dates gives 10, clamped to 7.
                int size = firstVisibleItemPosition + 7;

                if (size >= mPositionList.size()) {
                    size = mPositionList.size() - 1;
                }

                reportDateAdapter.setSelectPosition(size);
                dateRecyclerView.scrollToPosition(size);
                position = mPositionList.get(size);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
            case R.id.next_btn:
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Next jumps seven items back from the last visible date and is clamped at 0.
                size = lastVisibleItemPosition - 7;

                if (size < 0) {
                    size = 0;
                }

                reportDateAdapter.setSelectPosition(size);
                dateRecyclerView.scrollToPosition(size);
                position = mPositionList.get(size);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
        }
    }

    @Override
    public void requestBefore() {
        loadDialog.show();
    }

    @Override
    public void requestFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Marks the end of data so neither paging listener issues further requests.
     */
    @Override
    public void notWeight() {
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> data) {
        // A batch shorter than pageCount means the source has run out; for example, 25 records
        // against a page of 40 stop further paging.
        if (data.size() < pageCount) {
            notMore = true;
        }
        // New records continue the existing indexes, so batch item i becomes global index
        // startPosition + i.
        int startPosition = mNodeData.size();
        int dataSize = data.size();
        String yMd;
        for (int i = 0; i < dataSize ; i++) {
            mNodeData.add(data.get(i).getBm());
            yMd = GetDateUtil.getYearMonthDay(data.get(i).getCreateTime());
            // Only the first record of each day adds a date item, so several measurements on one
            // day share one entry that points at the earliest-received of them.
            if (!mDateList.contains(yMd)) {
                mDateList.add(yMd);
                mPositionList.add(startPosition + i);
            }
        }

        // Only the first batch selects a record. The requested position is clamped to the batch,
        // for example 50 becomes 24 if only 25 records came back.
        if (mBfrList.isEmpty()) {
            weightNumber.setText(currentUser.getNickname());

            if (position >= data.size()) {
                position = data.size() - 1;
            }
            linkedView.setCheckedNode(position);

            int index = mDateList.indexOf(GetDateUtil.getYearMonthDay(data.get(position).getCreateTime()));
            dateRecyclerView.scrollToPosition(index);
            reportDateAdapter.setSelectPosition(index);
            viewData(data.get(position));
        }

        // viewData above runs before this append, but it only reads mNodeData, which is already
        // filled for the whole batch.
        mBfrList.addAll(data);
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();

        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Takes a body weight in kg, derives the healthy bm range for the user's sex, widens the chart
     * scale to include it, positions the two border lines, and writes their labels and the range
     * text.
     */
    private void initLine(float weight) {

        float bottomBorderLine = CalcBmGrade.getBmBottomLine(currentUser.getSex(),weight);
        float topBorderLine = CalcBmGrade.getBmTopLine(currentUser.getSex(),weight);

        // Growing maxBm/minBm only ever widens the scale, so the range stays the union of
        // everything selected so far.
        float[] range = CalcBmGrade.getBmRangeKg(weight,currentUser.getSex());
        if(maxBm < range[1]){
            maxBm = range[1];
        }
        if(minBm>range[0]){
            minBm = range[0];
        }
        linkedView.setReferValue(maxBm, minBm);
        linkedView.notifyDataSetChanged();
        //曲线图和边界线
        int lineHight = DimensionUtil.dp2px(160);
        int offset =  DimensionUtil.dp2px(10);


        // Border lines are placed by bottom margin. Each margin is the range value's y on the
        // 160dp chart, less 10dp.
        int y = (int)CalcPointY.getPointY(lineHight,range[0],maxBm,minBm);
        int y2 = (int)CalcPointY.getPointY(lineHight,range[1],maxBm,minBm);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, y-offset);
        bottomLine.setLayoutParams(layoutParams);
        bottomLine.setTipString(getString(R.string.health_bm_bottom));

        RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        topLp.setMargins(0, 0, 0, y2-offset);
        topLine.setLayoutParams(topLp);
        topLine.setTipString(getString(R.string.health_bm_top));

        // The kg-to-jin doubling must come after the pixel positions are computed, because it
        // overwrites range in place and the chart scale is in stored units.
        if(unit.equals(getContext().getString(R.string.jin))){
            bottomBorderLine = bottomBorderLine*2;
            topBorderLine = topBorderLine*2;
            range[0] = range[0]*2;
            range[1] = range[1]*2;
        }
        bottomLine.setNumberString(range[0]+unit);
        bottomLine.invalidate();
        topLine.setNumberString(range[1]+unit);
        topLine.invalidate();

        // The range text uses the border-line values, which come from getBmBottomLine/getBmTopLine
        // and can differ from range used for the drawn lines.
        String bm = DecimalUtil.format2point(bottomBorderLine) + unit;
        String bmTop = DecimalUtil.format2point(topBorderLine) + unit;
        String s = getString(R.string.health_bm_range, bm, bmTop);
        healthRange.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, 7, middleSize)
                .setColorSpan(0, 7, colorPrimary)
                .builder(s));
    }

    /**
     * Fills the detail panel for one record: grade label and badge, value in the display unit,
     * weekly advice, date and same-day count, change from the previous record, and the three-part
     * grade bar.
     */
    private void viewData(Bfr bfr) {
        // Despite its name, weight holds the record's bm value, while bfr.getWeight() is the body
        // weight used for ranges and grading.
        float weight = bfr.getBm();
        initLine(bfr.getWeight());

        StringBuilder builder = new StringBuilder();

        // The grade index picks the label from R.array.bmGrade, and the label text itself then
        // selects the badge drawable.
        int bmGradeIndex = CalcBmGrade.getBmGrade(currentUser.getSex(),bfr.getWeight(),weight);
        builder.append(bmGrades[bmGradeIndex]);
        status.setText(builder);
        int statusBg = CalcStatusBg.getStatusDrawableRes(builder.toString());
        status.setBackground(getContext().getResources().getDrawable(statusBg));

        // Converts only the displayed bm value to jin; the grade was already computed from stored
        // units.
        if (unit.equals(getString(R.string.jin))) {
            weight = weight * 2;
        }

        String s = DecimalUtil.format2point(DecimalUtil.outDecima2(weight));
        // length is the number of characters in the formatted value, so size, colour and typeface
        // spans cover the digits but not the unit suffix.
        int length = builder.delete(0, builder.length()).append(s).length();
        builder.append(unit);
        weightNumber.setText(
                SpannableUtil.getInstance()
                        .setSizeSpan(0, length, bigSize)
                        .setColorSpan(0, length, green)
                        .setTypeFaceSpan(0, length, s, NumberTypeFace.getTypeFace())
                        .builder(builder.toString()));

        builder.delete(0, builder.length());
        String bmGradeTip;
        // Only grades 0 to 2 have tips. Any other index leaves the method here, so the date,
        // change text and grade bar keep their previous contents.
        switch (bmGradeIndex){
            case 0:
                bmGradeTip = getString(R.string.bmGradeTip0);
                builder.append(getContext().getString(R.string.bm_a_week_change_low));
                break;
            case 1:
                bmGradeTip = getString(R.string.bmGradeTip1);
                builder.append(getContext().getString(R.string.bm_a_week_change_nor));
                break;
            case 2:
                bmGradeTip = getString(R.string.bmGradeTip2);
                builder.append(getContext().getString(R.string.bm_a_week_change_high));
                break;

                default:
                    return;
        }
        dataAWeek.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 4, colorPrimary)
                .setSizeSpan(0, 4, middleSize)
                .builder(builder.toString()));

        builder.delete(0, builder.length());

        // Counts stored records for this user at the record's creation time, shown after the date.
        int countBfr = BfrDao.queryCountBfr(currentUser.getSubUserId(), bfr.getCreateTime());
        builder.append(GetDateUtil.getDate(bfr.getCreateTime()));
        builder.append(getString(R.string.the_number_of_measuring, countBfr));
        date.setText(builder.toString());

        builder.delete(0, builder.length());
        // The comparison record is the next index, position + 1. At the last loaded index there is
        // none, so no change is reported.
        if (position == mNodeData.size() - 1) {
            builder.append(getString(R.string.bm_change_not));
        } else {
            // The neighbour is converted like weight, so the difference is in the display unit.
            // For example, 3.1 minus 2.9 reports 0.2 more.
            float lastBmi = mNodeData.get(position+1);
            if (unit.equals(getString(R.string.jin))) {
                lastBmi = lastBmi * 2;
            }
            float distance = weight - lastBmi;
            if (distance > 0) {
                builder.append(getString(R.string.bm_change_more, distance));
            } else if (distance < 0) {
                builder.append(getString(R.string.bm_change_less, Math.abs(distance)));
            } else {
                builder.append(getString(R.string.bm_change_not));
            }
        }
        weightTitle.setText(getString(R.string.bm_change_title));
        weightChange.setText(SpannableUtil.getInstance().builder(builder.append(bmGradeTip).toString()));

        weightMin.setGravity(Gravity.END);
        weightMax.setGravity(Gravity.START);

        status4.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);
        bar3.setBackgroundColor(Color.parseColor("#99cc00"));
        // Bar limits are requested with the unit preference, so they are appended to unit without
        // further conversion.
        float[] bmRange = CalcBmGrade.getBmRange(bfr.getWeight(),currentUser.getSex(),GetPreferencesValue.getWeightUnit());
        weightMin.setText(bmRange[0] + unit);
        weightMax.setText(bmRange[1] + unit);
        status1.setText(getResources().getStringArray(R.array.bmGrade)[0]);
        status2.setText(getResources().getStringArray(R.array.bmGrade)[1]);
        status3.setText(getResources().getStringArray(R.array.bmGrade)[2]);
        // Both branches at or above bmRange[0] show the same face; only values below the lower
        // limit get the blue face.
        if (weight >= bmRange[1]) {
            point.setImageResource(R.drawable.face);
        } else if (weight < bmRange[1] && weight >= bmRange[0]) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }
        // The marker is moved across a track 40dp narrower than the screen, according to where the
        // value falls between the two limits.
        double calcViewW = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
        ViewUtil.viewScrollToWith3Part(point,calcViewW, weight, bmRange[0], bmRange[1], DimensionUtil.dp2px(15));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this view from the presenter and closes any open loading dialog when the view
        // is torn down.
        if (getWeightPresenter != null) {
            getWeightPresenter.detachView();
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
