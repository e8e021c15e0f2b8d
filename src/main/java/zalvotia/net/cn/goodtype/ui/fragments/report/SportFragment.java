/*
 * Builds a sport advice screen with four tip texts, each with highlighted parts, and a four-column
 * grid of sport items. All the work happens in initSomething. It reads the first user from the
 * hosting MainActivity to work out an age-based heart-rate range for the second tip. It then fills
 * the grid from a string array resource and an icon array resource. The title text and the layout
 * id come from the two overrides.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcHeartRate;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.SportListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.decoration.GridItemDecoration;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

public class SportFragment extends BaseTitleFragment {

    @BindView(R.id.one)
    TextView mOneTv;
    @BindView(R.id.two)
    TextView mTwoTv;
    @BindView(R.id.third)
    TextView mThirdTv;
    @BindView(R.id.four)
    TextView mFourTv;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Override
    protected void initSomething() {
        int green = Color.parseColor("#99cc00");
        Drawable one = getResources().getDrawable(R.drawable.bulletin_sport_suggest);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // intrinsic size first; without this the icon has empty bounds and does not show.
        one.setBounds(0,0,one.getIntrinsicWidth(),one.getIntrinsicHeight());
        mOneTv.setTextColor(Color.parseColor("#7f7f7f"));
        mOneTv.setCompoundDrawables(one,null,null,null);
        mOneTv.setBackgroundResource(R.drawable.device_list_bg);
        mOneTv.setText(SpannableUtil.getInstance().setColorSpan(0, 20, green).builder(getResources().getString(R.string.sport_tip_one)));
        // The host must be a MainActivity with at least one user; otherwise the cast or get(0)
        // throws.
        MainActivity activity = (MainActivity) getActivity();
        User user = activity.getUserList().get(0);
        int age = CalcAge.getAge(user.getBirthday());
        Drawable two = getResources().getDrawable(R.drawable.bulletin_sport_hr);
        two.setBounds(0,0,two.getIntrinsicWidth(),two.getIntrinsicHeight());
        mTwoTv.setCompoundDrawables(two,null,null,null);
        // Span offsets 29 to 42 apply to the formatted string, after the minimum and maximum heart
        // rates for the age are substituted into the template.
        mTwoTv.setText(SpannableUtil.getInstance().setColorSpan(29, 42, green).builder(getResources().getString(R.string.sport_tip_two, CalcHeartRate.getMinHeartRate(age), CalcHeartRate.getMaxHeartRate(age))));
        Drawable three = getResources().getDrawable(R.drawable.bulletin_sport_sleep_suggest);
        three.setBounds(0,0,three.getIntrinsicWidth(),three.getIntrinsicHeight());
        mThirdTv.setCompoundDrawables(three,null,null,null);
        // Three separate ranges are highlighted by chaining setColorSpan before builder is applied
        // to the text.
        mThirdTv.setText(SpannableUtil.getInstance().setColorSpan(0, 4, green).setColorSpan(15, 22, green).setColorSpan(32,35,green).builder(getResources().getString(R.string.sport_tip_third)));
        // Unlike the first three tips, the fourth gets no icon, only highlighted text.
        mFourTv.setText(SpannableUtil.getInstance().setColorSpan(0,11, green).builder(getString(R.string.sport_tip_four)));

        String[] mSportArray = getResources().getStringArray(R.array.sportItem);
        ArrayList<Integer> mIconList = new ArrayList<>();
        TypedArray ta = getResources().obtainTypedArray(R.array.sportItemIcon);
        // Each entry of the icon array is read as a resource id; an entry that is not a resource
        // yields 0.
        int typedArrayLength = ta.length();
        for(int i =0;i<typedArrayLength;i++)
            mIconList.add(ta.getResourceId(i, 0));
        // The TypedArray must be recycled once it has been read so it can be reused.
        ta.recycle();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The decoration is given the same column count, 4, as the layout manager, with a 4dp
        // value converted to pixels.
        mRecyclerView.addItemDecoration(new GridItemDecoration(DimensionUtil.dp2px(4), 4));
        mRecyclerView.setAdapter(new SportListAdapter(getContext(), mSportArray, mIconList));
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.sport);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_sport;
    }
}
