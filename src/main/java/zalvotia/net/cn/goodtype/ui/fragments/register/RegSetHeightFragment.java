/*
 * Height step of registration: shows the stored height in a selector, and on Next saves it only if
 * it changed before moving on to RegSetBirthdayFragment.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.widget.view.BaseSelectHeightView;

import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

public class RegSetHeightFragment extends BaseTitleFragment {

    /**
     * Height read from preferences at init; onClick compares the selection against it.
     */
    private int mHeight;
    @BindView(R.id.next_btn)
    Button mNextBtn;
    @BindView(R.id.height)
    BaseSelectHeightView mSelectHeightView;

    @Override
    protected void initSomething() {
        mHeight = GetPreferencesValue.getHeight();
        mSelectHeightView.setSelectHeight(mHeight);
    }

    @Override
    protected String setTitleText() {
        return this.getString(R.string.height);
    }

    @OnClick(R.id.next_btn)
    void onClick() {
        int height = mSelectHeightView.getSelectedHeight();
        // For example, a stored 170 with 170 still selected skips the write, while 172 is saved.
        if (height != mHeight) {
            PutPreferencesValue.putHeight(height);
        }
        // Moves on to the birthday step whether or not anything was saved.
        replaceFragment(new RegSetBirthdayFragment(), true);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_set_height;
    }
}
