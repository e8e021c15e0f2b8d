/*
 * Shows one user's muscle-mass history as a line chart, a horizontal date strip and a panel of
 * text and bars for the selected record, loading stored records page by page through a presenter.
 * initSomething sets the chart bounds, links the chart and the date strip so a choice in either
 * selects the same record, and asks for the first page. getWeightSuccess appends each page to
 * parallel lists and, on the first page only, shows the selected record. viewData fills the whole
 * panel for one record. Scrolling the chart or the strip to its end asks for more, until a short
 * page or notWeight sets notMore.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcRomGrade;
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
import android.support.annotation.Nullable;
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

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Acts as the view side of GetWeightForDbContract: the presenter calls requestBefore, then
 * getWeightSuccess, notWeight or requestFailure, and each of the last three dismisses the load
 * dialog.
 */
public class RomMassReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {

    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.previous_btn)
    TextView previousBtn;
    @BindView(R.id.next_btn)
    TextView nextBtn;
    @BindView(R.id.weight_number)
    TextView weightNumber;
    @BindView(R.id.point)
    AppCompatImageView point;
    @BindView(R.id.status1)
    AppCompatTextView status1;
    @BindView(R.id.status2)
    AppCompatTextView status2;
    @BindView(R.id.status3)
    AppCompatTextView status3;
    @BindView(R.id.status4)
    AppCompatTextView status4;
    @BindView(R.id.bar1)
    View bar1;
    @BindView(R.id.bar2)
    View bar2;
    @BindView(R.id.bar3)
    View bar3;
    @BindView(R.id.bar4)
    View bar4;
    @BindView(R.id.weight_min)
    AppCompatTextView weightMin;
    @BindView(R.id.weight_mid)
    AppCompatTextView weightMid;
    @BindView(R.id.weight_max)
    AppCompatTextView weightMax;
    @BindView(R.id.ll4part)
    LinearLayout ll4part;
    @BindView(R.id.ll3part)
    LinearLayout ll3part;
    @BindView(R.id.llBar)
    LinearLayout llBar;
    @BindView(R.id.barRoot)
    ConstraintLayout barRoot;
    @BindView(R.id.weight_meaning)
    TextView weightMeaning;
    @BindView(R.id.weight_change)
    TextView weightChange;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.weight_title)
    TextView weightTitle;
    @BindView(R.id.date_recyclerView)
    RecyclerView dateRecyclerView;
    @BindView(R.id.healthRange)
    TextView healthRange;
    @BindView(R.id.topLine)
    StandardLineView topLine;
    @BindView(R.id.bottomLine)
    StandardLineView bottomLine;
    @BindView(R.id.dataAWeek)
    TextView dataAWeek;
    @BindView(R.id.linkedView)
    LinkedView linkedView;
    /**
     * Argument key for the index of the record to select first, as placed by newInstance and read
     * in initSomething.
     */
    private static final String KEY_I = "i";

    private User currentUser;
    private String unit;
    private String[] romGrades;
    private int colorPrimary;
    private int green;
    private int bigSize;
    private int size;
    private GetWeightForDbContract.Presenter getWeightPresenter;
    /**
     * Number of records asked for per page; a page shorter than this marks the end of the data.
     */
    private int pageCount = 40;
    /**
     * Health line from CalcRomGrade for the user's sex; it widens the chart bounds and gives the
     * health mass in viewData.
     */
    private float healthRom;
    /**
     * Starts as a stored rom bound and is then turned into a mass bound, so it shares units with
     * mNodeData and the chart.
     */
    private float maxRomMass;
    private float minRomMass;
    /**
     * Index of the selected record in mBfrList and mNodeData; both lists keep the same order.
     */
    private int position;
    /**
     * Day strings in load order, with no repeats; mPositionList at the same index holds the first
     * record index for that day.
     */
    private ArrayList<String> mDateList;
    /**
     * 是否已无更多数据
     */
    private boolean notMore;
    /**
     * Muscle mass of each loaded record, always the value before any jin doubling; viewData
     * doubles it itself when needed.
     */
    private ArrayList<Float> mNodeData;
    private LoadDialog loadDialog;
    private ArrayList<Bfr> mBfrList;
    private ArrayList<Integer> mPositionList;
    private ReportDateAdapter reportDateAdapter;


    public static RomMassReportFragment newInstance(int i) {
        RomMassReportFragment fragment = new RomMassReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_I, i);
        fragment.setArguments(bundle);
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
    protected void initSomething() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        position = bundle.getInt(KEY_I);
        // Reports are made for the first user in the activity's list.
        currentUser = ((MainActivity) getActivity()).getUserList().get(0);

        // Weight unit 3 means jin; viewData then doubles every mass, since one jin is half a
        // kilogram, for example 25.0 kg shown as 50.0.
        if (GetPreferencesValue.getWeightUnit() == 3) {
            unit = getString(R.string.jin);
        } else {
            unit = getString(R.string.kg);
        }
        romGrades = getResources().getStringArray(R.array.romGrade);
        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);

        maxRomMass = BfrDao.queryMaxRom(currentUser.getSubUserId());
        minRomMass = BfrDao.queryMinRom(currentUser.getSubUserId());
        healthRom = CalcRomGrade.getHealthRomLine(currentUser.getSex());

        // Widens the rom bounds so the health line always falls inside the chart, for example max
        // 30 and health 33 gives max 33.
        if (maxRomMass < healthRom) {
            maxRomMass = healthRom;
        }
        if (minRomMass > healthRom) {
            minRomMass = healthRom;
        }

        float maxWeight = BfrDao.queryMaxWeight(currentUser.getSubUserId());
        float minWeight = BfrDao.queryMinWeight(currentUser.getSubUserId());

        // Pairs each rom bound with the stored max or min weight through getMuscleMass, so the
        // chart bounds are masses like the node values.
        maxRomMass = CalcWeight.getMuscleMass(maxWeight, maxRomMass);
        minRomMass = CalcWeight.getMuscleMass(minWeight, minRomMass);
        linkedView.setReferValue(maxRomMass, minRomMass);

        bottomLine.setVisibility(View.GONE);
        // Styles only the first six characters of the meaning text.
        weightMeaning.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, 6, size)
                .setColorSpan(0, 6, colorPrimary)
                .builder(getString(R.string.rom_mass_meaning)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A reversed horizontal layout draws date index 0 at the right end of the strip.
        layoutManager.setReverseLayout(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);
        // A tapped date index maps through mPositionList to the first record of that day, and the
        // chart is then moved to that node.
        reportDateAdapter.setItemOnClickListener(index -> {
            position = mPositionList.get(index);
            linkedView.setCheckedNode(position);
            linkedView.notifyDataSetChanged();
            viewData(mBfrList.get(position));
        });

        // The lambda parameter shadows the field, so this.position is needed to store the choice;
        // the strip then selects the day of that record.
        linkedView.setNodeOnClickListener(position -> {
            this.position = position;
            Bfr bfr = mBfrList.get(position);
            viewData(bfr);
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
                // Asks for the next page only when the strip is wider than its view and sits at
                // scroll offset 0; the offset mBfrList.size() skips the records already held.
                if (recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent()) {
                    if (recyclerView.computeHorizontalScrollOffset() == 0) {
                        Log.i("TAG", "-------------dateRecyclerView: 加载下一页 ");
                        getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
                    }
                }

            }
        });
        // The chart asks for more with mNodeData.size(), which equals mBfrList.size() after each
        // success because both lists grow together.
        linkedView.setLoadNextPageListener(() -> {
            if (notMore) {
                return;
            }
            Log.i("TAG", "mLinkedView: 加载下一页 ");
            getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
        });
        linkedView.setNodeData(mNodeData);
        // When the start index is 20 or less, one 40-record page is enough; otherwise it asks for
        // position plus 20 records, so index 50 asks for 70 and the selected record is loaded with
        // about 20 after it.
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
        return getString(R.string.rom_mass);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }

    /**
     * Jumps seven date entries at a time from the visible edge of the strip and selects the first
     * record of the day it lands on.
     */
    @OnClick({R.id.next_btn, R.id.previous_btn})
    void onClick(View view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        // With no dates loaded there is no record to select, so the click is ignored.
        if (mPositionList.isEmpty()) return;
        switch (view.getId()) {
            case R.id.next_btn:
                // Counts down from the last visible entry, for example last visible 10 gives 3,
                // and stops at 0.
                int next = layoutManager.findLastVisibleItemPosition() - 7;
                if (next < 0) next = 0;
                reportDateAdapter.setSelectPosition(next);
                dateRecyclerView.scrollToPosition(next);
                position = mPositionList.get(next);
                linkedView.setCheckedNode(position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(position));
                break;
            case R.id.previous_btn:
                // Counts up from the first visible entry and stops at the last date index.
                int previous = layoutManager.findFirstVisibleItemPosition() + 7;
                if (previous >= mPositionList.size()) {
                    previous = mPositionList.size() - 1;
                }
                reportDateAdapter.setSelectPosition(previous);
                dateRecyclerView.scrollToPosition(previous);
                position = mPositionList.get(previous);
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
        if (loadDialog != null) loadDialog.dismiss();
    }

    @Override
    public void notWeight() {
        // No records came back, so both load triggers stop asking.
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) loadDialog.dismiss();
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> bfrList) {
        // A page shorter than pageCount means the store holds no more, which stops later requests.
        if (bfrList.size() < pageCount) {
            notMore = true;
        }
        // Taken before appending, so lastIndex + i is the record's index across all pages.
        int lastIndex = mNodeData.size();
        for (int i = 0, size = bfrList.size(); i < size; i++) {
            Bfr bfr = bfrList.get(i);
            float muscleMass = CalcWeight.getMuscleMass(bfr.getWeight(), bfr.getRom());
            mNodeData.add(muscleMass);
            String yearMonthDay = GetDateUtil.getYearMonthDay(bfrList.get(i).getCreateTime());
            // Only the first record of each day gets a date entry; later records on the same day
            // are in the chart but not in the strip.
            if (!mDateList.contains(yearMonthDay)) {
                mDateList.add(yearMonthDay);
                mPositionList.add(lastIndex + i);
            }
        }
        // Runs only for the first page: it clamps the start index to the page, so 50 with 30
        // records gives 29, and shows that record. The nickname set here is replaced once viewData
        // shows the mass.
        if (mBfrList.isEmpty()) {
            weightNumber.setText(currentUser.getNickname());
            if (position >= bfrList.size()) {
                position = bfrList.size() - 1;
            }
            linkedView.setCheckedNode(position);
            int index = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfrList.get(position).getCreateTime()));
            dateRecyclerView.scrollToPosition(index);
            reportDateAdapter.setSelectPosition(index);
            viewData(bfrList.get(position));
        }
        // Records are added after the first-page selection; viewData reads only mNodeData, which
        // already holds this page.
        mBfrList.addAll(bfrList);
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();
        if (loadDialog != null) loadDialog.dismiss();
    }

    /**
     * Fills every panel view for one record: the health line and range, the grade badge, the large
     * mass number, the grade text, the date with its measurement count, the change from the next
     * record, and the three-part bar with its marker. It reads position and mNodeData, so position
     * must already point at this record.
     */
    private void viewData(Bfr bfr) {
        float weight = bfr.getWeight();
        float muscleMass = CalcWeight.getMuscleMass(weight, bfr.getRom());
        float healthMuscleMass = CalcWeight.getMuscleMass(weight, healthRom);
        int dp160 = DimensionUtil.dp2px(160);
        int dp10 = DimensionUtil.dp2px(10);
        // Places the health line inside a 160dp chart area between the mass bounds; the top line's
        // bottom margin is that height less 10dp.
        int pointY = (int) CalcPointY.getPointY(dp160, healthMuscleMass, maxRomMass, minRomMass);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        params.setMargins(0, 0, 0, pointY - dp10);
        topLine.setTipString(getString(R.string.health_normal_line));
        if (unit.equals(getString(R.string.jin))) {
            healthMuscleMass = healthMuscleMass * 2;
            muscleMass = muscleMass * 2;
        }
        // One builder is reused for each text and cleared before each new use.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(healthMuscleMass).append(unit);
        topLine.setNumberString(stringBuilder.toString());
        topLine.setLayoutParams(params);
        topLine.invalidate();
        healthRange.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, 7, size)
                .setColorSpan(0, 7, colorPrimary)
                .builder(getString(R.string.health_rom_mass_range, stringBuilder.toString())));
        stringBuilder.delete(0, stringBuilder.length());

        String changeTip;
        int gradeIndex = CalcRomGrade.getRomGrade(currentUser.getSex(), bfr.getRom());
        stringBuilder.append(romGrades[gradeIndex]);
        status.setText(stringBuilder);
        // Picks the badge background from the grade text itself.
        int statusBg = CalcStatusBg.getStatusDrawableRes(stringBuilder.toString());
        status.setBackground(getContext().getResources().getDrawable(statusBg));

        // end is the length of the number alone, for example 4 for "50.0", so the size, color and
        // typeface spans skip the unit.
        int end = stringBuilder.delete(0, stringBuilder.length()).append(muscleMass).length();
        stringBuilder.append(unit);
        weightNumber.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, end, bigSize)
                .setColorSpan(0, end, green)
                .setTypeFaceSpan(0, end, String.valueOf(bfr), NumberTypeFace.getTypeFace())
                .builder(stringBuilder.toString()));

        stringBuilder.delete(0, stringBuilder.length());

        // Grades 0 to 2 pick a change tip and an evaluation text; any other grade returns here and
        // leaves the rest of the panel unchanged.
        switch (gradeIndex) {
            case 0:
                changeTip = getString(R.string.rom_mass_change_tip0);
                stringBuilder.append(getContext().getString(R.string.rom_mass_data_evaluate_low));
                break;
            case 1:
                changeTip = getString(R.string.rom_mass_change_tip1);
                stringBuilder.append(getContext().getString(R.string.rom_mass_data_evaluate_nor));
                break;
            case 2:
                changeTip = getString(R.string.rom_mass_change_tip2);
                stringBuilder.append(getContext().getString(R.string.rom_mass_data_evaluate_high));
                break;
            default:
                return;
        }

        dataAWeek.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 4, colorPrimary)
                .setSizeSpan(0, 4, size)
                .builder(stringBuilder.toString()));
        stringBuilder.delete(0, stringBuilder.length());

        // The count of stored measurements for the record's time goes after its date.
        int dateNumber = BfrDao.queryCountBfr(currentUser.getSubUserId(), bfr.getCreateTime());

        stringBuilder.append(GetDateUtil.getDate(bfr.getCreateTime())).append(getString(R.string.the_number_of_measuring, dateNumber));
        date.setText(stringBuilder.toString());

        stringBuilder.delete(0, stringBuilder.length());
        // Compares with the record at position + 1; the last loaded record has nothing after it
        // and shows no change.
        if (position == mNodeData.size() - 1) {
            stringBuilder.append(getString(R.string.rom_mass_change_not));
        } else {
            // Doubled like muscleMass when showing jin, so the gap is in one unit, for example
            // 26.5 minus 25.0 gives "more" with 1.5.
            float nextRes = mNodeData.get(position + 1);
            if (unit.equals(getString(R.string.jin))) {
                nextRes = nextRes * 2;
            }
            float gap = muscleMass - nextRes;
            if (gap > 0) {
                stringBuilder.append(getString(R.string.rom_mass_change_more, gap)).append(unit);
            } else if (gap < 0) {
                stringBuilder.append(getString(R.string.rom_mass_change_less, Math.abs(gap))).append(unit);
            } else {
                stringBuilder.append(getString(R.string.rom_mass_change_not));
            }
        }

        weightTitle.setText(getString(R.string.rom_mass_change_title));
        stringBuilder.append(changeTip);
        weightChange.setText(SpannableUtil.getInstance().builder(stringBuilder.toString()));

        weightMin.setGravity(Gravity.END);
        weightMax.setGravity(Gravity.START);

        // The layout has four bar parts; this report uses three, so the fourth label and bar are
        // hidden and the third is colored green.
        status4.setVisibility(View.GONE);
        bar3.setBackgroundColor(Color.parseColor("#99cc00"));
        bar4.setVisibility(View.GONE);

        // Range ends from CalcRomGrade for sex and weight label the bar edges and decide the
        // marker face.
        float[] romMassRange = CalcRomGrade.getRomMassRange(currentUser.getSex(), weight);
        weightMin.setText(romMassRange[0] + unit);
        weightMax.setText(romMassRange[1] + unit);
        status1.setText(getResources().getStringArray(R.array.romGrade)[0]);
        status2.setText(getResources().getStringArray(R.array.romGrade)[1]);
        status3.setText(getResources().getStringArray(R.array.romGrade)[2]);

        // At or above the low end the marker uses the same face whether it is in range or above
        // it; below the low end it uses the blue face.
        if (muscleMass >= romMassRange[1]) {
            point.setImageResource(R.drawable.face);
        } else if (muscleMass >= romMassRange[0]) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }

        // The marker moves across the three-part bar, whose width is the display width less 40dp,
        // by the mass within the range ends, with a 15dp value passed to ViewUtil.
        double width = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
        ViewUtil.viewScrollToWith3Part(point, width, muscleMass, romMassRange[0], romMassRange[1], DimensionUtil.dp2px(15));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter so a late result does not reach a destroyed view, and dismisses
        // the dialog so it does not outlive the view.
        if (getWeightPresenter != null) {
            getWeightPresenter.detachView();
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
