package zalvotia.net.cn.goodtype.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalvotia.net.cn.goodtype.discover.Discover.row;
import static zalvotia.net.cn.goodtype.discover.Discover.text;
import static zalvotia.net.cn.goodtype.discover.Discover.until;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.discover.FriendsFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.FriendsPageFragment;
import zalvotia.net.cn.goodtype.widget.view.TimeAxis;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.widget.GoodToast;

/** D1–D10: the friends jobs of the discover tab, with a second account on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
        GoodToast.reset();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        TestSupport.resetApp();
    }

    /** Opens the app and its discover tab; returns the friend list once it has loaded. */
    private RecyclerView discoverFriends(int rows) {
        main = TestSupport.openMain();
        main.get().findViewById(R.id.discover_page).performClick();
        until("the friend list", () -> {
            FriendsFragment f = Discover.find(main.get().getSupportFragmentManager(), FriendsFragment.class);
            return f != null && f.getView() != null
                    && ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == rows;
        });
        FriendsFragment f = Discover.find(main.get().getSupportFragmentManager(), FriendsFragment.class);
        return f.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void friendListShowsOwnLatestAndFriends() {
        Discover.Account b = Discover.other("13744000101", "老王");
        b.weigh(b.main.getSubUserId(), 653f, System.currentTimeMillis() - 60000);
        Discover.Account a = Discover.self("13744000102", "小李");
        b.request(a.id(), String.valueOf(b.main.getSubUserId()), "hi");
        a.accept(b.id(), String.valueOf(a.main.getSubUserId()));

        RecyclerView list = discoverFriends(2);
        View friend = row(list, 1);
        assertEquals("主账号：小李", text(row(list, 0), R.id.user_name));
        assertEquals("老王", text(friend, R.id.user_name));
        assertTrue(text(friend, R.id.weight_number).startsWith("65.3"));
        assertTrue(text(friend, R.id.bfr_number).startsWith("18.5"));
    }

    @Test
    public void friendPageChartsTheFriendsNewestWeights() throws Exception {
        Discover.Account b = Discover.other("13744000201", "老王");
        long march = day("2023-03-15"), april = day("2023-04-20");
        b.weigh(b.main.getSubUserId(), 653f, march);
        b.weigh(b.main.getSubUserId(), 648f, april);
        Discover.Account a = Discover.self("13744000202", "小李");
        b.request(a.id(), String.valueOf(b.main.getSubUserId()), "hi");
        a.accept(b.id(), String.valueOf(a.main.getSubUserId()));

        row(discoverFriends(2), 1).performClick();
        until("the friend's charts", () -> TestSupport.shown(main.get()) instanceof FriendsPageFragment
                && ReflectionHelpers.getField(TestSupport.shown(main.get()), "dateList") != null);
        FriendsPageFragment page = (FriendsPageFragment) TestSupport.shown(main.get());
        assertEquals("老王", text(page.getView(), R.id.user_name));
        TimeAxis axis = page.getView().findViewById(R.id.timeAxis);
        assertEquals(Arrays.asList("04-20", "03-15"), ReflectionHelpers.getField(axis, "mDateList"));
        ArrayList<Bfr> shown = ReflectionHelpers.getField(page, "mFriendWeightList");
        assertEquals(64.8f, shown.get(0).getWeight(), 0.001f);
        assertEquals(16.2f, shown.get(0).getSfr(), 0.001f);
        assertEquals(april, shown.get(0).getCreateTime());
    }

    private static long day(String date) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " 10:00").getTime();
    }
}
