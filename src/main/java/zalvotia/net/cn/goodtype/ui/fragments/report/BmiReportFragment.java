/*
 * Shows a BMI report for the current user: a line chart of BMI values, a horizontal list of
 * measurement days, and detail panels for one selected record. Records arrive in pages from
 * GetWeightForDbPresenter through getWeightSuccess, which appends to parallel lists: one entry per
 * record in mNodeData and mBfrList, and one entry per distinct day in mDateList and mPositionList.
 * A chart node, a date item or the previous/next buttons set position and then call viewData,
 * which fills the grade, value, count, four-part bar marker, change and advice text. initSomething
 * works out the current user, places the healthy-range lines, wires the listeners and issues the
 * first page request.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcBmiGrade;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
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

import butterknife.BindView;
import butterknife.OnClick;

/**
 * BMI测量报告
 */

public class BmiReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {

    @BindView(R.id.next_btn)
    TextView nextBtn;
    @BindView(R.id.previous_btn)
    TextView previousBtn;
    @BindView(R.id.bottom_line)
    StandardLineView bottomLine;
    @BindView(R.id.top_line)
    StandardLineView topLine;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.weight_number)
    TextView weightNumber;
    @BindView(R.id.healthRange)
    TextView healthRange;
    @BindView(R.id.weight_meaning)
    TextView weightMeaning;
    @BindView(R.id.linked_view)
    LinkedView linkedView;
    @BindView(R.id.dateRecyclerView)
    RecyclerView dateRecyclerView;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.weight_title)
    TextView weightTitle;
    @BindView(R.id.weight_min)
    AppCompatTextView weightMin;
    @BindView(R.id.weight_mid)
    AppCompatTextView weightMid;
    @BindView(R.id.weight_max)
    AppCompatTextView weightMax;
    @BindView(R.id.check_bar)
    LinearLayout llBar;
    @BindView(R.id.two_parts)
    LinearLayout ll4part;
    @BindView(R.id.three_parts)
    LinearLayout ll3part;
    @BindView(R.id.status1)
    AppCompatTextView status1;
    @BindView(R.id.status2)
    AppCompatTextView status2;
    @BindView(R.id.status3)
    AppCompatTextView status3;
    @BindView(R.id.status4)
    AppCompatTextView status4;
    @BindView(R.id.point)
    AppCompatImageView point;
    @BindView(R.id.bar1)
    View bar1;
    @BindView(R.id.bar2)
    View bar2;
    @BindView(R.id.bar3)
    View bar3;
    @BindView(R.id.bar4)
    View bar4;
    @BindView(R.id.weight_change)
    TextView weightChange;
    @BindView(R.id.data_a_week)
    TextView dataAWeek;

    /**
     * Text pixel sizes and colours used by the spans built in initSomething and viewData.
     */
    private int bigSize;
    private int size;
    private int green;
    private int colorPrimary;
    /**
     * Index into mBfrList and mNodeData of the selected record; it starts as the "i" argument and
     * is clamped on the first load.
     */
    private int position;
    private int width;
    /**
     * Pixel amount subtracted from the marker's x in viewScrollToWith4Part before it is clamped.
     */
    private int ballWith;

    private ReportDateAdapter reportDateAdapter;
    /**
     * BMI of each loaded record, in load order and at the same index as mBfrList; the chart draws
     * this list directly.
     */
    private ArrayList<Float> mNodeData;
    /**
     * Each day string appears once, and mPositionList at the same index holds the mBfrList index
     * of the first loaded record for that day.
     */
    private ArrayList<String> mDateList;
    private ArrayList<Integer> mPositionList;
    private ArrayList<Bfr> mBfrList;

    /**
     * Chart value range; initSomething widens it so both healthy limits fall inside it.
     */
    private float maxBmi;
    private float minBmi;
    private float bmiTop;
    private float bmiBottom;

    /**
     * Set after a short or empty page; it blocks both the scroll and the chart paging requests.
     * pageCount is the number of records asked for per page.
     */
    private boolean notMore;
    private int pageCount = 40;
    private LoadDialog loadDialog;

    private GetWeightForDbContract.Presenter getWeightPresenter;
    private User currentUser;

    /**
     * The int stored under "i" is read back in initSomething as the initial selected record index.
     */
    public static BmiReportFragment newInstance(int i) {
        BmiReportFragment fragment = new BmiReportFragment();
        Bundle args = new Bundle();
        args.putInt("i", i);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back through this fragment's requestBefore, getWeightSuccess,
        // notWeight and requestFailure.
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
        if (arguments == null) {
            return;
        }
        ballWith = DimensionUtil.dp2px(15);
        position = arguments.getInt("i");

        MainActivity mainActivity = (MainActivity) getActivity();
        // With no cached users, all users are loaded and the one whose sub-user id equals the
        // stored current id is moved to the front, so index 0 is always the current user before
        // the list is cached on the activity; without a match the first stored user is used.
        if (mainActivity.getUserList().size() <= 0){
            LinkedList<User> userList = UserDao.queryAll();
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getSubUserId() == GetPreferencesValue.getCurrentId()) {
                    userList.addFirst(userList.remove(i));
                    break;
                }
            }
            mainActivity.setUserList(userList);
            currentUser = userList.get(0);
        } else {
            currentUser = mainActivity.getUserList().get(0);
        }

        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);

        bmiTop = CalcBmiGrade.getBmiTopLine();
        bmiBottom = CalcBmiGrade.getBmiBottomLine();
        maxBmi = BfrDao.queryMaxBmi(currentUser.getSubUserId());
        minBmi = BfrDao.queryMinBmi(currentUser.getSubUserId());

        // Example: if the highest stored BMI is 22 and bmiTop is 24, maxBmi becomes 24, so the top
        // line still fits in the chart.
        if (maxBmi < bmiTop) {
            maxBmi = bmiTop;
        }
        if (minBmi > bmiBottom){
            minBmi = bmiBottom;
        }
        int height = DimensionUtil.dp2px(160);
        int offset = DimensionUtil.dp2px(10);
        // Pixel heights of the two limits inside a 160dp chart span, used below as bottom margins
        // reduced by the 10dp offset.
        int yBottom = (int) CalcPointY.getPointY(height, bmiBottom, maxBmi, minBmi); // BMI 健康下限
        int yTop = (int) CalcPointY.getPointY(height, bmiTop, maxBmi, minBmi); // BMI 健康上限

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, yBottom - offset);
        bottomLine.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        layoutParams2.setMargins(0, 0, 0, yTop - offset);
        topLine.setLayoutParams(layoutParams2);

        bottomLine.setTipString(getString(R.string.health_bmi_bottom));
        topLine.setTipString(getString(R.string.health_bmi_top));

        bottomLine.setNumberString(String.valueOf(bmiBottom));
        topLine.setNumberString(String.valueOf(bmiTop));


        StringBuilder sb = new StringBuilder();
        sb.append(bmiBottom);
        sb.append(" ~ ");
        sb.append(bmiTop);
        String range = getString(R.string.health_bmi_range, sb);
        // Size and colour spans cover the first 7 characters of the formatted range string;
        // changing the string resource may need a new span length.
        healthRange.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, 7, size)
                .setColorSpan(0, 7, colorPrimary)
                .builder(range));

        sb.delete(0, sb.length()).append(getString(R.string.bmi_meaning));
        weightMeaning.setText(SpannableUtil.getInstance().setSizeSpan(0, 6, size)
                .setColorSpan(0, 6, colorPrimary)
                .builder(sb.toString()));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A reversed horizontal layout puts item 0, the first loaded day, at the far end, and
        // later-loaded days follow in reverse order.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);
        // The lambda's position is a date-list index, which shadows the field, hence
        // this.position; mPositionList maps it to that day's first record.
        reportDateAdapter.setItemOnClickListener((position) -> {
            int resultPosition = mPositionList.get(position);
            this.position = resultPosition;
            linkedView.setCheckedNode(resultPosition);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(this.position));
        });
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (notMore)  { // 没有更多数据时不再加载
                    return;
                }
                // Only when the content is wider than the list and the scroll offset is zero; the
                // offset argument is the number of records already loaded.
                if (recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent()) {
                    if (recyclerView.computeHorizontalScrollOffset() == 0) {
                        getWeightPresenter.getWeightForDb(pageCount, mBfrList.size());
                    }
                }
            }
        });
        // A chart tap selects that record directly, then highlights and scrolls to its day in the
        // date list.
        linkedView.setNodeOnClickListener((nodePosition) -> {
            this.position = nodePosition;
            Bfr bfr = mBfrList.get(nodePosition);
            viewData(bfr);
            int index = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfr.getCreateTime()));
            dateRecyclerView.scrollToPosition(index);
            reportDateAdapter.setSelectPosition(index);
        });
        linkedView.setLoadNextPageListener(() -> {
            if (!notMore){
                Log.i("TAG", "mLinkedView: 加载下一页 ");
                // mNodeData.size() serves as the offset because it matches mBfrList.size() once a
                // page has been appended.
                getWeightPresenter.getWeightForDb(pageCount, mNodeData.size());
            }
        });
        linkedView.setReferValue(maxBmi, minBmi);
        linkedView.setNodeData(mNodeData);

        // 首次初始化数据 ,因为最顶部的ITEM是最新的数据
        if (this.position <= pageCount / 2) {
            // Example for the else branch: position 50 exceeds 20, so 70 records are asked for
            // from offset 0, which covers the selected record and 20 more after it.
            getWeightPresenter.getWeightForDb(pageCount, 0); // 如果position不足 pageCount /2 那么就是加载 pageCount
            Log.i("TAG", "ReportDetailFragment load count " + pageCount);
        } else {
            getWeightPresenter.getWeightForDb(position + pageCount / 2, 0); // 如果position超出 pageCount /2 那么就是加载 position + pageCount/2
            Log.i("TAG", "ReportDetailFragment load count " + (position + pageCount / 2));
        }
    }

    @OnClick({R.id.next_btn, R.id.previous_btn})
    void onClick(View view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        // With no days loaded there is nothing to select; the index lookups below would fail.
        if (mPositionList.isEmpty()) {
            return;
        }
        switch (view.getId()) {
            case R.id.previous_btn:
                // Moves seven days toward the higher indices, clamped to the last day. Example:
                // first visible 3 with 8 days gives 10, which is clamped to 7, and that day's
                // first record is shown.
                int previousIndex = layoutManager.findFirstVisibleItemPosition() + 7;
                previousIndex = previousIndex >= mPositionList.size() ? mPositionList.size() - 1 : previousIndex;
                reportDateAdapter.setSelectPosition(previousIndex);
                dateRecyclerView.scrollToPosition(previousIndex);
                int resultPosition = mPositionList.get(previousIndex);
                this.position = resultPosition;
                linkedView.setCheckedNode(resultPosition);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(this.position));
                break;
            case R.id.next_btn:
                // Moves seven days toward index 0 and is clamped at 0.
                int firstIndex = layoutManager.findLastVisibleItemPosition() - 7;
                firstIndex = firstIndex < 0 ? 0 : firstIndex;
                reportDateAdapter.setSelectPosition(firstIndex);
                dateRecyclerView.scrollToPosition(firstIndex);
                int result = mPositionList.get(firstIndex);
                this.position = result;
                linkedView.setCheckedNode(result);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(this.position));
                break;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.bmi);
    }

    @Override
    public void requestBefore() {
        // Each of the result callbacks below dismisses this dialog.
        loadDialog.show();
    }

    @Override
    public void requestFailure() {
        if (loadDialog != null){
            loadDialog.dismiss();
        }
    }

    @Override
    public void notWeight() {
        // An empty result ends paging for good and tells the user there is no more data.
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null){
            loadDialog.dismiss();
        }
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> bfrList) {
        // Example: asking for 40 and getting 25 marks the last page. An initial request larger
        // than pageCount only counts as the last page if it returns fewer than 40.
        if (bfrList.size() < pageCount) { // 如果返回数据个数小于请求的个数,那么就认为这是最后一页(即没有更多)
            notMore = true;
        }
        // Size before appending, so record i of this page gets the global index index + i.
        int index = mNodeData.size();

        int size = bfrList.size();
        for (int i = 0; i < size; i++) {
            mNodeData.add(bfrList.get(i).getBmi());
            String yearMonthDay = GetDateUtil.getYearMonthDay(bfrList.get(i).getCreateTime());
            // Only the first record of a day in load order registers that day. Later records from
            // the same day can be reached only through the chart.
            if (!mDateList.contains(yearMonthDay)){
                mDateList.add(yearMonthDay);
                mPositionList.add(index + i);
            }
        }
        // First page only. position is clamped to the page, for example 5 with 3 records becomes
        // 2. viewData runs before mBfrList.addAll, which works because it reads only mNodeData,
        // and that is already filled.
        if (mBfrList.isEmpty()){  // 首次加载的时候就让他有个默认的选中值
            weightNumber.setText(currentUser.getNickname());
            position = position >= bfrList.size() ? bfrList.size() - 1 : position;
            linkedView.setCheckedNode(position); // 最新一次的数据

            int index1 = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfrList.get(position).getCreateTime()));
            dateRecyclerView.scrollToPosition(index1);
            reportDateAdapter.setSelectPosition(index1);
            viewData(bfrList.get(position));  // 最顶部的ITEM是最新的数据的信息
        }
        // Appended after the loop, so the indices stored in mPositionList line up with mBfrList.
        mBfrList.addAll(bfrList);
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();
        if (loadDialog != null){
            loadDialog.dismiss();
        }
    }

    /**
     * The local named weight holds the record's BMI. The grade string is used both as the label
     * and as the key for CalcStatusBg's background.
     */
    private void viewData(Bfr bfr){
        StringBuilder sb = new StringBuilder();
        float weight = bfr.getBmi();
        sb.append(CalcBmiGrade.getBmiGradeString(weight));
        status.setText(sb.toString());
        int drawable = CalcStatusBg.getStatusDrawableRes(sb.toString());
        status.setBackground(getContext().getResources().getDrawable(drawable));

        sb.delete(0, sb.length()).append(weight);
        weightNumber.setText(SpannableUtil.getInstance().setSizeSpan(0, sb.length(), bigSize)
                .setColorSpan(0, sb.length(), green)
                .setTypeFaceSpan(0, sb.length(), sb.toString(), NumberTypeFace.getTypeFace())
                .builder(sb.toString()));

        sb.delete(0, sb.length());
        // The count is looked up by user id and the record's time, then formatted into
        // the_number_of_measuring next to the date.
        int count = BfrDao.queryCount(currentUser.getSubUserId(), bfr.getCreateTime());
        sb.append(GetDateUtil.getDate(bfr.getCreateTime()));
        sb.append(getString(R.string.the_number_of_measuring,count));
        date.setText(sb.toString());

        weightTitle.setText(getString(R.string.bmi_change_title));
        // These fixed labels match the 18.5, 24 and 28 thresholds used below for the face and for
        // the bar marker.
        weightMin.setText("18.5");
        weightMid.setText("24.0");
        weightMax.setText("28.0");

        status1.setText(getResources().getStringArray(R.array.bmiGrade)[0]);

        status2.setText(getResources().getStringArray(R.array.bmiGrade)[1]);
        status3.setText(getResources().getStringArray(R.array.bmiGrade)[2]);
        status4.setText(getResources().getStringArray(R.array.bmiGrade)[3]);

        // Example: 25.3 is at least 24 but below 28, so the orange face is shown.
        if (weight >= 28){
            point.setImageResource(R.drawable.red_face);
        } else if (weight >= 24) {
            point.setImageResource(R.drawable.orange_face);
        } else if (weight >= 18.5) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }
        // Bar width is the screen width minus 40dp, given in pixels.
        int width = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
        viewScrollToWith4Part(point, width, weight, 18.5, 24.0, 28);

        sb.delete(0, sb.length());
        // Compares with index position + 1, the record loaded right after this one. The last
        // loaded record has no neighbour and gets the "no change" text. Example: 23.1 against 22.6
        // formats +0.5 with bmi_change_more.
        if (position == mNodeData.size() - 1){
            sb.append(getString(R.string.bmi_change_not));
        } else {
            float change = weight - mNodeData.get(position + 1);  // 与相邻的下一个节点比较
            if (change > 0){
                sb.append(getString(R.string.bmi_change_more, change));
            } else if (change < 0) {
                sb.append(getString(R.string.bmi_change_less, Math.abs(change)));
            } else {
                sb.append(getString(R.string.bmi_change_not));
            }
        }
        weightChange.setText(SpannableUtil.getInstance().builder(sb.toString()));

        sb.delete(0, sb.length());
        // Advice uses the limits from CalcBmiGrade rather than the fixed 18.5/24/28 thresholds
        // used above.
        if (weight < bmiBottom) {
            sb.append(getString(R.string.bmi_a_week_change_low));
        } else if (weight > bmiTop) {
            sb.append(getString(R.string.bmi_a_week_change_high));
        } else {
            sb.append(getString(R.string.bmi_a_week_change_nor));
        }
        dataAWeek.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 4, colorPrimary)
                .setSizeSpan(0, 4, size)
                .builder(sb.toString()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter from this view and dismisses the dialog when the view is torn
        // down.
        if (getWeightPresenter != null){
            getWeightPresenter.detachView();
        }
        if (loadDialog != null){
            loadDialog.dismiss();
        }
    }

    /**
     * Maps value onto four equal quarters of width: below min gives 0 to 0.25, min to mid gives
     * 0.25 to 0.5, mid to max gives 0.5 to 0.75, and max to max+(max−mid) gives 0.75 to 1;
     * anything beyond that sits at the full width. Example with width 1000 and 18.5/24/28: 21.25
     * gives 250 + 2.75/5.5·250 = 375, and 30 gives 750 + 2/4·250 = 875.
     */
    private void viewScrollToWith4Part(AppCompatImageView view, double width, double value, double minReferValue,
                                       double middleReferValue, double maxReferValue) {
        double x = 0;
        if (value >= maxReferValue) {
            if (value - maxReferValue >= maxReferValue - middleReferValue) {
                x = width;
            } else {
                x = 0.75 * width + (value - maxReferValue) / (maxReferValue - middleReferValue)  * width * 0.25;
            }
        } else if (value >= middleReferValue) {
            x = 0.5 * width + (value - middleReferValue) / (maxReferValue - middleReferValue)  * width * 0.25;
        } else if (value >= minReferValue) {
            x = 0.25 * width + (value - minReferValue) / (middleReferValue - minReferValue) * width * 0.25;
        } else {
            x  = 0.25 * width * value / minReferValue;
        }
        // After subtracting ballWith, x is clamped to 0 at the low end and to width at the high
        // end, then animated over 500 ms from the current translation.
        x = x - ballWith;
        if (x < 0) {
            x = 0;
        }
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(view,
                "translationX", (float) (x > width ? width : x));
        animator6.setDuration(500);
        animator6.start();
    }
}
