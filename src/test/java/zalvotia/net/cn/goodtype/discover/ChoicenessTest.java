/*
 * Drives MainActivity's discover tab under Robolectric, against the test backend. One test adds
 * articles on the backend, loads the curated feed from them, then opens a web page and a video
 * from the feed. The other checks that while a sub-user is current the tab shows no pages and no
 * add button, and that switching back and forth between users follows the current user. Each test
 * resets the app before and after itself; a test that opened the activity also has it torn down.
 * Every step that depends on the looper is followed by Discover.until, which waits on a condition
 * instead of checking once.
 */
package zalvotia.net.cn.goodtype.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.discover.Discover.row;
import static zalvotia.net.cn.goodtype.discover.Discover.until;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.discover.ChoicenessFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.DiscoverFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.VideoFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.WebPageFragment;
import zalvotia.net.cn.goodtype.widget.GoodToast;

/** D11: the curated feed as the discover tab's second page, and what the tab keeps from sub-users. */
@RunWith(RobolectricTestRunner.class)
public class ChoicenessTest {

    /**
     * Set only by discover(). It stays null if a test fails before opening the activity, which
     * tearDown checks for.
     */
    private ActivityController<MainActivity> main;

    /**
     * Every test starts from a reset app and reset GoodToast state, with the test backend in
     * place.
     */
    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
        GoodToast.reset();
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Drives the activity through the end of its lifecycle in order: pause, then stop,
            // then destroy.
            main.pause().stop().destroy();
        }
        // Reset again after the activity is gone, so the next test does not inherit stored users
        // or preferences.
        TestSupport.resetApp();
    }

    /**
     * Opens the main activity, taps the discover tab and waits until a DiscoverFragment is
     * attached at some depth under the activity's fragments. The fragment is then looked up again
     * so it can be returned.
     */
    private DiscoverFragment discover() {
        main = TestSupport.openMain();
        main.get().findViewById(R.id.discover_page).performClick();
        until("the discover tab", () -> Discover.find(main.get().getSupportFragmentManager(), DiscoverFragment.class) != null);
        return Discover.find(main.get().getSupportFragmentManager(), DiscoverFragment.class);
    }

    // D11, opened from the tab it joins
    @Test
    public void curatedFeedOpensVideosAndWebPages() {
        // The video URL points at the test backend's own port. The player assertion at the end
        // compares against this exact string.
        String video = "http://127.0.0.1:" + TestSupport.backend().port() + "/files/d11.mp4";
        // Two articles: one with a video URL and one with a web URL. The feed below lists the web
        // article at row 0 and the video article at row 1.
        TestSupport.backend().addArticle("跑步", "晨跑十分钟", "热身", null, video, 0);
        TestSupport.backend().addArticle("饮食", "早餐吃什么", "营养", null, "https://example.org/d11", 1);
        // The app's own account signs up here, so its token and user are the ones the app has
        // stored when it opens.
        Discover.self("13744001101", "小李");

        View tabs = discover().getView();
        TabLayout tabLayout = tabs.findViewById(R.id.tabLayout);
        // The curated feed is the tab at index 1, so that tab's label is checked before it is
        // selected.
        assertEquals("精选", tabLayout.getTabAt(1).getText().toString());
        tabLayout.getTabAt(1).select();
        // The wait ends only when row 1 is laid out, which means both articles have arrived.
        until("the feed", () -> {
            ChoicenessFragment feed = Discover.find(main.get().getSupportFragmentManager(), ChoicenessFragment.class);
            return feed != null && row(feed.getView().findViewById(R.id.recyclerView), 1) != null;
        });
        RecyclerView list = Discover.find(main.get().getSupportFragmentManager(), ChoicenessFragment.class)
                .getView().findViewById(R.id.recyclerView);
        assertEquals("饮食", TestSupport.text(row(list, 0), R.id.item_title));
        // The video article's row shows its player view.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.player).getVisibility());

        // Tapping the web article opens a WebPageFragment. The URL loaded into its WebView must be
        // the article's link.
        row(list, 0).performClick();
        until("the web page", () -> TestSupport.shown(main.get()) instanceof WebPageFragment);
        WebView web = TestSupport.shown(main.get()).getView().findViewById(R.id.webView);
        assertEquals("https://example.org/d11", shadowOf(web).getLastLoadedUrl());
        // Home goes back to the feed. The wait also checks getView(), because the fragment can be
        // found while its view is still null.
        shadowOf(main.get()).clickMenuItem(android.R.id.home);
        until("the feed again", () -> {
            ChoicenessFragment feed = Discover.find(main.get().getSupportFragmentManager(), ChoicenessFragment.class);
            return feed != null && feed.getView() != null && row(feed.getView().findViewById(R.id.recyclerView), 1) != null;
        });
        row(Discover.find(main.get().getSupportFragmentManager(), ChoicenessFragment.class)
                .getView().findViewById(R.id.recyclerView), 1).performClick();
        until("the video page", () -> TestSupport.shown(main.get()) instanceof VideoFragment);
        // A dialog appears over the video page. The test confirms it before reading the URI the
        // player was given.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        VideoView player = TestSupport.shown(main.get()).getView().findViewById(R.id.videoView);
        assertEquals(video, shadowOf(player).getVideoURIString());
    }

    /** The current user set as the report's switch-user window sets it, then the discover tab entered again. */
    private void switchTo(int subUserId) {
        PutPreferencesValue.putCurrentUserId(subUserId);
        // Leaving for the report tab and coming back makes the discover tab re-read the current
        // user. Idling the main looper lets that finish before the caller asserts.
        main.get().findViewById(R.id.report_page).performClick();
        main.get().findViewById(R.id.discover_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // D1, D11: what the discover tab keeps from a sub-user, before and after switching
    @Test
    public void subUserGetsNoPagesNorAddButton() {
        // Only the app's own account exists here. Its member is added on the backend, then
        // inserted locally and made the current user.
        Discover.Account a = Discover.self("13744001201", "小李");
        User kid = a.member("小宝");
        // member() creates the sub-user on the backend only. The local insert is what lets the app
        // find it as the current user.
        UserDao.insert(kid);
        PutPreferencesValue.putCurrentUserId(kid.getSubUserId());

        View tab = discover().getView();
        ViewPager pager = tab.findViewById(R.id.viewPager);
        // The sub-user title is shown once the tab has applied the current user. Only then are the
        // add button and the pager checked.
        until("the sub-user's title", () -> tab.findViewById(R.id.titleNotMainUser).isShown());
        assertEquals(View.GONE, tab.findViewById(R.id.add_user).getVisibility());
        // With a sub-user current, the pager has either no adapter or an empty one.
        assertTrue(pager.getAdapter() == null || pager.getAdapter().getCount() == 0);
        switchTo(a.main.getSubUserId());
        // Switching to the main user gives the pager two pages, and the add button reappears.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(tab.findViewById(R.id.add_user).isShown());
        switchTo(kid.getSubUserId());
        // Switching back to the sub-user empties the same pager again and restores the title
        // without the add button.
        assertEquals(0, pager.getAdapter().getCount());
        assertTrue(tab.findViewById(R.id.titleNotMainUser).isShown());
        assertEquals(View.GONE, tab.findViewById(R.id.add_user).getVisibility());
    }
}
