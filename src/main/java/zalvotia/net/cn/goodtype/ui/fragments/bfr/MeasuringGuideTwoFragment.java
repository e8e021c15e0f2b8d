/*
 * Shows the second step of the body-fat measuring guide on the same layout as step one. It hides
 * the guide image that step one fills and sets step-two text, picture and button label. Both its
 * next button and its skip menu item open MeasuringBfrFragment.newInstance((byte) 1). A back press
 * calls popAllBackStack and replaces the screen with a new MainFragment.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MeasuringGuideTwoFragment extends BaseTitleFragment {

    ImageView mGuideImg;

    TextView mTwoStep;

    TextView mContent;

    ImageView mScalesImg;

    Button mNext;
    
    @Override
    protected int setLayout() {
        return R.layout.fragment_mesuring_guide;
    }

    @Override
    protected void initSomething() {
        mToolbar.setNavigationIcon(null);

        // Because the layout is shared with step one, the guide image is removed here; GONE also
        // gives up its space in the layout.
        mGuideImg.setVisibility(View.GONE);

        mTwoStep.setText(getString(R.string.up_scales_two));
        mContent.setText(getString(R.string.up_scales_two_tip));
        mScalesImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.guide_scales_two));
        mNext.setText(getString(R.string.ready_next));
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.measure_bfr);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.toolbar_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu);
        if(menuItem != null){
            menuItem.setTitle(getString(R.string.skip));
        }
    }

    /**
     * Unlike step one, the next button here leaves the guide and opens the same screen as the skip
     * item.
     */
    void onClick() {
        replaceFragment(MeasuringBfrFragment.newInstance((byte) 1), true);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only R.id.menu is handled here; any other item falls back to the superclass.
        if(item.getItemId() != R.id.menu) return super.onOptionsItemSelected(item);
        replaceFragment(MeasuringBfrFragment.newInstance((byte)1),true);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The back stack is popped before MainFragment replaces this screen, the same order step
        // one uses.
        popAllBackStack();
        replaceFragment(new MainFragment(), false);
        return true;
    }
}
