/*
 * First step of the girth entry. It seeds seven default girths from the first user's sex and
 * height, converts them to the chosen unit and shows the shoulder value on the ruler. On confirm
 * it stores the chosen value at index 0 and passes the array to the upper-arm screen. Unlike the
 * later steps, it has no newInstance and reads no arguments, because the array is created here and
 * passed forward.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcGirth;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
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

public class WriteShoulderFragment extends BaseTitleFragment {
    @BindView(R.id.rulerView)
    RulerView mRulerView;
    @BindView(R.id.tip_img)
    ImageView mTipImg;
    @BindView(R.id.tip)
    AppCompatTextView mTip;
    @BindView(R.id.confirm)
    Button mConfirm;
    private float[] values;

    @Override
    protected int setLayout() {
        return R.layout.fragment_writh_girth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initSomething() {
        // Assumes the host is MainActivity and that its user list has at least one entry; the
        // first entry supplies sex and height.
        User user = ((MainActivity) getActivity()).getUserList().get(0);
        values = CalcGirth.getNorValues(user.getSex(), user.getHeight());
        // For unit 2 each default is divided by 2.54, so 100 cm becomes about 39.37 before
        // DecimalUtil.outDecimal; otherwise the defaults pass through outDecimal unchanged.
        if (GetPreferencesValue.getGirthUnit() == 2) {
            values[0] = DecimalUtil.outDecimal(values[0] / 2.54f);
            values[1] = DecimalUtil.outDecimal(values[1] / 2.54f);
            values[2] = DecimalUtil.outDecimal(values[2] / 2.54f);
            values[3] = DecimalUtil.outDecimal(values[3] / 2.54f);
            values[4] = DecimalUtil.outDecimal(values[4] / 2.54f);
            values[5] = DecimalUtil.outDecimal(values[5] / 2.54f);
            values[6] = DecimalUtil.outDecimal(values[6] / 2.54f);
        } else {
            values[0] = DecimalUtil.outDecimal(values[0]);
            values[1] = DecimalUtil.outDecimal(values[1]);
            values[2] = DecimalUtil.outDecimal(values[2]);
            values[3] = DecimalUtil.outDecimal(values[3]);
            values[4] = DecimalUtil.outDecimal(values[4]);
            values[5] = DecimalUtil.outDecimal(values[5]);
            values[6] = DecimalUtil.outDecimal(values[6]);
        }
        ImageLoaderUtil.loadImageSkipCache(getContext(), R.drawable.girth_jw, mTipImg);
        mTip.setText(getString(R.string.measure_shoulder_tip));
        mConfirm.setText(R.string.next_write_upper_arm);
        // The ruler's unit and range match the scale the defaults were just converted to: 20 to
        // 150 for centimetres, 7 to 60 otherwise.
        if (GetPreferencesValue.getGirthUnit() == 1) {
            mRulerView.setUnit(getString(R.string.cm));
            mRulerView.setRange(20, 150);
        } else {
            mRulerView.setUnit(getString(R.string.inch));
            mRulerView.setRange(7, 60);
        }
        mRulerView.setSelected(values[0]);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.write_shoulder);
    }

    @OnClick(R.id.confirm)
    void onClick() {
        float f = mRulerView.getSelected();
        // Only index 0 changes here; the other six defaults travel on as the starting values for
        // the later screens.
        values[0] = f;
        Log.i("TAG", "onClick: 肩围： " + f);
        replaceFragment(WriteUpperArmFragment.newInstance(values), true);
    }
}
