/*
 * Shows a user's measurement history for the value read through getRom as a chart of nodes and a
 * horizontal list of dates, plus a detail panel for one selected record. initSomething reads the
 * starting index from the arguments, fits the chart around a sex-dependent health line, registers
 * the click and scroll listeners and asks the presenter for the first page. The presenter answers
 * through requestBefore, getWeightSuccess, notWeight or requestFailure; getWeightSuccess appends
 * to parallel lists that chart clicks, date clicks and the two buttons all index into. viewData
 * fills the panel from one record, and further pages are requested until notMore is set.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcRomGrade;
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

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

public class RomReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {

    @BindView(R.id.item_status)
    TextView status;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.top_line)
    StandardLineView topLine;
    @BindView(R.id.linkedView)
    LinkedView linkedView;
    @BindView(R.id.bottom_line)
    StandardLineView bottomLine;
    @BindView(R.id.recyclerView)
    RecyclerView dateRecyclerView;
    @BindView(R.id.weight_change)
    TextView weightChange;
    @BindView(R.id.health_range)
    TextView healthRange;
    @BindView(R.id.data_a_week)
    TextView dataAWeek;
    @BindView(R.id.weight_title)
    TextView weightTitle;
    @BindView(R.id.ll_bar)
    LinearLayout llBar;


    @BindView(R.id.point)
    AppCompatImageView point;
    @BindView(R.id.status_1)
    AppCompatTextView status1;
    @BindView(R.id.status_2)
    AppCompatTextView status2;
    @BindView(R.id.status_3)
    AppCompatTextView status3;
    @BindView(R.id.status_4)
    AppCompatTextView status4;
    @BindView(R.id.bar_1)
    View bar1;
    @BindView(R.id.bar_2)
    View bar2;
    @BindView(R.id.bar_3)
    View bar3;
    @BindView(R.id.bar_4)
    View bar4;

    @BindView(R.id.weight_number)
    TextView weightNumber;
    @BindView(R.id.weight_min)
    AppCompatTextView weightMin;
    @BindView(R.id.weight_max)
    AppCompatTextView weightMax;
    @BindView(R.id.weight_mid)
    AppCompatTextView weightMid;
    @BindView(R.id.ll_3part)
    LinearLayout ll3part;
    @BindView(R.id.ll_4part)
    LinearLayout ll4part;
    @BindView(R.id.weight_meaning)
    TextView weightMeaning;
    @BindView(R.id.previous_btn)
    TextView previousBtn;
    @BindView(R.id.next_btn)
    TextView nextBtn;

    Unbinder unbinder;

    /**
     * The index is read back in initSomething as the record to select first, counted from the
     * start of the loaded list.
     */
    public static RomReportFragment newInstance(int i) {
        RomReportFragment fragment = new RomReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("i", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * First user in the hosting activity's list; its sex drives the grading and its sub user id
     * scopes every database query.
     */
    private User currentUser;
    private String[] romGrades;


    private int colorPrimary;
    private int green;
    /**
     * Chart bounds from the stored values, widened in initSomething so the health line always lies
     * between them.
     */
    private float maxRom;
    private float minRom;
    /**
     * Set once a page comes back shorter than pageCount or the presenter reports no data; from
     * then on no further page is requested.
     */
    private boolean notMore;
    private int size;
    private int bigSize;
    /**
     * Records per request; it also decides how many records the first load fetches.
     */
    private int pageCount = 40;
    /**
     * One value per loaded record, in the same order as mBfrList, so index i in both lists is the
     * same record; this list is also the one handed to the chart.
     */
    private ArrayList<Float> mNodeData;
    private ArrayList<Bfr> mBfrList;
    /**
     * One entry per distinct day in first-seen order; mPositionList holds, at the same index, the
     * node index of the first loaded record of that day.
     */
    private ArrayList<String> mDateList;
    private ArrayList<Integer> mPositionList;

    private GetWeightForDbContract.Presenter getWeightPresenter;

    private LoadDialog loadDialog;
    /**
     * Index into mBfrList and mNodeData of the record shown in the panel.
     */
    private int position;
    private ReportDateAdapter reportDateAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWeightPresenter = new GetWeightForDbPresenter(this);

        loadDialog = new LoadDialog(getContext());
        // These lists are created once and later shared with the adapter and the chart; nothing in
        // this class clears them, they only grow.
        mNodeData = new ArrayList<>();
        mBfrList = new ArrayList<>();
        mDateList = new ArrayList<>();
        mPositionList = new ArrayList<>();

    }

    @Override
    protected String setTitleText() {
        return getString(R.string.rom);
    }

    @Override
    protected void initSomething() {
        Bundle bundle = getArguments();
        // Without arguments nothing is set up and no data is requested.
        if (bundle == null) {
            return;
        }
        position = bundle.getInt("i");
        // Assumes the host is MainActivity and that its user list has at least one entry.
        currentUser = ((MainActivity) getActivity()).getUserList().get(0);

        colorPrimary = Color.BLACK;
        green = Color.parseColor("#99cc00");
        bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        romGrades = getContext().getResources().getStringArray(R.array.romGrade);


        //Position of the health line in the chart
        float healthRomLine = CalcRomGrade.getHealthRomLine(currentUser.getSex());

        maxRom = BfrDao.queryMaxRom(currentUser.getSubUserId());
        minRom = BfrDao.queryMinRom(currentUser.getSubUserId());
        // Bounds are widened to include the health line, e.g. stored values from 12 to 18 with a
        // line at 20 give maxRom 20 and minRom 12.
        if (maxRom < healthRomLine) {
            maxRom = healthRomLine;
        }
        if (minRom > healthRomLine) {
            minRom = healthRomLine;
        }
        int statisticsHeight = DimensionUtil.dp2px(160);
        int offSet = DimensionUtil.dp2px(10);
        // Pixel position of the health line inside the 160dp chart, used as the line's bottom
        // margin after subtracting a 10dp offset.
        int topLineLocation = (int) CalcPointY.getPointY(statisticsHeight, healthRomLine, maxRom, minRom);

        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        lineParams.setMargins(0, 0, 0, topLineLocation - offSet);
        topLine.setLayoutParams(lineParams);
        // Only the single health reference line is shown for this chart.
        bottomLine.setVisibility(View.GONE);

        // Size and colour are applied to the first six characters of the resource text only.
        weightMeaning.setText(SpannableUtil.getInstance().setSizeSpan(0, 6, size)
                .setColorSpan(0, 6, colorPrimary).builder(getString(R.string.rom_meaning)));

        topLine.setTipString(getString(R.string.health_normal_line));
        topLine.setNumberString(healthRomLine + "%");
        // The health value is formatted into the range text, and the first seven characters of the
        // result are styled.
        String healthRult = getString(R.string.health_rom_range, healthRomLine);
        healthRange.setText(SpannableUtil.getInstance().setSizeSpan(0, 7, size)
                .setColorSpan(0, 7, colorPrimary).builder(healthRult));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The reversed horizontal layout puts adapter position 0 at the right edge, so later
        // entries in mDateList extend toward the left.
        layoutManager.setReverseLayout(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);

        reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
        dateRecyclerView.setAdapter(reportDateAdapter);

        //When RecyclerViewItem is clicked
        reportDateAdapter.setItemOnClickListener(position -> {
            // The tapped date index is mapped to the first record of that day before it is
            // selected on the chart and shown in the panel.
            this.position = mPositionList.get(position);
            linkedView.setCheckedNode(this.position);
            linkedView.notifyDataSetChanged();
            Bfr notesBean = mBfrList.get(this.position);
            viewData(notesBean);
        });
        //When the chart Node is clicked
        linkedView.setNodeOnClickListener(position -> {
            this.position = position;
            Bfr notesBean = mBfrList.get(this.position);
            viewData(notesBean);
            // Reverse mapping: the tapped record's day is looked up in mDateList so the date list
            // scrolls to it and highlights it.
            int date = mDateList.indexOf(GetDateUtil.getYearMonthDay(notesBean.getCreateTime()));
            dateRecyclerView.scrollToPosition(date);
            reportDateAdapter.setSelectPosition(date);
        });
        linkedView.setLoadNextPageListener(() -> {
            if (!notMore) {
                // The offset passed is the number of records already loaded, so the next page
                // continues after them.
                getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
            }
        });
        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (notMore) {
                    return;
                }
                // A page is requested only when the list can scroll and sits at its left edge
                // (offset 0), which with the reversed layout is the end holding the highest
                // positions.
                boolean isCanScroll = recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent();
                if (!isCanScroll) {
                    return;
                }
                boolean isAtLeft = recyclerView.computeHorizontalScrollOffset() == 0;
                if (!isAtLeft) {
                    return;
                }
                Log.i("TAG", "-------------dateRecyclerView: 加载下一页 ");
                getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
            }
        });

        linkedView.setReferValue(maxRom, minRom);
        linkedView.setNodeData(mNodeData);
        // Example: an index of 50 loads 70 records from offset 0, so the selected record and up to
        // 20 after it are present; an index of 10 loads the default 40.
        if (this.position <= pageCount / 2) {
            getWeightPresenter.getBfrForDb(pageCount, 0);
        } else {
            getWeightPresenter.getBfrForDb(this.position + pageCount / 2, 0);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_weight_report;
    }


    @OnClick({R.id.previous_btn, R.id.next_btn})
    void onClick(View view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) dateRecyclerView.getLayoutManager();
        if (mPositionList.isEmpty()) {
            return;
        }
        switch (view.getId()) {
            case R.id.previous_btn:
                // Higher positions sit further left, so previous moves seven past the first
                // visible item, e.g. first visible 3 gives 10, clamped to 7 when only 8 dates
                // exist.
                int last = layoutManager.findFirstVisibleItemPosition();
                last += 7;
                if (last >= mPositionList.size()) {//防止越界
                    last = mPositionList.size() - 1;
                }
                reportDateAdapter.setSelectPosition(last);
                dateRecyclerView.scrollToPosition(last);

                this.position = mPositionList.get(last);
                linkedView.setCheckedNode(this.position);
                linkedView.notifyDataSetChanged();
                Bfr bfr = mBfrList.get(this.position);
                viewData(bfr);
                break;
            case R.id.next_btn:
                // Next moves seven back from the last visible item, e.g. last visible 5 gives -2,
                // clamped to 0.
                int first = layoutManager.findLastVisibleItemPosition();
                first -= 7;
                if (first < 0) {//防止越界
                    first = 0;
                }
                reportDateAdapter.setSelectPosition(first);
                dateRecyclerView.scrollToPosition(first);

                this.position = mPositionList.get(first);
                linkedView.setCheckedNode(this.position);
                linkedView.notifyDataSetChanged();
                viewData(mBfrList.get(this.position));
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
        notMore = true;
        GoodToast.show(R.string.not_more);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void getWeightSuccess(ArrayList<Bfr> data) {
        // A page shorter than pageCount means the data has run out, so no further page is
        // requested.
        if (data.size() < pageCount) {
            notMore = true;
        }
        // Index the first new record will have, used to fill mPositionList.
        int position = mNodeData.size();
        int length = data.size();
        for (int i = 0; i < length; i++) {
            mNodeData.add(data.get(i).getRom());
            String yearMonthDay = GetDateUtil.getYearMonthDay(data.get(i).getCreateTime());
            // Only the first record of each day is mapped, e.g. an empty start with dates A, A, B
            // gives mDateList [A, B] and mPositionList [0, 2]; a day continuing from an earlier
            // page keeps its earlier index.
            if (!mDateList.contains(yearMonthDay)) {
                mDateList.add(yearMonthDay);
                mPositionList.add(position + i);
            }
        }

        // Only on the first page: the requested index is clamped to the last record received,
        // selected on the chart and in the date list, and shown.
        if (mBfrList.isEmpty()) {
            weightNumber.setText(currentUser.getNickname());
            if (this.position >= data.size()) {
                this.position = data.size() - 1;
            }
            linkedView.setCheckedNode(this.position);
            int date = mDateList.indexOf(GetDateUtil.getYearMonthDay(data.get(this.position).getCreateTime()));

            dateRecyclerView.scrollToPosition(date);
            reportDateAdapter.setSelectPosition(date);
            viewData(data.get(this.position));
        }
        // Records are appended only after the first-page check, so that isEmpty test identifies
        // the first page; viewData above already sees the new values because mNodeData was filled
        // first.
        mBfrList.addAll(data);
        reportDateAdapter.notifyDataSetChanged();
        linkedView.notifyDataSetChanged();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Fills the status label, the value, the grade tip and change text, the date with measurement
     * count, and the range bar for one record.
     */
    private void viewData(Bfr notesBean) {
        float rom = notesBean.getRom();
        StringBuilder statusBuilder = new StringBuilder();

        //状态
        int romGrade = CalcRomGrade.getRomGrade(currentUser.getSex(), rom);
        // The grade index picks the label from the string array; a grade outside 0 to 2 returns at
        // the switch below after the label and value have been set, leaving the rest of the panel
        // as it was.
        statusBuilder.append(romGrades[romGrade]);
        status.setText(statusBuilder);
        int statusId = CalcStatusBg.getStatusDrawableRes(statusBuilder.toString());
        status.setBackground(getContext().getResources().getDrawable(statusId));

        //rom
        int romLength = statusBuilder.delete(0, statusBuilder.length()).append(rom).length();
        statusBuilder.append("%");
        weightNumber.setText(SpannableUtil.getInstance().setSizeSpan(0, romLength, bigSize)
                .setColorSpan(0, romLength, green)
                .setTypeFaceSpan(0, romLength, String.valueOf(rom), NumberTypeFace.getTypeFace())
                .builder(statusBuilder.toString()));

        //RomChange
        statusBuilder.delete(0, statusBuilder.length());
        String result;
        switch (romGrade) {
            case 0:
                result = getString(R.string.rom_grade_tip0, rom);
                statusBuilder.append(getContext().getString(R.string.rom_a_week_change_low));
                break;
            case 1:
                result = getString(R.string.rom_grade_tip1, rom);
                statusBuilder.append(getContext().getString(R.string.rom_a_week_change_nor));
                break;
            case 2:
                result = getString(R.string.rom_grade_tip2, rom);
                statusBuilder.append(getContext().getString(R.string.rom_a_week_change_high));
                break;
            default:
                return;
        }
        weightTitle.setText(getString(R.string.rom_change_title));
        dataAWeek.setText(SpannableUtil.getInstance().setColorSpan(0, 4, colorPrimary).setSizeSpan(0, 4, size).builder(statusBuilder.toString()));

        statusBuilder.delete(0, statusBuilder.length());
        // The change is taken against the next record in load order; the last loaded record has
        // nothing to compare and shows no change. Example: 20.5 against 19.0 gives the increase
        // text with 1.5.
        if (position == mNodeData.size() - 1) {
            statusBuilder.append(getString(R.string.rom_change_not));
        } else {
            float tempRom = rom - mNodeData.get(position + 1);
            if (tempRom > 0F) {
                statusBuilder.append(getString(R.string.rom_change_more, tempRom));
            } else if (tempRom < 0F) {
                statusBuilder.append(getString(R.string.rom_change_less, Math.abs(tempRom)));
            } else {
                statusBuilder.append(getString(R.string.rom_change_not));
            }
        }
        statusBuilder.append(result);
        weightChange.setText(SpannableUtil.getInstance().builder(statusBuilder.toString()));

        //Date
        statusBuilder.delete(0, statusBuilder.length());
        // Number of records stored for this user at this record's creation time, shown after the
        // date.
        int count = BfrDao.queryCountBfr(currentUser.getSubUserId(), notesBean.getCreateTime());
        statusBuilder.append(GetDateUtil.getDate(notesBean.getCreateTime()));

        statusBuilder.append(getString(R.string.the_number_of_measuring, count));
        date.setText(statusBuilder.toString());

        // The bar is set up in three parts: the third bar is coloured and the fourth bar and its
        // label are hidden.
        bar3.setBackgroundColor(Color.parseColor("#99cc00"));
        status4.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);
        float[] romRang = CalcRomGrade.getRomRang(currentUser.getSex());
        weightMin.setText(romRang[0] + "%");
        weightMax.setText(romRang[1] + "%");
        weightMin.setGravity(Gravity.END);
        weightMax.setGravity(Gravity.START);
        status1.setText(getResources().getStringArray(R.array.romGrade)[0]);
        status2.setText(getResources().getStringArray(R.array.romGrade)[1]);
        status3.setText(getResources().getStringArray(R.array.romGrade)[2]);
        // Values at or above the lower range bound use the face image and values below it use
        // blue_face.
        if (rom >= romRang[1]) {
            point.setImageResource(R.drawable.face);
        } else if (rom >= romRang[0]) {
            point.setImageResource(R.drawable.face);
        } else {
            point.setImageResource(R.drawable.blue_face);
        }

        // Available width is the screen width minus 40dp; ViewUtil places the point along it
        // according to where the value falls relative to the two range bounds.
        double currentWidth = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
        ViewUtil.viewScrollToWith3Part(point, currentWidth, rom, romRang[0], romRang[1], DimensionUtil.dp2px(15));
    }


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
