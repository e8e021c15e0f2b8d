/*
 * Shows a fat-mass report for the first user held by the host activity: body-fat records are paged
 * from the database through the presenter, converted to fat mass for the line graph, and grouped
 * into a horizontal list of distinct measurement dates. A node click, a date click or the
 * previous/next buttons sets position, an index into both mBfrList and mNodeData, and viewData
 * then fills the detail panel for that record. mDateList and mPositionList run in parallel, so
 * each date index maps to a record index. onCreate must run before initSomething, which uses the
 * presenter and lists it creates; notMore stops further paging.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBfrGrade;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FatMassReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {
    LinkedView linkedView;
    RecyclerView dateRecyclerView;
    TextView previousBtn;
    TextView nextBtn;
    TextView date;
    TextView healthRange;
    TextView status;
    TextView weightNumber;
    TextView weightChange;
    TextView weightMeaning;
    TextView weightTitle;
    TextView dataAWeek;

    AppCompatTextView weightMax;
    StandardLineView topLine;
    StandardLineView bottomLine;
    AppCompatTextView weightMid;
    AppCompatImageView point;
    AppCompatTextView weightMin;

    View bar1;
    View bar2;
    View bar3;
    View bar4;

    LinearLayout llBar;
    LinearLayout ll3part;
    LinearLayout ll4part;

    AppCompatTextView status1;
    AppCompatTextView status2;
    AppCompatTextView status3;
    AppCompatTextView status4;

    ConstraintLayout barRoot;
    /**
     * Index of the shown record in mBfrList and mNodeData, which grow in step; it starts from the
     * "i" argument and is clamped once the first page arrives.
     */
    private int position;

    private GetWeightForDbContract.Presenter getWeightPresenter;
    private User currentUser;
    private ArrayList<Float> mNodeData;
    private ArrayList<Bfr> mBfrList;
    /**
     * Records requested per page; a page shorter than this marks the end of the data.
     */
    private int pageCount = 40;
    private LoadDialog loadDialog;
    private String unit;
    /**
     * Upper bound of the graph in fat mass; together with minFatMass it is also used by viewData
     * to place the healthy lines on the bar.
     */
    private float maxFatMass;
    private float minFatMass;
    /**
     * Healthy body-fat rate bounds for the user's sex and age; viewData turns them into fat mass
     * for each record's own weight.
     */
    private float bfrTop;
    private float bfrBottom;
    private ReportDateAdapter reportDateAdapter;

    private ArrayList<String> mDateList;
    private ArrayList<Integer> mPositionList;
    /**
     * Set once a short page arrives or notWeight is called; both paging listeners check it before
     * asking the presenter for more.
     */
    private boolean notMore;
    private String[] bfrGrades;
    private int colorPrimary;
    private int bigSize;
    private int size;
    private int green;
    private int age;

    public static FatMassReportFragment newInstance(int position) {
        FatMassReportFragment fragment = new FatMassReportFragment();
        Bundle args = new Bundle();
        // The key "i" must match the one initSomething reads.
        args.putInt("i", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lists are built here so that they exist before initSomething hands mNodeData to the
        // graph and mDateList to the adapter.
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
        // Without arguments nothing is set up and nothing is loaded, so the views stay empty.
        if (arguments == null) return;
        position = arguments.getInt("i");
        currentUser = ((MainActivity) getActivity()).getUserList().get(0);

        // Preference value 3 selects jin; any other value shows kg. viewData doubles the kg
        // figures when jin is shown.
        if (GetPreferencesValue.getWeightUnit() == 3) {
            unit = getString(R.string.jin);
        } else {
            unit = getString(R.string.kg);
        }
        bfrGrades = getResources().getStringArray(R.array.bfrGrade);
        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        age = CalcAge.getAge(currentUser.getBirthday());
        float maxWeight = BfrDao.queryMaxWeight(currentUser.getSubUserId());//最大体重;
        float minWeight = BfrDao.queryMinWeight(currentUser.getSubUserId());//最小体重;
        maxFatMass = BfrDao.queryMaxBfr(currentUser.getSubUserId());
        minFatMass = BfrDao.queryMinBfr(currentUser.getSubUserId());
        bfrTop = CalcBfrGrade.getBfrHighLine(currentUser.getSex(), age);
        bfrBottom = CalcBfrGrade.getBfrLowLine(currentUser.getSex(), age);
        // The measured extremes are widened so that both healthy lines always fall inside the
        // graph's range.
        if (maxFatMass < bfrTop) maxFatMass = bfrTop;
        if (minFatMass > bfrBottom) minFatMass = bfrBottom;
        // The widened rate extremes become fat-mass bounds by pairing the highest rate with the
        // highest weight and the lowest rate with the lowest weight.
        maxFatMass = CalcWeight.getFatMass(maxWeight, maxFatMass);
        minFatMass = CalcWeight.getFatMass(minWeight, minFatMass);
        linkedView.setReferValue(maxFatMass,minFatMass );

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // With reverse layout, date index 0 sits at the right end, and later indexes in load order
        // run to the left.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);

        // The lambda's argument is a date index, so it goes through mPositionList to reach the
        // first record loaded for that date.
        reportDateAdapter.setItemOnClickListener((position) -> {
            this.position = mPositionList.get(position);
            //同步滚动
            linkedView.setCheckedNode(this.position);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(this.position));
        });

        // Here the argument is already a record index; the matching date index is found by
        // formatting the record's date the same way getWeightSuccess does.
        linkedView.setNodeOnClickListener((position) -> {
            this.position = position;
            Bfr bfr= mBfrList.get(position);
            viewData(bfr);
            int indexOf = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfr.getCreateTime()));
            dateRecyclerView.scrollToPosition(indexOf);
            reportDateAdapter.setSelectPosition(indexOf);
        });

        //列表滚动加载下一页
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (notMore) return;
                int horizontalScrollExtent = recyclerView.computeHorizontalScrollExtent();
                int horizontalScrollRange = recyclerView.computeHorizontalScrollRange();
                int horizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                // A page is requested only when the list is wider than its viewport and the scroll
                // offset reaches 0; the new page starts at the number of records already loaded.
                if (horizontalScrollRange > horizontalScrollExtent && horizontalScrollOffset == 0) {
                    Log.i("TAG", "-------------dateRecyclerView: 加载下一页 ");
                    getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
                }
            }
        });

        linkedView.setLoadNextPageListener(() -> {
            if (!notMore) {
                Log.i("TAG", "mLinkedView: 加载下一页 ");
                getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
            }
        });
        linkedView.setNodeData(mNodeData);
        // For a start position of 20 or less, one normal page is enough. For a higher one,
        // position + 20 records are loaded at once so that the chosen record and 20 after it are
        // present; for example, position 50 loads 70 records.
        if (position <= pageCount / 2) {
            getWeightPresenter.getBfrForDb(pageCount, 0);
            Log.i("TAG", "ReportDetailFragment load count " + pageCount);
        } else {
            getWeightPresenter.getBfrForDb(position + pageCount / 2, 0);
            Log.i("TAG", "ReportDetailFragment load count " + (position + pageCount / 2));
        }
    }


    @Override
    protected String setTitleText() {
        return getString(R.string.fat_mass);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }

    /**
     * Works only once dates exist. The previous and next buttons jump seven date items from the
     * visible edge, clamped to the list's bounds, and then sync the adapter, the graph and the
     * detail panel.
     */
    void onClick(View view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        if (mPositionList.isEmpty()) {
            return;
        }
        switch (view.getId()) {
            case R.id.previous_btn:
                // Previous moves to higher date indexes, which the reverse layout places on the
                // left; the result is clamped to the last date.
                int positionPrevious = layoutManager.findFirstVisibleItemPosition() + 7;
                if (positionPrevious >= mPositionList.size()) {
                    positionPrevious = mPositionList.size() - 1;
                }
                reportDateAdapter.setSelectPosition(positionPrevious);
                dateRecyclerView.scrollToPosition(positionPrevious);
                position = mPositionList.get(positionPrevious);
                //同步滚动
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
            case R.id.next_btn:
                // Next moves to lower date indexes, toward the right end, and is clamped to 0.
                int positionNext = layoutManager.findLastVisibleItemPosition() - 7;
                if (positionNext < 0) {
                    positionNext = 0;
                }
                reportDateAdapter.setSelectPosition(positionNext);
                dateRecyclerView.scrollToPosition(positionNext);
                position = mPositionList.get(positionNext);
                //同步滚动
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
            default:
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

    @Override
    public void notWeight() {
        // An empty result also ends paging, so neither listener asks again.
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> bfrs) {
        // A page shorter than pageCount means the database has no more records. Because the first
        // load may ask for more than pageCount, only this comparison against 40 decides the end.
        if (bfrs.size() < pageCount) {
            notMore = true;
        }
        // Records in this page take indexes from oldSize upward, which matches where they will sit
        // in mBfrList after the addAll below.
        int oldSize = mNodeData.size();
        Bfr bfr;
        String dateString;
        float fatMass;
        int size = bfrs.size();
        for (int i = 0; i < size; i++) {
            bfr = bfrs.get(i);
            fatMass = CalcWeight.getFatMass(bfr.getWeight(), bfr.getBfr());
            mNodeData.add(fatMass);
            dateString = GetDateUtil.getYearMonthDay(bfrs.get(i).getCreateTime());
            // Only the first record loaded for each day adds a date; for example, with oldSize 40
            // and records 0 and 1 of the page on one day and record 2 on the next, mPositionList
            // receives 40 and 42.
            if (!mDateList.contains(dateString)) {
                mDateList.add(dateString);
                mPositionList.add(oldSize + i);
            }
        }
        // Only on the first page is the requested position clamped to what was returned and then
        // selected in both the graph and the date list.
        if (mBfrList.isEmpty()) {
            weightNumber.setText(currentUser.getNickname());
            if (position >= bfrs.size()) {
                position = bfrs.size() - 1;
            }
            linkedView.setCheckedNode(position);
            int indexOf = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfrs.get(position).getCreateTime()));
            dateRecyclerView.scrollToPosition(indexOf);
            reportDateAdapter.setSelectPosition(indexOf);
            // viewData runs before the addAll, which works because it reads the record passed in
            // and mNodeData, and mNodeData has already been filled above.
            viewData(bfrs.get(position));
        }
        mBfrList.addAll(bfrs);
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Fills every detail widget for one record. Fat mass and healthy limits are computed in kg for
     * that record's weight, and the limits are placed on a bar 160dp high. Grade, change against
     * the neighbouring record, measurement count and the three-part range bar follow.
     */
    private void viewData(Bfr bfr) {
        float weight = bfr.getWeight();
        float fat_mass = CalcWeight.getFatMass(weight, bfr.getBfr());
        float top = CalcWeight.getFatMass(weight, bfrTop);
        float bottom = CalcWeight.getFatMass(weight, bfrBottom);

        int barHeight = DimensionUtil.dp2px(160);
        int borderWidth = DimensionUtil.dp2px(10);
        // CalcPointY maps a fat-mass value to a height within the graph bounds from initSomething.
        // The 10dp border is taken off each bottom margin so that the line is drawn at that
        // height.
        int lowestY = (int) CalcPointY.getPointY(barHeight, bottom, maxFatMass, minFatMass);
        int highestY = (int) CalcPointY.getPointY(barHeight, top, maxFatMass, minFatMass);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, lowestY - borderWidth);
        bottomLine.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, highestY - borderWidth);
        topLine.setLayoutParams(layoutParams);

        bottomLine.setTipString(getString(R.string.health_fat_mass_bottom));
        topLine.setTipString(getString(R.string.health_fat_mass_top));
        // Stored values are in kg, and jin figures are twice the kg figure, so 12.5 kg is shown as
        // 25.0 jin.
        if (unit.equals(getString(R.string.jin))) {
            top = 2 * top;
            bottom = 2 * bottom;
            fat_mass = 2 * fat_mass;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(top).append(unit);
        topLine.setNumberString(stringBuilder.toString());
        stringBuilder.delete(0, stringBuilder.length()).append(bottom).append(unit);
        bottomLine.setNumberString(stringBuilder.toString());
        // The builder still holds the bottom figure, so this yields "bottom unit ~ top unit" for
        // the range text.
        stringBuilder.append(" ~ ").append(topLine.getNumberString());
        bottomLine.invalidate();
        topLine.invalidate();
        healthRange.setText(SpannableUtil.getInstance().setSizeSpan(0, 7, size)
                .setColorSpan(0, 7, colorPrimary)
                .builder(getString(R.string.health_fat_mass_range, stringBuilder.toString())));

        stringBuilder.delete(0, stringBuilder.length());
        int grade = CalcBfrGrade.getBfrGrade(currentUser.getSex(), age, bfr.getBfr());
        stringBuilder.append(bfrGrades[grade]);
        status.setText(stringBuilder);
        // The background is chosen from the grade's display text, so it depends on the bfrGrade
        // array entries.
        int drawableId = CalcStatusBg.getStatusDrawableRes(stringBuilder.toString());
        status.setBackground(getContext().getResources().getDrawable(drawableId));

        stringBuilder.delete(0, stringBuilder.length()).append(fat_mass);
        // Taking the length before the unit is appended keeps the size, colour and typeface spans
        // on the number only.
        int length = stringBuilder.length();
        stringBuilder.append(unit);
        weightNumber.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, length, bigSize)
                .setColorSpan(0, length, green)
                .setTypeFaceSpan(0, length, String.valueOf(bfr), NumberTypeFace.getTypeFace())
                .builder(stringBuilder.toString()));
        stringBuilder.delete(0, stringBuilder.length());
        String changeTip;
        String change;
        switch (grade) {
            case 0:
                changeTip = getString(R.string.fat_mass_change_tip0);
                change = getContext().getString(R.string.fat_mass_data_evaluate_low);
                stringBuilder.append(change);
                break;
            case 1:
                changeTip = getString(R.string.fat_mass_change_tip1);
                change = getContext().getString(R.string.fat_mass_data_evaluate_nor);
                stringBuilder.append(change);
                break;
            case 2:
                changeTip = getString(R.string.fat_mass_change_tip2);
                change = getContext().getString(R.string.fat_mass_data_evaluate_little_high);
                stringBuilder.append(change);
                break;
            case 3:
                changeTip = getString(R.string.fat_mass_change_tip3);
                change = getContext().getString(R.string.fat_mass_data_evaluate_high);
                stringBuilder.append(change);
                break;
            // For a grade outside 0 to 3, the method stops here, and the remaining widgets keep
            // the previous record's text.
            default:
                return;
        }
        dataAWeek.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 4, colorPrimary)
                .setSizeSpan(0, 4, size)
                .builder(stringBuilder.toString()));
        stringBuilder.delete(0, stringBuilder.length());
        // The label shows this record's date followed by the count of measurements that BfrDao
        // reports for its creation time.
        int countBfr = BfrDao.queryCountBfr(currentUser.getSubUserId(), bfr.getCreateTime());        //测量次数
        stringBuilder.append(GetDateUtil.getDate(bfr.getCreateTime())).append(getString(R.string.the_number_of_measuring, countBfr));
        date.setText(stringBuilder.toString());
        stringBuilder.delete(0, stringBuilder.length());
        // The comparison uses the record at position + 1, the next one in load order. The last
        // loaded record has nothing to compare with and shows the no-change text.
        if (position == mNodeData.size() - 1) {
            stringBuilder.append(getString(R.string.fat_mass_change_not));
        } else {
            float changeData = mNodeData.get(position + 1);
            // mNodeData holds kg, while fat_mass may already be doubled, so the neighbour is
            // converted before subtracting; for example, 24.0 jin against 11.5 kg gives 24.0 -
            // 23.0 = 1.0 jin more.
            if (unit.equals(getString(R.string.jin))) {
                changeData = 2 * changeData;
            }
            changeData = fat_mass - changeData;
            if (changeData > 0) {
                change = getString(R.string.fat_mass_change_more, changeData);
                stringBuilder.append(change).append(unit);
            } else if (changeData < 0) {
                changeData = Math.abs(changeData);
                stringBuilder.append(getString(R.string.fat_mass_change_less, changeData)).append(unit);
            } else {
                stringBuilder.append(getString(R.string.fat_mass_change_not));
            }
        }
        weightTitle.setText(getString(R.string.fat_mass_change_title));
        stringBuilder.append(changeTip);
        weightChange.setText(SpannableUtil.getInstance().builder(stringBuilder.toString()));
        weightMeaning.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, 6, size)
                .setColorSpan(0, 6, colorPrimary)
                .builder(getString(R.string.fat_mass_meaning)));

        // The bar is reused from the weight layout, so only three segments are shown here; the
        // fourth label and segment are hidden, and the end labels are aligned outward.
        weightMin.setGravity(Gravity.END);
        weightMax.setGravity(Gravity.START);
        status4.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);

        float[] fatMassRange = CalcBfrGrade.getFatMassRange(currentUser.getSex(), weight);
        weightMin.setText(String.valueOf(fatMassRange[0]) + unit);
        weightMax.setText(String.valueOf(fatMassRange[1]) + unit);
        status1.setText(getResources().getStringArray(R.array.bfrGrade)[0]);
        status2.setText(getResources().getStringArray(R.array.bfrGrade)[1]);
        status3.setText(getResources().getStringArray(R.array.bfrGrade)[2]);
        // The face reflects where fat_mass sits in the range: with a range of [10, 15], 16 gives
        // the orange face, 12 the normal face and 8 the blue face.
        if (fat_mass >= fatMassRange[1]) {
            point.setImageResource(R.drawable.orange_face);
        } else if (fat_mass >= fatMassRange[0]) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }
        // The pointer is placed along the screen width minus 40dp, with a 15dp offset, by the
        // range's position within the three-part bar.
        final double displayWidth = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
        final int offset = DimensionUtil.dp2px(15);
        ViewUtil.viewScrollToWith3Part(point, displayWidth, fat_mass, fatMassRange[0], fatMassRange[1], offset);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is detached from the presenter, and the dialog is closed so that it does not
        // stay open once the views are gone.
        if (getWeightPresenter != null) {
            getWeightPresenter.detachView();
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
