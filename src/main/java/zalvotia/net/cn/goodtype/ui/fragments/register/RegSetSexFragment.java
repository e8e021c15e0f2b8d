/*
 * Registration step for choosing sex. The radio group starts from the value in preferences, and
 * the next button stores the choice and moves on to RegSetHeightFragment.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.WindowFlagsUtil;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**注册---设置性别
 */

public class RegSetSexFragment extends BaseTitleFragment {



    RadioGroup mSexGround;
    RadioButton mMan;
    RadioButton mWoman;
    Button mNextBtn;

    /**
     * Value loaded from preferences, used by onClick to skip writing an unchanged choice.
     */
    private int mSex;

    @Override
    protected int setLayout() {
        return R.layout.fragment_set_sex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowFlagsUtil.cleaFull(getActivity());
    }

    @Override
    protected void initSomething() {
        int sex = GetPreferencesValue.getSex();
        mSex = sex;
        // A stored value of 1 selects the man button; every other value selects woman.
        if (sex == 1) {
            mMan.setChecked(true);
        } else {
            mWoman.setChecked(true);
        }

    }

    @Override
    protected String setTitleText() {
        return getString(R.string.sex);
    }


    void onClick() {
        // The man button maps to 1 and any other checked id to 0, the same encoding that
        // initSomething reads.
        int sex = mSexGround.getCheckedRadioButtonId() == R.id.man ? 1 : 0;
        if (sex != mSex) {
            PutPreferencesValue.putSex(sex);
        }
        replaceFragment(new RegSetHeightFragment(), true);
    }
}
