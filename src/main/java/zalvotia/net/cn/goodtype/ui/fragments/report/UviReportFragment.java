/*
 * Shows one user's UVI history as a paged chart linked to a horizontal date strip and a detail
 * panel. initSomething sets the chart's value range, places the two healthy-range lines, wires
 * every listener and asks the presenter for the first page; the results arrive in
 * getWeightSuccess. Each page is appended to index-aligned lists of values and records, plus a
 * per-day index list for the strip. Every selection path (chart node, date item, previous or next
 * button, first page) sets position and then calls viewData, which reads mNodeData at position +
 * 1, so position must be set first.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.calc.CalcUviGrade;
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

import android.view.Gravity;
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

import butterknife.BindView;
import butterknife.OnClick;

/**
 * uvi记录,主要展示图表
 */

public class UviReportFragment extends BaseTitleFragment implements GetWeightForDbContract.View {
	@BindView(R.id.weight_number)
	TextView weightNumber;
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
	@BindView(R.id.weight_meaning)
	TextView weightMeaning;
	@BindView(R.id.previous_btn)
	TextView previousBtn;
	@BindView(R.id.next_btn)
	TextView nextBtn;

	@BindView(R.id.weight_title)
	TextView weightTitle;
	@BindView(R.id.weight_min)
	AppCompatTextView weightMin;
	@BindView(R.id.weight_mid)
	AppCompatTextView weightMid;
	@BindView(R.id.weight_max)
	AppCompatTextView weightMax;
	@BindView(R.id.ll_3part)
	LinearLayout ll3part;
	@BindView(R.id.bar_1)
	View bar1;
	@BindView(R.id.bar_2)
	View bar2;
	@BindView(R.id.bar_3)
	View bar3;
	@BindView(R.id.bar_4)
	View bar4;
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
	@BindView(R.id.ll_4part)
	LinearLayout ll4part;


	/**
	 * UVI values in the same order as mBfrList; both lists only grow, a page at a time, so an
	 * index means the same record in each.
	 */
	private ArrayList<Float> mNodeData;
	/**
	 * Distinct year-month-day strings in order of first appearance, backing the date strip.
	 */
	private ArrayList<String> mDateList;
	private ArrayList<Bfr> mBfrList;
	/**
	 * For each entry of mDateList, the index in mBfrList of the first record of that day; date
	 * item k selects record mPositionList.get(k).
	 */
	private ArrayList<Integer> mPositionList;
	/**
	 * Index of the selected record in mBfrList and mNodeData; starts as the "i" argument.
	 */
	private int position;
	private int colorPrimary;
	private int green;
	private int bigSize;
	private int size;
	private float maxUvi;
	private float minUvi;
	/**
	 * Records asked for per page; a page shorter than this means nothing is left to load.
	 */
	private int pageCount = 40;
	/**
	 * Once true, neither the strip scroll nor the chart asks for further pages.
	 */
	private boolean notMore;
	private GetWeightForDbContract.Presenter getWeightPresenter;
	private LoadDialog loadDialog;
	private ReportDateAdapter reportDateAdapter;
	private User currentUser;
	private String[] uviGrades;

	/**
	 * The index stored under "i" becomes the initially selected record index.
	 */
	public static UviReportFragment newInstance(int index) {
		UviReportFragment uviReportFragment = new UviReportFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("i", index);
		uviReportFragment.setArguments(bundle);
		return uviReportFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lists are built here, before initSomething hands mNodeData and mDateList to the
		// chart and the adapter.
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
		// Without arguments nothing is wired and no data is requested.
		if (arguments == null) {
			return;
		}
		position = arguments.getInt("i");
		MainActivity activity = (MainActivity) getActivity();
		// The host must be MainActivity with at least one user; the first one is shown.
		currentUser = activity.getUserList().get(0);
		colorPrimary = Color.BLACK;
		green = Color.parseColor("#99cc00");
		bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.middle_number_size);
		size = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
		uviGrades = getContext().getResources().getStringArray(R.array.uviGrade);
		float healthUviTop = CalcUviGrade.getHealthUviTop();
		float healthUviBottom = CalcUviGrade.getHealthUviBottom();
		maxUvi = BfrDao.queryMaxUvi(currentUser.getSubUserId());
		minUvi = BfrDao.queryMinUvi(currentUser.getSubUserId());
		// Widen the stored range so both healthy lines fit: a stored max of 3 with a healthy top
		// of 5 gives maxUvi 5, and the chart scales against that.
		if (maxUvi < healthUviTop) {
			maxUvi = healthUviTop;
		}
		if (minUvi > healthUviBottom) {
			minUvi = healthUviBottom;
		}
		int chartHeight = DimensionUtil.dp2px(160);
		int margin = DimensionUtil.dp2px(10);
		Log.i("TAG", "initSomething: maxUvi " + maxUvi);
		Log.i("TAG", "initSomething: minUvi " + minUvi);
		// Y offsets of the healthy bounds inside the 160dp chart; each becomes its line's bottom
		// margin less 10dp.
		int healthTopY = (int) CalcPointY.getPointY(chartHeight, healthUviTop, maxUvi, minUvi);
		int healthBottomY = (int) CalcPointY.getPointY(chartHeight, healthUviBottom, maxUvi,
				minUvi);
		Log.i("TAG", "initSomething:健康Uvi Y " + healthTopY);
		RelativeLayout.LayoutParams topLineLp = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
		topLineLp.setMargins(0, 0, 0, healthTopY - margin);
		topLine.setLayoutParams(topLineLp);
		RelativeLayout.LayoutParams bottomLineLp = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
		bottomLineLp.setMargins(0, 0, 0, healthBottomY - margin);
		bottomLine.setLayoutParams(bottomLineLp);
		//----------------------------------------------------------右侧静态展示---------------------------------------------------------------------
		weightMeaning.setText(SpannableUtil.getInstance().setColorSpan(0, 7, colorPrimary)
				.setSizeSpan(0, 7, size)
				.builder(getString(R.string.uvi_meaning)));//紫外线指数的含义
		topLine.setTipString(getString(R.string.health_uvi_top));  //健康Uvi上限
		topLine.setNumberString(String.valueOf(healthUviTop));
		bottomLine.setTipString(getString(R.string.health_uvi_bottom));  //健康Uvi下限
		bottomLine.setNumberString(String.valueOf(healthUviBottom));
		String formatString = getString(R.string.health_uvi_range, CalcUviGrade.getHealthUviBottom(), healthUviTop);
		healthRange.setText(SpannableUtil.getInstance().setSizeSpan(0, 8, size)
				.setColorSpan(0, 8, colorPrimary)
				.builder(formatString));
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		// Reversed horizontal layout: item 0 sits at the right end and later days extend to the
		// left.
		linearLayoutManager.setReverseLayout(true);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		dateRecyclerView.setLayoutManager(linearLayoutManager);
		reportDateAdapter = new ReportDateAdapter(mDateList, getContext());
		dateRecyclerView.setAdapter(reportDateAdapter);
		// A date tap maps the day to its first record, checks that node on the chart and shows it.
		reportDateAdapter.setItemOnClickListener(position -> {
			this.position = mPositionList.get(position);
			linkedView.setCheckedNode(this.position);
			linkedView.notifyDataSetChanged();
			viewData(mBfrList.get(this.position));
		});
		// A chart tap finds the record's day in the strip, scrolls there and highlights it.
		linkedView.setNodeOnClickListener(position -> {
			this.position = position;
			Bfr bfr = mBfrList.get(position);
			viewData(bfr);
			int scrollPosition = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfr.getCreateTime()));
			dateRecyclerView.scrollToPosition(scrollPosition);
			reportDateAdapter.setSelectPosition(scrollPosition);
		});
		dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (notMore) {
					return;
				}
				// Asks for the next page only when the strip is wider than its viewport and is at
				// horizontal offset 0; the offset passed is the number of records already held.
				boolean isHorizontalScroll = recyclerView.computeHorizontalScrollRange() > recyclerView
						.computeHorizontalScrollExtent();
				boolean canNotLeftScroll = recyclerView.computeHorizontalScrollOffset() == 0;
				if (isHorizontalScroll && canNotLeftScroll) {
					//下一页
					Log.i("TAG", "-------------dateRecyclerView: 加载下一页 ");
					getWeightPresenter.getBfrForDb(pageCount, mBfrList.size());
				}

			}
		});
		linkedView.setLoadNextPageListener(() -> {
			if (notMore) {
				return;
			}
			// mNodeData.size() equals mBfrList.size() after each page, so this offset matches the
			// strip's.
			getWeightPresenter.getBfrForDb(pageCount, mNodeData.size());
		});
		linkedView.setReferValue(maxUvi, minUvi);
		linkedView.setNodeData(mNodeData);
		// A start index up to 20 needs one 40-record page; past that, position + 20 records are
		// asked for, e.g. position 50 asks for 70 from offset 0, so the selected record arrives
		// with 20 after it.
		if (position <= pageCount / 2) {
			getWeightPresenter.getBfrForDb(pageCount, 0);
		} else {
			getWeightPresenter.getBfrForDb(position + pageCount / 2, 0);
		}
	}

	@Override
	protected String setTitleText() {
		return getString(R.string.uvi);
	}

	@OnClick({R.id.previous_btn, R.id.next_btn})
	void onClick(View view) {
		int scrollPosition;
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) dateRecyclerView
				.getLayoutManager();
		// The buttons do nothing until a page has been loaded.
		if (mPositionList.isEmpty()) {
			return;
		}
		switch (view.getId()) {
			case R.id.previous_btn: {
				//上一页
				//当最后一个Item显示到左侧时,再点击没有用,显示最后一天数据
				scrollPosition = linearLayoutManager.findFirstVisibleItemPosition() + 7;
				if (scrollPosition >= mPositionList.size()) {
					scrollPosition = mPositionList.size() - 1;
				}
				reportDateAdapter.setSelectPosition(scrollPosition);
				dateRecyclerView.scrollToPosition(scrollPosition);
				position = mPositionList.get(scrollPosition);
				linkedView.setCheckedNode(position);
				linkedView.notifyDataSetChanged();
				viewData(mBfrList.get(position));
			}
			break;
			case R.id.next_btn: {
				//下一页
				//当最后一个Item显示到右侧时,再点击没有用,显示第一条数据
				scrollPosition = linearLayoutManager.findLastVisibleItemPosition() - 7;
				if (scrollPosition < 0) {
					scrollPosition = 0;
				}
				reportDateAdapter.setSelectPosition(scrollPosition);
				dateRecyclerView.scrollToPosition(scrollPosition);
				position = mPositionList.get(scrollPosition);
				linkedView.setCheckedNode(position);
				linkedView.notifyDataSetChanged();
				viewData(mBfrList.get(position));
			}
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

	/**
	 * The presenter found nothing, so paging stops and the user is told.
	 */
	@Override
	public void notWeight() {
		notMore = true;
		GoodToast.show(R.string.not_more);
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	@Override
	public void getWeightSuccess(ArrayList<Bfr> bfrList) {
		// Asking for 40 and getting 25 marks the end, but those 25 are still added below.
		if (bfrList.size() < pageCount) {
			//没有更多数据了
			notMore = true;
		}
		// startIndex turns a page-local index into an index in the full list: startIndex 40 and i
		// 3 give record 43. Days already present, including from earlier pages, are skipped, so
		// each day keeps its first record.
		int startIndex = mNodeData.size();
		int bfrListSize = bfrList.size();
		for (int i = 0; i < bfrListSize; i++) {
			mNodeData.add(bfrList.get(i).getUvi());
			String date = GetDateUtil.getYearMonthDay(bfrList.get(i).getCreateTime());
			if (!mDateList.contains(date)) {
				mDateList.add(date);
				mPositionList.add(i + startIndex);
			}
		}
		// An empty mBfrList means this is the first page, so the initial selection happens here; a
		// start index past the page is clamped to its last record.
		if (mBfrList.isEmpty()) {
			weightNumber.setText(currentUser.getNickname());
			if (position >= bfrList.size()) {
				position = bfrList.size() - 1;
			}
			linkedView.setCheckedNode(position);
			int scrollPosition = mDateList.indexOf(GetDateUtil.getYearMonthDay(bfrList.get
					(position).getCreateTime()));
			dateRecyclerView.scrollToPosition(scrollPosition);
			reportDateAdapter.setSelectPosition(scrollPosition);
			viewData(bfrList.get(position));
		}
		// Appended after the first selection; viewData reads only mNodeData, which is already
		// filled.
		mBfrList.addAll(bfrList);
		reportDateAdapter.notifyDataSetChanged();
		linkedView.notifyDataSetChanged();
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	/**
	 * Fills the detail panel for one record: grade badge, large UVI number, weekly text, date with
	 * measure count, change against the next record, and the three-part bar with its face marker.
	 */
	private void viewData(Bfr bfr) {
		float uvi = bfr.getUvi();
		//----------------------------------------------------------------------------文字展示-----------------------------------------------------
		StringBuilder main = new StringBuilder();
		String statusString;
		// The grade indexes uviGrades and picks the badge background from that grade's text.
		int uviGrade = CalcUviGrade.getUviGrade(uvi);
		status.setText(uviGrades[uviGrade]);
		int background = CalcStatusBg.getStatusDrawableRes(uviGrades[uviGrade]);
		status.setBackground(getContext().getResources().getDrawable(background));
		//Uvi数值
		main.append(uvi);
		weightNumber.setText(SpannableUtil.getInstance().setSizeSpan(0, main.length(), bigSize)
				.setColorSpan(0, main.length(), green)
				.setTypeFaceSpan(0, main.length(), String.valueOf(uvi), NumberTypeFace.getTypeFace())
				.builder(main.toString()));
		// The builder is cleared and reused for each text below.
		main.delete(0, main.length());
		switch (uviGrade) {
			case 0: {
				statusString = getString(R.string.uviGradeTip0);
				main.append(getString(R.string.uvi_a_week_change_nor));
			}
			break;
			case 1: {
				statusString = getString(R.string.uviGradeTip1);
				main.append(getString(R.string.uvi_a_week_change_little_high));
			}
			break;
			case 2: {
				statusString = getString(R.string.uviGradeTip2);
				main.append(getString(R.string.uvi_a_week_change_high));
			}
			break;
			default:
				// For any other grade the badge and number are updated but every later text keeps
				// its previous value.
				return;
		}
		dataAWeek.setText(SpannableUtil.getInstance().setColorSpan(0, 4, colorPrimary)
				.setSizeSpan(0, 4, size)
				.builder(main.toString()));
		main.delete(0, main.length());
		// The count BfrDao returns for this user and the record's time goes into the
		// measuring-count string after the date.
		int count = BfrDao.queryCountBfr(currentUser.getSubUserId(), bfr.getCreateTime());
		main.append(GetDateUtil.getDate(bfr.getCreateTime()));
		main.append(getString(R.string.the_number_of_measuring, count));
		date.setText(main.toString());
		main.delete(0, main.length());
		// Compares with the record after the selected one in list order; the last loaded record
		// has none and shows no change. UVI 6.0 with 4.5 next gives 1.5, shown by the "more"
		// string.
		if (position == mNodeData.size() - 1) {
			main.append(getString(R.string.uvi_change_not));
		} else {
			//算出前一次更改过了多少
			float lastChange = uvi - mNodeData.get(position + 1);
			if (lastChange > 0) {
				main.append(getString(R.string.uvi_change_more, lastChange));
			} else if (lastChange < 0) {
				main.append(getString(R.string.uvi_change_less, Math.abs(lastChange)));
			} else {
				main.append(getString(R.string.uvi_change_not));
			}
		}
		weightTitle.setText(getString(R.string.uvi_change_title));
		main.append(statusString);
		weightChange.setText(
				SpannableUtil.getInstance().builder(main.toString()));
		// The shared four-part scale is shown as three parts: the fourth bar and label are hidden
		// and the other three are recoloured.
		weightMin.setGravity(Gravity.END);
		weightMax.setGravity(Gravity.START);
		status4.setVisibility(View.GONE);
		bar4.setVisibility(View.GONE);
		bar1.setBackgroundColor(Color.parseColor("#99cc00"));
		bar2.setBackgroundColor(Color.parseColor("#faab03"));
		bar3.setBackgroundColor(Color.parseColor("#f91616"));
		// Index 0 is the lower and index 1 the upper bound for the user's sex; with [3, 6] a UVI
		// of 4 gets the orange face, 6 the red one.
		float[] uviRange = CalcUviGrade.getUviRange(currentUser.getSex());
		weightMin.setText(String.valueOf(uviRange[0]));
		weightMax.setText(String.valueOf(uviRange[1]));
		String[] s = getResources().getStringArray(R.array.uviGrade);
		status1.setText(s[0]);
		status2.setText(s[1]);
		status3.setText(s[2]);
		if (uvi >= uviRange[1]) {
			point.setImageResource(R.drawable.red_face);
		} else if (uvi >= uviRange[0]) {
			point.setImageResource(R.drawable.orange_face);
		} else {
			point.setImageResource(R.drawable.face);
		}
		// Track width is the screen width minus 40dp; ViewUtil places the marker along it from the
		// UVI and both bounds.
		double w = DimensionUtil.getDisplayWidth() - DimensionUtil.dp2px(40);
		ViewUtil.viewScrollToWith3Part(point, w, uvi, uviRange[0], uviRange[1],
				DimensionUtil.dp2px(15));
	}


	/**
	 * Detaching stops presenter results from reaching this view after it is gone, and any open
	 * loading dialog is closed.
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
