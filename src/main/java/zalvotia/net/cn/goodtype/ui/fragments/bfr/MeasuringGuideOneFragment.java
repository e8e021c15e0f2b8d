/*
 * Shows the first step of the body-fat measuring guide by filling the guide layout with step-one
 * text, images and a button label; the next button opens MeasuringGuideTwoFragment. A skip item in
 * the toolbar menu jumps straight to MeasuringBfrFragment.newInstance((byte) 1). A back press
 * calls popAllBackStack and then replaces this screen with a new MainFragment.
 * MeasuringGuideOneFragment_ViewBinding assigns the view fields, and that must happen before
 * initSomething reads them.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MeasuringGuideOneFragment extends BaseTitleFragment {

    /**
     * The view fields are package-private so the binding class in this package can assign them,
     * and each is null again after unbind.
     */
    TextView mOneStep;
    
    TextView mContent;
    
    ImageView mGuideImg;
    
    ImageView mScalesImg;
    
    Button mNext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("TAG", "MeasuringGuideOneFragment onActivityCreated: ");
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_mesuring_guide;
    }

    @Override
    protected void initSomething() {
        Log.i("TAG", "MeasuringGuideOneFragment onCreateView: ");
        // Setting a null icon removes the toolbar's navigation button on this guide step.
        mToolbar.setNavigationIcon(null);
        
        mGuideImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.guide_arrows));
        mOneStep.setText(getString(R.string.up_scales_one));
        mContent.setText(getString(R.string.up_scales_one_tip));
        mScalesImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.guide_scales_one));
        mNext.setText(getString(R.string.go_next));
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.measure_bfr);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The R.id.menu item of the shared toolbar menu is retitled as skip; the null check avoids
        // a failure if the inflated menu lacks that item.
        inflater.inflate(R.menu.toolbar_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu);
        if(menuItem != null){
            menuItem.setTitle(getString(R.string.skip));
        }
    }

    /**
     * Called from the binding's debounced click listener on the next button.
     */
    void onClick() {
        replaceFragment(new MeasuringGuideTwoFragment(), true);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only R.id.menu is handled here; any other item goes to the superclass.
        if(item.getItemId() != R.id.menu) return super.onOptionsItemSelected(item);
        replaceFragment(MeasuringBfrFragment.newInstance((byte)1),true);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        popAllBackStack();
        replaceFragment(new MainFragment(), false, null);
        return true;
    }
}
