/*
 * Handles the upper-arm step of a girth entry sequence: a value is picked on a ruler, stored in a
 * shared float array and handed on to the bust step. newInstance packs the array into the
 * arguments. initSomething reads it back, sets up the tip and sets the ruler's unit and range from
 * preferences. The confirm click writes the picked value into slot 1, then replaces this fragment
 * with the next one.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.widget.ruler.RulerView;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

public class WriteUpperArmFragment extends BaseTitleFragment {

    @BindView(R.id.rulerView)
    RulerView mRulerView;

    @BindView(R.id.tip_img)
    ImageView mTipImg;

    @BindView(R.id.tip)
    AppCompatTextView mTip;

    @BindView(R.id.confirm)
    Button mConfirm;

    /**
     * Girth values carried from step to step; this fragment reads and writes index 1 only, so the
     * array needs at least two elements.
     */
    private float[] values;

    public static WriteUpperArmFragment newInstance(float[] values) {
        WriteUpperArmFragment fragment = new WriteUpperArmFragment();
        Bundle args = new Bundle();
        args.putFloatArray("a",values);
        fragment.setArguments(args);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void initSomething() {
        Bundle args = getArguments();
        // With no arguments the method returns before the tip, button and ruler are set up, and
        // values stays null.
        if (null == args) {
            return;
        }
        values = args.getFloatArray("a");

        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_sbw, mTipImg);
        mTip.setText(getString(R.string.measure_upper_arm_tip));
        mConfirm.setText(R.string.next_write_bust);
        // Unit code 1 selects centimetres with a 20 to 150 range; any other code selects inches
        // with a 7 to 60 range.
        if (GetPreferencesValue.getGirthUnit() == 1) {
            mRulerView.setUnit(getString(R.string.cm));
            mRulerView.setRange(20, 150);
        } else {
            mRulerView.setUnit(getString(R.string.inch));
            mRulerView.setRange(7, 60);
        }
        // Starts the ruler at whatever is already stored in slot 1.
        mRulerView.setSelected(values[1]);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.write_upper_arm);
    }

    @OnClick(R.id.confirm)
    void onClick() {
        float result = mRulerView.getSelected();
        // The same array is then passed to WriteBustFragment, so later steps see this entry.
        values[1] = result;
        Log.i("TAG", "onClick: 手臂： " + result);
        replaceFragment(WriteBustFragment.newInstance(values), true);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_writh_girth;
    }
}
