/*
 * Displays a body fat report made of a line chart of readings, a horizontal strip of dates and a
 * detail panel for the selected reading. initSomething reads the "i" argument set by newInstance,
 * places the healthy-range lines and wires the chart and date-strip listeners. It then asks the
 * presenter for the first page, and the presenter answers through requestBefore, getWeightSuccess,
 * notWeight or requestFailure. getWeightSuccess appends each page to mNodeData and mBfrList in
 * step, and it records each new day in mDateList together with the index of that day's first
 * reading in mPositionList. Picking a chart node, a date or a previous/next button sets position
 * and calls viewData, which fills the panel from the reading at that index.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBfrGrade;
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
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class BfrReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {

    TextView healthRange;
    TextView weightMeaning;
    TextView weightChange;
    TextView weightNumber;
    TextView status;
    RecyclerView dateRecyclerView;
    LinkedView linkedView;
    TextView nextBtn;
    TextView previousBtn;
    TextView date;
    TextView weightTitle;
    TextView dataAWeek;


    LinearLayout llBar;
    View bar1;
    View bar2;
    AppCompatTextView status1;
    View bar3;
    LinearLayout ll3part;
    AppCompatTextView status2;
    View bar4;
    LinearLayout ll4part;
    AppCompatTextView status3;
    AppCompatTextView status4;
    AppCompatImageView point;
    AppCompatTextView weightMin;
    AppCompatTextView weightMid;
    AppCompatTextView weightMax;

    StandardLineView bottomLine;
    StandardLineView topLine;
    Unbinder unbinder;
    private GetWeightForDbContract.Presenter getWeightPresenter;

    /**
     * Set when a page comes back shorter than pageCount or when notWeight reports no data; after
     * that, neither the scroll listener nor the chart listener requests another page.
     */
    private boolean notMore;
    private ReportDateAdapter reportDateAdapter;
    /**
     * Chart values, one per reading, at the same indices as mBfrList; the chart is handed this
     * list in initSomething and redrawn after each page.
     */
    private ArrayList<Float> mNodeData;
    private ArrayList<Bfr> mBfrList;
    /**
     * Distinct year-month-day strings in the order they are first seen; this is the list the date
     * adapter shows.
     */
    private ArrayList<String> mDateList;
    /**
     * Parallel to mDateList: for each day, the index in mBfrList of that day's first loaded
     * reading.
     */
    private ArrayList<Integer> mPositionList;
    private LoadDialog loadDialog;
    /**
     * Index into mBfrList and mNodeData of the selected reading; it starts as the "i" argument and
     * is clamped on the first page.
     */
    private int position;
    private User currentUser;
    private int size;
    /**
     * Readings per page request; a page with fewer readings than this is treated as the last one.
     */
    private int pageCount = 40;
    private int green;
    private int colorPrimary;
    private int bigSize;
    private String[] bfrGrades;
    private int age;
    /**
     * 15dp in pixels, subtracted from the marker's destination in viewScrollToWith3Part.
     */
    private int ballWith;

    /**
     * The index is stored under "i", which initSomething reads as the reading to select first.
     */
    public static BfrReportFragment newInstance(int index) {

        Bundle args = new Bundle();
        args.putInt("i", index);
        BfrReportFragment fragment = new BfrReportFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BfrReportFragment","onCreate--");
        // The presenter gets this fragment as its view, and its callbacks below fill the lists
        // created here.
        getWeightPresenter = new GetWeightForDbPresenter(this);
        loadDialog = new LoadDialog(getContext());
        mNodeData = new ArrayList<>();
        mBfrList = new ArrayList<>();
        mDateList = new ArrayList<>();
        mPositionList = new ArrayList<>();

    }

    @Override
    protected void initSomething() {
        Log.i("BfrReportFragment","initSomething--");
        Bundle args = getArguments();
        // Without arguments nothing is set up: no listeners are attached and no data is requested.
        if (args == null) {
            return;
        }
        ballWith = DimensionUtil.dp2px(15);
        position = args.getInt("i");
        // The report always uses the first user of the host activity, and the cast requires that
        // host to be MainActivity.
        currentUser = ((MainActivity) getActivity()).getUserList().get(0);

        bfrGrades = getResources().getStringArray(R.array.bfrGrade);
        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources()
                .getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.middle_text_size);

        float maxBfr = BfrDao.queryMaxBfr(currentUser.getSubUserId());
        float minBfr = BfrDao.queryMinBfr(currentUser.getSubUserId());
        age = CalcAge.getAge(currentUser.getBirthday());
        float bfrTopLine = CalcBfrGrade.getBfrHighLine(currentUser.getSex(), age);
        float bfrBottomLine = CalcBfrGrade.getBfrLowLine(currentUser.getSex(), age);
        // The value range is widened so that both healthy lines fit: stored readings of 18 to 22
        // with healthy lines at 15 and 25 give a range of 15 to 25.
        maxBfr = maxBfr < bfrTopLine ? bfrTopLine : maxBfr;
        minBfr = minBfr > bfrBottomLine ? bfrBottomLine : minBfr;

        int viewHeight = DimensionUtil.dp2px(160);
        int nodeOffset = DimensionUtil.dp2px(10);
        // Offsets for the two healthy lines inside a 160dp chart, computed against the same max
        // and min that setReferValue later gives the chart.
        int bottomLineY = (int) CalcPointY.getPointY(viewHeight, bfrBottomLine, maxBfr, minBfr);
        int topLineY = (int) CalcPointY.getPointY(viewHeight, bfrTopLine, maxBfr, minBfr);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        // Each line is placed by its bottom margin, lowered by nodeOffset.
        params1.setMargins(0, 0, 0, bottomLineY - nodeOffset);
        bottomLine.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        params2.setMargins(0, 0, 0, topLineY - nodeOffset);
        topLine.setLayoutParams(params2);

        bottomLine.setTipString(getString(R.string.health_bfr_bottom));
        topLine.setTipString(getString(R.string.health_bfr_top));

        bottomLine.setNumberString(bfrBottomLine + "%");
        topLine.setNumberString(bfrTopLine + "%");

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.health_bfr_range,
                bfrBottomLine, bfrTopLine));
        // Only the first 7 characters of the formatted resource text get the label size and black
        // colour, so the span depends on that text's wording.
        healthRange.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, 7, size)
                .setColorSpan(0, 7, colorPrimary)
                .builder(stringBuilder.toString()));

        stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append(getString(R.string.bfr_meaning));
        // Same styling as above, over the first 6 characters of the meaning text.
        weightMeaning.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, 6, size)
                .setColorSpan(0, 6, colorPrimary)
                .builder(stringBuilder.toString()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A reversed horizontal layout puts item 0 at the right-hand end of the date strip.
        layoutManager.setReverseLayout(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);

        // The lambda's position is a date index; mPositionList turns it into the index of that
        // day's first reading, which is then checked on the chart and shown.
        reportDateAdapter.setItemOnClickListener(position -> {
            this.position = mPositionList.get(position);
            linkedView.setCheckedNode(this.position);
            linkedView.notifyDataSetChanged();
            Bfr weight = mBfrList.get(this.position);
            viewData(weight);

        });

        // A chart node's position is already a reading index, so the date strip only has to scroll
        // to that reading's day and highlight it.
        linkedView.setNodeOnClickListener(position -> {
            this.position = position;
            Bfr weight = mBfrList.get(this.position);
            viewData(weight);
            //4. 滚动到指定日期并选中Item变色
            int dateItem = mDateList.indexOf(GetDateUtil.getYearMonthDay(weight.getCreateTime()));
            dateRecyclerView.scrollToPosition(dateItem);
            reportDateAdapter.setSelectPosition(dateItem);
        });
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (notMore){
                    return;
                }
                // A page is requested only when the content is wider than the strip and the scroll
                // offset is 0; the offset passed is mBfrList.size(), so the new page continues
                // after the readings already loaded.
                if (recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent()) {
                    //表示已经滚动到底部
                    if (recyclerView.computeHorizontalScrollOffset() == 0) {
                        Log.i("TAG","-------------dateRecyclerView: 加载下一页 ");
                        getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
                    }
                }
            }

        });

        // The chart's own next-page callback passes mNodeData.size(), which equals mBfrList.size()
        // because both lists grow together.
        linkedView.setLoadNextPageListener(() -> {
            if (!notMore) {
                Log.i("TAG","mLinkedView: 加载下一页 ");
                getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
            }
        });
        linkedView.setReferValue(maxBfr,minBfr);
        linkedView.setNodeData(mNodeData);
        // The first request is sized so that the selected index falls inside it: position 10 loads
        // 40 readings, while position 30 loads 30 + 20 = 50, leaving 20 readings beyond the
        // selection.
        if (position <= pageCount / 2) {
            getWeightPresenter.getBfrForDb(pageCount, 0);
            Log.i("TAG","ReportDetailFragment load count "+pageCount);
        } else {
            getWeightPresenter.getBfrForDb(position + pageCount / 2, 0);
            Log.i("TAG","ReportDetailFragment load count "+ (position + pageCount / 2));
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.bfr);
    }

    /**
     * Previous and next move the date strip by 7 items and show the first reading of the day that
     * lands there.
     */
    void onClick(View v) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        switch (v.getId()) {
            case R.id.previous_btn:
                // Previous goes 7 items past the first visible item, clamped to the last loaded
                // day: a first visible item of 35 with 40 days gives 39.
                int scrollPosition = layoutManager.findFirstVisibleItemPosition() + 7;
                if (scrollPosition >= mPositionList.size()) {
                    scrollPosition = mPositionList.size() - 1;
                }
                reportDateAdapter.setSelectPosition(scrollPosition);
                dateRecyclerView.scrollToPosition(scrollPosition);
                if (mPositionList.size() <= 0) {
                    return;
                }
                this.position = mPositionList.get(scrollPosition);
                linkedView.setCheckedNode(this.position);
                linkedView.notifyDataSetChanged();
                Bfr weight = mBfrList.get(this.position);
                viewData(weight);
                break;
            case R.id.next_btn:
                // Next goes 7 items before the last visible item and never below 0: a last visible
                // item of 4 gives 0.
                int lastPosition = layoutManager.findLastVisibleItemPosition() - 7;
                if (lastPosition < 0){
                    lastPosition = 0;
                }
                if (mPositionList.size() <= 0) {
                    return;
                }
                reportDateAdapter.setSelectPosition(lastPosition);
                dateRecyclerView.scrollToPosition(lastPosition);
                this.position = mPositionList.get(lastPosition);
                linkedView.setCheckedNode(this.position);
                linkedView.notifyDataSetChanged();
                Bfr weight2 = mBfrList.get(this.position);
                viewData(weight2);
                break;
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
        // An empty result ends paging and tells the user there is nothing more to load.
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> list) {
        Log.i("BfrReportFragment", "getWeightSuccess--");
        if (list.size() < pageCount) {
            notMore = true;
        }
        // nodeIndex is where this page starts in the combined lists, so nodeIndex + i is the
        // overall index of each reading.
        int nodeIndex = mNodeData.size();
        for (int i = 0; i < list.size(); i++) {
            //2. 在节点数据集合添加数据
            mNodeData.add(list.get(i).getBfr());
            //3. 在日期集合添加数据
            String date = GetDateUtil.getYearMonthDay(list.get(i).getCreateTime());
            // Only a day's first reading in load order is recorded, across all pages: readings 0
            // and 1 on day A and reading 2 on day B give dates [A, B] and positions [0, 2].
            if (!mDateList.contains(date)) {
                mDateList.add(date);
                mPositionList.add(nodeIndex + i);
            }
        }

        // Only the first page sets the initial selection; mBfrList is still empty here, but
        // mNodeData already holds this page, which viewData needs for its change-since-next
        // comparison.
        if (mBfrList.isEmpty()) {

            //设置昵称
            weightNumber.setText(currentUser.getNickname());
            // The requested index is clamped to this page: i = 50 with 45 readings returned
            // selects 44.
            if (position >= list.size()) {
                position = list.size() - 1;
            }
            //默认选中第position个节点
            linkedView.setCheckedNode(position);

            //4.1 每次滚动到指定日期
            int dateItem = mDateList.indexOf(GetDateUtil.getYearMonthDay(list.get(position).getCreateTime()));
            dateRecyclerView.scrollToPosition(dateItem);
            reportDateAdapter.setSelectPosition(dateItem);

            //5. 默认显示最新的数据或者是选定的数据
            viewData(list.get(position));
        }
        //3.2 刷新日期
        mBfrList.addAll(list);
        // mBfrList is appended after the first-page block, so its indices match mNodeData again
        // before both views refresh.
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }


    /**
     * Fills the detail panel for one reading; it assumes the field position is that reading's
     * index, because the change text compares against mNodeData at position + 1.
     */
    private void viewData(Bfr bfr) {
        StringBuilder stringBuilder = new StringBuilder();
        float bfrValue = bfr.getBfr();
        // The grade picks the label from bfrGrades, the label's background and the tip text.
        int grade = CalcBfrGrade.getBfrGrade(currentUser.getSex(), age, bfrValue);
        stringBuilder.append(bfrGrades[grade]);
        status.setText(stringBuilder);
        int statusBg = CalcStatusBg.getStatusDrawableRes(stringBuilder.toString());
        status.setBackground(getContext().getResources()
                .getDrawable(statusBg));

        stringBuilder.delete(0,stringBuilder.length())
                .append(bfrValue);
        // numberLength marks where the digits end, so the large green number font covers the
        // number but not the "%": 23.5 gives spans over characters 0 to 4.
        int numberLength = stringBuilder.length();
        stringBuilder.append("%");
        weightNumber.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, numberLength, bigSize)
                .setColorSpan(0, numberLength, green)
                .setTypeFaceSpan(0,numberLength,String.valueOf(bfrValue),NumberTypeFace.getTypeFace())
                .builder(stringBuilder.toString()));

        stringBuilder.delete(0,stringBuilder.length());
        String format ;
        // A grade outside 0 to 3 returns here, after the label and number are set, and leaves the
        // remaining texts and the gauge unchanged.
        switch (grade){
            case 0:
                format = getString(R.string.bfr_change_tip0 , bfrValue);
                stringBuilder.append(getContext().getString(R.string.bfr_a_week_change_low));
                break;
            case 1:
                format = getString(R.string.bfr_change_tip1, bfrValue);
                stringBuilder.append(getContext().getString(R.string.bfr_a_week_change_nor));
                break;
            case 2:
                format = getString(R.string.bfr_change_tip2 , bfrValue);
                stringBuilder.append(getContext().getString(R.string.bfr_a_week_change_little_high));
                break;
            case 3:
                format = getString(R.string.bfr_change_tip3 , bfrValue);
                stringBuilder.append(getContext().getString(R.string.bfr_a_week_change_high));
                break;
            default:
                return;
        }
        // The first 4 characters of the weekly text get the label colour and size.
        dataAWeek.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 4, colorPrimary)
                .setSizeSpan(0, 4, size)
                .builder(stringBuilder.toString()));
        stringBuilder.delete(0,stringBuilder.length());

        // The date line adds the measurement count that BfrDao returns for this user and this
        // reading's time.
        int bfrCount = BfrDao.queryCountBfr(currentUser.getSubUserId(), bfr.getCreateTime());
        stringBuilder.append(GetDateUtil.getDate(bfr.getCreateTime()));
        stringBuilder.append(getString(R.string.the_number_of_measuring, bfrCount));
        date.setText(stringBuilder.toString());

        weightTitle.setText(getString(R.string.bfr_change_title));
        // The body fat gauge uses three parts, so the fourth label and bar are hidden.
        status4.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);
        float[] range =  CalcBfrGrade.getBfrRange(currentUser.getSex());
        weightMin.setText( range[0]+ "%");
        weightMax.setText(range[1] + "%");
        weightMin.setGravity(Gravity.END);
        weightMax.setGravity(Gravity.START);
        //  status1、 status2、 status3
        status1.setText(getResources().getStringArray(R.array.bfrGrade)[0]);
        status2.setText(getResources().getStringArray(R.array.bfrGrade)[1]);
        status3.setText(getResources().getStringArray(R.array.bfrGrade)[2]);

        // range[0] and range[1] bound the middle part: the face is orange at or above range[1],
        // plain between the two, and blue below range[0].
        if (bfrValue >= range[1]){
            point.setImageResource(R.drawable.orange_face);
        }else if (bfrValue >= range[0]){
            point.setImageResource(R.drawable.face);
        }else {
            point.setImageResource(R.drawable.blue_face);
        }
        // The marker's track is the display width minus 40dp.
        double scrollWidth = DimensionUtil.getDisplayWidth()
                - DimensionUtil.dp2px(40);

        viewScrollToWith3Part(point, scrollWidth, bfrValue, range[0], range[1]);


        stringBuilder.delete(0,stringBuilder.length());
        // The change is measured against the reading at position + 1. The last loaded reading has
        // nothing to compare with, so it reports no change. For example, 23.5 with 24.0 at
        // position + 1 gives −0.5, shown with the "less" text as 0.5.
        if (position == mNodeData.size()-1){
            stringBuilder.append(getString(R.string.bfr_change_not));
        }else {
            float change = bfrValue - mNodeData.get(position+1);
            if ( change > 0){
                stringBuilder.append(getString(R.string.bfr_change_more  , change));
            }else if ( change < 0 ){
                stringBuilder.append(getString(R.string.bfr_change_less , Math.abs(change)));
            }else {
                stringBuilder.append(getString(R.string.bfr_change_not));

            }
        }
        stringBuilder.append(format);
        weightChange.setText(SpannableUtil.getInstance().builder(stringBuilder.toString()));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("BfrReportFragment","onDestroyView--");
        if (getWeightPresenter != null) {
            getWeightPresenter.detachView();
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Maps a value onto a track split into three equal parts (below min, min to max, above max)
     * and animates the marker to that spot over 500ms.
     */
    private void viewScrollToWith3Part(AppCompatImageView point,double scrollWidth, double weight, double min, double max) {

        double destination ;

        // With scrollWidth 900, min 20 and max 30: 25 gives 297 + 148.5 = 445.5, 35 gives about
        // 600 + 150 = 750, 10 gives about 150, and anything at or beyond 40 is pinned to 900.
        if (weight >= max){
            double exceed = weight - max;
            double part3 = max - min;
            if (exceed >= part3){
                destination = scrollWidth;
            }else {
                destination = scrollWidth * 0.6666 + scrollWidth * ((exceed)/part3)*0.3333;
            }
        }else {
            if (weight >= min){
                destination = scrollWidth *0.33 +  scrollWidth*0.33 * ((weight- min)/ (max - min));
            } else {
                destination = (weight / min) * scrollWidth * 0.333;

            }
        }
        // The result is shifted left by ballWith, then clamped to the range 0 to scrollWidth.
        destination = destination - ballWith;
        if (destination < 0){
            destination = 0;
        }
        destination = destination>scrollWidth?scrollWidth:destination;

        ObjectAnimator scrollXAnim = ObjectAnimator.ofFloat(point, "translationX", (float) destination);
        scrollXAnim.setDuration(500);
        scrollXAnim.start();
    }
}
