/*
 * Shows a BMI-based fat grade report for the first user in the activity's user list: BMI records
 * are loaded page by page through the presenter, plotted on linkedView and listed by day in
 * dateRecyclerView, and the selected record's grade, date, daily measurement count and tip text
 * are written by viewData. mBfrList and mNodeData hold one entry per record in the same order,
 * while mDateList and mPositionList hold one entry per distinct day, mapping each day to its first
 * record's index. Taps on a graph node, a date item or the previous/next buttons all set position
 * and redraw through viewData. initSomething uses the bound view fields, so views must be bound
 * before it runs.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcBmiGrade;
import zalvotia.net.cn.goodtype.calc.CalcFatGrade;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FatGradeReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {
    /**
     * View fields below are assigned by FatGradeReportFragment_ViewBinding and set back to null on
     * unbind.
     */
    TextView weightNumber;
    TextView date;
    StandardLineView topLine;
    LinkedView linkedView;
    StandardLineView bottomLine;
    RecyclerView dateRecyclerView;
    TextView weightChange;
    TextView healthRange;
    TextView dataAWeek;
    TextView itemStatus;
    TextView weightMeaning;
    TextView previousBtn;
    TextView nextBtn;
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
    ConstraintLayout barRoot;
    TextView weightTitle;

    private GetWeightForDbContract.Presenter getWeightPresenter;
    /**
     * Index into mBfrList of the selected record; it starts as the "i" argument and is clamped
     * once the first page arrives.
     */
    private int position;
    private LoadDialog loadDialog;
    private ArrayList<String> mDateList;//日期集合
    private ArrayList<Integer> mPositionList;//日期下标, 对应在linkedView上的位置
    /**
     * BMI of each loaded record, in the same order and with the same size as mBfrList, so a graph
     * node index is also a record index.
     */
    private ArrayList<Float> mNodeData;
    private ArrayList<Bfr> mBfrList;
    private ReportDateAdapter reportDateAdapter;
    private User currentUser;//当前被测人
    private int pageCount = 40;//加载的条数
    private float maxBmi;//参考区间最大值
    private float minBmi;//参考区间最小值
    private float bmiTop;
    private float bmiBottom;
    private int bigSize;//大数字字号
    private int colorPrimary;
    private int green;
    private int size;//其他字号
    private String[] fatGrades;
    private boolean notMore;//加载数据不在有更多


    /*******************************************************************************************
     ****************************** construction  methods  ************************************
     ******************************************************************************************/

    public static FatGradeReportFragment newInstance(int position) {
        // The position travels under the key "i", which initSomething reads back.
        FatGradeReportFragment fragment = new FatGradeReportFragment();
        Bundle args = new Bundle();
        args.putInt("i", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back through this fragment's GetWeightForDbContract.View methods.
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
        barRoot.setVisibility(View.GONE);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        position = arguments.getInt("i");
        // Casts the host activity to MainActivity; the report always belongs to the first user in
        // its list.
        currentUser = ((MainActivity) getActivity()).getUserList().get(0);
        fatGrades = getResources().getStringArray(R.array.fatGrade);
        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        bmiTop = CalcBmiGrade.getBmiTopLine();
        bmiBottom = CalcBmiGrade.getBmiBottomLine();
        maxBmi = BfrDao.queryMaxBmi(currentUser.getSubUserId());
        minBmi = BfrDao.queryMinBmi(currentUser.getSubUserId());
        // Widens the graph's value range so both reference lines fit: if the highest stored BMI is
        // below the top line, the top line becomes the maximum, and the bottom line likewise
        // lowers the minimum.
        if (maxBmi < bmiTop) {
            maxBmi = bmiTop;
        }
        if (minBmi > bmiBottom) {
            minBmi = bmiBottom;
        }
        StandardLineView topLines = topLine;
        StandardLineView bottomLines = bottomLine;
        int parentHeight = DimensionUtil.dp2px(160);
        int lineMargin = DimensionUtil.dp2px(10);
        // Each reference line is lifted by a bottom margin equal to its BMI's height on the 160dp
        // graph, less 10dp.
        int bottomHeight = (int) CalcPointY.getPointY(parentHeight, bmiBottom, maxBmi, minBmi);
        int topHeight = (int) CalcPointY.getPointY(parentHeight, bmiTop, maxBmi, minBmi);
        RelativeLayout.LayoutParams bottomLinesLayoutParams = (RelativeLayout.LayoutParams) bottomLines.getLayoutParams();
        bottomLinesLayoutParams.setMargins(0, 0, 0, bottomHeight - lineMargin);
        bottomLines.setLayoutParams(bottomLinesLayoutParams);
        RelativeLayout.LayoutParams topLinesLayoutParams = (RelativeLayout.LayoutParams) topLines.getLayoutParams();
        topLinesLayoutParams.setMargins(0, 0, 0, topHeight - lineMargin);
        topLines.setLayoutParams(topLinesLayoutParams);
        bottomLines.setTipString(getString(R.string.health_bmi_bottom));
        topLines.setTipString(getString(R.string.health_bmi_top));
        bottomLines.setNumberString(String.valueOf(bmiBottom));
        topLines.setNumberString(String.valueOf(bmiTop));

        healthRange.setVisibility(View.GONE);
        weightMeaning.setVisibility(View.GONE);
        dataAWeek.setVisibility(View.GONE);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout puts item 0 at the right end of the horizontal date strip.
        mLinearLayoutManager.setReverseLayout(true);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(mLinearLayoutManager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);
        // Converts a tapped day into the index of that day's first record, then highlights that
        // node and shows it.
        reportDateAdapter.setItemOnClickListener(pos -> {
            position = mPositionList.get(pos);
            linkedView.setCheckedNode(position);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(position));
        });
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (notMore) {
                    return;
                }
                // Requests the next page, using the loaded count as the offset, only when the
                // strip is scrollable and its scroll offset is 0; once notMore is set, no more
                // pages are requested.
                if (recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent() && recyclerView.computeHorizontalScrollOffset() == 0) {
                    getWeightPresenter.getWeightForDb(pageCount, mBfrList.size());
                }
            }
        });
        linkedView.setNodeOnClickListener(pos -> {
            position = pos;
            Bfr bfr = mBfrList.get(pos);
            viewData(bfr);
            // Maps the record back to its day by date string so the date strip follows a tap on
            // the graph.
            int index = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfr.getCreateTime()));
            dateRecyclerView.scrollToPosition(index);
            reportDateAdapter.setSelectPosition(index);
        });
        linkedView.setLoadNextPageListener(() -> {
            if (!notMore) {
                Log.i("TAG", "mLinkedView: 加载下一页 ");
                // The offset is mNodeData.size(), which equals mBfrList.size() after each
                // successful load.
                getWeightPresenter.getWeightForDb(pageCount, mNodeData.size());
            }
        });
        linkedView.setReferValue(maxBmi, minBmi);
        linkedView.setNodeData(mNodeData);
        // Loads enough records to hold the requested position with about half a page after it:
        // position 10 loads 40 from offset 0, position 50 loads 20 + 50 = 70.
        if (position <= pageCount / 2) {
            getWeightPresenter.getWeightForDb(pageCount, 0);
            Log.i("TAG", "ReportDetailFragment load count " + pageCount);
        } else {
            getWeightPresenter.getWeightForDb(pageCount / 2 + position, 0);
            Log.i("TAG", "ReportDetailFragment load count " + (pageCount / 2 + position));
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.fat_grade);
    }

    /*******************************************************************************************
     ****************************** click    methods  ************************************
     ******************************************************************************************/
    void onClick(View view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        switch (view.getId()) {
            case R.id.previous_btn:
                // Moves seven days along the strip from the first visible item, clamped to the
                // last day: first visible 3 gives 10, but with only 8 days it becomes 7. An empty
                // list yields -1, and the lookup then throws into the empty catch.
                int previousPosition = layoutManager.findFirstVisibleItemPosition() + 7;
                if (previousPosition >= mPositionList.size()) {
                    previousPosition = mPositionList.size() - 1;
                }
                reportDateAdapter.setSelectPosition(previousPosition);
                try {
                    dateRecyclerView.scrollToPosition(previousPosition);
                    position = mPositionList.get(previousPosition);
                    linkedView.setCheckedNode(position);
                    linkedView.notifyDataSetChanged();
                    viewData(mBfrList.get(position));
                } catch (Exception e) {
                }
                break;
            case R.id.next_btn:
                // Moves seven days the other way from the last visible item, clamped to 0.
                int nextPosition = layoutManager.findLastVisibleItemPosition() - 7;
                if (nextPosition < 0) {
                    nextPosition = 0;
                }
                reportDateAdapter.setSelectPosition(nextPosition);
                dateRecyclerView.scrollToPosition(nextPosition);
                try {
                    position = mPositionList.get(nextPosition);
                    linkedView.setCheckedNode(position);
                    linkedView.notifyDataSetChanged();
                    viewData(mBfrList.get(position));
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    /*******************************************************************************************
     ****************************** interface      methods  ************************************
     ******************************************************************************************/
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
        // Marks the end of the data so neither the scroll listener nor linkedView requests another
        // page.
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 体重接口返回
     */
    @Override
    public void getWeightSuccess(ArrayList<Bfr> list) {
        // A page shorter than pageCount means the store has run out, so paging stops.
        if (list.size() < pageCount) {
            notMore = true;
        }
        int oldSize = mNodeData.size();
        // Appends each BMI to mNodeData, and records the day and its first record index only the
        // first time that day appears. The index is oldSize + i because the records are appended
        // to mBfrList after this loop.
        for (int i = 0, length = list.size(); i < length; i++) {
            mNodeData.add(list.get(i).getBmi());
            String yearMonthDay = GetDateUtil.getYearMonthDay(list.get(i).getCreateTime());
            if (!mDateList.contains(yearMonthDay)) {
                mDateList.add(yearMonthDay);
                mPositionList.add(oldSize + i);
            }
        }
        // Runs only for the first page: clamps position to the last loaded record (position 45
        // with 30 records gives 29), then selects that node and its day.
        if (mBfrList.isEmpty()) {
            // viewData, called a few lines later, replaces this text with the grade.
            weightNumber.setText(currentUser.getNickname());
            if (position > list.size() - 1) {
                position = list.size() - 1;
            }
            linkedView.setCheckedNode(position);
            int i = mDateList.indexOf(GetDateUtil.getYearMonthDay(list.get(position).getCreateTime()));
            dateRecyclerView.scrollToPosition(i);
            reportDateAdapter.setSelectPosition(i);
            viewData(list.get(position));
        }
        // Added after the first-page check, so that check sees an empty mBfrList only once.
        mBfrList.addAll(list);
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    private void viewData(Bfr bfr) {
        StringBuilder builder = new StringBuilder();
        float bmi = bfr.getBmi();
        // The returned index picks both the grade name from the fatGrade string array and, in the
        // switch below, the tip text; indexes outside 0 to 6 leave the tip empty.
        int fatGradeIndex = CalcFatGrade.getFatGradeIndex(bmi);
        builder.append(fatGrades[fatGradeIndex]);
        // The grade name is shown large and green across its full length.
        weightNumber.setText(SpannableUtil.getInstance().setSizeSpan(0, builder.length(), bigSize).setColorSpan(0, builder.length(), green).builder(builder.toString()));
        builder.delete(0, builder.length());
        // Counts the user's measurements for the record's creation time, which is shown with the
        // date.
        int count = BfrDao.queryCount(currentUser.getSubUserId(), bfr.getCreateTime());
        builder.append(GetDateUtil.getDate(bfr.getCreateTime())).append(getString(R.string.the_number_of_measuring, count));
        date.setText(builder.toString());

        builder.delete(0, builder.length()).append(getString(R.string.fat_grade));
        switch (fatGradeIndex) {
            case 6:
                builder.append(getString(R.string.fatGradeTip6, bmi));
                break;
            case 5:
                builder.append(getString(R.string.fatGradeTip5, bmi));
                break;
            case 4:
                builder.append(getString(R.string.fatGradeTip4, bmi));
                break;
            case 3:
                builder.append(getString(R.string.fatGradeTip3, bmi));
                break;
            case 2:
                builder.append(getString(R.string.fatGradeTip2, bmi));
                break;
            case 1:
                builder.append(getString(R.string.fatGradeTip1, bmi));
                break;
            case 0:
                builder.append(getString(R.string.fatGradeTip0, bmi));
                break;
            default:
                break;
        }
        // Only the first four characters, the start of the fat_grade title, get the smaller size
        // and black colour.
        weightChange.setText(SpannableUtil.getInstance().setSizeSpan(0, 4, size).setColorSpan(0, 4, colorPrimary).builder(builder.toString()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this fragment from the presenter when its views are destroyed, and closes any
        // open loading dialog.
        if (getWeightPresenter != null) {
            getWeightPresenter.detachView();
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

}
