/*
 * Shows one user's vwc history as a chart of nodes, a horizontal strip with one entry per distinct
 * day, and a detail panel for the selected record. initSomething scales the chart, places the
 * healthy-range lines, wires the date, node, scroll and paging listeners, and asks
 * GetWeightForDbPresenter for the first page. Each page arrives in getWeightSuccess, which appends
 * to four lists kept in step. The code treats higher indexes as older records: index+1 is compared
 * as the previous measurement, and the last index counts as the first measurement. Every way of
 * selecting a record sets position and then calls viewData to refresh the panel.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.calc.CalcVwcGrade;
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
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import java.util.ArrayList;

/**
 * The presenter calls back into this class through the GetWeightForDbContract.View methods:
 * requestBefore, then either getWeightSuccess, notWeight or requestFailure.
 */
public class VwcReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {
    /**
     * VwcReportFragment_ViewBinding writes these view fields directly by layout id, so they must
     * stay non-private, and they are null again after unbind.
     */
    TextView weightNumber;
    TextView status;
    TextView date;
    StandardLineView topLine;
    LinkedView linkedView;
    StandardLineView bottomLine;
    RecyclerView dateRecyclerView;
    TextView weightChange;
    TextView healthRange;
    TextView dataAWeek;
    TextView weightMeaning;
    TextView previousBtn;
    TextView nextBtn;
    TextView weightTitle;
    AppCompatTextView weightMin;
    AppCompatTextView weightMid;
    AppCompatTextView weightMax;
    LinearLayout ll3part;
    View bar1;
    View bar2;
    View bar3;
    View bar4;
    LinearLayout llBar;
    AppCompatImageView point;
    AppCompatTextView status1;
    AppCompatTextView status2;
    AppCompatTextView status3;
    AppCompatTextView status4;
    LinearLayout ll4part;
    Unbinder unbinder;
    private int colorPrimary, green;
    private int bigSize, size;
    /**
     * Chart scale bounds, set once in initSomething from the stored extremes; later pages do not
     * change them.
     */
    private float maxVwc, minVwc;
    private ReportDateAdapter reportDateAdapter;
    private String[] vwcGrades;
    private GetWeightForDbContract.Presenter getWeightPresenter;
    private LoadDialog loadDialog;

    /**
     * mNodeData and mBfrList grow by the same count on each page, so one index addresses the same
     * record in both. mDateList holds each day once, and mPositionList.get(i) is the node index of
     * the first record seen for mDateList.get(i).
     */
    private ArrayList<Float> mNodeData;
    private ArrayList<Bfr> mBfrList;
    private ArrayList<String> mDateList;
    private ArrayList<Integer> mPositionList;

    /**
     * Index of the selected record in mNodeData and mBfrList. It starts as the argument passed to
     * newInstance.
     */
    private int position;

    /**
     * 每次请求的数据量
     */
    private int pageCount = 7 * 9 - 23;
    /**
     * Set when a page comes back shorter than pageCount, which evaluates to 40, or when the
     * presenter reports no data. After that, neither the scroll listener nor the chart's next-page
     * listener sends another request.
     */
    private boolean notMore;

    private User currentUser;

    /**
     * The index is stored under key "i", which initSomething reads back; without arguments
     * initSomething returns before wiring anything.
     */
    public static VwcReportFragment newInstance(int position) {

        Bundle args = new Bundle();
        args.putInt("i", position);

        VwcReportFragment fragment = new VwcReportFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this fragment as its view. The lists are created here and are only
        // mutated in place afterwards, followed by notifyDataSetChanged on the adapter and chart
        // they are handed to.
        getWeightPresenter = new GetWeightForDbPresenter(this);
        loadDialog = new LoadDialog(getContext());

        mNodeData = new ArrayList<>();
        mBfrList = new ArrayList<>();
        mDateList = new ArrayList<>();
        mPositionList = new ArrayList<>();
    }

    @Override
    protected void initSomething() {

        //参数检测
        Bundle arguments = getArguments();
        // An early return leaves every listener unset and sends no request.
        if (arguments == null) return;

        position = arguments.getInt("i");
        // Uses the first user in MainActivity's list, so the host activity must be a MainActivity
        // with at least one user.
        currentUser = ((MainActivity) getActivity()).getUserList().get(0);

        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        vwcGrades = getContext().getResources().getStringArray(R.array.vwcGrade);
        float bottomLine = CalcVwcGrade.getVwcBottomLine(currentUser.getSex());
        float topLine = CalcVwcGrade.getVwcTopLine(currentUser.getSex());
        maxVwc = BfrDao.queryMaxVwc(currentUser.getSubUserId());
        minVwc = BfrDao.queryMinVwc(currentUser.getSubUserId());
        // Widens the scale so both reference lines fit inside it. For example, if the highest
        // stored value is 58 and the top line is 60, maxVwc becomes 60.
        if (maxVwc < topLine) {
            maxVwc = topLine;
        }

        if (minVwc > bottomLine) {
            minVwc = bottomLine;
        }

        //160是柱状图的高度
        int height = DimensionUtil.dp2px(160);
        // Both line margins are reduced by 10 dp.
        int marginLine = DimensionUtil.dp2px(5 * 2);
        Log.i("TAG", "initSomething: maxRom " + maxVwc);
        Log.i("TAG", "initSomething: minRom " + minVwc);
        float[] vwcRang = CalcVwcGrade.getVwcRang(currentUser.getSex());
        // The lines are placed at the getVwcRang bounds, converted to a chart offset by CalcPointY
        // against the widened maxVwc/minVwc.
        int bottomMargin = (int) CalcPointY.getPointY(height, vwcRang[0], maxVwc, minVwc);
        int topMargin = (int) CalcPointY.getPointY(height, vwcRang[1], maxVwc, minVwc);

        RelativeLayout.LayoutParams bottomLineParams = (RelativeLayout.LayoutParams) this.bottomLine.getLayoutParams();
        bottomLineParams.setMargins(0, 0, 0, bottomMargin - marginLine);
        this.bottomLine.setLayoutParams(bottomLineParams);
        RelativeLayout.LayoutParams topLineParams = (RelativeLayout.LayoutParams) this.topLine.getLayoutParams();
        topLineParams.setMargins(0, 0, 0, topMargin - marginLine);
        this.topLine.setLayoutParams(topLineParams);

        // Colours and sizes only the first 6 characters of the meaning text.
        weightMeaning.setText(SpannableUtil.getInstance().setColorSpan(0, 6, colorPrimary)
                .setSizeSpan(0, 6, size).builder(getString(R.string.vwc_meaning)));

        this.bottomLine.setTipString(getString(R.string.health_vwc_bottom));
        this.bottomLine.setNumberString(vwcRang[0] + "%");
        this.topLine.setTipString(getString(R.string.health_vwc_top));
        this.topLine.setNumberString(vwcRang[1] + "%");

        //健康水分范围
        String string = getString(R.string.health_vwc_range, vwcRang[0], vwcRang[1]);
        // Colours and sizes only the first 7 characters of the range text.
        healthRange.setText(SpannableUtil.getInstance().setSizeSpan(0, 7, size).setColorSpan(0, 7, colorPrimary).builder(string));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // With reverse layout, item 0 sits at the end of the strip, and later list entries extend
        // toward the start.
        layoutManager.setReverseLayout(true);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);

        // The adapter reports a date index, which mPositionList turns into the node index of that
        // day's first record.
        reportDateAdapter.setItemOnClickListener(position1 -> {
            position = mPositionList.get(position1);
            linkedView.setCheckedNode(position);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(position));
        });

        linkedView.setNodeOnClickListener(position1 -> {
            position = position1;
            Bfr bfr = mBfrList.get(position);
            viewData(bfr);
            // Maps back from node to date by looking up the record's day string in mDateList.
            int selectPosition = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfr.getCreateTime()));

            dateRecyclerView.scrollToPosition(selectPosition);
            reportDateAdapter.setSelectPosition(selectPosition);
        });

        /*滚动到最前端时，判断是不是需要加载下一页*/
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (notMore) return;

                // A next page is requested only when the strip is wider than the view and the
                // scroll offset is 0. There is no in-flight check, so this can fire on each scroll
                // event at that offset.
                boolean scrollable = (recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent());
                int scrollOffset = recyclerView.computeHorizontalScrollOffset();

                if (scrollable && scrollOffset == 0) {
                    Log.i("TAG", "-------------dateRecyclerView: 加载下一页 ");
                    // The offset is the number of records already loaded, so the next page
                    // continues after them.
                    getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
                }
            }
        });

        linkedView.setLoadNextPageListener(() -> {
            if (!notMore) {
                // mNodeData.size() equals mBfrList.size(), so this offset matches the scroll
                // listener's.
                getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
            }
        });

        linkedView.setReferValue(maxVwc, minVwc);
        linkedView.setNodeData(mNodeData);
        /*防止越界，如果大于一半，多加载一些*/
        if (position <= pageCount / 2) {
            getWeightPresenter.getBfrForDb(pageCount, 0);
        } else {
            getWeightPresenter.getBfrForDb(pageCount / 2 + position, 0);
        }
    }

    /**
     * Reached through the debounced listeners set up by VwcReportFragment_ViewBinding for the
     * previous and next buttons.
     */
    void onClick(View v) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        if (mPositionList.isEmpty()) {
            return;
        }
        int selectPosition;
        switch (v.getId()) {
            case R.id.previous_btn:
                // Jumps 7 date entries toward older days. If the first visible entry is 3 and only
                // 8 dates are loaded, 10 is clamped to 7.
                selectPosition = layoutManager.findFirstVisibleItemPosition() + 7;
                if (selectPosition >= mPositionList.size()) {
                    selectPosition = mPositionList.size() - 1;
                }
                reportDateAdapter.setSelectPosition(selectPosition);
                dateRecyclerView.scrollToPosition(selectPosition);
                position = mPositionList.get(selectPosition);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;

            case R.id.next_btn:
                // Jumps 7 date entries toward newer days. If the last visible entry is 4, the
                // result of -3 is clamped to 0.
                selectPosition = layoutManager.findLastVisibleItemPosition() - 7;
                if (selectPosition < 0) {
                    selectPosition = 0;
                }
                reportDateAdapter.setSelectPosition(selectPosition);
                dateRecyclerView.scrollToPosition(selectPosition);
                position = mPositionList.get(selectPosition);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.vwc);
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
        // Stops further paging and tells the user there is no more data.
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> bfrList) {

        // A short page means the source is exhausted.
        if (bfrList.size() < pageCount) {
            notMore = true;
        }

        // p is the node index where this page starts. For example, after 40 loaded nodes, item 3
        // of the new page becomes node 43. It gets a date entry only if its day is not already
        // listed.
        int p = mNodeData.size();
        for (int i = 0, s = bfrList.size(); i < s; i++) {
            mNodeData.add(bfrList.get(i).getVwc());
            String yearMonthDay = GetDateUtil.getYearMonthDay(bfrList.get(i).getCreateTime());
            if (!mDateList.contains(yearMonthDay)) {
                mDateList.add(yearMonthDay);
                mPositionList.add(p + i);
            }
        }

        // Only the first page sets the initial selection. position is clamped to the last returned
        // record, so position 30 with 12 records returned becomes 11.
        if (mBfrList.isEmpty()) {
            weightNumber.setText(currentUser.getNickname());
            if (position >= bfrList.size()) {
                position = bfrList.size() - 1;
            }
            linkedView.setCheckedNode(position);

            int selectPosition = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfrList.get(position).getCreateTime()));
            dateRecyclerView.scrollToPosition(selectPosition);
            reportDateAdapter.setSelectPosition(selectPosition);
            viewData(bfrList.get(position));
        }

        // Appended after viewData, which reads only mNodeData, and that list already holds this
        // page.
        mBfrList.addAll(bfrList);
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();

        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Fills the whole detail panel from one record. The change-since-last line uses the field
     * position, so callers set position before calling this.
     */
    private void viewData(Bfr bfr) {
        float number = bfr.getVwc();
        StringBuilder builder = new StringBuilder();
        int grade = CalcVwcGrade.getVwcGrade(currentUser.getSex(), number);
        builder.append(vwcGrades[grade]);
        status.setText(builder);
        // The status background is chosen from the grade's display text, not from the grade
        // number.
        int statusBg = CalcStatusBg.getStatusDrawableRes(builder.toString());
        status.setBackground(getContext().getResources().getDrawable(statusBg));

        builder.delete(0, builder.length());

        // start is the length of the number's text. For 55.3 that text is "55.3", so start is 4
        // and the size, colour and typeface spans cover the digits but not the "%".
        int start = builder.append(number).length();
        builder.append("%");

        weightNumber.setText(SpannableUtil.getInstance().setSizeSpan(0, start, bigSize)
                .setColorSpan(0, start, green)
                .setTypeFaceSpan(0, start, String.valueOf(number), NumberTypeFace.getTypeFace())
                .builder(builder.toString()));

        builder.delete(0, builder.length());

        /*设置近几天变化情况*/
        String grade_tip;
        // Any grade other than 0–2 returns here, leaving the rest of the panel showing the
        // previous record.
        switch (grade) {
            case 0:
                grade_tip = getString(R.string.vwc_grade_tip0);
                builder.append(getString(R.string.vwc_a_week_change_low));
                break;
            case 1:
                grade_tip = getString(R.string.vwc_grade_tip1);
                builder.append(getString(R.string.vwc_a_week_change_nor));
                break;
            case 2:
                grade_tip = getString(R.string.vwc_grade_tip2);
                builder.append(getString(R.string.vwc_a_week_change_high));
                break;
            default:
                return;
        }

        // Styles the first 4 characters of the weekly text.
        dataAWeek.setText(SpannableUtil.getInstance().setColorSpan(0, 4, colorPrimary)
                .setSizeSpan(0, 4, size).builder(builder.toString()));
        builder.delete(0, builder.length());

        // The count returned by BfrDao for this sub-user and the record's time is formatted into
        // the_number_of_measuring after the date.
        int countBfr = BfrDao.queryCountBfr(currentUser.getSubUserId(), bfr.getCreateTime());

        builder.append(GetDateUtil.getDate(bfr.getCreateTime()));
        builder.append(getString(R.string.the_number_of_measuring, countBfr));
        date.setText(builder.toString());
        builder.delete(0, builder.length());
        /*
         * 判断较前次变化情况
         * */
        if (position == mNodeData.size() - 1) {
            /*第一次测量*/
            builder.append(getString(R.string.vwc_change_not));
        } else {
            // Compares with the next-older record. For example, 55.3 − 54.8 gives 0.5 and uses
            // vwc_change_more, while a negative difference is shown as its absolute value.
            float n = number - mNodeData.get(position + 1);
            if (n > 0) {
                //较上次测量增加
                builder.append(getString(R.string.vwc_change_more, n));
            } else if (n < 0) {
                //较上次测量减少
                builder.append(getString(R.string.vwc_change_less, Math.abs(n)));
            } else {
                //较上次测量持平
                builder.append(getString(R.string.vwc_change_not));
            }
        }

        weightTitle.setText(getString(R.string.vwc_change_title));
        // The grade tip chosen in the switch is appended after the change sentence.
        weightChange.setText(SpannableUtil.getInstance().builder(builder.append(grade_tip).toString()));

        // Sets up the shared layout as a three-part bar: the fourth status and bar are hidden, and
        // the ends are labelled with the range bounds.
        weightMin.setGravity(GravityCompat.END);
        weightMax.setGravity(GravityCompat.START);
        status4.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);
        float[] vwcRang = CalcVwcGrade.getVwcRang(currentUser.getSex());
        weightMin.setText(vwcRang[0] + "%");
        weightMax.setText(vwcRang[1] + "%");
        String[] weightGrades = getResources().getStringArray(R.array.vwcGrade);
        status1.setText(weightGrades[0]);
        status2.setText(weightGrades[1]);
        status3.setText(weightGrades[2]);

        // A value exactly at the upper bound already counts as high, and one exactly at the lower
        // bound counts as in range.
        if (number >= vwcRang[1]) {
            point.setImageResource(R.drawable.orange_face);
        } else if (number >= vwcRang[0]) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }

        // The marker is positioned across the display width minus 40 dp, with a 15 dp value passed
        // to ViewUtil.
        double totalWidth = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(20 * 2);
        ViewUtil.viewScrollToWith3Part(point, totalWidth, number, vwcRang[0], vwcRang[1], DimensionUtil.dp2px(5 * 3));
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }

    /**
     * Detaches from the presenter and dismisses any open loading dialog when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getWeightPresenter != null) {
            getWeightPresenter.detachView();
        }

        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
