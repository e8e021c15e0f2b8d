/*
 * Shows a BMR report for the first user of the main activity: a graph of stored BMR values, a
 * horizontal strip of dates and a detail panel for the selected measurement. initSomething reads
 * the start index, widens the graph range to include the healthy BMR lines, connects the graph,
 * the date strip and the buttons to one shared selection index, and requests the first page.
 * getWeightSuccess appends each page to parallel lists. The date strip and the graph request more
 * pages until a short or empty page sets notMore. viewData fills every label, line and marker from
 * one Bfr record.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBmrGrade;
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

public class BmrReportFragment extends BaseTitleFragment implements GetWeightForDbContract
    .View {
    StandardLineView bottomLine;
    TextView date;
    TextView dataAWeek;
    TextView healthRange;
    TextView nextBtn;
    AppCompatImageView point;
    RecyclerView dateRecyclerView;
    TextView status;
    AppCompatTextView status1;
    AppCompatTextView status2;
    AppCompatTextView status3;
    AppCompatTextView status4;
    StandardLineView topLine;
    TextView weightChange;
    AppCompatTextView weightMax;
    TextView weightMeaning;
    AppCompatTextView weightMid;
    AppCompatTextView weightMin;
    TextView weightNumber;
    TextView previousBtn;
    TextView weightTitle;
    LinkedView linkedView;
    LinearLayout ll3part;
    View bar1;
    View bar2;
    View bar3;
    View bar4;
    LinearLayout llBar;
    LinearLayout ll4part;
    private LoadDialog loadDialog;
    private int colorPrimary;
    private int green;
    private int bigSize;
    private int size;
    /**
     * Vertical range of the graph, also used by initLine to place the healthy line.
     */
    private float minBmr;
    private float maxBmr;
    private User currentUser;
    /**
     * BMR of each loaded record in load order; index i matches mBfrList index i.
     */
    private ArrayList<Float> mNodeData;
    private ArrayList<Bfr> mBfrList;
    /**
     * Index into mBfrList and mNodeData of the selected record.
     */
    private int position;
    /**
     * For each entry of mDateList, the index of the first loaded record on that day, so date i
     * selects record mPositionList.get(i).
     */
    private ArrayList<Integer> mPositionList;
    /**
     * Distinct year-month-day strings in the order first seen.
     */
    private ArrayList<String> mDateList;
    private GetWeightForDbContract.Presenter getWeightPresenter;
    /**
     * Once true, no more pages are requested; nothing in this class sets it back.
     */
    private boolean notMore;
    private ReportDateAdapter reportDateAdapter;
    /**
     * Page size; a page returning fewer records than this is treated as the last one.
     */
    private int pageCount = 40;
    private String[] bmrGrades;
    private int age;

    /**
     * The start index is stored under key "i", which initSomething reads back.
     */
    public static BmrReportFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("i", position);
        BmrReportFragment fragment = new BmrReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back through this fragment's View callbacks; onDestroyView
        // detaches it.
        getWeightPresenter = new GetWeightForDbPresenter(this);
        loadDialog = new LoadDialog(getContext());
        // The lists start empty here so the listeners set up in initSomething can refer to them
        // before any data arrives.
        mNodeData = new ArrayList<>();
        mBfrList = new ArrayList<>();
        mDateList = new ArrayList<>();
        mPositionList = new ArrayList<>();
    }

    @Override
    protected void initSomething() {
        Bundle extras = getArguments();
        // Without arguments nothing is wired up and no data is requested.
        if (extras == null) {
            return;
        }
        position = extras.getInt("i");
        // The report always uses the first user in the activity's list, and the cast needs
        // MainActivity as host.
        currentUser = ((MainActivity) getActivity()).getUserList()
                .get(0);
        age = CalcAge.getAge(currentUser.getBirthday());
        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.middle_text_size);
        bmrGrades = getContext().getResources().getStringArray(R.array.bmrGrade);
        bottomLine.setVisibility(View.GONE);
        // Styles only the first 8 characters of the meaning text.
        weightMeaning.setText(SpannableUtil.getInstance().setColorSpan(0, 8, colorPrimary)
                .setSizeSpan(0, 8, size).builder(getString(R.string.bmr_meaning)));
        maxBmr = BfrDao.queryMaxBmr(currentUser.getSubUserId());
        minBmr = BfrDao.queryMinBmr(currentUser.getSubUserId());
        float maxWeight = BfrDao.queryMaxWeight(currentUser.getSubUserId());
        float minWeight = BfrDao.queryMinWeight(currentUser.getSubUserId());

        // The stored BMR range is widened so the healthy lines for both the heaviest and lightest
        // weights fit: a stored max of 1500 against a healthy line of 1600 makes maxBmr 1600.
        float maxHealthBmr =
                CalcBmrGrade.getHealthBmrLine(age, currentUser.getSex(), maxWeight);
        float minHealthBmr =
                CalcBmrGrade.getHealthBmrLine(age, currentUser.getSex(), minWeight);
        if (maxBmr < maxHealthBmr) {
            maxBmr = maxHealthBmr;
        }
        if (minBmr > minHealthBmr) {
            minBmr = minHealthBmr;
        }
        linkedView.setReferValue(maxBmr, minBmr);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Reverse horizontal layout draws index 0, the first loaded date, at the far end of the
        // strip.
        manager.setReverseLayout(true);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(manager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);
        // Tapping a date selects the first record of that day through mPositionList.
        reportDateAdapter.setItemOnClickListener(iPosition -> {
            position = mPositionList.get(iPosition);
            linkedView.setCheckedNode(position);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(position));
        });
        // A graph node gives a record index directly; the date strip is then synced by looking up
        // that record's day string.
        linkedView.setNodeOnClickListener(which -> {
            position = which;
            Bfr bmi = mBfrList.get(which);
            viewData(bmi);
            int i = mDateList.indexOf(GetDateUtil.getYearMonthDay(bmi.getCreateTime()));
            dateRecyclerView.scrollToPosition(i);
            reportDateAdapter.setSelectPosition(i);
        });
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (notMore) {
                    return;
                }
                // Loads only when the content is wider than the strip and the offset is 0. The
                // offset is mBfrList.size(), so the next page starts after the records already
                // held.
                if (recyclerView.computeHorizontalScrollRange() > recyclerView
                        .computeHorizontalScrollExtent() && recyclerView
                        .computeHorizontalScrollOffset() == 0) {
                    Log.i("TAG", "-------------dateRecyclerView: 加载下一页 ");
                    getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
                }
            }
        });

        // mNodeData and mBfrList have the same size after each getWeightSuccess, so either size
        // works as the offset.
        linkedView.setLoadNextPageListener(() -> {
            if (!notMore) {
                getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
            }
        });
        linkedView.setNodeData(mNodeData);
        // With pageCount 40, a start index of 15 loads 40 records, while 30 loads 20 + 30 = 50, so
        // the requested record and 20 after it arrive in the first page.
        if (position <= pageCount / 2) {
            getWeightPresenter.getBfrForDb(pageCount, 0);
        } else {
            getWeightPresenter.getBfrForDb(pageCount / 2 + position, 0);
        }

    }

    @Override
    protected String setTitleText() {
        return getString(R.string.bmr);
    }

    /**
     * Moves the selection by 7 dates from the visible edge of the strip and shows the first record
     * of that day.
     */
    void onClick(View view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView
                .getLayoutManager();
        // With no dates loaded there is nothing to select, and mPositionList.get would fail.
        if (mPositionList.isEmpty()) {
            return;
        }
        int index = 0;
        switch (view.getId()) {
            case R.id.previous_btn:
                // Clamped to the last date: with 10 dates and the first visible at 5, index 12
                // becomes 9.
                index = layoutManager.findFirstVisibleItemPosition() + 7;
                if (index >= mPositionList.size()) {
                    index = mPositionList.size() - 1;
                }
                reportDateAdapter.setSelectPosition(index);
                dateRecyclerView.scrollToPosition(index);
                position = mPositionList.get(index);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
            case R.id.next_btn:
                // Clamped at 0: a last visible index of 4 gives -3, which becomes 0.
                index = layoutManager.findLastVisibleItemPosition() - 7;
                if (index < 0) {
                    index = 0;
                }
                reportDateAdapter.setSelectPosition(index);
                dateRecyclerView.scrollToPosition(index);
                position = mPositionList.get(index);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public void requestBefore() {
        // Shown for every request; the success, failure and empty callbacks each dismiss it.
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
        // No records came back, so paging stops.
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> bfrList) {
        // A short page means the store has no more records.
        if (bfrList.size() < pageCount) {
            notMore = true;
        }
        // Offset of this page among all records, so mPositionList entries index mBfrList correctly
        // after addAll.
        int beforeSize = mNodeData.size();
        for (int i = 0, size = bfrList.size(); i < size; i++) {
            mNodeData.add(bfrList.get(i).getBmr());

            String createTime = GetDateUtil.getYearMonthDay(bfrList.get(i).getCreateTime());
            // Only the first record of each day is mapped: records at 3 and 4 on the same day
            // store only 3.
            if (!mDateList.contains(createTime)) {
                mDateList.add(createTime);
                mPositionList.add(beforeSize + i);
            }
        }
        // mBfrList is still empty only for the first page, so the initial selection happens once.
        if (mBfrList.isEmpty()) {
            linkedView.setCheckedNode(position);
            weightNumber.setText(currentUser.getNickname());

            // Clamps a start index past the page: index 55 with 50 records becomes 49.
            if (position >= bfrList.size()) {
                position = bfrList.size() - 1;
                linkedView.setCheckedNode(position);
            }
            int i = mDateList.indexOf(
                    GetDateUtil.getYearMonthDay(bfrList.get(position).getCreateTime()));
            dateRecyclerView.scrollToPosition(i);
            reportDateAdapter.setSelectPosition(i);
            // viewData reads mNodeData, which this page has already been added to, so comparing
            // with the next record works on the first page.
            viewData(bfrList.get(position));
        }
        // Appended after the first-page check so that check still sees the list empty.
        mBfrList.addAll(bfrList);

        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();

        if (loadDialog != null) {
            loadDialog.dismiss();
        }

    }

    /**
     * Computes the healthy BMR for the weight, rounds it, and maps it to a y within a 160dp graph
     * using maxBmr/minBmr. The top line is then lifted by that amount less 10dp.
     */
    private void initLine(float weight) {
        float bmrLine =
                CalcBmrGrade.getHealthBmrLine(age, currentUser.getSex(), weight);
        bmrLine = DecimalUtil.outDecimal(bmrLine);
        int viewHeight = DimensionUtil.dp2px(160);
        int dp2px = DimensionUtil.dp2px(10);
        float pointY =
                CalcPointY.getPointY(viewHeight, bmrLine, maxBmr, minBmr);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        rl.setMargins(0, 0, 0, (int) pointY - dp2px);
        topLine.setLayoutParams(rl);
        topLine.setTipString(getString(R.string.health_normal_line));
        topLine.setNumberString(String.valueOf(bmrLine));
        topLine.invalidate();

        String healthRangeString = getString(R.string.health_bmr_range, bmrLine);
        // Styles only the first 9 characters of the range text.
        healthRange.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, 9, size).setColorSpan(0, 9, colorPrimary)
                .builder(healthRangeString));
    }

    private void viewData(Bfr bfr) {
        float bmr = bfr.getBmr();
        initLine(bfr.getWeight());
        StringBuilder stringBuilder = new StringBuilder();
        int grade = CalcBmrGrade.getBmrGrade(age, currentUser.getSex(),
                bfr.getWeight(), bmr);
        // The grade indexes the bmrGrade string array, and the grade text then picks the status
        // background.
        stringBuilder.append(bmrGrades[grade]);
        status.setText(stringBuilder);
        int backgroundRes = CalcStatusBg.getStatusDrawableRes(stringBuilder.toString());
        status.setBackground(getContext().getResources().getDrawable(backgroundRes));
        stringBuilder.delete(0, stringBuilder.length()).append(bmr);
        // Records the length of the number before "kcal" so only the number gets the large size,
        // green colour and number typeface: 1500.5 gives 6.
        int length = stringBuilder.length();
        stringBuilder.append("kcal");
        weightNumber.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, length, bigSize).setColorSpan(0, length, green)
                .setTypeFaceSpan(0, length, String.valueOf(bmr), NumberTypeFace.getTypeFace())
                .builder(stringBuilder.toString()));

        stringBuilder.delete(0, stringBuilder.length());
        String bmrGradeTip;
        switch (grade) {
            case 0:
                bmrGradeTip = getString(R.string.bmrGradeTip0);
                stringBuilder.append(getString(R.string.bmr_a_week_change_low));
                break;
            case 1:
                bmrGradeTip = getString(R.string.bmrGradeTip1);
                stringBuilder.append(getString(R.string.bmr_a_week_change_nor));
                break;
            // Any grade other than 0 or 1 returns here, leaving the week, date, change and bar
            // texts from the previously shown record.
            default:
                return;
        }
        dataAWeek.setText(SpannableUtil.getInstance().setColorSpan(0, 4, colorPrimary)
                .setSizeSpan(0, 4, size)
                .builder(stringBuilder.toString()));
        //数据日期
        stringBuilder.delete(0, stringBuilder.length());
        // Number of measurements counted for this record's time.
        int number = BfrDao.queryCountBfr(currentUser.getSubUserId(), bfr.getCreateTime());
        stringBuilder.append(GetDateUtil.getDate(bfr.getCreateTime()));
        stringBuilder.append(getString(R.string.the_number_of_measuring, number));
        date.setText(stringBuilder.toString());

        stringBuilder.delete(0, stringBuilder.length());
        // The last loaded record has no following record to compare with. Otherwise the next
        // record in load order is used: 1500 against 1480 gives a change of 20 and the "more"
        // text.
        if (position == mNodeData.size() - 1) {
            stringBuilder.append(getString(R.string.bmr_change_not));
        } else {
            float preWeight = mNodeData.get(position + 1);
            float change = bmr - preWeight;
            if (change > 0) {
                stringBuilder.append(getString(R.string.bmr_change_more, change));
            } else if (change < 0) {
                change = Math.abs(change);
                stringBuilder.append(getString(R.string.bmr_change_less, change));
            } else {
                stringBuilder.append(getString(R.string.bmr_change_not));
            }
        }

        weightTitle.setText(getString(R.string.bmr_change_title));
        stringBuilder.append(bmrGradeTip);
        weightChange.setText(SpannableUtil.getInstance().builder(stringBuilder.toString()));
        // The bar panel is reduced to two parts: the middle and minimum labels, the third and
        // fourth statuses and the third and fourth bars are hidden.
        weightMid.setVisibility(View.GONE);
        weightMin.setVisibility(View.GONE);
        weightMax.setGravity(Gravity.CENTER);
        status4.setVisibility(View.GONE);
        status3.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);
        bar3.setVisibility(View.GONE);
        // This local age hides the field of the same name.
        int age = CalcAge.getAge(currentUser.getBirthday());
        float healthWeightBmr =
                CalcBmrGrade.getHealthBmrLine(age,
                        currentUser.getSex(), bfr.getWeight());
        weightMax.setText(String.valueOf(healthWeightBmr) + "kcal");
        status1.setText(getResources().getStringArray(R.array.bmrGrade)[0]);
        status2.setText(getResources().getStringArray(R.array.bmrGrade)[1]);
        // A BMR at or above the healthy value shows face, and anything below shows blue_face.
        if (bmr >= healthWeightBmr) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }
        // The marker moves within the screen width less 40dp, placed by bmr relative to the
        // healthy value across the two parts.
        double maxWidth = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
        ViewUtil.viewScrollToWith2Part(point, maxWidth, bmr, healthWeightBmr,
                DimensionUtil.dp2px(15));
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter and dismisses the dialog so a pending load neither reaches
        // removed views nor leaves the dialog showing.
        super.onDestroyView();
        if (getWeightPresenter != null) {
            getWeightPresenter.detachView();
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected int setLayout() {
        // Reuses the weight report layout, so it must contain every id the binding looks up.
        return R.layout.fragment_weight_report;
    }
}
