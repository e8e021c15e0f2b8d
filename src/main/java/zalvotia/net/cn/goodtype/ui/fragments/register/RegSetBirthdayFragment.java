/*
 * Birthday step of registration: loads the stored year, month and day into a date picker, and on
 * Next writes back only the parts the user changed before moving on to RegSetTarWeiFragment. The
 * fields mYear, mMonth and mDay hold the values loaded in initSomething, and onClick compares
 * against them.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.widget.view.BaseScrollSelectDateView;

import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

public class RegSetBirthdayFragment extends BaseTitleFragment {

    private int mYear;
    private int mMonth;
    private int mDay;
    @BindView(R.id.next_btn)
    Button mNextBtn;
    @BindView(R.id.birthday)
    BaseScrollSelectDateView mDateSelectView;

    @Override
    protected void initSomething() {
        // This snapshot is the baseline for onClick, and it is not refreshed after a save.
        mYear = GetPreferencesValue.getBirthdayYear();
        mMonth = GetPreferencesValue.getBirthdayMonth();
        mDay = GetPreferencesValue.getBirthdayDay();
        mDateSelectView.setSelectYear(mYear);
        mDateSelectView.setSelectMonth(mMonth);
        mDateSelectView.setSelectDay(mDay);
    }

    @Override
    protected String setTitleText() {
        return this.getString(R.string.birthday);
    }

    @OnClick(R.id.next_btn)
    void onClick() {
        int year = mDateSelectView.getSelectYear();
        int month = mDateSelectView.getSelectMonth();
        int day = mDateSelectView.getSelectDay();
        // Each part is compared on its own. For example, stored 1990-5-1 and picked 1990-6-1
        // writes only the month.
        if (year != mYear) {
            PutPreferencesValue.putBirthdayYear(year);
        }
        if (month != mMonth) {
            PutPreferencesValue.putBirthdayMonth(month);
        }
        if (day != mDay) {
            PutPreferencesValue.putBirthdayDay(day);
        }
        // Moves on whether or not anything changed.
        replaceFragment(new RegSetTarWeiFragment(), true);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_set_birthday;
    }
}
