/*
 * Walks the friends screens of the discover tab end to end. Each test first signs up other
 * accounts through Discover.other, then the app's own account through Discover.self. It then sets
 * up friendships, requests, weights or scale bindings through those accounts' endpoints. Next it
 * opens MainActivity and moves through the screens by clicks and toolbar menu items, waiting with
 * until after each step. Results are checked in the app's views and also, from the other account's
 * side, through the backend. The helpers build on each other: discoverFriends opens the tab and
 * waits for the list; friendPage and friendSettings go deeper from a row; addFriends, search and
 * requests go through the tab's add button.
 */
package zalvotia.net.cn.goodtype.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.text;
import static zalvotia.net.cn.goodtype.discover.Discover.row;
import static zalvotia.net.cn.goodtype.discover.Discover.until;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.entity.FriendList;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.AddFriendsFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.ContactFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.FriendsAcceptFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.FriendsFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.FriendsPageFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.FriendsRequestFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.FriendsSetFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.PrivacyFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.SearchFriendsFragment;
import zalvotia.net.cn.goodtype.ui.fragments.discover.SearchFriendsResultFragment;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.view.TimeAxis;

/** D1–D10: the friends jobs of the discover tab, with a second account on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Set by discoverFriends. It stays null if a test fails earlier, which tearDown checks for.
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
        // Destroys the activity in lifecycle order before the app is reset for the next test.
        if (main != null) {
            main.pause().stop().destroy();
        }
        TestSupport.resetApp();
    }

    /** Opens the app and its discover tab; returns the friend list once it has loaded. */
    private RecyclerView discoverFriends(int rows) {
        // rows counts the app's own main user at row 0 as well. So one friend means 2, two friends
        // or shared members mean 3, and no friends means 1.
        main = TestSupport.openMain();
        main.get().findViewById(R.id.discover_page).performClick();
        // Waits for the adapter count to be exactly rows. A count reached by a list that is only
        // partly loaded would otherwise let the test read the wrong rows.
        until("the friend list", () -> {
            FriendsFragment f = Discover.find(main.get().getSupportFragmentManager(), FriendsFragment.class);
            return f != null && f.getView() != null
                    && ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == rows;
        });
        // The list is returned through discoverList, the same lookup that tests repeat after
        // navigating back.
        return discoverList();
    }

    private RecyclerView discoverList() {
        // Looks the FriendsFragment up anew on each call, because callers use it after returning
        // from other screens.
        FriendsFragment f = Discover.find(main.get().getSupportFragmentManager(), FriendsFragment.class);
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** b asks a, a accepts: friends both ways, each sharing only its main user. */
    private static void befriend(Discover.Account b, Discover.Account a) {
        // Shared sub-users are sent as a string of ids, comma-separated when there are several.
        // Here each side shares only its main user.
        b.request(a.id(), String.valueOf(b.main.getSubUserId()), "hi");
        a.accept(b.id(), String.valueOf(a.main.getSubUserId()));
    }

    /** From the discover tab, the page of the one friend, as the list's row opens it, once its data came. */
    private FriendsPageFragment friendPage() {
        // Row 1 is the single friend, after the app's own row at 0.
        return friendPage(row(discoverFriends(2), 1));
    }

    private FriendsPageFragment friendPage(View row) {
        row.performClick();
        // Clicking the row makes a FriendsPageFragment the shown fragment.
        until("the friend's page", () -> TestSupport.shown(main.get()) instanceof FriendsPageFragment);
        FriendsPageFragment page = (FriendsPageFragment) TestSupport.shown(main.get());
        // The data counts as arrived when the page's dateList field, read by reflection, is set or
        // its empty view is visible. This covers friends both with and without measurements.
        until("the friend's data", () -> ReflectionHelpers.getField(page, "dateList") != null
                || page.getView().findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        return page;
    }

    /** From the friend's page, its settings, as its toolbar menu opens them. */
    private FriendsSetFragment friendSettings() {
        friendPage();
        // The friend page's toolbar menu item opens its settings.
        shadowOf(main.get()).clickMenuItem(R.id.menu);
        until("the friend's settings", () -> TestSupport.shown(main.get()) instanceof FriendsSetFragment);
        return (FriendsSetFragment) TestSupport.shown(main.get());
    }

    // D1
    @Test
    public void friendListShowsOwnLatestAndFriends() {
        // The other account weighs once, a minute before now, so the friend row has a latest
        // measurement to show.
        Discover.Account b = Discover.other("13744000101", "老王");
        b.weigh(b.main.getSubUserId(), 653f, System.currentTimeMillis() - 60000);
        Discover.Account a = Discover.self("13744000102", "小李");
        befriend(b, a);

        RecyclerView list = discoverFriends(2);
        View friend = row(list, 1);
        // Row 0 is always the app's own main user, labelled with the own nickname.
        assertEquals("主账号：小李", text(row(list, 0), R.id.user_name));
        assertEquals("老王", text(friend, R.id.user_name));
        // weigh sent 653, and the row's text starts with 65.3. The body fat of 18.5 is the fixed
        // bfr value that weigh always sends.
        assertTrue(text(friend, R.id.weight_number).startsWith("65.3"));
        assertTrue(text(friend, R.id.bfr_number).startsWith("18.5"));
    }

    // D2
    @Test
    public void friendPageChartsTheFriendsNewestWeights() throws Exception {
        Discover.Account b = Discover.other("13744000201", "老王");
        // Two measurements at 10:00 on an earlier day and a later day, parsed by day().
        long march = day("2023-03-15"), april = day("2023-04-20");
        b.weigh(b.main.getSubUserId(), 653f, march);
        b.weigh(b.main.getSubUserId(), 648f, april);
        Discover.Account a = Discover.self("13744000202", "小李");
        befriend(b, a);

        FriendsPageFragment page = friendPage();
        assertEquals("老王", text(page.getView(), R.id.user_name));
        TimeAxis axis = page.getView().findViewById(R.id.timeAxis);
        // The time axis lists dates newest first as MM-dd, so the later day comes before the
        // earlier one.
        assertEquals(Arrays.asList("04-20", "03-15"), ReflectionHelpers.getField(axis, "mDateList"));
        // The page's weight list is read by reflection. Its first entry is the newest measurement:
        // weight 64.8 from the sent 648, and the fixed sfr of 16.2 that weigh sends.
        ArrayList<Bfr> shown = ReflectionHelpers.getField(page, "mFriendWeightList");
        assertEquals(64.8f, shown.get(0).getWeight(), 0.001f);
        assertEquals(16.2f, shown.get(0).getSfr(), 0.001f);
        assertEquals(april, shown.get(0).getCreateTime());
    }

    // D3 (FriendsSetFragment with its committed binding's ids)
    @Test
    public void friendSettingsRenameAndCloseMyData() {
        Discover.Account b = Discover.other("13744000301", "老王");
        Discover.Account a = Discover.self("13744000302", "小李");
        befriend(b, a);

        FriendsSetFragment set = friendSettings();
        SwitchCompat open = set.getView().findViewById(R.id.allow_switch);
        // The switch shows this account's open status once the settings have loaded. Waiting until
        // it is checked keeps the click below from racing that load.
        until("my open status", open::isChecked);
        ((EditText) set.getView().findViewById(R.id.remarks)).setText("王哥");
        // The click turns the open status off. The menu item then saves the remark and the status
        // together and returns to the main screen.
        open.performClick();
        shadowOf(main.get()).clickMenuItem(R.id.menu);
        until("the friend list again", () -> TestSupport.shown(main.get()) instanceof MainFragment);
        RecyclerView list = discoverList();
        // The friend row now shows the new remark instead of the friend's nickname.
        until("the renamed friend", () -> "王哥".equals(text(row(list, 1), R.id.user_name)));
        // From the other account's side, the status of this account now reads 0.
        assertEquals(0, b.friends().get(0).getStatus());
    }

    // D4
    @Test
    public void deleteFriendAfterConfirming() {
        Discover.Account b = Discover.other("13744000401", "老王");
        Discover.Account a = Discover.self("13744000402", "小李");
        befriend(b, a);

        FriendsSetFragment set = friendSettings();
        set.getView().findViewById(R.id.delete_friends).performClick();
        // Deleting asks for confirmation in a dialog. Only its confirm button removes the friend.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        until("the friend list again", () -> TestSupport.shown(main.get()) instanceof MainFragment);
        RecyclerView list = discoverList();
        // Only the app's own row is left, and the other account's friend list is empty on the
        // backend too.
        until("the list without the friend", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(b.friends().isEmpty());
    }

    // D5
    @Test
    public void addFriendsHubCountsRequestsAndSuggestsScaleUsers() {
        Discover.Account b = Discover.other("13744000501", "老王");
        Discover.Account c = Discover.other("13744000502", "小张");
        // Both accounts bind the same MAC, which makes the other account a user of this account's
        // scale. The hub suggests it as a friend.
        c.bind("C0:FF:EE:00:05:01");
        Discover.Account a = Discover.self("13744000503", "小李");
        a.bind("C0:FF:EE:00:05:01");
        // One pending request from b gives the hub's badge a count of 1.
        b.request(a.id(), String.valueOf(b.main.getSubUserId()), "hi");

        // addFriends() expects only the own row in the friend list, because b has asked but is not
        // yet a friend.
        View hub = addFriends().getView();
        until("the badge", () -> "1".equals(text(hub, R.id.badgeNumber)) && hub.findViewById(R.id.badgeNumber).isShown());
        until("the scale's other user", () -> hub.findViewById(R.id.recyclerView) != null
                && row(hub.findViewById(R.id.recyclerView), 0) != null);
        View suggested = row(hub.findViewById(R.id.recyclerView), 0);
        assertEquals("小张", text(suggested, R.id.user_name));
        // The suggested scale user is not a friend yet, so its status reads as the add label.
        assertEquals("添加", text(suggested, R.id.add_status));
    }

    // D6
    @Test
    public void searchByPhoneShowsTheUser() {
        Discover.Account b = Discover.other("13744000601", "老王");
        Discover.self("13744000602", "小李");

        // The search screen is left with b's phone entered and the search button pressed.
        search(b.phone);
        until("the search result", () -> TestSupport.shown(main.get()) instanceof SearchFriendsResultFragment);
        // The result shows the nickname and the phone on two lines, joined by a newline.
        assertEquals("老王\n" + b.phone, text(TestSupport.shown(main.get()).getView(), R.id.user_name));
    }

    // D7
    @Test
    public void sendFriendRequestFromTheSuggestions() {
        Discover.Account c = Discover.other("13744000701", "小张");
        c.bind("C0:FF:EE:00:07:01");
        Discover.Account a = Discover.self("13744000702", "小李");
        a.bind("C0:FF:EE:00:07:01");

        View hub = addFriends().getView();
        until("the scale's other user", () -> hub.findViewById(R.id.recyclerView) != null
                && row(hub.findViewById(R.id.recyclerView), 0) != null);
        // Tapping the suggestion's add status opens the request screen.
        row(hub.findViewById(R.id.recyclerView), 0).findViewById(R.id.add_status).performClick();
        until("the request screen", () -> TestSupport.shown(main.get()) instanceof FriendsAcceptFragment);
        // The request screen fills the remark in advance from the sender's nickname.
        assertEquals("我是小李", text(TestSupport.shown(main.get()).getView(), R.id.remarks));
        // The menu item sends the request and goes back to the hub.
        shadowOf(main.get()).clickMenuItem(R.id.menu);
        until("back at the hub", () -> TestSupport.shown(main.get()) instanceof AddFriendsFragment);
        View back = TestSupport.shown(main.get()).getView();
        // The suggestion's row then shows the waiting status.
        until("the waiting row", () -> "等待验证".equals(text(row(back.findViewById(R.id.recyclerView), 0), R.id.add_status)));
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        // On the receiver's side, the request carries the sender's id, and its name joins the
        // nickname and the remark with a newline.
        assertEquals(a.id(), c.requests().get(0).getParentId());
        assertEquals("小李\n我是小李", c.requests().get(0).getName());
    }

    // D8
    @Test
    public void contactsShowWhoIsRegisteredAndInviteTheOthers() {
        Discover.Account b = Discover.other("13744000801", "老王");
        Discover.Account a = Discover.self("13744000802", "小李");
        // Three contacts: b's number written with a country code and separators, an unregistered
        // number written with spaces, and the app's own phone.
        Contacts.rows = new Object[][]{{"王大哥", "+86 137-4400-0801"}, {"小刘", "139 1234 0802"}, {"我", a.phone}};
        // Registers the test provider under the contacts authority, so the app's contacts query
        // reaches it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Granted before the contacts screen opens, since the screen reads the contacts provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        addFriends().getView().findViewById(R.id.contact).performClick();
        until("the contacts", () -> TestSupport.shown(main.get()) instanceof ContactFragment
                && ((RecyclerView) TestSupport.shown(main.get()).getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView list = TestSupport.shown(main.get()).getView().findViewById(R.id.recyclerView);
        // Two rows remain, so the own phone is not listed. B's number matches its account despite
        // the formatting, and the row shows b's registered nickname rather than the contact name.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("老王", text(row(list, 0), R.id.user_name));
        assertEquals("添加", text(row(list, 0), R.id.add_status));
        assertEquals("小刘", text(row(list, 1), R.id.user_name));
        // The unregistered contact is invited by SMS. The started intent's address is the number
        // with its spaces removed.
        row(list, 1).findViewById(R.id.add_status).performClick();
        Intent sms = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("smsto:13912340802", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("我正在用"));
    }

    // D9
    @Test
    public void acceptARequestWithARemark() {
        Discover.Account b = Discover.other("13744000901", "老王");
        Discover.Account a = Discover.self("13744000902", "小李");
        // The request carries a remark, which the request list shows under the nickname.
        b.request(a.id(), String.valueOf(b.main.getSubUserId()), "我是老王");

        RecyclerView requests = requests();
        assertEquals("老王\n我是老王", text(row(requests, 0), R.id.user_name));
        // Accepting opens the accept screen, where this side can give b a remark before confirming
        // with the menu item.
        row(requests, 0).findViewById(R.id.add_status).performClick();
        until("the accept screen", () -> TestSupport.shown(main.get()) instanceof FriendsAcceptFragment);
        ((EditText) TestSupport.shown(main.get()).getView().findViewById(R.id.remarks)).setText("王哥");
        shadowOf(main.get()).clickMenuItem(R.id.menu);
        until("back at the requests", () -> TestSupport.shown(main.get()) instanceof FriendsRequestFragment);
        RecyclerView back = TestSupport.shown(main.get()).getView().findViewById(R.id.recyclerView);
        // Back on the request list, the row shows the accepted status.
        assertEquals("已接受", text(row(back, 0), R.id.add_status));
        // Accepting sets the preference that tells the friend list to refresh.
        assertTrue(GetPreferencesValue.friendListIsNeedRefresh());
        assertEquals(a.id(), b.friends().get(0).getParentId());
        // On the backend the two are friends both ways, and this account sees b under the remark
        // it gave.
        assertEquals("王哥", a.friends().get(0).getNickname());
    }

    // D10
    @Test
    public void shareAFamilyMemberPickedAgainFromPrivacy() {
        Discover.Account b = Discover.other("13744001001", "老王");
        Discover.Account a = Discover.self("13744001002", "小李");
        // Members are created on the backend and also stored locally, so the accept screen can
        // offer them for sharing.
        User kid = a.member("小宝"), grandma = a.member("奶奶");
        UserDao.insert(kid);
        UserDao.insert(grandma);
        b.request(a.id(), String.valueOf(b.main.getSubUserId()), "hi");

        row(requests(), 0).findViewById(R.id.add_status).performClick();
        until("the accept screen", () -> TestSupport.shown(main.get()) instanceof FriendsAcceptFragment);
        RecyclerView shared = TestSupport.shown(main.get()).getView().findViewById(R.id.recyclerView);
        // Removing the shared user at row 0 leaves 2 users on the list.
        row(shared, 0).findViewById(R.id.delete).performClick();
        assertEquals(2, shared.getAdapter().getItemCount());
        // Tapping a shared user's icon opens the privacy screen, where this account's users can be
        // picked again.
        row(shared, 1).findViewById(R.id.user_icon).performClick();
        until("the privacy screen", () -> TestSupport.shown(main.get()) instanceof PrivacyFragment);
        RecyclerView others = TestSupport.shown(main.get()).getView().findViewById(R.id.recyclerView);
        assertEquals("小宝", text(row(others, 0), R.id.user_name));
        // On the privacy screen, the removed member shows as not added and the one still shared
        // shows as added.
        assertEquals("已添加", text(row(others, 1), R.id.add_status));
        row(others, 0).findViewById(R.id.add_status).performClick();
        shadowOf(main.get()).clickMenuItem(android.R.id.home);
        until("the accept screen again", () -> TestSupport.shown(main.get()) instanceof FriendsAcceptFragment);
        View accept = TestSupport.shown(main.get()).getView();
        // Picking the removed member again and going home brings the shared list back to 3.
        assertEquals(3, ((RecyclerView) accept.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        accept.findViewById(R.id.allow_switch).performClick();
        shadowOf(main.get()).clickMenuItem(R.id.menu);
        until("back at the requests", () -> TestSupport.shown(main.get()) instanceof FriendsRequestFragment);
        ArrayList<String> seen = new ArrayList<>();
        for (FriendList.Data d : b.friends()) {
            seen.add(d.getNickname());
        }
        // B sees the main user first, then the member that stayed shared, then the member that was
        // picked again.
        assertEquals(Arrays.asList("小李", "奶奶", "小宝"), seen);
    }

    // D1, D2 rules
    @Test
    public void friendsWhoShareNothingOrHaveNoData() {
        Discover.Account b = Discover.other("13744001301", "老王");
        b.weigh(b.main.getSubUserId(), 653f, System.currentTimeMillis() - 60000);
        Discover.Account c = Discover.other("13744001302", "小张");
        Discover.Account a = Discover.self("13744001303", "小李");
        befriend(b, a);
        befriend(c, a);
        // B closes its data to a, so a's list shows dashes for b instead of a weight.
        b.open(a, 0);

        RecyclerView list = discoverFriends(3);
        assertTrue(text(named(list, "老王"), R.id.weight_number).startsWith("--"));
        // C never weighed, so its row shows 0.0 rather than dashes.
        assertTrue(text(named(list, "小张"), R.id.weight_number).startsWith("0.0"));
        named(list, "老王").performClick();
        until("the closed friend's page", () -> TestSupport.shown(main.get()) instanceof FriendsPageFragment);
        // A closed friend's page shows a permission message in its empty view instead of a chart.
        assertEquals("对方未开放数据查看权限", text(TestSupport.shown(main.get()).getView(), android.R.id.empty));
        shadowOf(main.get()).clickMenuItem(android.R.id.home);
        until("the friend list again", () -> TestSupport.shown(main.get()) instanceof MainFragment);
        named(discoverList(), "小张").performClick();
        until("the empty friend's page", () -> TestSupport.shown(main.get()) instanceof FriendsPageFragment
                && TestSupport.shown(main.get()).getView().findViewById(android.R.id.empty).isShown());
        // A friend without measurements gets a different empty-view text from a closed friend.
        assertEquals("TA还没有测量数据", text(TestSupport.shown(main.get()).getView(), android.R.id.empty));
    }

    // D3, D4 rules
    @Test
    public void sharedMemberHasNoOpenSwitchAndDeletingDropsOnlyIt() {
        Discover.Account b = Discover.other("13744001501", "老王");
        // B's member is shared along with b's main user, so a's list has 3 rows: own, b and the
        // member.
        int kid = b.member("小宝").getSubUserId();
        Discover.Account a = Discover.self("13744001502", "小李");
        b.request(a.id(), b.main.getSubUserId() + "," + kid, "hi");
        a.accept(b.id(), String.valueOf(a.main.getSubUserId()));

        friendPage(named(discoverFriends(3), "小宝"));
        shadowOf(main.get()).clickMenuItem(R.id.menu);
        until("the member's settings", () -> TestSupport.shown(main.get()) instanceof FriendsSetFragment);
        View set = TestSupport.shown(main.get()).getView();
        // A shared member's settings hide the open switch, which appears only for a friend's main
        // user.
        assertEquals(View.GONE, set.findViewById(R.id.allow_switch_view).getVisibility());
        set.findViewById(R.id.delete_friends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        until("the friend list again", () -> TestSupport.shown(main.get()) instanceof MainFragment);
        // Deleting the member leaves the own row and b. B stays a friend, as the backend's single
        // friend shows.
        until("the list without the member", () -> discoverList().getAdapter().getItemCount() == 2);
        assertEquals("老王", text(row(discoverList(), 1), R.id.user_name));
        assertEquals(1, a.friends().size());
    }

    // D7 error path
    @Test
    public void requestToAFriendIsRefused() {
        Discover.Account b = Discover.other("13744001601", "老王");
        Discover.Account a = Discover.self("13744001602", "小李");
        befriend(b, a);

        // One friend already exists, so the friend list is expected to have 2 rows before the
        // search.
        search(b.phone, 2);
        until("the search result", () -> TestSupport.shown(main.get()) instanceof SearchFriendsResultFragment);
        TestSupport.shown(main.get()).getView().findViewById(R.id.add_status).performClick();
        until("the request screen", () -> TestSupport.shown(main.get()) instanceof FriendsAcceptFragment);
        shadowOf(main.get()).clickMenuItem(R.id.menu);
        // Sending to an existing friend is refused with a toast, and the request screen stays
        // open.
        until("the refusal", () -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.shown(main.get()) instanceof FriendsAcceptFragment);
    }

    /**
     * Starts at row 1 to skip the own row, and fails the test with an AssertionError when no row
     * carries the name.
     */
    private static View named(RecyclerView list, String name) {
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(text(row(list, i), R.id.user_name))) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    // D6 rules
    @Test
    public void searchRefusesOwnPhoneAndReportsUnknownOnes() {
        Discover.Account a = Discover.self("13744001401", "小李");

        View search = search(a.phone);
        // The own phone is refused with a message found on any shown TextView under the root, not
        // through ShadowToast.
        until("the refusal", () -> Discover.shows(search.getRootView(), "不能添加自己为好友"));
        ((EditText) search.findViewById(R.id.search_edit)).setText("13744001499");
        search.findViewById(R.id.search_btn).performClick();
        // An unknown phone is answered with a toast, and the search screen stays shown.
        until("the answer", () -> "没有找到该用户".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.shown(main.get()) instanceof SearchFriendsFragment);
    }

    /** From the add-friends screen, the list of received requests once loaded. */
    private RecyclerView requests() {
        // The add-friends screen's request entry opens the list of received requests. The wait
        // ends once its first row is laid out.
        addFriends().getView().findViewById(R.id.friends_request).performClick();
        until("the requests", () -> TestSupport.shown(main.get()) instanceof FriendsRequestFragment
                && row(TestSupport.shown(main.get()).getView().findViewById(R.id.recyclerView), 0) != null);
        return TestSupport.shown(main.get()).getView().findViewById(R.id.recyclerView);
    }

    /** The phone's contacts, as the contacts provider lists their numbers. */
    public static class Contacts extends TestSupport.QueryProvider {
        /**
         * Static because the provider instance is built by Robolectric, not by the test. Each test
         * that uses the provider sets rows before building it.
         */
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns all rows under the display-name and number columns, whatever
            // uri, projection, selection or sort it is given.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /** From the discover tab, the add-friends screen its add button opens. */
    private AddFriendsFragment addFriends() {
        // By default the friend list is expected to hold only the own row. Tests that already have
        // one friend pass 2.
        return addFriends(1);
    }

    private AddFriendsFragment addFriends(int rows) {
        discoverFriends(rows);
        // The add button on the discover tab opens the add-friends screen.
        main.get().findViewById(R.id.add_user).performClick();
        until("the add-friends screen", () -> TestSupport.shown(main.get()) instanceof AddFriendsFragment);
        return (AddFriendsFragment) TestSupport.shown(main.get());
    }

    /** From the add-friends screen, a search for that phone; returns the search screen's view. */
    private View search(String phone) {
        // Expects a friend list with only the own row. requestToAFriendIsRefused passes 2 because
        // a friend already exists.
        return search(phone, 1);
    }

    private View search(String phone, int rows) {
        addFriends(rows).getView().findViewById(R.id.search).performClick();
        until("the search screen", () -> TestSupport.shown(main.get()) instanceof SearchFriendsFragment);
        View view = TestSupport.shown(main.get()).getView();
        ((EditText) view.findViewById(R.id.search_edit)).setText(phone);
        view.findViewById(R.id.search_btn).performClick();
        return view;
    }

    private static long day(String date) throws Exception {
        // The day at 10:00 in the default time zone, returned as epoch milliseconds, so
        // measurements on different days sort by date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " 10:00").getTime();
    }
}
