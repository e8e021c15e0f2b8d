/*
 * Registration step for the target weight. It shows the healthy range computed from the stored
 * height and preselects a stored or default target on an integer and decimal picker. On next it
 * saves both parts and opens RegCodeFragment.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcWeight;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.widget.view.BaseTargetWeightView;

import android.widget.Button;
import android.widget.TextView;

public class RegSetTarWeiFragment extends BaseTitleFragment {
    TextView mTip;
    Button mNextBtn;
    BaseTargetWeightView mChooseTarWei;
    /**
     * Integer and decimal parts shown when the screen was set up.
     */
    private int mInteger;
    private int mDecimal;
    @Override
    protected int setLayout() {
        return R.layout.fragment_set_target_weight;
    }

    @Override
    protected void initSomething() {
        float[] healthWeight = CalcWeight.getHealthWeight(GetPreferencesValue.getHeight());
        mTip.setText(getString(R.string.target_weight_tip, healthWeight[0], healthWeight[1]));
        int targetInteger = GetPreferencesValue.getTargetInteger();
        // Zero means no target integer is stored, so the lower bound of the range is used,
        // truncated: 52.6 becomes 52.
        if (targetInteger==0)
        {
            targetInteger = (int)healthWeight[0];
        }
        mInteger = targetInteger;
        mChooseTarWei.setSelectedInteger(targetInteger);
        // The decimal part is used as stored, even when the integer part came from the default.
        int targetDecimal = GetPreferencesValue.getTargetDecimal();
        mDecimal = targetDecimal;
        mChooseTarWei.setSelectedDecimal(targetDecimal);
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.target_weight);
    }

    void onClick() {
        int targetInteger = mChooseTarWei.getSelectedInteger();
        int targetDecimal = mChooseTarWei.getSelectedDecimal();
        // Both branches write, so each click stores the picker's integer, including a default that
        // was never saved before; the decimal is handled the same way.
        if (targetInteger != mInteger)
            PutPreferencesValue.putTargetInteger(targetInteger);
        else
            PutPreferencesValue.putTargetInteger(mInteger);
        if (targetDecimal != mDecimal)
            PutPreferencesValue.putTargetDecimal(targetDecimal);
        else
            PutPreferencesValue.putTargetDecimal(mDecimal);
        replaceFragment(new RegCodeFragment(), true);
    }
}
