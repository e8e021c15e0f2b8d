/*
 * Shows one user's pp readings as a chart of nodes with a scrolling date strip, and fills the
 * detail panels for whichever reading is selected. initSomething sets the chart's vertical scale
 * and health-range lines, wires the chart, the date strip and the previous/next buttons, and asks
 * the presenter for the first page. The presenter answers through the contract callbacks, and
 * getWeightSuccess appends each page to parallel lists. mNodeData and mBfrList hold one entry per
 * reading in the order received, while mDateList and mPositionList hold one entry per distinct day
 * and map that day to the index of its first reading. Every selection path sets the position field
 * and then calls viewData, which reads the neighbouring reading through that field.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcPp;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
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

public class PpReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {
    TextView previousBtn;
    TextView nextBtn;
    TextView status;
    TextView weightChange;
    TextView weightNumber;
    TextView date;
    StandardLineView topLine;
    StandardLineView bottomLine;
    LinkedView linkedView;
    RecyclerView dateRecyclerView;
    TextView healthRange;
    TextView weightMeaning;
    TextView dataAWeek;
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
    /**
     * Presenter created in onCreate with this fragment as its view; its replies arrive in the
     * callbacks below.
     */
    private GetWeightForDbContract.Presenter getWeightPresenter;
    /**
     * pp value of each loaded reading; it grows together with mBfrList, so either size serves as
     * the offset for the next page.
     */
    private ArrayList<Float> mNodeData;
    private ArrayList<Bfr> mBfrList;
    /**
     * Distinct day strings in first-seen order; index i here pairs with index i in mPositionList.
     */
    private ArrayList<String> mDateList;
    /**
     * For each entry in mDateList, the index into mBfrList of the first reading on that day.
     */
    private ArrayList<Integer> mPositionList;
    private ReportDateAdapter reportDateAdapter;

    /**
     * Index into mBfrList of the selected reading; it starts as the "i" argument and is clamped
     * when the first page arrives.
     */
    private int position;
    /**
     * Readings requested per page; a shorter reply ends paging.
     */
    private int pageCount = 40;
    /**
     * Set once a page comes back short or the presenter reports nothing left; both load triggers
     * check it.
     */
    private boolean notMore;
    private LoadDialog loadDialog;
    private User currentUser;
    /**
     * Top and bottom reference values of the chart, widened in initSomething to include the health
     * range.
     */
    private float maxPp, minPp;

    /**
     * The index passed here becomes the initially selected reading.
     */
    public static PpReportFragment newInstance(int i) {

        Bundle args = new Bundle();
        args.putInt("i", i);
        PpReportFragment fragment = new PpReportFragment();
        fragment.setArguments(args);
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
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }

    @Override
    protected void initSomething() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Without arguments the method returns above, leaving the views unwired and nothing
        // requested.
        position = bundle.getInt("i");
        // Assumes the host is MainActivity and shows the readings of the first user in its list.
        currentUser = ((MainActivity) getActivity()).getUserList().get(0);
        // These colour, size and grade values are fields that viewData reads, so they must be set
        // before any reading is displayed.
        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        ppGrades = getContext().getResources().getStringArray(R.array.ppGrade);
        //range
        float pp_min = CalcPp.getHealthPpBottom(currentUser.getSex());
        float pp_max = CalcPp.getHealthPpTop(currentUser.getSex());
        //求出最大最小节点值
        maxPp = BfrDao.queryMaxPp(currentUser.getSubUserId());
        minPp = BfrDao.queryMinPp(currentUser.getSubUserId());
        // Widening lets both health lines fall inside the chart; for example, with a stored
        // maximum of 18 and a healthy top of 20, maxPp becomes 20.
        if (maxPp < pp_max) {
            maxPp = pp_max;
        }
        if (minPp > pp_min) {
            minPp = pp_min;
        }
        int heightNumber = DimensionUtil.dp2px(160);//折线图整体高度数值
        int padding = DimensionUtil.dp2px(10);//折线图上下内边距
        // Pixel heights of the two health bounds within the 160dp chart, computed against the same
        // max and min given to linkedView below, so the lines match the node scale.
        int B_percentage_Y = (int) CalcPointY.getPointY(heightNumber, pp_min, maxPp, minPp);
        int T_percentage_Y = (int) CalcPointY.getPointY(heightNumber, pp_max, maxPp, minPp);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        // The line's bottom margin is its computed height less the chart's inner padding.
        bottomParams.setMargins(0, 0, 0, B_percentage_Y - padding);
        bottomLine.setLayoutParams(bottomParams);

        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        topParams.setMargins(0, 0, 0, T_percentage_Y - padding);
        topLine.setLayoutParams(topParams);
        //meaning
        CharSequence spannedMeaning = SpannableUtil.getInstance()
                .setColorSpan(0, 6, colorPrimary)
                .setSizeSpan(0, 6, size)
                .builder(getString(R.string.pp_meaning));
        // Only the first 6 characters of the meaning text get the primary colour and the smaller
        // size.
        weightMeaning.setText(spannedMeaning);
        //range
        bottomLine.setTipString(getString(R.string.health_pp_bottom));
        bottomLine.setNumberString(pp_min + "%");
        topLine.setTipString(getString(R.string.health_pp_top));
        topLine.setNumberString(pp_max + "%");
        // The upper bound is read from CalcPp again instead of using pp_max; the colour and size
        // spans cover the first 7 characters.
        String range = getString(R.string.health_pp_range, pp_min, CalcPp.getHealthPpTop(currentUser.getSex()));
        healthRange.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, 7, size)
                .setColorSpan(0, 7, colorPrimary)
                .builder(range));
        //设置日期recycler
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // A reversed horizontal layout puts adapter item 0 at the right in a left-to-right layout,
        // with later days extending to the left.
        manager.setReverseLayout(true);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(manager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);
        reportDateAdapter.setItemOnClickListener(position -> {
            // The adapter reports a day index; mPositionList turns it into the first reading of
            // that day before the chart and panels update.
            this.position = mPositionList.get(position);
            linkedView.setCheckedNode(this.position);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(this.position));
        });
        linkedView.setNodeOnClickListener(position -> {
            this.position = position;
            Bfr bfr = mBfrList.get(position);
            viewData(bfr);
            // Reverse mapping: the node's day string finds its row in the date strip, which is
            // then scrolled to and highlighted.
            int index = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfr.getCreateTime()));
            dateRecyclerView.scrollToPosition(index);
            reportDateAdapter.setSelectPosition(index);
        });
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (notMore) {
                    return;
                }
                // Only a strip wider than its viewport can page; offset 0 means the scroll has
                // reached its starting edge, and the next page is requested from the current count
                // of readings.
                if (recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent()) {
                    if (recyclerView.computeHorizontalScrollOffset() == 0) {//已经滚动到起点,加载下一页
                        Log.i("TAG", "-------------dateRecyclerView: 加载下一页 ");
                        getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
                    }
                }
            }
        });
        linkedView.setLoadNextPageListener(() -> {
            if (!notMore) {
                // mNodeData.size() equals mBfrList.size(), so this uses the same offset as the
                // date strip trigger.
                getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
            }
        });
        // Reference values and the node list must be in place before the first page lands, since
        // getWeightSuccess only appends to mNodeData and notifies the chart.
        linkedView.setReferValue(maxPp, minPp);
        linkedView.setNodeData(mNodeData);
        // If the selected index is within the first half page, one normal page is enough;
        // otherwise the first request is enlarged to half a page past it, e.g. index 50 requests
        // 70 readings from offset 0.
        if (position <= pageCount / 2) {//如果是需要加载第一页数据
            getWeightPresenter.getBfrForDb(pageCount, 0);
        } else {
            getWeightPresenter.getBfrForDb(pageCount / 2 + position, 0);
        }
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.pp);
    }

    void onClick(View view) {
        LinearLayoutManager manager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        // With no days loaded there is nothing to select, and the list lookups below would fail.
        if (mPositionList.isEmpty()) {
            return;
        }
        switch (view.getId()) {
            case R.id.previous_btn:
                // Jumps 7 day items past the first visible one, clamped to the last day; e.g.
                // first visible 30 with 35 days selects day 34.
                int index = manager.findFirstVisibleItemPosition() + 7;
                if (index >= mPositionList.size()) {
                    index = mPositionList.size() - 1;
                }
                reportDateAdapter.setSelectPosition(index);
                dateRecyclerView.scrollToPosition(index);
                // Converts the day index to a reading index, the same as a tap in the strip.
                position = mPositionList.get(index);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
            case R.id.next_btn:
                // Jumps 7 day items back from the last visible one, clamped to day 0.
                int next = manager.findLastVisibleItemPosition() - 7;
                if (next < 0) {
                    next = 0;
                }
                reportDateAdapter.setSelectPosition(next);
                dateRecyclerView.scrollToPosition(next);
                position = mPositionList.get(next);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
        }
    }

    /**
     * 加载数据之前
     */
    @Override
    public void requestBefore() {
        loadDialog.show();
    }

    /**
     * 加载数据失败
     */
    @Override
    public void requestFailure() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 无数据可加载
     */
    @Override
    public void notWeight() {
        // Blocks both load triggers from making further requests.
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 加载成功，并返回数据
     *
     * @param bfrList bfrlist
     */
    @Override
    public void getWeightSuccess(ArrayList<Bfr> bfrList) {
        // A short page means the store has no more; e.g. 25 readings returned for 40 requested
        // ends paging. The check uses pageCount even when the first request asked for more.
        if (bfrList.size() < pageCount) {
            notMore = true;
        }
        // Count of readings already held, added to each batch index so mPositionList stores
        // indexes into the full list; e.g. with 40 held, batch item 3 becomes reading 43.
        int dataSize = mNodeData.size();
        int listSize = bfrList.size();
        for (int i = 0; i < listSize; i++) {
            mNodeData.add(bfrList.get(i).getPp());
            //记录日期点的索引
            String date = GetDateUtil.getYearMonthDay(bfrList.get(i).getCreateTime());
            // Only the first reading of each new day creates a strip entry, so a day already
            // present from an earlier page gets no second entry.
            if (!mDateList.contains(date)) {
                mDateList.add(date);
                mPositionList.add(i + dataSize);
            }
        }
        // Runs while nothing has been stored yet, normally the first page, since mBfrList is
        // filled just after this block.
        if (mBfrList.isEmpty()) {
            weightNumber.setText(currentUser.getNickname());
            //第一次才会走
            if (position >= bfrList.size()) {
                // A requested index past the end of the first page falls back to its last reading.
                position = bfrList.size() - 1;
            }
            //选中点
            linkedView.setCheckedNode(position);
            String date = GetDateUtil.getYearMonthDay(bfrList.get(position).getCreateTime());
            int index = mDateList.indexOf(date);
            dateRecyclerView.scrollToPosition(index);
            reportDateAdapter.setSelectPosition(index);
            // Uses bfrList because mBfrList is still empty here; mNodeData already holds the
            // batch, so viewData can read the next reading's value.
            viewData(bfrList.get(position));
        }
        mBfrList.addAll(bfrList);
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    private String[] ppGrades;
    private int green;
    private int bigSize;
    private int size;
    private int colorPrimary;

    /**
     * Fills the status, big number, weekly tip, date with count, change from the adjacent reading
     * and three-part bar for one reading. It compares against mNodeData at position + 1, so
     * callers must first set position to this reading's index.
     */
    private void viewData(Bfr bfr) {
        // The rounded value is displayed and graded, while mNodeData keeps the unrounded values.
        float pp = DecimalUtil.outDecimal(bfr.getPp());
        //status
        StringBuilder builder = new StringBuilder();
        int level = CalcPp.getPpGrade(currentUser.getSex(), pp);
        // The grade indexes ppGrades, and that text then chooses the status background.
        builder.append(ppGrades[level]);
        status.setText(builder);
        int bg_res = CalcStatusBg.getStatusDrawableRes(builder.toString());
        status.setBackground(getContext().getResources().getDrawable(bg_res));
        // The builder is reused for each panel; here length is the character count of pp, so the
        // size, colour and typeface spans cover the number but not the "%" that follows, e.g. 18.5
        // gives length 4 over "18.5%".
        int length = builder.delete(0, builder.length()).append(pp).length();
        builder.append("%");
        //number
        CharSequence spannedNumber = SpannableUtil.getInstance()
                .setSizeSpan(0, length, bigSize)
                .setColorSpan(0, length, green)
                .setTypeFaceSpan(0, length, String.valueOf(pp), NumberTypeFace.getTypeFace())
                .builder(builder.toString());
        weightNumber.setText(spannedNumber);
        //data a week
        builder.delete(0, builder.length());
        String pp_tip;
        switch (level) {
            case 0:
                pp_tip = getString(R.string.ppGradeTip0);
                builder.append(getString(R.string.pp_a_week_change_low));
                break;
            case 1:
                pp_tip = getString(R.string.ppGradeTip1);
                builder.append(getString(R.string.pp_a_week_change_nor));
                break;
            case 2:
                pp_tip = getString(R.string.ppGradeTip2);
                builder.append(getString(R.string.pp_a_week_change_high));
                break;
            // Any grade beyond 2 ends the method here, leaving the date, change and bar panels
            // showing the previous reading.
            default:
                return;
        }
        CharSequence spannedTip = SpannableUtil.getInstance()
                .setColorSpan(0, 4, colorPrimary)
                .setSizeSpan(0, 4, size)
                .builder(builder.toString());
        dataAWeek.setText(spannedTip);
        //date
        builder.delete(0, builder.length());
        // Count of readings for this user at this reading's time, shown after its date.
        int countBfr = BfrDao.queryCountBfr(currentUser.getSubUserId(), bfr.getCreateTime());
        builder.append(GetDateUtil.getDate(bfr.getCreateTime()));
        builder.append(getString(R.string.the_number_of_measuring, countBfr));
        date.setText(builder.toString());
        //weight change
        builder.delete(0, builder.length());
        // The last loaded reading has no following entry to compare with, so it shows the
        // unchanged text.
        if (position == mNodeData.size() - 1) {
            builder.append(getString(R.string.pp_change_not));
        } else {
            // Difference from the next entry in list order; e.g. 18.5 against 18.0 gives 0.5 and
            // the increase text.
            float ppChange = pp - mNodeData.get(position + 1);
            if (ppChange > 0) {
                builder.append(getString(R.string.pp_change_more, ppChange));
            } else if (ppChange < 0) {
                builder.append(getString(R.string.pp_change_less, Math.abs(ppChange)));
            } else {
                builder.append(getString(R.string.pp_change_not));
            }
        }
        //bar显示，pp
        weightTitle.setText(getString(R.string.pp_change_title));
        builder.append(pp_tip);
        weightChange.setText(SpannableUtil.getInstance().builder(builder.toString()));
        weightMin.setGravity(Gravity.END);
        weightMax.setGravity(Gravity.START);
        // The shared layout has a fourth status and bar, hidden here because pp uses three grades.
        status4.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);
        float[] range = CalcPp.getPpRange(currentUser.getSex());
        weightMin.setText(range[0] + "%");
        weightMax.setText(range[1] + "%");
        status1.setText(getResources().getStringArray(R.array.ppGrade)[0]);
        status2.setText(getResources().getStringArray(R.array.ppGrade)[1]);
        status3.setText(getResources().getStringArray(R.array.ppGrade)[2]);
        // The face icon follows the bounds: at or above the top, between the bounds, or below the
        // bottom.
        if (pp >= range[1]) {
            point.setImageResource(R.drawable.orange_face);
        } else if (pp >= range[0]) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }
        // The marker is placed across the screen width less 40dp, according to where pp falls
        // relative to the two bounds.
        double dp_40 = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
        ViewUtil.viewScrollToWith3Part(point, dp_40, pp, range[0], range[1], DimensionUtil.dp2px(15));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getWeightPresenter != null) {
            // Detaching stops the presenter from calling back into views that no longer exist, and
            // the dialog is dismissed so it does not outlive the view.
            getWeightPresenter.detachView();
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
