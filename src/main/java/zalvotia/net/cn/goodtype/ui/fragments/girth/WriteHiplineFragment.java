/*
 * Screen that takes the hip girth, which is index 4 of the seven-value measurement array passed
 * from screen to screen. newInstance stores the array under key "a", and initSomething reads it
 * back. initSomething then sets the ruler's unit and range from the stored girth unit and
 * preselects the current hip value. onClick writes the ruler's selection into index 4 and hands
 * the array to the thigh screen.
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

public class WriteHiplineFragment extends BaseTitleFragment {
    @BindView(R.id.rulerView)
    RulerView mRulerView;
    @BindView(R.id.tip_img)
    ImageView mTipImg;
    @BindView(R.id.tip)
    AppCompatTextView mTip;
    @BindView(R.id.confirm)
    Button mConfirm;
    /**
     * Seven girths in the order shoulder, upper arm, bust, waist, hip, thigh, calf, in whatever
     * unit the user picked.
     */
    private float[] values;


    public static WriteHiplineFragment newInstance(float[] values) {
        WriteHiplineFragment fragment = new WriteHiplineFragment();
        Bundle bundle = new Bundle();
        bundle.putFloatArray("a", values);
        fragment.setArguments(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_writh_girth;
    }

    @Override
    protected void initSomething() {
        Bundle arguments = getArguments();
        // Without arguments, none of the views are set up and values stays null.
        if (arguments == null) {
            return;
        }
        values = arguments.getFloatArray("a");
        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_tw, mTipImg);
        mTip.setText(getString(R.string.measure_hipline_tip));
        mConfirm.setText(R.string.next_write_thigh);
        // Unit 1 means centimetres on a 20 to 150 scale; any other value means inches on a 7 to 60
        // scale.
        if (GetPreferencesValue.getGirthUnit() == 1) {
            mRulerView.setUnit(getString(R.string.cm));
            mRulerView.setRange(20, 150);
        } else {
            mRulerView.setUnit(getString(R.string.inch));
            mRulerView.setRange(7, 60);
        }
        mRulerView.setSelected(values[4]);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.write_hipline);
    }

    @OnClick(R.id.confirm)
    void onClick() {
        float f = mRulerView.getSelected();
        values[4] = f;
        Log.i("TAG", "onClick: 臀围： " + f);
        replaceFragment(WriteThighFragment.newInstance(values), true);
    }
}
