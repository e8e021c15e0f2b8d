/*
 * Fills a diet advice screen from the weight passed in through newInstance and from the first user
 * held by MainActivity. initSomething picks one of three weight states and writes four tip lines
 * with green color spans. It then fills a four-column grid of diet items. setTitleText and
 * setLayout supply the title and the layout that these views live in.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcPp;
import zalvotia.net.cn.goodtype.calc.CalcWeight;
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
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;

import butterknife.BindView;

public class DietFragment extends BaseTitleFragment {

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
    /**
     * Stores the weight under the "weight" key that initSomething reads back; a fragment created
     * without this factory has no arguments and stays unfilled.
     */
    public static DietFragment newInstance(float weight) {
        DietFragment fragment = new DietFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("weight", weight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initSomething() {
        Bundle bundle = getArguments();
        // With no arguments nothing is bound or filled, so the text views and the grid keep their
        // layout defaults.
        if (bundle == null)
            return;
        int greenStateColor = Color.parseColor("#99cc00");
        float weight = bundle.getFloat("weight");
        // Casts the host to MainActivity and takes the first user, so the fragment assumes that
        // host and at least one user.
        User user = ((MainActivity) getActivity()).getUserList().get(0);
        float targetWeight = user.getTargetWeight();
        float[] healthWeight = CalcWeight.getHealthWeight(user.getHeight());
        int[] pp = CalcPp.getProteinRange(user.getSex(), weight,user.getTargetWeight(), user.getHeight());
        String state;
        String stateTip;
        // Order decides overlaps: a weight above target wins first. With target 60, healthy range
        // 55 to 70 and weight 65 the state is losing fat, not keeping. A weight at or below target
        // inside the inclusive range keeps, and any other weight, such as 50, means gaining.
        if (weight > targetWeight) {
            //减脂
            state = getString(R.string.diet_lose_fat);
            stateTip = getString(R.string.diet_tip_third0);
        } else if (weight >= healthWeight[0] && weight <= healthWeight[1]) {
            //保持
            state = getString(R.string.diet_keep);
            stateTip = getString(R.string.diet_tip_third1);
        } else {
            //增重
            state = getString(R.string.diet_add_weight);
            stateTip = getString(R.string.diet_tip_third2);
        }
        mOneTv.setTextColor(Color.parseColor("#99cc00"));
        String one = getString(R.string.diet_tip_one, state);
        mOneTv.setText(one);
        Drawable two = getResources().getDrawable(R.drawable.bulletin_cooking_protein_suggest);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first; without bounds the icon would be drawn at zero size.
        two.setBounds(0, 0, two.getIntrinsicWidth(), two.getIntrinsicHeight());
        mTwoTv.setCompoundDrawables(two, null, null, null);
        // The two values from CalcPp.getProteinRange fill the protein tip. Spans then color its
        // first seven characters and the text from index 21 up to, but not including, the last
        // character.
        String twoStr = getString(R.string.diet_tip_two, pp[0], pp[1]);
        mTwoTv.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 7, greenStateColor)
                .setColorSpan(21, twoStr.length() - 1, greenStateColor)
                .builder(twoStr));

        Drawable third = getResources().getDrawable(R.drawable.bulletin_cooking_calorie_suggest);
        third.setBounds(0, 0, third.getIntrinsicWidth(), third.getIntrinsicHeight());
        mThirdTv.setCompoundDrawables(third, null, null, null);
        mThirdTv.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 6, greenStateColor)
                .builder(stateTip));
        mFourTv.setText(SpannableUtil.getInstance()
                .setColorSpan(0, 8, greenStateColor)
                .builder(getString(R.string.diet_tip_four)));
        // Titles and icon ids come from two resource arrays and are passed side by side to the
        // adapter, so their order must match.
        String[] titles = getResources().getStringArray(R.array.dietItem);
        ArrayList<Integer> images = new ArrayList<>();
        TypedArray typedArray = getResources().obtainTypedArray(R.array.dietItemIcon);
        int length = typedArray.length();
        for (int i =0;i<length;i++){
            // An entry that is not a resource yields 0.
            images.add(typedArray.getResourceId(i, 0));
        }
        // The typed array is recycled once the ids are copied out, as TypedArray requires.
        typedArray.recycle();
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The decoration gets 4dp spacing and the same column count of 4 as the layout manager.
        mRecyclerView.addItemDecoration(new GridItemDecoration(DimensionUtil.dp2px(4), 4));
        mRecyclerView.setAdapter(new SportListAdapter(getContext(), titles, images));
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.diet);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_sport;
    }
}
