/*
 * Shows one user's protein mass history as a chart, a row of dates and a detail panel for the
 * chosen measurement. Records come in pages from the presenter; getWeightSuccess turns each Bfr
 * into a protein mass with CalcWeight.getProtein and appends to parallel lists. Chart node clicks,
 * date row clicks and the two jump buttons all set position and then call viewData, which fills
 * the text, the reference lines and the grade bar. onCreate must create the presenter and lists
 * before initSomething reads the argument, sets the chart bounds and requests the first page.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcPp;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.calc.CalcWeight;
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
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Receives the presenter's callbacks: requestBefore before a load, then getWeightSuccess,
 * notWeight or requestFailure, each of which dismisses the load dialog.
 */
public class PpMassReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {
    @BindView(R.id.linked_view)
    LinkedView linkedView;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.healthRange)
    TextView healthRange;
    @BindView(R.id.weightNumber)
    TextView weightNumber;
    @BindView(R.id.date_recyclerView)
    RecyclerView dateRecyclerView;
    @BindView(R.id.topLine_view)
    StandardLineView topLine;
    @BindView(R.id.bottomLine_view)
    StandardLineView bottomLine;
    @BindView(R.id.ll_3part)
    LinearLayout ll3part;
    @BindView(R.id.ll_4part)
    LinearLayout ll4part;
    @BindView(R.id.weightTitle)
    TextView weightTitle;
    @BindView(R.id.weightChange)
    TextView weightChange;
    @BindView(R.id.meaning)
    TextView weightMeaning;
    @BindView(R.id.weightMin)
    AppCompatTextView weightMin;
    AppCompatTextView weightMid;
    @BindView(R.id.weightMax)
    AppCompatTextView weightMax;
    @BindView(R.id.status1)
    AppCompatTextView status1;
    @BindView(R.id.status2)
    AppCompatTextView status2;
    @BindView(R.id.status3)
    AppCompatTextView status3;
    @BindView(R.id.status4)
    AppCompatTextView status4;
    @BindView(R.id.ll_bar)
    LinearLayout llBar;
    @BindView(R.id.point)
    AppCompatImageView point;
    @BindView(R.id.view1)
    View bar1;
    @BindView(R.id.view2)
    View bar2;
    @BindView(R.id.view3)
    View bar3;
    @BindView(R.id.view4)
    View bar4;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.dataAWeek)
    TextView dataAWeek;
    @BindView(R.id.previous_btn)
    TextView previousBtn;
    @BindView(R.id.next_btn)
    TextView nextBtn;
    @BindView(R.id.bar_root)
    ConstraintLayout barRoot;
    private GetWeightForDbContract.Presenter getWeightPresenter;
    private LoadDialog loadDialog;
    /**
     * Loaded records in load order; an index here is the record index that the chart nodes and
     * position use.
     */
    private ArrayList<Bfr> mBfrList;
    /**
     * Distinct day strings, one per date row, in the order each day was first seen; mPositionList
     * holds the matching record index at the same row.
     */
    private ArrayList<String> mDateList;
    /**
     * Protein mass per record at the same index as mBfrList, filled before mBfrList in
     * getWeightSuccess, so it can be one batch ahead of mBfrList while a batch is added.
     */
    private ArrayList<Float> mNodeData;
    private ArrayList<Integer> mPositionList;//有日期的Bfr的位置集合
    /**
     * Record index of the shown measurement; viewData reads it to find the neighbour for the
     * change text, so callers set it before calling viewData.
     */
    private int position;
    private User currentUser;
    /**
     * Chart bounds: a percentage while initSomething runs, then a mass. viewData widens them so
     * the healthy range stays inside the chart.
     */
    private float maxPpMass;
    private float minPpMass;
    /**
     * Lower healthy protein percentage for the user's sex.
     */
    private float healthPp;
    private String unit;
    private ReportDateAdapter reportDateAdapter;
    private int pageCount = 40;//每次加载数量
    private boolean notMore;//控制当没有更多的数据时屏蔽操作
    private int colorPrimary;//深色
    private int bigSize;//大字体大小
    private int size;//字体大小
    private int green;//绿色
    /**
     * Grade labels, indexed by the result of CalcPp.getPpGrade.
     */
    private String[] ppGrades;

    /**
     * The index is stored under "i", the key initSomething reads back.
     */
    public static PpMassReportFragment newInstance(int position) {
        PpMassReportFragment weightFragment = new PpMassReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("i", position);
        weightFragment.setArguments(bundle);
        return weightFragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        // Without arguments nothing is bound and no data is requested.
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        position = bundle.getInt("i");
        // Requires the host to be MainActivity and always uses its first user.
        currentUser = ((MainActivity) getActivity()).getUserList().get(0);
        int weightUnit = GetPreferencesValue.getWeightUnit();
        // Unit setting 3 selects jin; viewData then doubles the kilogram values for display,
        // because one jin is half a kilogram.
        if (weightUnit == 3) {
            unit = getString(R.string.jin);
        } else {
            unit = getString(R.string.kg);
        }
        ppGrades = getResources().getStringArray(R.array.ppGrade);
        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        // The stored percentage extremes are widened to include healthPp. Example: max 14 with
        // healthPp 16 becomes 16; max 18 stays 18.
        maxPpMass = BfrDao.queryMaxPp(currentUser.getSubUserId());
        minPpMass = BfrDao.queryMinPp(currentUser.getSubUserId());
        healthPp = CalcPp.getHealthPpBottom(currentUser.getSex());
        if (maxPpMass < healthPp) {
            maxPpMass = healthPp;
        }
        if (minPpMass > healthPp) {
            minPpMass = healthPp;
        }
        float maxWeight = BfrDao.queryMaxWeight(currentUser.getSubUserId());
        float minWeight = BfrDao.queryMinWeight(currentUser.getSubUserId());
        // Converts the percentage bounds to masses, pairing the highest percentage with the
        // highest weight and the lowest with the lowest.
        maxPpMass = CalcWeight.getProtein(maxWeight, maxPpMass);
        minPpMass = CalcWeight.getProtein(minWeight, minPpMass);
        linkedView.setReferValue(maxPpMass, minPpMass);
        bottomLine.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Reverse horizontal layout: row 0 is laid out at the far end, and later rows extend back
        // from it.
        manager.setReverseLayout(true);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(manager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);
        // Turns a date row into a record index through mPositionList, then checks that node and
        // shows that record.
        reportDateAdapter.setItemOnClickListener((layoutPosition) -> {
            position = mPositionList.get(layoutPosition);
            linkedView.setCheckedNode(position);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(position));
        });
        // Goes the other way: finds the date row by the record's day string, then scrolls to and
        // selects that row.
        linkedView.setNodeOnClickListener((selectPosition) -> {
            position = selectPosition;
            Bfr bfr = mBfrList.get(selectPosition);
            viewData(bfr);
            String yearMonthDay = GetDateUtil.getYearMonthDay(bfr.getCreateTime());
            int indexOf = mDateList.indexOf(yearMonthDay);
            dateRecyclerView.scrollToPosition(indexOf);
            reportDateAdapter.setSelectPosition(indexOf);
        });
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (notMore) return;
                int computeHorizontalScrollRange = recyclerView.computeHorizontalScrollRange();
                int computeHorizontalScrollExtent = recyclerView.computeHorizontalScrollExtent();
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                //不能继续滑动说明已经到底了
                if (computeHorizontalScrollRange > computeHorizontalScrollExtent && computeHorizontalScrollOffset == 0) {
                    getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
                }
            }
        });
        linkedView.setLoadNextPageListener(() -> {
            if (notMore) return;
            // Uses mNodeData.size() as the offset, which is equal to mBfrList.size() once
            // getWeightSuccess has finished, since both grow by the same count.
            getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
        });
        linkedView.setNodeData(mNodeData);
        // Makes sure the first load reaches the wanted index. Example: position 10 loads 40
        // records from 0; position 50 loads 20 + 50 = 70 records, so about 20 follow the chosen
        // one.
        if (position <= pageCount / 2)
            getWeightPresenter.getBfrForDb(pageCount, 0);
        else
            getWeightPresenter.getBfrForDb(pageCount / 2 + position, 0);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.pp_mass);
    }

    @OnClick({R.id.next_btn, R.id.previous_btn})
    void onClick(View view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        // Nothing to jump to until at least one date row exists.
        if (mPositionList.isEmpty()) {
            return;
        }
        switch (view.getId()) {
            case R.id.next_btn://向左滑动
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Jumps about a week of rows. Example: last visible row 10 selects row 3; row 5
                // clamps to 0.
                int innerPosition = lastVisibleItemPosition - 7;
                if (innerPosition < 0) {
                    innerPosition = 0;
                }
                reportDateAdapter.setSelectPosition(innerPosition);
                dateRecyclerView.scrollToPosition(innerPosition);
                position = mPositionList.get(innerPosition);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
            case R.id.previous_btn://向右滑动
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Example: with 9 rows and first visible row 4, 11 is clamped to row 8.
                int innerPosition1 = firstVisibleItemPosition + 7;
                if (innerPosition1 >= mPositionList.size())
                    innerPosition1 = mPositionList.size() - 1;
                reportDateAdapter.setSelectPosition(innerPosition1);
                dateRecyclerView.scrollToPosition(innerPosition1);
                position = mPositionList.get(innerPosition1);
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
        if (loadDialog != null)
            loadDialog.dismiss();
    }

    @Override
    public void notWeight() {
        // The store returned nothing, so both paging paths are turned off.
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null)
            loadDialog.dismiss();
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> bfrList) {
        // A page shorter than requested means no more records; a larger first request such as 70
        // also passes this check.
        if (bfrList.size() < pageCount)
            notMore = true;
        float protein;
        // Base index of this batch, so mPositionList keeps indices into the whole record list and
        // not into the batch.
        int sizeBefore = mNodeData.size();
        for (int i = 0, x = bfrList.size(); i < x; i++) {
            Bfr bfr = bfrList.get(i);
            protein = CalcWeight.getProtein(bfr.getWeight(), bfr.getPp());
            mNodeData.add(protein);
            String yearMonthDay = GetDateUtil.getYearMonthDay(bfrList.get(i).getCreateTime());
            // Only the first record seen for each day gets a date row; later records of that day
            // can be reached from the chart only.
            if (!mDateList.contains(yearMonthDay)) {
                mDateList.add(yearMonthDay);
                mPositionList.add(sizeBefore + i);
            }
        }
        // First batch only: clamp the wanted index to the last loaded record (position 30 with 12
        // records becomes 11), then select that node, its date row and its detail.
        if (mBfrList.isEmpty()) {
            weightNumber.setText(currentUser.getNickname());
            if (position >= bfrList.size())
                position = bfrList.size() - 1;
            linkedView.setCheckedNode(position);
            Bfr innerBfr = bfrList.get(position);
            int indexOf = mDateList.indexOf(GetDateUtil.getYearMonthDay(innerBfr.getCreateTime()));
            dateRecyclerView.scrollToPosition(indexOf);
            reportDateAdapter.setSelectPosition(indexOf);
            viewData(bfrList.get(position));
        }
        // Appended after viewData, which works on the Bfr it is passed and on mNodeData, already
        // filled above.
        mBfrList.addAll(bfrList);
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();
        if (loadDialog != null) loadDialog.dismiss();
    }

    /**
     * Renders one record. Kilogram values set the chart bounds and line positions; values
     * converted to jin are used only for the text. The grade decides which tip texts are shown.
     */
    private void viewData(Bfr bfr) {
        //当前体重
        float currentWeight = bfr.getWeight();
        //当前蛋白质
        float currentPp = CalcWeight.getProtein(currentWeight, bfr.getPp());
        //当前蛋白质百分比合格下限
        float currentHealthPp = CalcWeight.getProtein(currentWeight, healthPp);
        //当前蛋白质合格范围
        float[] massRangeKg = CalcPp.getRomMassRangeKg(currentUser.getSex(), currentWeight);
        // Widens the chart bounds to the healthy mass range for this weight, so both reference
        // lines fall inside the chart.
        if (maxPpMass < massRangeKg[1])
            maxPpMass = massRangeKg[1];
        if (minPpMass > massRangeKg[0])
            minPpMass = massRangeKg[0];
        linkedView.setReferValue(maxPpMass, minPpMass);
        linkedView.notifyDataSetChanged();
        // Chart height is 160dp. Each line view is moved up by its value's point minus 10dp, so
        // the point is used as a distance from the chart bottom.
        final int chartHeight = DimensionUtil.dp2px(160);
        final int lineOffset = DimensionUtil.dp2px(10);
        int bottomPointY = (int) CalcPointY.getPointY(chartHeight, massRangeKg[0], maxPpMass, minPpMass);
        int topPointY = (int) CalcPointY.getPointY(chartHeight, massRangeKg[1], maxPpMass, minPpMass);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, bottomPointY - lineOffset);
        bottomLine.setTipString(getString(R.string.health_pp_mass_bottom));
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        layoutParams1.setMargins(0, 0, 0, topPointY - lineOffset);
        topLine.setTipString(getString(R.string.health_pp_mass_top));
        float currentHealthMax = CalcWeight.getProtein(bfr.getWeight(), CalcPp.getHealthPpTop(currentUser.getSex()));
        // Doubling comes after the line positions are worked out, so the positions stay in
        // kilograms. Example: a 40 kg bound is shown as 80 plus the jin label.
        if (unit.equals(getString(R.string.jin))) {
            massRangeKg[0] *= 2;
            massRangeKg[1] *= 2;
            currentPp *= 2;
        }
        bottomLine.setNumberString(massRangeKg[0] + unit);
        bottomLine.setLayoutParams(layoutParams);
        bottomLine.invalidate();
        topLine.setNumberString(massRangeKg[1] + unit);
        topLine.setLayoutParams(layoutParams1);
        topLine.invalidate();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(massRangeKg[0]).append(unit).append(" ~ ").append(massRangeKg[1]).append(unit);
        // Size and colour spans cover the first 7 characters of the formatted range text.
        healthRange.setText(SpannableUtil.getInstance().setSizeSpan(0, 7, size)
                .setColorSpan(0, 7, colorPrimary)
                .builder(getString(R.string.health_pp_mass_range, stringBuilder.toString()))
        );
        stringBuilder.delete(0, stringBuilder.length());

        // Grades 0, 1 and 2 are handled below. Any other value makes the default branch return, so
        // the views after the status keep the previous record's content.
        int gradeResult = CalcPp.getPpGrade(currentUser.getSex(), bfr.getPp());
        String changeTip;
        stringBuilder.append(ppGrades[gradeResult]);
        status.setText(stringBuilder);
        // The background drawable is chosen from the grade label text.
        int statusDrawableRes = CalcStatusBg.getStatusDrawableRes(stringBuilder.toString());
        status.setBackground(getContext().getResources().getDrawable(statusDrawableRes));

        // Only the number gets the large green font; the unit after it keeps the normal style.
        // Example: "12.5" spans characters 0 to 4.
        String valueOf = stringBuilder.delete(0, stringBuilder.length()).append(currentPp).toString();
        int start = 0, end = valueOf.length();
        stringBuilder.append(unit);
        weightNumber.setText(SpannableUtil.getInstance()
                .setSizeSpan(start, end, bigSize)
                .setColorSpan(start, end, green)
                .setTypeFaceSpan(start, end, String.valueOf(bfr), NumberTypeFace.getTypeFace())
                .builder(stringBuilder.toString()));
        stringBuilder.delete(0, stringBuilder.length());
        switch (gradeResult) {
            case 0:
                changeTip = getString(R.string.pp_mass_change_tip0);
                stringBuilder.append(getContext().getString(R.string.pp_mass_data_evaluate_low));
                break;
            case 1:
                changeTip = getString(R.string.pp_mass_change_tip1);
                stringBuilder.append(getContext().getString(R.string.pp_mass_data_evaluate_nor));
                break;
            case 2:
                changeTip = getString(R.string.pp_mass_change_tip2);
                stringBuilder.append(getContext().getString(R.string.pp_mass_data_evaluate_high));
                break;
            default:
                return;
        }
        dataAWeek.setText(SpannableUtil.getInstance().setColorSpan(0, 4, colorPrimary)
                .setSizeSpan(0, 4, size)
                .builder(stringBuilder.toString()));
        stringBuilder.delete(0, stringBuilder.length());
        // Count of this user's measurements for this record's time, shown after the date.
        int countBfr = BfrDao.queryCountBfr(currentUser.getSubUserId(), bfr.getCreateTime());
        stringBuilder.append(GetDateUtil.getDate(bfr.getCreateTime()));
        stringBuilder.append(getString(R.string.the_number_of_measuring, countBfr));
        date.setText(stringBuilder.toString());
        stringBuilder.delete(0, stringBuilder.length());
        // The record after this one in load order is the comparison point; the last loaded record
        // has none, so it shows the no-change text.
        if (position == mNodeData.size() - 1) {
            stringBuilder.append(getString(R.string.pp_mass_change_not));
        } else {
            float lastP = mNodeData.get(position + 1);
            float change;
            // lastP comes from mNodeData in kilograms and is doubled to match currentPp. Example:
            // 24 jin shown and 11.5 kg stored give 24 − 23 = 1.0, shown with the increase text.
            if (unit.equals(getString(R.string.jin))) {
                lastP *= 2;
            }
            change = currentPp - lastP;
            if (change > 0) {
                stringBuilder.append(getString(R.string.pp_mass_change_more, change)).append(unit);
            } else if (change < 0) {
                stringBuilder.append(getString(R.string.pp_mass_change_less, Math.abs(change)))
                        .append(unit);
            } else {
                stringBuilder.append(getString(R.string.pp_mass_change_not));
            }
        }
        weightTitle.setText(getString(R.string.pp_mass_change_title));
        // The grade tip always follows the change sentence.
        stringBuilder.append(changeTip);
        weightChange.setText(SpannableUtil.getInstance().builder(stringBuilder.toString()));
        weightMeaning.setText(SpannableUtil.getInstance().setSizeSpan(0, 6, size)
                .setColorSpan(0, 6, colorPrimary)
                .builder(getString(R.string.pp_mass_meaning)));
        // The bar is used in three parts, so the fourth status label and segment are hidden.
        weightMin.setGravity(Gravity.END);
        weightMax.setGravity(Gravity.START);
        status4.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);
        float[] romMassRange = CalcPp.getRomMassRange(currentUser.getSex(), currentWeight);
        weightMin.setText(romMassRange[0] + unit);
        weightMax.setText(romMassRange[1] + unit);
        status1.setText(getResources().getStringArray(R.array.ppGrade)[0]);
        status2.setText(getResources().getStringArray(R.array.ppGrade)[1]);
        status3.setText(getResources().getStringArray(R.array.ppGrade)[2]);
        // Face: at or above the upper bound is orange, between the bounds is the normal face,
        // below the lower bound is blue.
        if (currentPp >= romMassRange[1]) {
            point.setImageResource(R.drawable.orange_face);
        } else if (currentPp >= romMassRange[0]) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }
        // The face is moved along the screen width minus 40dp. It is placed by currentPp within
        // the three parts split at the two range bounds, and its 15dp width is passed in as well.
        double maxScrollWidth = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
        int pointWidth = DimensionUtil.dp2px(15);
        ViewUtil.viewScrollToWith3Part(point, maxScrollWidth, currentPp, romMassRange[0], romMassRange[1], pointWidth);
    }

    @Override
    public void onDestroyView() {
        // Detaches this view from the presenter and dismisses any load dialog still showing.
        super.onDestroyView();
        if (getWeightPresenter != null)
            getWeightPresenter.detachView();
        if (loadDialog != null)
            loadDialog.dismiss();
    }
}
