/*
 * Takes the thigh girth, which is index 5 of the measurement array received from the hip screen.
 * initSomething restores the array from argument "a", scales the ruler to the stored girth unit
 * and preselects values[5]. onClick writes the ruler's value back to index 5 and passes the array
 * to the shank screen, which saves everything.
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

public class WriteThighFragment extends BaseTitleFragment {

    @BindView(R.id.rulerView)
    RulerView mRulerView;
    @BindView(R.id.tip_img)
    ImageView mTipImg;
    @BindView(R.id.tip)
    AppCompatTextView mTip;
    @BindView(R.id.confirm)
    Button mConfirm;
    private float[] values;

    public static WriteThighFragment newInstance(float[] values) {
        WriteThighFragment fragment = new WriteThighFragment();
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
        // With no arguments it returns before any setup, leaving values null.
        if (arguments == null) {
            return;
        }
        values = arguments.getFloatArray("a");
        // Unit 1 means centimetres on a 20 to 150 scale; other values mean inches on a 7 to 60
        // scale.
        if (GetPreferencesValue.getGirthUnit() == 1) {
            mRulerView.setUnit(getString(R.string.cm));
            mRulerView.setRange(20, 150);
        } else {
            mRulerView.setUnit(getString(R.string.inch));
            mRulerView.setRange(7, 60);
        }
        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_dtw, mTipImg);
        mTip.setText(getString(R.string.measure_thigh_tip));
        mConfirm.setText(R.string.next_write_shank);
        mRulerView.setSelected(values[5]);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.write_thigh);
    }

    @OnClick(R.id.confirm)
    void onClick() {
        float f = mRulerView.getSelected();
        // The thigh value has to be carried forward here, because the shank screen reads index 5
        // when it saves.
        values[5] = f;
        Log.i("TAG", "onClick: 大腿： " + f);
        replaceFragment(WriteShankFragment.newInstance(values), true);
    }
}
