/*
 * Lets the user pick a bust measurement on a ruler as one step of manual girth entry. It reads a
 * float array from its arguments, shows the value stored at index 2, writes the chosen value back
 * there, and passes the same array on to the waistline step.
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

public class WriteBustFragment extends BaseTitleFragment {

    @BindView(R.id.tip_img)
    ImageView mTipImg;
    @BindView(R.id.tip)
    AppCompatTextView mTip;
    @BindView(R.id.rulerView)
    RulerView mRulerView;
    @BindView(R.id.confirm)
    Button mConfirm;

    /**
     * Measurement array carried between entry steps; this step reads and writes index 2 only.
     */
    private float[] values;

    public static WriteBustFragment newInstance(float[] values){
        WriteBustFragment fragment = new WriteBustFragment();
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
        Bundle bundle = getArguments();
        // Without arguments nothing is set up, and values stays null.
        if (bundle == null) {
            return;
        }
        values = bundle.getFloatArray("a");

        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_xw, mTipImg);
        mTip.setText(this.getString(R.string.measure_bust_tip));
        mConfirm.setText(R.string.next_write_waistline);
        // Girth unit 1 uses centimetres with a range of 20 to 150; any other unit uses inches from
        // 7 to 60.
        if (GetPreferencesValue.getGirthUnit() == 1) {
            mRulerView.setUnit(this.getString(R.string.cm));
            mRulerView.setRange(20, 150);
        } else {
            mRulerView.setUnit(this.getString(R.string.inch));
            mRulerView.setRange(7, 60);
        }
        // values must hold at least three entries, since index 2 seeds the ruler's starting
        // position.
        mRulerView.setSelected(values[2]);
    }

    @Override
    protected String setTitleText() {
        return this.getString(R.string.write_bust);
    }

    @OnClick(R.id.confirm)
    void onClick() {
        float v = mRulerView.getSelected();
        // The array is changed in place and the same reference goes to the next step, so the
        // entries from the other steps travel with it.
        values[2] = v;
        Log.i("TAG", "onClick: 胸围： " + v);
        replaceFragment(WriteWaistlineFragment.newInstance(values), true);
    }
}
