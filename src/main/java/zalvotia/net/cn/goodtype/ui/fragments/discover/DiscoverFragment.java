/*
 * Holds the discover tab: a ViewPager with a friends page and a curated page, plus a button that
 * opens AddFriendsFragment. The current and main user ids are read from preferences. Each time
 * lazyLoading runs, mFragments and the add button are changed to match those ids. When the user is
 * not the main user, mFragments is emptied and a fixed title label is shown. The pager adapter is
 * created once and reads mFragments directly, so it is set on the ViewPager again after the pages
 * change.
 */
package zalvotia.net.cn.goodtype.ui.fragments.discover;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;

/**
 * Hosts the friends and curated pages only for the main user. For any other user the pager has no
 * pages and a title label is shown instead.
 */
public class DiscoverFragment extends BaseFragment {

    private ViewPager mViewPager;
    private ImageButton mAddUser;
    /**
     * Created once per fragment instance and kept when the view is rebuilt; the adapter indexes it
     * and counts it.
     */
    private ArrayList<Fragment> mFragments;
    private PagerAdapter pagerAdapter;
    private AppCompatTextView titleNotMainUser;
    private Fragment friendsFragment;

    private int[] mTitles = new int[]{R.string.friends, R.string.choiceness};
    /**
     * The user id the pages were last set up for; lazyLoading compares it with the id now in
     * preferences to detect a switch.
     */
    private int currentUSerId;
    private int currId;
    private int mainId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields start from the same preference, so the first lazyLoading sees no switch
        // unless the id changed in between.
        currentUSerId = GetPreferencesValue.getCurrentId();
        // This one instance is reused each time the friends page is added back after a switch.
        friendsFragment = new FriendsFragment();
        currId = GetPreferencesValue.getCurrentId();
        mainId = GetPreferencesValue.getMainUserId();
    }

    @Override
    protected void lazyLoading() {
        currId = GetPreferencesValue.getCurrentId();
        mainId = GetPreferencesValue.getMainUserId();
        Log.e("TAG", "DiscoverFragment    +++++++++    lazyLoading: ");
        //判断当前的用户是否有变化
        if (currentUSerId != currId) {
            currentUSerId = currId;
            if (currentUSerId == mainId) {
                Log.i("TAG", "切换为主用户了: ");
                // mFragments holds both pages or none, and the size checks stop adds and removes
                // from repeating.
                if (mFragments.size() == 0) {
                    mFragments.add(friendsFragment);
                    mFragments.add(new ChoicenessFragment());
                }
                mAddUser.setVisibility(View.VISIBLE);
                titleNotMainUser.setVisibility(View.GONE);
            } else {
                Log.i("TAG", "切换为子用户了: ");
                if (!mFragments.isEmpty()) {
                    mFragments.clear();
                }
                if (mAddUser.getVisibility() == View.VISIBLE) {
                    mAddUser.setVisibility(View.GONE);
                }

                titleNotMainUser.setVisibility(View.VISIBLE);
                titleNotMainUser.setText("亲友");
            }

            // Setting the same adapter again makes the ViewPager rebuild its pages from the new
            // size of mFragments.
            mViewPager.setAdapter(pagerAdapter);
            Log.i("TAG", "重新设置adapter: ");

        } else {
            // With no switch and a non-main user, the pages are cleared and the label shown again,
            // but the adapter is not set again.
            if (currId != mainId) {
                Log.i("TAG", "切换为子用户了: ");
                if (!mFragments.isEmpty()) {
                    mFragments.clear();
                }
                if (mAddUser.getVisibility() == View.VISIBLE) {
                    mAddUser.setVisibility(View.GONE);
                }
                titleNotMainUser.setVisibility(View.VISIBLE);
                titleNotMainUser.setText("亲友");
            } else {
                mAddUser.setVisibility(View.VISIBLE);
                Log.i("TAG", "没有切换用户");
                // With no switch and the main user, pages are added and the adapter attached only
                // on the first run when no adapter is set yet.
                if (mViewPager.getAdapter() == null) {
                    if (mainId == currId && mFragments.size() == 0) {
                        mFragments.add(friendsFragment);
                        mFragments.add(new ChoicenessFragment());
                    }
                    mViewPager.setAdapter(pagerAdapter);
                    Log.i("TAG", "没有切换用户, 设置adapter");
                }
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragemnt_discover, container, false);

        mViewPager = view.findViewById(R.id.viewPager);

        TabLayout mTabLayout = view.findViewById(R.id.tabLayout);
        mAddUser = view.findViewById(R.id.add_user);
        titleNotMainUser = view.findViewById(R.id.titleNotMainUser);
        // The button starts visible; lazyLoading hides it for a non-main user.
        mAddUser.setVisibility(View.VISIBLE);

        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }

        // The main user gets both pages here only if none were kept from an earlier view. A fresh
        // FriendsFragment is used here, not the friendsFragment field.
        if (currId == mainId && mFragments.isEmpty()) {
            mFragments.add(new FriendsFragment());
            mFragments.add(new ChoicenessFragment());
        }

        if (pagerAdapter == null) {
            // Uses the child fragment manager, so the page fragments are nested in this fragment.
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getCount() {
                    // The count is 0 or 2, matching the entries in mTitles that getPageTitle
                    // indexes.
                    return mFragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    // position stays within mTitles because getCount is at most 2.
                    return getString(mTitles[position]);
                }
            };
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mViewPager.setCurrentItem(0);
        // The main user gets a first tab with the friends title before setupWithViewPager links
        // the tabs to the pager.
        if (currId == mainId) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[0]));
        }
        mTabLayout.setupWithViewPager(mViewPager);
        // Tapping the add button replaces this screen with a new AddFriendsFragment.
        mAddUser.setOnClickListener(v -> replaceFragment(new AddFriendsFragment(), true));

        Log.i("TAG", "-----------------------DiscoverFragment onCreateView: ");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("TAG", "----------------------DiscoverFragment onDestroyView: ");
    }

}
