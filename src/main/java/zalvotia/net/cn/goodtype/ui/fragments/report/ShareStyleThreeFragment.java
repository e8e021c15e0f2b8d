/*
 * Builds a shareable progress report that compares two Bfr measurement records of one user and
 * shows the result as a goal progress bar, summary figures, a weight line chart and a per-metric
 * comparison list. The caller must hand over the user and the two records through setData before
 * the view is created, or onCreateView returns the bare layout. onCreateView first converts
 * weights to the display unit and works out the goal status. It then assembles chartData for
 * initChart, fills the header and comparison rows through init and getBftItemView, and wires
 * either the date-selection bar or the share panel. Every exit path from sharing pops this
 * fragment off the back stack after a short delay.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcWeight;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.callback.IShareListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.view.BfrCompareDataView;
import zalvotia.net.cn.goodtype.widget.view.SelectShareDateView;
import zalvotia.net.cn.goodtype.widget.view.ShareView;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ShareStyleThreeFragment extends BaseFragment{

    /**
     * Only stores references; nothing is drawn here, so this must run before onCreateView, which
     * reads all four values.
     */
    public void setData(User user, Bfr startBfr, Bfr lastBfr, boolean showSelectDateView){
        this.user = user;
        this.startBfr = startBfr;
        this.endBfr = lastBfr;
        this.showSelectDate = showSelectDateView;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The four data fields are filled only by setData and are never written to the bundle, so
        // a recreated instance would have nulls; it removes itself instead of showing an empty
        // report.
        if (savedInstanceState != null){
            popBackStack();
        }
    }

    /**
     * Start and end records of the compared interval; onCreateView and init read them without
     * further null checks after the early return.
     */
    private User user;
    private Bfr startBfr;
    private Bfr endBfr;
    /**
     * Weight of the lightest and heaviest record of the interval query, set only when that query
     * returns more than two records.
     */
    private Float maxWt;
    private Float minWt;
    /**
     * True when the interval holds more than two records; it decides whether the chart marker
     * receives a max/min range.
     */
    private boolean hasMore;
    /**
     * Chooses between the date-selection bar and the share panel when the view is built.
     */
    private boolean showSelectDate;

    /**
     * Weight unit read from preferences; the value 3 means jin, and every weight shown is then the
     * stored kg value doubled.
     */
    private int WtUnit;
    @BindView(R.id.frameLayout) FrameLayout frameLayout;
    @BindView(R.id.shareView) ShareView shareView;
    @BindView(R.id.selectShareDateView) SelectShareDateView selectShareDateView;
    @BindView(R.id.chart1) LineChart mLineChart;
    @BindView(R.id.content) LinearLayout completeRoot;
    @BindView(R.id.shareContentView) ConstraintLayout shareContentView;
    @BindView(R.id.iv_icon) ImageView iconIv;
    @BindView(R.id.tv_username) TextView userNameTv;
    @BindView(R.id.tv_bodygrade) TextView bodyGradeTv;
    @BindView(R.id.tv_bmi) TextView bmiTv;
    @BindView(R.id.tv_weight) TextView weightTv;
    @BindView(R.id.dateInterval) TextView dateInterval;
    @BindView(R.id.progress_bar) ShareStyleProgressBar progressBar;
    @BindView(R.id.complete_wt) AppCompatTextView completeWt;
    @BindView(R.id.lose_wt) AppCompatTextView loseWt;
    @BindView(R.id.targetValue) AppCompatTextView targetWt;
    @BindView(R.id.tv_end_time) AppCompatTextView endTimeTv;
    @BindView(R.id.complete_status) AppCompatTextView complete_status;
    /**
     * Display unit suffix; onCreateView replaces it with the jin sign before initChart runs, and
     * the chart marker and comparison rows append it to values.
     */
    private String unitStr = "kg";
    private Unbinder unbinder;
    private ArrayList<Entry> pointValues;
    /**
     * Records plotted on the chart, from two to four entries: start, optionally the lightest and
     * heaviest, then end. The x-axis label formatter indexes into this list.
     */
    private ArrayList<Bfr> chartData;
    /**
     * Posts the delayed back-stack pops; its callbacks are cleared in onDestroyView.
     */
    private Handler handler = new Handler();
    /**
     * Start and end weights already converted to the display unit; the weight row and the mass
     * rows in getBftItemView use them.
     */
    private float startBfrWeight;
    private float endBfrWeight;

    /**
     * Inflates and binds the layout, then fills every section in a fixed order: unit conversion,
     * goal status, chart data, chart, text and comparison rows, listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_style_three, container, false);
        Log.i("TAG", "ShareStyleThreeFragment onCreateView: ");
        unbinder = ButterKnife.bind(this,view);
        // Without setData having been called the bound views stay at their layout defaults and no
        // listener is set.
        if (user == null || startBfr == null || endBfr == null) {
            return view;
        }

        WtUnit = GetPreferencesValue.getWeightUnit();
        float targetWeight = user.getTargetWeight();
        endBfrWeight = endBfr.getWeight();
        startBfrWeight = startBfr.getWeight();
        // Target, start and end weights are doubled together so the status comparisons and
        // differences below all work in the same unit.
        if (WtUnit == 3){
            targetWeight *= 2;
            endBfrWeight *= 2;
            startBfrWeight *= 2;
            unitStr = "斤";
        }
        endTimeTv.setText(GetDateUtil.getCreateDate(endBfr.getCreateTime()));
        targetWt.setText("目标体重"+targetWeight + unitStr);
        String text = targetWt.getText().toString();
        // The text starts with four characters before the number, so the size span runs from index
        // 4 over the number's length; for a target of 120.0 that is characters 4 to 9.
        targetWt.setText(
                SpannableUtil.getInstance().setSizeSpan(4,String.valueOf(targetWeight).length() + 4,60)
                        .builder(""+text));
        // Status 1 shows a full bar, 2 and 0 an empty bar with a message, and any other value (3)
        // shows the two labelled bar segments.
        int completeStatus = getCompleteStatus(targetWeight,startBfrWeight,endBfrWeight);
        float progress;
        // Goal reached: the segment labels are hidden and the completion row with a smiling icon
        // is shown instead.
        if (completeStatus == 1){
            progress = 100;
            progressBar.setProgress(progress);
            progressBar.setmTextVisibility(false);
            loseWt.setVisibility(View.GONE);
            completeWt.setVisibility(View.GONE);
            completeRoot.setVisibility(View.VISIBLE);
            complete_status.setText("目标已达成!愚公毅力,无人能比");
            complete_status.setTextColor(Color.WHITE);
            Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_smalie);
            complete_status.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

        }else if (completeStatus == 2){
            // Start was already below the target and the end did not land exactly on it; the bar
            // stays empty with the sad icon.
            progress = 0;
            progressBar.setProgress(progress);
            progressBar.setmTextVisibility(false);
            loseWt.setVisibility(View.GONE);
            completeWt.setVisibility(View.GONE);
            completeRoot.setVisibility(View.VISIBLE);
            complete_status.setText("要减肉,先长肉");
            Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_sad);
            complete_status.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

        }else if (completeStatus == 0){
            // End weight is above the target and not below the start weight, so no loss is
            // counted.
            progress = 0;
            progressBar.setProgress(progress);
            progressBar.setmTextVisibility(false);
            loseWt.setVisibility(View.GONE);
            completeWt.setVisibility(View.GONE);
            completeRoot.setVisibility(View.VISIBLE);
            complete_status.setText("今天不减脂,明天醒来依旧是胖子");
            complete_status.setTextColor(Color.parseColor("#0cb1f0"));
            Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_sad);
            complete_status.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

        }else {
            // Still losing: with start 70, end 65 and target 60, completeWeight is 5 and
            // loseWeight is 5.
            double completeWeight = Math.abs(startBfrWeight - endBfrWeight);
            double loseWeight = Math.abs(endBfrWeight - targetWeight);

            completeWt.setText("已减重" + DecimalUtil.format2point(((float) completeWeight)) + unitStr);
            loseWt.setText("还差" + DecimalUtil.format2point((float)loseWeight) + unitStr);
            loseWt.setVisibility(View.VISIBLE);
            completeWt.setVisibility(View.VISIBLE);
            completeRoot.setVisibility(View.GONE);
            // Fraction of the way from start to target; the example above gives 5 / (5 + 5) = 0.5,
            // shown as 50.
            progress = (float) (completeWeight / (completeWeight + loseWeight));
            progressBar.setProgress(progress * 100);

            // 将两个文字分别放在进度条已完成和未完成部分的中间
            float parentWidth = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(20 + 20);
            // Bar width is the screen width minus 40dp; with a 1000px bar at 0.5, the first label
            // sits near x = 250 and the second near x = 750, each shifted left by 20dp.
            float translateX = parentWidth * progress;
            float completeLeft = translateX / 2 - DimensionUtil.dp2px(20);
            float loseLeft = translateX + (parentWidth - translateX) / 2 - DimensionUtil.dp2px(20);
            completeWt.setTranslationX(completeLeft);
            loseWt.setTranslationX(loseLeft);
        }

        // Fetches the interval's records in the order the code relies on: index 0 is taken as the
        // lightest and the last index as the heaviest.
        ArrayList<Bfr> bfrData = BfrDao.queryDateIntervalSortByWt(user.getSubUserId(),startBfr.getCreateTime(),endBfr.getCreateTime());
        chartData = new ArrayList<>();
        chartData.add(startBfr);
        // With more than two records the extremes become candidates for extra chart points between
        // start and end.
        if (bfrData.size() > 2){
            hasMore = true;
            maxWt = bfrData.get(bfrData.size() - 1).getWeight();
            minWt = bfrData.get(0).getWeight();
            // An extreme is added only when its weight differs from both end records, so a point
            // with an equal weight is not plotted twice.
            if(bfrData.get(0).getWeight() != startBfr.getWeight() && bfrData.get(0).getWeight() != endBfr.getWeight() ){
                chartData.add(bfrData.get(0));
            }
            if(bfrData.get(bfrData.size() - 1).getWeight() != endBfr.getWeight() && bfrData.get(bfrData.size() - 1).getWeight() != startBfr.getWeight()){
                chartData.add(bfrData.get(bfrData.size() - 1));
            }
        }else {
            hasMore = false;
        }

        // The end record is always the last entry, so chartData holds at least the two compared
        // records.
        chartData.add(endBfr);

        // Must follow the build of chartData and the setting of unitStr, since initChart reads
        // both.
        initChart();
        // Both records and the user are non-null here because of the early return above.
        if (user != null && startBfr != null && endBfr != null){
            init();
        }
        // In selection mode the share panel stays hidden until the user confirms; otherwise the
        // share panel and its overlay frame are shown at once.
        if (showSelectDate){
            selectShareDateView.setVisibility(View.VISIBLE);
            selectShareDateView.setShareListener(new IShareListener() {
                @Override
                public void onShare() {
                    selectShareDateView.setVisibility(View.INVISIBLE);
                    shareView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSelectOtherDate() {
                    SelectCompareDateFragment fragment = new SelectCompareDateFragment();
                    // Registers this fragment as the target with request code 0x6e, so the picked
                    // dates can be delivered back here.
                    fragment.setTargetFragment(ShareStyleThreeFragment.this,0x6e);
                    replaceFragment(fragment,true);
                }

                @Override
                public void onCancel() {
                    popBackStack();
                }
            });
        }else {
            shareView.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);
        }

            // Cancel, success and failure each hide the overlay first and pop the back stack
            // afterwards, so the overlay disappears before the fragment goes.
            shareView.setOnCancelShareListener(new ShareView.OnCancelShareListener() {
                @Override
                public void onCancel() {
                    frameLayout.setVisibility(View.GONE);
                    // The pop is delayed 500ms on cancel and failure and 1000ms on success.
                    handler.postDelayed(() -> {
                        popBackStack();
                    },500);


                }

                @Override
                public void onShareSucess() {
                    frameLayout.setVisibility(View.GONE);
                    handler.postDelayed(() -> {
                        popBackStack();
                    },1000);

                }

                @Override
                public void onShareFail() {
                    frameLayout.setVisibility(View.GONE);
                    handler.postDelayed(() -> {
                        popBackStack();
                    },500);

                }
            });
        return view;
    }

    /**
     * Fills the header (avatar, name, day count, weight and fat change, date range) and appends
     * the comparison list below the card inside shareContentView.
     */
    private void init() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(startBfr.getCreateTime());
        // Day bounds of the start record's calendar day; the start-of-day value also feeds the day
        // count below.
        long startZero = GetDateUtil.getDayStartTime(instance);
        long startDayEnd = GetDateUtil.getDayEndTime(instance);

        BustDao.queryDayHeadDate(user.getSubUserId(), startZero, startDayEnd);

        instance.setTimeInMillis(endBfr.getCreateTime());
        long endDayZero = GetDateUtil.getDayStartTime(instance);
        long endDayEnd = GetDateUtil.getDayEndTime(instance);
        BustDao.queryDayEndDate(user.getSubUserId(), endDayZero, endDayEnd);
        // Counts days between the two day starts, so the times of day within those days do not
        // change the result.
        int intervalDays = GetDateUtil.getIntervalDays(startZero, endDayZero);
        userNameTv.setText(user.getNickname());
        // With no stored photo the avatar falls back to the built-in image for sex 1 and to the
        // other image for any other value.
        if (user.getPhoto() != null){
            ImageLoaderUtil.loadUserIcon(getContext(), user.getPhoto(), iconIv);
        }else {
            if (user.getSex() == 1) {
                ImageLoaderUtil.loadImageNoneDiskCache(getContext(), R.drawable.man_avatar, iconIv);
            }else {
                ImageLoaderUtil.loadImageNoneDiskCache(getContext(), R.drawable.women_avatar, iconIv);
            }
        }

        Resources resources = getResources();
        int smallTextSize = resources.getDimensionPixelSize(R.dimen.middle_text_size);
        StringBuilder resultStr = new StringBuilder();
        // Two-line text: the number with a newline, then the label; the size span covers the first
        // line only.
        resultStr.append(intervalDays).append("\n");
        int start = resultStr.length();
        resultStr.append(getString(R.string.days));
        bodyGradeTv.setText(SpannableUtil.getInstance().setSizeSpan(0,start,smallTextSize)
                .builder(resultStr.toString()));
        // Difference of the stored weights, rounded and then doubled for jin, so the sign follows
        // end minus start.
        float weightChange = DecimalUtil.outDecima2(endBfr.getWeight()-startBfr.getWeight());

        String unitStr;
        if (GetPreferencesValue.getWeightUnit() == 3){
            weightChange *= 2;
            unitStr = getString(R.string.jin);
        }else {
            unitStr = getString(R.string.kg);
        }
        resultStr.delete(0,resultStr.length()).append(DecimalUtil.format2point(Math.abs(weightChange))).append("\n");
        start = resultStr.length();
        // A zero change is labelled as weight lost.
        if (weightChange <= 0){
            resultStr.append(getString(R.string.lose_weight));
            resultStr.append("(").append(unitStr).append(")");
        }else {
            resultStr.append(getString(R.string.weight_gain));
            resultStr.append("(").append(unitStr).append(")");
        }

        weightTv.setText(SpannableUtil.getInstance().setSizeSpan(0,start,smallTextSize)
                .builder(resultStr.toString()));
        float fatChange;
        // If either record lacks a positive value from getBfr, the figure shows "--" while the
        // label takes the weight change's sign.
        if (startBfr.getBfr()<=0|| endBfr.getBfr()<=0){
            // 没有体脂率时沿用体重变化判断增减
            fatChange = weightChange;
            resultStr.delete(0,resultStr.length()).append("--").append("\n");
        }else {
            // Fat mass from the unit-converted weights, so the difference is already in the
            // display unit.
            fatChange = DecimalUtil.outDecima2(CalcWeight.getFatMass(endBfrWeight,endBfr.getBfr()) - CalcWeight.getFatMass(startBfrWeight,startBfr.getBfr()));
            resultStr.delete(0,resultStr.length()).append(DecimalUtil.format2point(Math.abs(fatChange))).append("\n");
        }
        start = resultStr.length();
        // Unlike the weight row, a zero fat change falls under the gain label.
        if (fatChange < 0){
            resultStr.append(getString(R.string.lose_fat));
            resultStr.append("(").append(unitStr).append(")");
        }else {
            resultStr.append(getString(R.string.fat_gain));
            resultStr.append("(").append(unitStr).append(")");
        }
        bmiTv.setText(SpannableUtil.getInstance().setSizeSpan(0,start,smallTextSize)
                .builder(resultStr.toString()));

        resultStr.delete(0,resultStr.length());
        // Shows the interval as two dates joined by an arrow.
        resultStr.append(GetDateUtil.getY_M_D(startBfr.getCreateTime())).append(" --> ").append(GetDateUtil.getY_M_D(endBfr.getCreateTime()));
        dateInterval.setText(resultStr.toString());


        DimensionUtil.dp2px(4);
        DimensionUtil.dp2px(30);
        BfrCompareDataView bfrDataView = new BfrCompareDataView(getContext());
        bfrDataView.setId(R.id.bfrDataView);
        // Full width and wrapping height, constrained to sit under the view with id cardView.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        //top_toBottomOf
        params.topToBottom = R.id.cardView;
        params.setMargins(0,0,0,0);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.share_listview, null);
        AppCompatTextView startDateTv = (AppCompatTextView) inflate.findViewById(R.id.start_time);
        AppCompatTextView endDateTv = (AppCompatTextView) inflate.findViewById(R.id.end_time);
        startDateTv.setText(GetDateUtil.getMonthDay(startBfr.getCreateTime()));
        endDateTv.setText(GetDateUtil.getMonthDay(endBfr.getCreateTime()));
        LinearLayoutCompat base_content = (LinearLayoutCompat) inflate.findViewById(R.id.bfrDataView);
        // Tries every row position 0 to 13; each call adds a row only when that metric has usable
        // values, so the list length varies.
        for (int i = 0; i < 14; i++) {
            getBftItemView(i, base_content);
        }
        // Adding the inflated list to shareContentView places it in the content that is later
        // handed to shareView for sharing.
        shareContentView.addView(inflate,params);

        View markerImg = LayoutInflater.from(getContext()).inflate(R.layout.custom_marker_item_bottow, null);
        ConstraintLayout.LayoutParams markerImgParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The bottom marker image is constrained below the id bfrDataView, which the inflated list
        // layout also uses.
        markerImgParams.topToBottom = R.id.bfrDataView;
        shareContentView.addView(markerImg,markerImgParams);
// 把shareContentView设置给shareView
        shareView.setShareContentView(shareContentView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending delayed pops so none runs after the view is gone, then releases the
        // ButterKnife bindings.
        handler.removeCallbacksAndMessages(null);
        if (unbinder != null){
            unbinder.unbind();
        }
    }

    /**
     * Configures a static, non-touchable chart, plots chartData in the display unit, sizes the
     * y-axis around its range and fixes the marker highlights.
     */
    private void initChart() {
        mLineChart.setNoDataTextColor(Color.parseColor("#d4d4d4"));

        mLineChart.getDescription().setEnabled(false);

        // enable / disable grid background
        mLineChart.setDrawGridBackground(false);

        // disable touch gestures
        mLineChart.setDrawBorders(false);
        mLineChart.setBorderWidth(4);
        mLineChart.setTouchEnabled(false);
        mLineChart.setDragEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setScaleXEnabled(false);
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mLineChart.getXAxis().setGranularityEnabled(true);
        mLineChart.zoomToCenter(0, 0);
        // Each x value is a chartData index, so the label is that record's month and day.
        mLineChart.getXAxis().setValueFormatter((value, axis) -> {
            int index = Math.abs((int) value);
            return GetDateUtil.getMonthDay(chartData.get(index).getCreateTime());
        });

        Legend l = mLineChart.getLegend();
        // modify the legend ...

        l.setForm(Legend.LegendForm.NONE);
        l.setWordWrapEnabled(true);
        mLineChart.getXAxis().setDrawGridLines(false);
        mLineChart.getXAxis().setDrawLabels(true);
        mLineChart.getXAxis().setAxisLineWidth(1.5f);

        mLineChart.getAxisLeft().setAxisLineWidth(1.5f);
        mLineChart.getXAxis().setSpaceMin(0.5f);
        mLineChart.getXAxis().setSpaceMax(0.2f);
        mLineChart.getXAxis().setAxisLineColor(Color.parseColor("#c2e5ff"));
        mLineChart.getAxisLeft().setAxisLineColor(Color.parseColor("#c2e5ff"));
        mLineChart.getAxisLeft().setLabelCount(4);
        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getAxisLeft().setTextColor(Color.parseColor("#7bc6ff"));
        mLineChart.getXAxis().setTextColor(Color.parseColor("#7bc6ff"));
        mLineChart.getAxisRight().setDrawGridLines(false);

        mLineChart.setDrawMarkers(true);
        // Extremes are computed over the plotted records only, and these locals hide the fields of
        // the same names.
        ArrayList<Float> weights = new ArrayList<>();
        for (Bfr bfr: chartData) {
            weights.add(bfr.getWeight());
        }
        Float maxWt = Collections.max(weights);
        Float minWt = Collections.min(weights);
        int index = 0;
        // With four points the two middle ones are swapped into time order. The marker index is 3
        // or 4, depending on whether the first middle point is heavier. With three points the
        // index is 1 or 2, by comparing the start with the middle point. With two it stays 0.
        if (chartData.size() > 3){
            if (chartData.get(1).getCreateTime() > chartData.get(2).getCreateTime()) {
                chartData.add(1, chartData.remove(2));
            }
            if (chartData.get(1).getWeight() > chartData.get(2).getWeight()){
                index = 3;
            }else {
                index = 4;
            }
        }else if (chartData.size() > 2){
            if (chartData.get(0).getWeight() > chartData.get(1).getWeight()){
                index = 1;
            }else index = 2;
        }

        // Scaled here so the axis bounds and the marker range are in jin like the plotted entries.
        if (WtUnit == 3){
            maxWt = maxWt * 2;
            minWt = minWt * 2;
        }
        float dValue = maxWt - minWt;

        // Padding grows with the spread: max 70 and min 65 give a spread of 5 and an axis from 61
        // to 74; in jin the values 140 and 130 give 10 and an axis from 120 to 150.
        if (dValue<=1) {
            mLineChart.getAxisLeft().setAxisMinimum(minWt - 0.8f);
            mLineChart.getAxisLeft().setAxisMaximum(maxWt + 0.8f);
        }else if (dValue <= 2){
            mLineChart.getAxisLeft().setAxisMinimum(minWt - 2);
            mLineChart.getAxisLeft().setAxisMaximum(maxWt + 2);
        }else if (dValue <= 5){
            mLineChart.getAxisLeft().setAxisMinimum(minWt - 4);
            mLineChart.getAxisLeft().setAxisMaximum(maxWt + 4);
        }else if (dValue <= 10){
            mLineChart.getAxisLeft().setAxisMinimum(minWt - 10);
            mLineChart.getAxisLeft().setAxisMaximum(maxWt + 10);
        }else if (dValue <= 20){
            mLineChart.getAxisLeft().setAxisMinimum(minWt - 10);
            mLineChart.getAxisLeft().setAxisMaximum(maxWt + 10);
        }else if (dValue <= 30){
            mLineChart.getAxisLeft().setAxisMinimum(minWt - 20);
            mLineChart.getAxisLeft().setAxisMaximum(maxWt + 20);
        }else if (dValue <= 40){
            mLineChart.getAxisLeft().setAxisMinimum(minWt - 50);
            mLineChart.getAxisLeft().setAxisMaximum(maxWt + 50);
        }else if (dValue <= 50){
            mLineChart.getAxisLeft().setAxisMinimum(minWt - 80);
            mLineChart.getAxisLeft().setAxisMaximum(maxWt + 80);
        }else {
            mLineChart.getAxisLeft().setAxisMinimum(minWt - 100);
            mLineChart.getAxisLeft().setAxisMaximum(maxWt + 100);
        }

        // The marker receives the index chosen above and the current unit suffix.
        ShareStyleMarker markerView = new ShareStyleMarker(getContext(), R.layout.custom_marker_view, index,unitStr);
        // The range is passed only when the interval had more than two records.
        if (hasMore) {
            if (WtUnit == 3){
                // maxWt / minWt 已在上面换算为斤
                markerView.setRange(DecimalUtil.outDecima2(maxWt), DecimalUtil.outDecima2(minWt));
            }else {
                markerView.setRange(DecimalUtil.outDecima2(maxWt), DecimalUtil.outDecima2(minWt));
            }
        }
        markerView.setChartView(mLineChart);
        mLineChart.setMarker(markerView);
        pointValues = new ArrayList<>();
        // The x value is the list position, matching the axis formatter, and the weights are
        // doubled for jin the same way as the axis bounds.
        for (int i = 0; i < chartData.size(); i++) {
            if (WtUnit == 3){
                pointValues.add(new Entry(i, DecimalUtil.outDecima2(chartData.get(i).getWeight() * 2)));
            }else {
                pointValues.add(new Entry(i, DecimalUtil.outDecima2(chartData.get(i).getWeight())));
            }
        }
        LineDataSet set1 = new LineDataSet(pointValues, "");
        // A zero highlight colour keeps the highlight lines invisible, so highlighting only makes
        // the markers draw.
        set1.setHighLightColor(0);
        set1.setColor(Color.parseColor("#7bc6ff"));
        set1.setCircleColor(Color.parseColor("#7bc6ff"));
        set1.setCircleColorHole(Color.WHITE);
        set1.setLineWidth(2.2f);
        set1.setCircleRadius(3f);
        set1.setDrawCircles(true);
        set1.setDrawFilled(false);
        set1.setDrawValues(false);
        set1.setHighlightEnabled(true);
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        mLineChart.setData(data);

        // With touch disabled, these fixed highlights on x positions 0 to 3 are what make the
        // markers appear.
        Highlight[] highlights = new Highlight[]{
                new Highlight(0,0,0),
                new Highlight(1,0,0),
                new Highlight(2,0,0),
                new Highlight(3,0,0)
        };
        mLineChart.highlightValues(highlights);
    }

    // 1: 已达成目标, 2: 起始体重已低于目标, 3: 正在减重, 0: 体重未下降
    private int getCompleteStatus(double targetWeight,double startBfrWeight, double endBfrWeight){
        Log.e("getCompleteStatus","");
        // Weights are compared in the display unit. For target 60: start 70 and end 60 give 1,
        // start 55 and end 58 give 2, start 55 and end 60 give 1, start 60 and end 62 give 0, and
        // start 70 and end 65 give 3.
        if (endBfrWeight <= targetWeight){
            if (startBfrWeight < targetWeight){
                if (endBfrWeight == targetWeight){
                    return 1;
                }else {
                    return 2;
                }
            }else {
                return 1;
            }

        }else{
            if (endBfrWeight >= startBfrWeight) {
                return 0;
            }else {
                return 3;
            }
        }
    }


    /**
     * 根据位置设置显示的数据
     */
    private void getBftItemView(int position, LinearLayoutCompat content) {
        AppCompatTextView preTitle;
        AppCompatTextView currentTitle;
        AppCompatImageView iconIv;
        AppCompatTextView resultTitle;
        AppCompatImageView trendIv;


        // A fresh row is inflated on every call but added to content only in the branches that
        // fill it, so skipped metrics leave no row.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.custom_marker_item, null);
        preTitle = (AppCompatTextView) itemView.findViewById(R.id.start_bfr_value);
        currentTitle = (AppCompatTextView) itemView.findViewById(R.id.end_bfr_value);
        iconIv = (AppCompatImageView) itemView.findViewById(R.id.iv_part_logo);
        resultTitle = (AppCompatTextView) itemView.findViewById(R.id.tv_part_name);
        trendIv = (AppCompatImageView) itemView.findViewById(R.id.iv_part_status);

        String precision = "";
        float lastValue;
        float currentValue;
        float dValue;

        // Positions 0 to 13 are fixed row slots. Apart from the weight row, a row is shown only if
        // both records hold a positive value for its metric.
        switch (position) {
            case 0:
                {
                    // The weight row is always added and uses the unit-converted weights; its
                    // difference is taken before rounding.
                    precision = unitStr;
                    lastValue = DecimalUtil.outDecima2(startBfrWeight);
                    currentValue = DecimalUtil.outDecima2(endBfrWeight);
                    preTitle.setText(String.valueOf(lastValue).concat(precision));
                    currentTitle.setText(String.valueOf(currentValue).concat(precision));
                    iconIv.setImageResource(R.drawable.share_style_3_wt_icon);
                    dValue = endBfrWeight - startBfrWeight;
                    resultTitle.setText(getString(R.string.weight) + "\n" + Math.abs(DecimalUtil.outDecima2(dValue)) + precision);
                    setResultStatus(trendIv, dValue);
                    content.addView(itemView);
                }
                break;

            case 1:
                // The difference is taken from the rounded values, so the arrow agrees with the
                // numbers shown; for example, two values that round the same show the equal icon.
                if (startBfr.getBmi() > 0 && endBfr.getBmi() > 0) {
                    lastValue = DecimalUtil.outDecimal(startBfr.getBmi());
                    currentValue = DecimalUtil.outDecimal(endBfr.getBmi());
                    preTitle.setText(String.valueOf(lastValue));
                    currentTitle.setText(String.valueOf(currentValue));
                    iconIv.setImageResource(R.drawable.share_style_3_bmi_icon);
                    dValue = currentValue-lastValue;
                    resultTitle.setText(getString(R.string.bmi) + "\n" + Math.abs(DecimalUtil.outDecimal(dValue)));
                    setResultStatus(trendIv, dValue);
                    content.addView(itemView);
                }
                break;

            case 2:
                if (startBfr.getBfr() > 0 && endBfr.getBfr() > 0) {
                    lastValue = DecimalUtil.outDecimal(startBfr.getBfr());
                    currentValue = DecimalUtil.outDecimal(endBfr.getBfr());
                    preTitle.setText(String.valueOf(lastValue).concat("%"));
                    currentTitle.setText(String.valueOf(currentValue).concat("%"));
                    iconIv.setImageResource(R.drawable.share_style_3_bfr_icon);
                    dValue = currentValue-lastValue;
                    resultTitle.setText(getString(R.string.bfr) + "\n" + Math.abs(DecimalUtil.outDecimal(dValue)) + "%");
                    setResultStatus(trendIv, dValue);
                    content.addView(itemView);
                }
                break;

            case 3:
                if (startBfr.getRom() > 0 && endBfr.getRom() > 0) {
                    lastValue = DecimalUtil.outDecimal(startBfr.getRom());
                    currentValue = DecimalUtil.outDecimal(endBfr.getRom());
                    preTitle.setText(String.valueOf(lastValue).concat("%"));
                    currentTitle.setText(String.valueOf(currentValue).concat("%"));
                    iconIv.setImageResource(R.drawable.share_style_3_romr_icon);
                    dValue = currentValue-lastValue;
                    resultTitle.setText(getString(R.string.rom) + "\n" + Math.abs(DecimalUtil.outDecima2(dValue)) + "%");
                    setResultStatus(trendIv, dValue);
                    content.addView(itemView);
                }
                break;
            case 4:
                if (startBfr.getVwc() > 0 && endBfr.getVwc() > 0) {
                    lastValue = DecimalUtil.outDecimal(startBfr.getVwc());
                    currentValue = DecimalUtil.outDecimal(endBfr.getVwc());
                    preTitle.setText(String.valueOf(lastValue).concat("%"));
                    currentTitle.setText(String.valueOf(currentValue).concat("%"));
                    iconIv.setImageResource(R.drawable.share_style_3_water_icon);
                    dValue = currentValue-lastValue;
                    resultTitle.setText(getString(R.string.vwc) + "\n" + Math.abs(DecimalUtil.outDecimal(dValue)) + "%");
                    setResultStatus(trendIv, dValue);
                    content.addView(itemView);
                }
                break;

            case 5:
                if (startBfr.getBm() > 0 && endBfr.getBm() > 0) {
                    // 3 表示单位为斤
                    if (WtUnit == 3){
                        // For jin the values are doubled and rounded with outDecima2; otherwise
                        // the kg values go through outDecimal.
                        lastValue = DecimalUtil.outDecima2(startBfr.getBm()*2);
                        currentValue = DecimalUtil.outDecima2(endBfr.getBm()*2);
                    }else {
                        lastValue = DecimalUtil.outDecimal(startBfr.getBm());
                        currentValue = DecimalUtil.outDecimal(endBfr.getBm());
                    }
                    preTitle.setText(String.valueOf(lastValue).concat(unitStr));
                    currentTitle.setText(String.valueOf(currentValue).concat(unitStr));
                    iconIv.setImageResource(R.drawable.share_style_3_bm_icon);
                    dValue = currentValue-lastValue;
                    resultTitle.setText(getString(R.string.bm) + "\n" + Math.abs(DecimalUtil.outDecima2(dValue)) + unitStr);
                    setResultStatus(trendIv, dValue);
                    content.addView(itemView);
                }
                break;

            case 6:
                if (startBfr.getSfr() > 0 && endBfr.getSfr() > 0) {
                    lastValue = DecimalUtil.outDecimal(startBfr.getSfr());
                    currentValue = DecimalUtil.outDecimal(endBfr.getSfr());
                    preTitle.setText(String.valueOf(lastValue).concat("%"));
                    currentTitle.setText(String.valueOf(currentValue).concat("%"));
                    iconIv.setImageResource(R.drawable.share_style_3_vf_icon);
                    dValue = currentValue-lastValue;
                    resultTitle.setText(getString(R.string.sfr) + "\n" + Math.abs(DecimalUtil.outDecimal(dValue)) + "%");
                    setResultStatus(trendIv, dValue);
                    content.addView(itemView);
                }
                break;

            case 7:
                if (startBfr.getBmr() > 0 && endBfr.getBmr() > 0) {
                    // Values are truncated to whole numbers, and the difference comes from those
                    // integers.
                    lastValue = (int)DecimalUtil.outDecimal(startBfr.getBmr());
                    currentValue = (int)DecimalUtil.outDecimal(endBfr.getBmr());
                    preTitle.setText(String.valueOf((int)lastValue).concat("kcal"));
                    currentTitle.setText(String.valueOf((int)currentValue).concat("kcal"));
                    iconIv.setImageResource(R.drawable.share_style_3_bmr_icon);
                    dValue = currentValue-lastValue;
                    resultTitle.setText("基础代谢" + "\n" + Math.abs((int)dValue) + "kcal");
                    setResultStatus(trendIv, dValue);
                    content.addView(itemView);
                }
                break;

            case 8:
                if (startBfr.getPp() > 0 && endBfr.getPp() > 0) {
                    lastValue = DecimalUtil.outDecimal(startBfr.getPp());
                    currentValue = DecimalUtil.outDecimal(endBfr.getPp());
                    preTitle.setText(String.valueOf(lastValue).concat("%"));
                    currentTitle.setText(String.valueOf(currentValue).concat("%"));
                    iconIv.setImageResource(R.drawable.share_style_3_ppr_icon);
                    dValue = currentValue-lastValue;
                    resultTitle.setText(getString(R.string.pp) + "\n" + Math.abs(DecimalUtil.outDecimal(dValue)) + "%");
                    setResultStatus(trendIv, dValue);
                    content.addView(itemView);
                }
                break;

            case 9:
                if (startBfr.getUvi() > 0 && endBfr.getUvi() > 0) {
                    lastValue = DecimalUtil.outDecimal(startBfr.getUvi());
                    currentValue = DecimalUtil.outDecimal(endBfr.getUvi());
                    preTitle.setText(String.valueOf(lastValue));
                    currentTitle.setText(String.valueOf(currentValue));
                    iconIv.setImageResource(R.drawable.share_style_3_uvi_icon);
                    dValue = currentValue-lastValue;
                    resultTitle.setText(getString(R.string.uvi) + "\n" + Math.abs(DecimalUtil.outDecimal(dValue)));
                    setResultStatus(trendIv, dValue);

                    content.addView(itemView);
                }
                break;
            case 10:
                if (startBfr.getBodyage() > 0 && endBfr.getBodyage() > 0) {
                    // Truncated to whole numbers like the row above, with no unit suffix.
                    lastValue = (int)DecimalUtil.outDecimal(startBfr.getBodyage());
                    currentValue = (int)DecimalUtil.outDecimal(endBfr.getBodyage());
                    preTitle.setText(String.valueOf((int)lastValue));
                    currentTitle.setText(String.valueOf((int)currentValue));
                    iconIv.setImageResource(R.drawable.share_style_3_age_icon);
                    dValue = currentValue-lastValue;
                    resultTitle.setText(getString(R.string.bodyAge) + "\n" + Math.abs((int)dValue));
                    setResultStatus(trendIv, dValue);
                    content.addView(itemView);
                }
                break;
            case 11:
                // Needs both getBfr values positive. Fat mass is computed from the unit-converted
                // weights and shown as CalcWeight returns it, with only the difference rounded.
                if (startBfr.getBfr()<=0 || endBfr.getBfr()<=0){
                    break;
                }
                lastValue = CalcWeight.getFatMass(startBfrWeight , startBfr.getBfr());
                currentValue = CalcWeight.getFatMass(endBfrWeight , endBfr.getBfr());
                preTitle.setText(String.valueOf(lastValue).concat(unitStr));
                currentTitle.setText(String.valueOf(currentValue).concat(unitStr));
                iconIv.setImageResource(R.drawable.share_style_3_bfrmz_icon);
                dValue = currentValue - lastValue;
                resultTitle.setText(getString(R.string.fat_mass) + "\n" + Math.abs(DecimalUtil.outDecima2(dValue)) + unitStr);
                setResultStatus(trendIv,dValue);
                content.addView(itemView);
                break;
            case 12:
                // Muscle mass comes from the unit-converted weights and the getRom values, and is
                // shown as CalcWeight returns it.
                if (startBfr.getRom()<=0 || endBfr.getRom()<=0){
                    break;
                }

                lastValue = CalcWeight.getMuscleMass(startBfrWeight,startBfr.getRom());
                currentValue = CalcWeight.getMuscleMass(endBfrWeight,endBfr.getRom());
                preTitle.setText(String.valueOf(lastValue).concat(unitStr));
                currentTitle.setText(String.valueOf(currentValue).concat(unitStr));
                iconIv.setImageResource(R.drawable.share_style_3_mucle_icon);
                dValue = currentValue -lastValue;
                resultTitle.setText(getString(R.string.rom_mass) + "\n" + Math.abs(DecimalUtil.outDecima2(dValue)) + unitStr);
                setResultStatus(trendIv, dValue);
                content.addView(itemView);
                break;

            case 13:
                if (startBfr.getPp()<=0 || endBfr.getPp()<=0){
                    break;
                }
                lastValue = CalcWeight.getProtein(startBfrWeight,startBfr.getPp());
                currentValue = CalcWeight.getProtein(endBfrWeight,endBfr.getPp());
                preTitle.setText(String.valueOf(lastValue).concat(unitStr));
                currentTitle.setText(String.valueOf(currentValue).concat(unitStr));
                iconIv.setImageResource(R.drawable.share_style_3_pp_icon);
                dValue = currentValue -lastValue;
                // Here the absolute value is taken before rounding, while the rows above round
                // first and then take the absolute value.
                resultTitle.setText(getString(R.string.pp_mass) + "\n" + DecimalUtil.outDecima2(Math.abs(dValue)) + unitStr);
                setResultStatus(trendIv, dValue);
                content.addView(itemView);
                break;

            default:
                break;
        }
    }

    /**
     * The arrow follows the sign of the difference: -1.5 gives the down arrow, 0.2 the up arrow,
     * and exactly 0 the equal icon.
     */
    private void setResultStatus(AppCompatImageView iconIv, float dValue) {
        if (dValue > 0) {
            iconIv.setImageResource(R.drawable.share_arrow_up);
        } else if (dValue < 0) {
            iconIv.setImageResource(R.drawable.share_arrow_down);
        } else {
            iconIv.setImageResource(R.drawable.share_status_equit);
        }
    }

}
