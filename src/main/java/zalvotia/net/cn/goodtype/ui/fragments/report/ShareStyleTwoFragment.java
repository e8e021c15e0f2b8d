/*
 * Builds a shareable comparison of one user's body-fat records from two dates: the days elapsed,
 * weight change, fat change and date range. It also adds a BfrCompareDataView with that day's bust
 * records, a QR code with tip text, and a company strip. setData must run before the view is
 * created; onCreateView binds the views, calls init only when the user and both records are set,
 * and wires the date-picker and ShareView listeners. init fills the texts, appends views to
 * shareContentView and hands that container to ShareView. Share outcomes pop the fragment after a
 * delay posted on one Handler, and onDestroyView drops those pending posts.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcWeight;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.callback.IShareListener;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.view.BfrCompareDataView;
import zalvotia.net.cn.goodtype.widget.view.CompanyView;
import zalvotia.net.cn.goodtype.widget.view.SelectShareDateView;
import zalvotia.net.cn.goodtype.widget.view.ShareView;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Calendar;

public class ShareStyleTwoFragment extends BaseFragment {
	@BindView(R.id.shareView)
	ShareView shareView;
	@BindView(R.id.share_content_view)
	ConstraintLayout shareContentView;
	@BindView(R.id.selectShareDateView)
	SelectShareDateView selectShareDateView;
    @BindView(R.id.user_icon)
    ImageView iconIv;
    @BindView(R.id.user_name)
    TextView userNameTv;
    @BindView(R.id.body_grade)
    TextView bodyGradeTv;
    @BindView(R.id.weight_number)
    TextView weightTv;
    @BindView(R.id.bmi_number)
    TextView bmiTv;
	@BindView(R.id.date_interval)
	TextView dateInterval;
	/**
	 * Both records must be non-null for init to run; their createTime values pick the two calendar
	 * days that are compared.
	 */
	private Bfr startBfr,endBfr;
    private Unbinder unbinder;
    private User user;
    /**
     * When true, the date selector shows first and the ShareView appears only after onShare. When
     * false, the ShareView shows at once.
     */
    private boolean showSelectDate;
    /**
     * Only stores references, and init runs only from onCreateView. Calling this after the view
     * exists does not redraw what is already shown.
     */
    public void setData(User user,Bfr startBfr,Bfr endBfr,boolean useSelectShareDateView){
		this.user=user;
		this.startBfr=startBfr;
		this.endBfr=endBfr;
		this.showSelectDate=useSelectShareDateView;
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// A recreated fragment is a new instance whose setData fields start null, so it removes
    	// itself instead of showing an empty report.
    	if(savedInstanceState!=null){
		    popBackStack();
	    }
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_share_style_two, container, false);
		Log.i("TAG", "ShareStyleTwoFragment onCreateView: ");
		unbinder=ButterKnife.bind(this,view);
		// When init is skipped, the layout keeps its static texts, gets no dynamic views, and
		// ShareView is never given the content container.
		if(user!=null&&startBfr!=null&&endBfr!=null){
			init();
		}
		if(showSelectDate){
			selectShareDateView.setVisibility(View.VISIBLE);
			selectShareDateView.setShareListener(new IShareListener() {
				@Override
				public void onShare() {
					// INVISIBLE rather than GONE keeps the selector's space in the layout while
					// the share panel appears.
					selectShareDateView.setVisibility(View.INVISIBLE);
					shareView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSelectOtherDate() {
					SelectCompareDateFragment selectCompareDateFragment=new SelectCompareDateFragment();
					// Request code 110 with setTargetFragment marks this fragment as the one the
					// picker reports back to.
					selectCompareDateFragment.setTargetFragment(ShareStyleTwoFragment.this, 110);
					replaceFragment(selectCompareDateFragment,true);
				}

				@Override
				public void onCancel() {
					// Unlike the ShareView cancel below, this pops right away with no delay.
					popBackStack();
				}
			});
		}else {
			shareView.setVisibility(View.VISIBLE);
		}
		// Cancel and failure pop after 500 ms and success after 1000 ms. Posting through handler
		// lets onDestroyView cancel a pop that has not run yet.
		shareView.setOnCancelShareListener(new ShareView.OnCancelShareListener() {
			@Override
			public void onCancel() {
				handler.postDelayed(ShareStyleTwoFragment.this::popBackStack,500);
			}

			@Override
			public void onShareSucess() {
				handler.postDelayed(ShareStyleTwoFragment.this::popBackStack,1000);
			}

			@Override
			public void onShareFail() {
				handler.postDelayed(ShareStyleTwoFragment.this::popBackStack,500);
			}
		});
		return view;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment. A
	 * field initialiser runs at construction, so it exists before any listener posts to it.
	 */
	private Handler handler = new Handler();

	private void init(){
		// One Calendar is reused: first set to the start record's time for that day's bounds, then
		// to the end record's time.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startBfr.getCreateTime());
		long dayStartTime = GetDateUtil.getDayStartTime(calendar);
		long dayEndTime = GetDateUtil.getDayEndTime(calendar);
		// Bust lookups cover a whole calendar day: queryDayHeadDate over the start day and
		// queryDayEndDate over the end day. Both results go unchanged to BfrCompareDataView.
		Bust startBust = BustDao.queryDayHeadDate(user.getSubUserId(), dayStartTime, dayEndTime);

		calendar.setTimeInMillis(endBfr.getCreateTime());
		long endDayStartTime = GetDateUtil.getDayStartTime(calendar);
		long endDayEndTime = GetDateUtil.getDayEndTime(calendar);
		Bust endBust = BustDao.queryDayEndDate(user.getSubUserId(), endDayStartTime, endDayEndTime);

		// Both arguments are start-of-day times, so the time of day within each date does not
		// change the count.
		int intervalDays = GetDateUtil.getIntervalDays(dayStartTime, endDayStartTime);
		userNameTv.setText(user.getNickname());
		if (user.getPhoto() != null) {
			ImageLoaderUtil.loadUserIcon(getContext(), user.getPhoto(),iconIv);
		} else {
			// Without a photo, sex 1 gets the man avatar and any other value gets the women
			// avatar.
			if (user.getSex() == 1) {
				ImageLoaderUtil.loadImageNoneDiskCache(getContext(), R.drawable.man_avatar, iconIv);
			} else {
				ImageLoaderUtil.loadImageNoneDiskCache(getContext(), R.drawable.women_avatar, iconIv);
			}
		}
		int size = getResources().getDimensionPixelSize(R.dimen.middle_text_size);
		StringBuilder builder = new StringBuilder();
		// The number and a newline go first, start marks where the label begins, and the size span
		// covers only [0, start) to enlarge the number. For example, 12 days gives "12\n" with
		// start 3.
		builder.append(intervalDays).append("\n");
		int start = builder.length();
		builder.append(getString(R.string.days));
		bodyGradeTv.setText(SpannableUtil.getInstance().setSizeSpan(0,start,size).builder(builder.toString()));
		// The difference is end weight minus start weight, rounded by outDecima2. A weight-unit
		// preference of 3 doubles it and labels it jin; any other value labels it kg. For example,
		// 60.0 to 58.5 gives -1.5 kg, or -3.0 jin.
		float diffWeight = DecimalUtil.outDecima2(endBfr.getWeight() - startBfr.getWeight());
		String unit;
		if (GetPreferencesValue.getWeightUnit() == 3) {
			diffWeight *= 2;
			unit = getString(R.string.jin);
		} else {
			unit = getString(R.string.kg);
		}
		// The absolute value is printed and the sign picks the label, so 0 is labelled as a loss.
		builder.delete(0, builder.length()).append(DecimalUtil.format2point(Math.abs(diffWeight))).append("\n");
		start = builder.length();
		if (diffWeight <= 0) {
			builder.append(getString(R.string.lose_weight)).append("(").append(unit).append(")");
		} else {
			builder.append(getString(R.string.weight_gain)).append("(").append(unit).append(")");
		}
		weightTv.setText(SpannableUtil.getInstance().setSizeSpan(0,start,size).builder(builder.toString()));
		// If either bfr is zero or negative, the fat line shows "--". diffWeight then keeps the
		// weight change, so the fat label follows weight gain or loss.
		if (startBfr.getBfr() <= 0 || endBfr.getBfr() <= 0) {
			builder.delete(0, builder.length()).append("--\n");
		} else {
			// Fat change is CalcWeight.getFatMass at the end record minus at the start record. The
			// jin doubling is keyed off the unit string chosen above, so it matches the weight
			// branch.
			float diffFat = DecimalUtil.outDecima2(CalcWeight.getFatMass(endBfr.getWeight(), endBfr.getBfr()) - CalcWeight.getFatMass(startBfr.getWeight(), startBfr.getBfr()));
			if (unit.equals(getString(R.string.jin))) {
				diffFat *= 2;
			}
			// the fat label below follows the fat change when it is known
			diffWeight = diffFat;
			builder.delete(0, builder.length()).append(DecimalUtil.format2point(Math.abs(diffFat))).append("\n");
		}
		start = builder.length();
		if (diffWeight <= 0) {
			builder.append(getString(R.string.lose_fat)).append("(").append(unit).append(")");
		} else {
			builder.append(getString(R.string.fat_gain)).append("(").append(unit).append(")");
		}
		bmiTv.setText(SpannableUtil.getInstance().setSizeSpan(0,start,size).builder(builder.toString()));
		// The date range reads start date, then " --> ", then end date, each formatted by
		// getY_M_D.
		builder.delete(0,builder.length()).append(GetDateUtil.getY_M_D(startBfr.getCreateTime())).append(" --> ").append(GetDateUtil.getY_M_D(endBfr.getCreateTime()));
		dateInterval.setText(builder.toString());
		int _4dp = DimensionUtil.dp2px(4);
		int _30dp=DimensionUtil.dp2px(30);
		// Added views chain by id: the compare view sits below date_interval, the QR image below
		// bfrDataView, the tip beside the QR image, and the company strip below it. Each setId
		// must keep the id that these constraints name.
		BfrCompareDataView bfrCompareDataView = new BfrCompareDataView(getContext());
		bfrCompareDataView.setId(R.id.bfrDataView);
		ConstraintLayout.LayoutParams bfrCompareParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
		bfrCompareParams.topToBottom = R.id.date_interval;
		bfrCompareParams.setMargins(0, _4dp, 0, 0);
		bfrCompareDataView.setBfr(user, startBfr, endBfr,startBust,endBust);
		shareContentView.addView(bfrCompareDataView, bfrCompareParams);

		int _50dp = DimensionUtil.dp2px(50);
		ImageView qrCodeIv = new ImageView(getContext());
		qrCodeIv.setId(R.id.qr_code_view);
		ConstraintLayout.LayoutParams qrCodeIvParams = new ConstraintLayout.LayoutParams(_50dp, _50dp);
		qrCodeIvParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
		// This points at share_tip_text before that view is added. ConstraintLayout resolves ids
		// when it lays out, so the tip only needs to be present before the next layout pass.
		qrCodeIvParams.endToStart = R.id.share_tip_text;
		qrCodeIvParams.topToBottom = R.id.bfrDataView;
		qrCodeIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		qrCodeIv.setImageResource(R.drawable.qr_code);
		shareContentView.addView(qrCodeIv, qrCodeIvParams);

		TextView tipTv = new TextView(getContext());
		tipTv.setId(R.id.share_tip_text);
		tipTv.setGravity(Gravity.CENTER);
		ConstraintLayout.LayoutParams tipParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
		tipParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
		tipParams.startToEnd = R.id.qr_code_view;
		tipParams.bottomToBottom = R.id.qr_code_view;
		tipParams.topToTop = R.id.qr_code_view;
		tipTv.setTextColor(Color.WHITE);
		tipTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
		// The span enlarges characters 0 to 14 of share_text to _30dp/3, about 10dp in pixels. The
		// rest keeps the 8dp set just above.
		tipTv.setText(SpannableUtil.getInstance().setSizeSpan(0,14,_30dp/3).builder(getString(R.string.share_text)));
		shareContentView.addView(tipTv, tipParams);

		CompanyView companyView = new CompanyView(getContext());
		// _4dp * 3 makes the company strip 12dp tall.
		ConstraintLayout.LayoutParams companyParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, _4dp * 3);
		companyParams.topToBottom = R.id.qr_code_view;
		shareContentView.addView(companyView, companyParams);
		// Called after every view is added, so ShareView receives the finished content container.
		shareView.setShareContentView(shareContentView);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Passing null removes every pending delayed pop, so none runs against a destroyed view.
		// unbinder is null when onCreateView never ran.
		handler.removeCallbacksAndMessages(null);
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

}
