/*
 * Shows one user's weight report. The current user's weight records are loaded from the database
 * page by page through a presenter. Each record's weight feeds a line chart (linkedView), and each
 * distinct day feeds a horizontal date strip. Choosing a record on the chart, on the date strip or
 * with the previous/next buttons sets position, an index into mBfrList, and calls viewData to
 * redraw the detail panels. getWeightSuccess appends to mNodeData, mBfrList, mDateList and
 * mPositionList together, so mNodeData and mBfrList stay index-aligned. initSomething wires all
 * listeners before it sends the first page request.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.calc.CalcWeight;
import zalvotia.net.cn.goodtype.calc.CalcWeightGrade;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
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
import zalvotia.net.cn.goodtype.utils.spannable.NumberTypeFace;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;
import zalvotia.net.cn.goodtype.widget.graph.CalcPointY;
import zalvotia.net.cn.goodtype.widget.graph.LinkedView;
import zalvotia.net.cn.goodtype.widget.view.StandardLineView;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The contract callbacks requestBefore, requestFailure, notWeight and getWeightSuccess drive the
 * loading dialog, the end-of-data flag and the shared data lists.
 */
public class WeightReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {
    TextView healthRange;
    TextView weightMeaning;
    TextView weightNumber;
    RecyclerView dateRecyclerView;
    TextView date;
    TextView status;
    TextView weightChange;
    StandardLineView topLine;
    StandardLineView bottomLine;
    LinkedView linkedView;
    View bar1;
    View bar2;
    View bar3;
    View bar4;
    LinearLayout ll3part;
    LinearLayout ll4part;
    LinearLayout llBar;
    AppCompatImageView point;
    TextView dataAWeek;
    TextView weightTitle;
    AppCompatTextView weightMid;
    AppCompatTextView weightMax;
    AppCompatTextView weightMin;
    AppCompatTextView status1;
    AppCompatTextView status2;
    AppCompatTextView status3;
    AppCompatTextView status4;
    TextView previousBtn;
    TextView nextBtn;

    /**
     * Created in onCreate with this fragment as its view, and detached in onDestroyView.
     */
    private GetWeightForDbContract.Presenter getWeightPresenter;
    /**
     * 本页要显示的序号
     */
    private int position;
    /**
     * Page size for each query. A page shorter than this marks the end of the data through
     * notMore.
     */
    private int pageCount = 40;
    /**
     * 已加载的体重节点数据
     */
    private ArrayList<Float> mNodeData;
    /**
     * Full records in the same order as mNodeData, so index i names the same measurement in both
     * lists.
     */
    private ArrayList<Bfr> mBfrList;
    /**
     * Distinct year-month-day strings in the order they were first seen. Index j pairs with index
     * j of mPositionList.
     */
    private ArrayList<String> mDateList;
    /**
     * 不同的日期在整个 Bfr 列表中的位置
     */
    private ArrayList<Integer> mPositionList;

    private LoadDialog loadDialog;

    private User currentUser;
    /**
     * 仪表盘的大小和其他数据的大小
     */
    private int bigSize, size;
    /**
     * 15dp in pixels, subtracted from the indicator's X offset in viewScrollToWith4Part.
     */
    private int ballWith;
    /**
     * 健康体重范围的数据
     */
    private float[] healthWeight;
    /**
     * Value range of the chart and the guide lines, widened in initSomething so the health range
     * always fits.
     */
    private float maxWeight, minWeight;
    /**
     * viewData compares this with the jin string to decide whether to double the weights.
     */
    private String unit;
    private int colorPrimary, green;
    /**
     * Set by a short page or by notWeight. Once set, neither the date strip scroll nor the chart
     * asks for more pages.
     */
    private boolean notMore;
    private ReportDateAdapter reportDateAdapter;

    /**
     * The index is stored under the key "i" and read by initSomething as the record to select
     * first.
     */
    public static WeightReportFragment newInstance(int i) {
        WeightReportFragment f = new WeightReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("i", i);
        f.setArguments(bundle);
        return f;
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
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }

    @Override
    protected void initSomething() {
        Bundle arguments = getArguments();
        // Without arguments nothing is set up: no listeners and no query.
        if (arguments == null) return;
        ballWith = DimensionUtil.dp2px(15);
        // The first query is sized so this index gets loaded. With pageCount 40, position 10
        // requests 40 records and position 30 requests 20 + 30 = 50.
        position = arguments.getInt("i");
        MainActivity activity = (MainActivity) getActivity();
        LinkedList<User> userList = activity.getUserList();
        // With no cached users, all users are read from the database and the one matching the
        // saved current id is moved to index 0. If none matches, the first queried user becomes
        // current.
        if (userList == null || userList.size() <= 0) {
            //主界面的用户列表中没有用户，直接查询数据库
            userList = UserDao.queryAll();
            //把当前用户移到数据的最前方
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getSubUserId() == GetPreferencesValue.getCurrentId()) {
                    // remove(i) returns the user and addFirst puts it at index 0. The loop breaks
                    // because the list has just changed.
                    userList.addFirst(userList.remove(i));
                    break;
                }
            }
            activity.setUserList(userList);
            currentUser = userList.get(0);
        } else {
            currentUser = activity.getUserList().get(0);
        }
        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        healthWeight = CalcWeight.getHealthWeight(currentUser.getHeight());
        // maxWeight is 0 only on a fresh instance, so the database extremes are queried once per
        // instance even if the view is rebuilt.
        if (maxWeight == 0) {
            maxWeight = BfrDao.queryMaxWeight(currentUser.getSubUserId());
            minWeight = BfrDao.queryMinWeight(currentUser.getSubUserId());
        }
        /**
         * 对比 最大最小体重和健康体重范围
         */
        if (maxWeight < healthWeight[1]) maxWeight = healthWeight[1];
        // Together with the line above, this widens the range to cover the health bounds. For
        // example, records of 55–60 with a health range of 50–65 give a chart range of 50–65.
        if (minWeight > healthWeight[0]) minWeight = healthWeight[0];
        //注意单位
        int chartHeight = DimensionUtil.dp2px(160);
        int marginBtm = DimensionUtil.dp2px(10);
        // Each health bound is turned into a vertical pixel offset inside the 160dp chart. That
        // offset, minus 10dp, becomes the bottom margin of its guide line.
        int healthWeight_bot_y = (int) CalcPointY.getPointY(chartHeight,
                healthWeight[0], maxWeight, minWeight);
        int healthWeight_top_y = (int) CalcPointY.getPointY(chartHeight,
                healthWeight[1], maxWeight, minWeight);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        params1.setMargins(0, 0, 0, healthWeight_bot_y - marginBtm);
        bottomLine.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        params2.setMargins(0, 0, 0, healthWeight_top_y - marginBtm);
        topLine.setLayoutParams(params2);

        // Weight unit setting 3 means jin. The bounds are doubled only after the line positions
        // are computed, so the geometry uses kg. From here on healthWeight holds display units.
        if (GetPreferencesValue.getWeightUnit() == 3) {
            healthWeight[0] *= 2;
            healthWeight[1] *= 2;
            unit = getString(R.string.jin);
        } else {
            unit = getString(R.string.kg);
        }
        bottomLine.setTipString(getString(R.string.health_weight_bottom));
        bottomLine.setNumberString(healthWeight[0] + unit);
        topLine.setTipString(getString(R.string.health_weight_top));
        topLine.setNumberString(healthWeight[1] + unit);
        //注意单位
        StringBuilder builder = new StringBuilder();
        builder.append(healthWeight[0]).append(unit).append(" ~ ").append(healthWeight[1]).append(unit);
        String format = getString(R.string.health_weight_range, builder);
        // Size and color spans cover only the first 6 characters of the formatted range text.
        healthRange.setText(SpannableUtil.getInstance().setSizeSpan(0, 6, size)
                .setColorSpan(0, 6, colorPrimary).builder(format));
        builder.delete(0, builder.length()).append(getString(R.string.weight_meaning));
        weightMeaning.setText(SpannableUtil.getInstance().setSizeSpan(0, 5, size)
                .setColorSpan(0, 5, colorPrimary).builder(builder.toString()));
        /**
         * 设置时间轴的控件
         */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A reversed horizontal layout puts item 0 at the right edge, so days loaded later extend
        // to the left.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);
        /**
         * 时间轴 的监听
         */
        reportDateAdapter.setItemOnClickListener((position) -> {
            this.position = mPositionList.get(position);
            linkedView.setCheckedNode(this.position);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(this.position));
        });
        /**
         * 两个linking view 监听器的设置
         */
        linkedView.setNodeOnClickListener((position) -> {
            this.position = position;
            Bfr bfr = mBfrList.get(position);
            viewData(bfr);
            String mDate = GetDateUtil.getYearMonthDay(bfr.getCreateTime());
            int selectedDatePosition = mDateList.indexOf(mDate);
            dateRecyclerView.scrollToPosition(selectedDatePosition);
            reportDateAdapter.setSelectPosition(selectedDatePosition);
        });
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (notMore) return;
                int Current = recyclerView.computeHorizontalScrollRange();
                int extent = recyclerView.computeHorizontalScrollExtent();

                int mOffset = recyclerView.computeHorizontalScrollOffset();
                // Paging applies only when the content is wider than the viewport. Offset 0 is the
                // left end of the range, where the reversed layout places the last-loaded days.
                if (Current > extent) {
                    //到达底部
                    if (mOffset == 0) {
                        Log.i("TAG", "-------------dateRecyclerView: \u52a0\u8f7d\u4e0b\u4e00\u9875 ");
                        // The second argument is the number of records already loaded, used as the
                        // starting point of the next page.
                        getWeightPresenter.getWeightForDb(pageCount, mBfrList.size());
                    }
                }
            }
        });

        // mNodeData.size() equals mBfrList.size() after every success, so this pages from the same
        // point as the date strip.
        linkedView.setLoadNextPageListener(() -> {
            if (!notMore) {
                Log.i("TAG", "--------------mLinkedView: \u52a0\u8f7d\u4e0b\u4e00\u9875 ");
                getWeightPresenter.getWeightForDb(pageCount, mNodeData.size());
            }
        });
        // The chart uses the same max and min as the guide lines, so nodes and lines share one
        // scale.
        linkedView.setReferValue(maxWeight, minWeight);
        linkedView.setNodeData(mNodeData);
        //initialize
        /**
         * 序号靠后时多加载一些数据，保证能显示到该序号
         */
        if (position <= pageCount / 2)
            getWeightPresenter.getWeightForDb(pageCount, 0);
        else
            getWeightPresenter.getWeightForDb(pageCount / 2 + position, 0);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.weight);
    }


    /**
     * Previous selects the day 7 past the first visible item, clamped to the last day. Next
     * selects the day 7 before the last visible item, clamped to 0. For example, with the first
     * visible item at 3 and 8 days loaded, 10 clamps to 7.
     */
    void onClick(View view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        // With no day loaded there is nothing to select.
        if (mPositionList.isEmpty()) {
            return;
        }
        switch (view.getId()) {
            case R.id.previous_btn:
                //向右
                int rightUp = layoutManager.findFirstVisibleItemPosition() + 7;
                if (rightUp >= mPositionList.size()) rightUp = mPositionList.size() - 1;
                reportDateAdapter.setSelectPosition(rightUp);
                dateRecyclerView.scrollToPosition(rightUp);
                position = mPositionList.get(rightUp);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
            case R.id.next_btn:
                int down = layoutManager.findLastVisibleItemPosition() - 7;
                if (down < 0) down = 0;
                reportDateAdapter.setSelectPosition(down);
                dateRecyclerView.scrollToPosition(down);
                position = mPositionList.get(down);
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
        // Ends paging for both the date strip and the chart.
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 查询数据库的回调
     */
    @Override
    public void getWeightSuccess(ArrayList<Bfr> list) {
        // For example, 25 records with pageCount 40 means no further page is asked for.
        if (list.size() < pageCount) notMore = true;
        // The size is captured before appending, so mPositionList stores global indexes that line
        // up with mBfrList after the addAll below.
        int currentSize = mNodeData.size();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            mNodeData.add(list.get(i).getWeight());
            String ymd = GetDateUtil.getYearMonthDay(list.get(i).getCreateTime());
            // Keeps one entry per day, pointing at the first record of that day in load order.
            if (!mDateList.contains(ymd)) {
                mDateList.add(ymd);
                mPositionList.add(currentSize + i);
            }
        }
        // Runs only for the first page. position is clamped to this page's last index, so position
        // 45 with a 40-record page becomes 39, and that record is displayed.
        if (mBfrList.isEmpty()) {
            weightNumber.setText(currentUser.getNickname());
            if (position >= list.size()) position = list.size() - 1;
            linkedView.setCheckedNode(position);
            String mDate = GetDateUtil.getYearMonthDay(list.get(position).getCreateTime());
            int selectedDatePosition = mDateList.indexOf(mDate);
            dateRecyclerView.scrollToPosition(selectedDatePosition);
            reportDateAdapter.setSelectPosition(selectedDatePosition);
            viewData(list.get(position));
        }
        // mNodeData already holds this page, so viewData's lookup of the next record could already
        // see it in the first-page block above.
        mBfrList.addAll(list);
        linkedView.notifyDataSetChanged();
        reportDateAdapter.notifyDataSetChanged();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 数据查询成功之后，根据当前 bfr 更新界面
     *
     * @param bfr bfr
     */
    private void viewData(Bfr bfr) {
        float weight = bfr.getWeight();
        StringBuilder builder = new StringBuilder();
        // The grade is computed from height and the kg weight, before any unit conversion.
        builder.append(CalcWeightGrade.getWeightGradeString(currentUser.getHeight(), weight));
        status.setText(builder);
        int resId = CalcStatusBg.getStatusDrawableRes(builder.toString());
        status.setBackground(getContext().getResources().getDrawable(resId));
        // Target and gap are rounded in kg and doubled together with weight in jin mode.
        float targetWeight = DecimalUtil.outDecimal(currentUser.getTargetWeight());
        float abs = DecimalUtil.outDecimal(Math.abs(targetWeight - weight));
        if (unit.equals(getString(R.string.jin))) {
            weight *= 2;
            targetWeight *= 2;
            abs *= 2;
        }
        String s = String.format("%.2f", weight);
        // length counts only the formatted number, so the big green number spans exclude the unit.
        int length = builder.delete(0, builder.length()).append(s).length();
        builder.append(unit);
        weightNumber.setText(SpannableUtil.getInstance().setSizeSpan(0, length, bigSize)
                .setColorSpan(0, length, green).setTypeFaceSpan(0, length, s, NumberTypeFace.getTypeFace())
                .builder(builder.toString()));
        // The number of this user's records for this record's creation time, shown after the date.
        int recordCount = BfrDao.queryCount(currentUser.getSubUserId(), bfr.getCreateTime());
        builder.delete(0, builder.length()).append(GetDateUtil.getDate(bfr.getCreateTime()))
                .append(getString(R.string.the_number_of_measuring, recordCount));
        date.setText(builder);
        builder.delete(0, builder.length());
        // weight is in display units here, matching healthWeight, which was doubled in jin mode.
        if (weight < healthWeight[0])
            builder.append(getString(R.string.weight_a_week_change_low));
        else if (weight > healthWeight[1])
            builder.append(getString(R.string.weight_a_week_change_high));
        else
            builder.append(getString(R.string.weight_a_week_change_nor));
        dataAWeek.setText(SpannableUtil.getInstance().setColorSpan(0, 4, colorPrimary).setSizeSpan(0, 4, size).builder(builder.toString()));
        weightTitle.setText(getString(R.string.weight_change_title));
        // Three ascending thresholds split the scale into four bands. They are shown as labels
        // with the unit appended as returned.
        float[] values = CalcWeight.getNewHealthWeight(currentUser.getHeight());
        weightMin.setText(values[0] + unit);
        weightMid.setText(values[1] + unit);
        weightMax.setText(values[2] + unit);
        status1.setText(getResources().getStringArray(R.array.weightGrade)[0]);
        status2.setText(getResources().getStringArray(R.array.weightGrade)[1]);
        status3.setText(getResources().getStringArray(R.array.weightGrade)[2]);
        status4.setText(getResources().getStringArray(R.array.weightGrade)[3]);
        /**
         * 四个部分的体重，每部分各占25%：
         * 0 - values[0]、values[0] - values[1]、values[1] - values[2]、values[2] 以上
         */
        if (weight >= values[2]) {
            // The face icon is chosen from the highest band down, using the same thresholds as the
            // indicator position.
            point.setImageResource(R.drawable.red_face);
        } else if (weight >= values[1]) {
            point.setImageResource(R.drawable.orange_face);
        } else if (weight >= values[0]) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }
        // Track width is the screen width minus 40dp.
        int with = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
        viewScrollToWith4Part(point, with, weight, values[0], values[1], values[2]);
        builder.delete(0, builder.length());
        String s1 = String.format("%.2f", targetWeight);
        String s2 = String.format("%.2f", abs);
        // The last loaded record has no following record, so only the gap to the target is shown.
        // Otherwise the weight is compared with mNodeData at position + 1.
        if (position == mNodeData.size() - 1) {
            builder.append(getString(R.string.weight_change, s2 + unit, s1 + unit));
        } else {
            float lastWeight = mNodeData.get(position + 1);
            if (unit.equals(getString(R.string.jin))) {
                lastWeight *= 2;
            }
            // The sign of the rounded difference picks the wording. For example, 60.5 against 60.0
            // gives 0.5, which uses the "more" text.
            float v = DecimalUtil.outDecima2(weight - lastWeight);
            if (v > 0) {
                builder.append(getString(R.string.weight_change_more,
                        DecimalUtil.format2point(v) + unit, s2 + unit, s1 + unit));
            } else if (v < 0) {
                builder.append(getString(R.string.weight_change_less,
                        DecimalUtil.format2point(Math.abs(v)) + unit, s2 + unit, s1 + unit));
            } else {
                builder.append(getString(R.string.weight_change_not, s2 + unit, s1 + unit));
            }
        }
        weightChange.setText(SpannableUtil.getInstance().builder(builder.toString()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter's link to this view, and the dialog is dismissed so it does not
        // outlive the view.
        if (getWeightPresenter != null)
            getWeightPresenter.detachView();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 4部分体重，对应的体重等级的长度占 1/4 宽度 View，
     * （ 0 - value[0]） * 0.25 * totalWith
     *
     * @param totalWith 总宽度
     * @param value0    value0
     * @param value1    value1
     * @param value2    value2
     */
    private void viewScrollToWith4Part(AppCompatImageView view, double totalWith, double weight,
                                       double value0, double value1, double value2) {
        // Each band maps to a quarter of the width. For example, thresholds 50, 60 and 70, weight
        // 65 and width 1000 fall in the third band: 500 + 250 × (5 / 10) = 625, minus ballWith.
        double param;
        // The top band has no upper threshold, so it reuses the width of the band below (value2 −
        // value1) as its span and caps at full width.
        if (weight >= value2) {
            double temp = weight - value2;
            double v = value2 - value1;
            if (temp >= v) {
                param = totalWith;
            } else {
                double v1 = totalWith * 0.75;
                param = v1 + totalWith * 0.25 * (temp / v);
            }
        } else if (weight >= value1) {
            double temp = weight - value1;
            double v = value2 - value1;
            double v1 = totalWith * 0.5;
            param = v1 + totalWith * 0.25 * (temp / v);
        } else if (weight >= value0) {
            double temp = weight - value0;
            double v = value1 - value0;
            double v1 = totalWith * 0.25;
            param = v1 + totalWith * 0.25 * (temp / v);
        } else {
            double v1 = totalWith * 0.25;
            // Below value0 the offset scales linearly from 0. For example, weight 25 with value0
            // 50 and width 1000 gives 125.
            param = v1 * (weight / value0);
        }
        // The offset is shifted left by the ball width, clamped to the range 0 to totalWith, and
        // animated over 500 ms.
        param = param - ballWith;
        if (param < 0) param = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                param > totalWith ? (float) totalWith : (float) param);
        animator.setDuration(500);
        animator.start();
    }
}
