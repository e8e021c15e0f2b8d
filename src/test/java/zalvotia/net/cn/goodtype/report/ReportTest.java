/*
 * Drives MainActivity under Robolectric through the report screen's flows. Each test signs up an
 * account and seeds weight records, either only in the local database (Screens.local) or through
 * the REST service (Screens.server). It then opens the activity, clicks views and checks texts,
 * the local database and the server's state. Setup and teardown reset the app around every test,
 * and teardown also destroys whichever activity the field main holds. Asynchronous loading is
 * awaited with TestSupport.idleUntil polls, and helpers such as detail, assertRuler and assertRow
 * put those waits around rows that appear only after loading.
 */
package zalvotia.net.cn.goodtype.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.text;
import static zalvotia.net.cn.goodtype.report.Screens.DAY;
import static zalvotia.net.cn.goodtype.report.Screens.assertShown;
import static zalvotia.net.cn.goodtype.report.Screens.date;
import static zalvotia.net.cn.goodtype.report.Screens.local;
import static zalvotia.net.cn.goodtype.report.Screens.menu;
import static zalvotia.net.cn.goodtype.report.Screens.report;
import static zalvotia.net.cn.goodtype.report.Screens.row;
import static zalvotia.net.cn.goodtype.report.Screens.server;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.AddUserFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.ReportDetailFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.ShareFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.WriteWeightFragment;
import zalvotia.net.cn.goodtype.utils.GsonUtil;

/** R1–R6: the main report with its sync, paging, user switch, hand-entered weight, a record's detail, deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ReportTest {

    /**
     * The activity opened last by open(). tearDown destroys only this one, so a test that opens a
     * second activity must destroy the first one itself, as the baby test does.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Screens.reset calls TestSupport.backend and then TestSupport.resetApp, so each test
        // starts from that state before signing up its own account.
        Screens.reset();
    }

    @After
    public void tearDown() {
        // main stays null when a test fails before open() is reached, and this check keeps
        // teardown from throwing in that case.
        if (main != null) {
            main.pause().stop().destroy();
        }
        TestSupport.resetApp();
    }

    private MainActivity open() {
        // Keeps the controller in main so that tearDown can destroy it and helpers such as detail
        // and head can reach the activity.
        main = TestSupport.openMain();
        return main.get();
    }

    /** Taps the head row: the detail of the page's first record, once its records are loaded. */
    private View detail() {
        // The detail fragment loads its rows after it is shown, so the wait needs an adapter, at
        // least one item and laid-out children before the detail is returned; reading rows earlier
        // would find none.
        head().performClick();
        assertShown(main.get(), ReportDetailFragment.class);
        View detail = TestSupport.shown(main.get()).getView();
        RecyclerView grid = detail.findViewById(R.id.recyclerView);
        TestSupport.idleUntil("detail", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0
                && grid.getChildCount() > 0);
        return detail;
    }

    private View head() {
        // Position 0 of the report list is the row carrying the weight, target, BMI and score
        // texts that the tests check.
        return row(main.get(), 0);
    }

    @Test
    public void r1LoginSyncsUsersWeightsAndGirthsIntoTheDashboard() throws IOException {
        // All three server records are uploaded under the signed-up account's token before the app
        // is opened, so only the sync after login can bring them into the local database.
        User u = TestSupport.signUp("13910000101", "abc123", "小刚");
        long now = System.currentTimeMillis();
        // The records are an hour old and a minute old, so the one-minute-old 68.5 kg record is
        // the newest and should head the report.
        server(u.getSubUserId(), now - 3600_000, 70f, 22.9f, 20f);
        server(u.getSubUserId(), now - 60_000, 68.5f, 22.4f, 19.5f);
        // The girth is sent with the same token, t and sign fields that Screens.signed builds,
        // plus a waistline two minutes old; after login, BustDao.hasData confirms that it was
        // synced.
        Map<String, Object> girth = new HashMap<>();
        String token = GetPreferencesValue.getToken();
        girth.put("subUserId", u.getSubUserId());
        girth.put("createTime", now - 120_000);
        girth.put("waistline", 80f);
        girth.put("token", token);
        girth.put("t", now);
        girth.put("sign", DefParamValue.getSign(now, token));
        RestCreator.getRestService().addGirth(girth).execute();
        PutPreferencesValue.putToken("");
        // The app is opened and logged in through its own screen, using the password given at
        // sign-up.
        MainActivity a = open();
        a.findViewById(R.id.login_btn).performClick();
        View login = TestSupport.shown(a).getView();
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("abc123");
        login.findViewById(R.id.commit).performClick();
        // Waits for three things at once: the main fragment back on screen, the girth synced and
        // the newest weight stored locally.
        TestSupport.idleUntil("synced report", () -> TestSupport.shown(a) instanceof MainFragment
                && BustDao.hasData(u.getSubUserId()) && BfrDao.queryLastWeight(u.getSubUserId()) == 68.5f);

        View view = report(a).getView();
        // The header date is the newest record's time, formatted as yyyy-MM-dd HH:mm in the
        // default locale.
        TestSupport.idleUntil("newest record's date", () -> text(view, R.id.date).equals(date("yyyy-MM-dd HH:mm", now - 60_000)));
        // queryCount up to now is expected to be one more than the two synced weights. The jin
        // test, which expects three after two records, agrees with this.
        assertEquals(2, BfrDao.queryCount(u.getSubUserId(), now) - 1);
        assertEquals("小刚", a.getUserList().get(0).getNickname());
        assertEquals(View.VISIBLE, view.findViewById(R.id.report_contains).getVisibility());
        assertEquals("68.50kg", text(head(), R.id.weight_number));
        // 68.50 kg minus the 65.0 kg target leaves 3.5 kg.
        assertEquals("目标体重65.0kg，还差3.5kg", text(head(), R.id.target_weight));
        assertEquals("BMI\n22.4", text(head(), R.id.bmi_number));
        assertEquals("身体得分\n98.8分", text(head(), R.id.body_grade));
        assertEquals(9, ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void r1WithoutRecordsTheReportIsEmptyAndHasNothingToShare() {
        // No record is seeded, so the report shows its empty view, and the share menu item only
        // toasts instead of opening ShareFragment.
        TestSupport.signUp("13910000102", "abc123", "小刚");
        MainActivity a = open();
        View view = report(a).getView();
        assertEquals(View.VISIBLE, view.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.report_contains).getVisibility());
        menu(a, R.id.share);
        assertEquals("暂无可分享的数据", ShadowToast.getTextOfLatestToast());
        assertShown(a, MainFragment.class);
    }

    @Test
    public void r2PagingMovesSevenRecordsBackAndLoadsTheNextOnes() {
        User u = TestSupport.signUp("13910000103", "abc123", "小刚");
        long now = System.currentTimeMillis();
        // Nine local records one day apart. i = 0 is nine days old at 60 kg and i = 8 is one day
        // old at 68 kg. BMI grows by 0.1 per step, so i = 1 has 61 kg and BMI 20.1.
        for (int i = 0; i < 9; i++) {
            local(u.getSubUserId(), now - (9 - i) * DAY, 60f + i, 20f + i / 10f, 0f);
        }
        // a measurement left its refresh request behind: the first page is still loaded once
        PutPreferencesValue.setMainReportIsNeedRefresh(true);
        MainActivity a = open();
        View view = report(a).getView();
        // The first page is headed by the newest record, i = 8.
        assertEquals(date("yyyy-MM-dd HH:mm", now - DAY), text(view, R.id.date));
        assertEquals("68.00kg", text(head(), R.id.weight_number));

        // One step back moves the head seven records older, from i = 8 to i = 1, which is eight
        // days old.
        view.findViewById(R.id.previous_btn).performClick();
        TestSupport.idleUntil("older records", () -> text(head(), R.id.weight_number).equals("61.00kg"));
        assertEquals(date("yyyy-MM-dd HH:mm", now - 8 * DAY), text(view, R.id.date));
        assertEquals("BMI\n20.1", text(head(), R.id.bmi_number));

        // A further step back finds nothing older to page to: the toast says there is no more
        // data, and the head stays at 61 kg.
        view.findViewById(R.id.previous_btn).performClick();
        TestSupport.idleUntil("no older records", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("61.00kg", text(head(), R.id.weight_number));

        // The detail opened from this page shows the same eight-day-old record; going back must
        // then restore the report.
        assertEquals(date("yyyy-MM-dd HH:mm", now - 8 * DAY), text(detail(), R.id.date));
        a.onBackPressed();

        // The report's view is fetched again after returning from the detail, before the next
        // button is used.
        View back = report(a).getView();
        // Next returns to the newest page. A second next toasts again, and ShadowToast.reset
        // clears the earlier toast first so that the assert sees only the new one.
        back.findViewById(R.id.next_btn).performClick();
        TestSupport.idleUntil("newest page", () -> text(head(), R.id.weight_number).equals("68.00kg"));
        ShadowToast.reset();
        back.findViewById(R.id.next_btn).performClick();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void r3SwitchingUserResyncsTheReportAndAddOpensTheForm() throws IOException {
        User u = TestSupport.signUp("13910000104", "abc123", "小刚");
        local(u.getSubUserId(), System.currentTimeMillis() - DAY, 68.5f, 22.4f, 0f);
        // A second sub-user whose target is the 50f that familyUser passes, and whose only weight
        // exists on the server.
        User wife = Screens.familyUser("小美", "1992-03-04", 2);
        server(wife.getSubUserId(), System.currentTimeMillis() - 3600_000, 52f, 20.3f, 0f);
        MainActivity a = open();
        View icon = report(a).getView().findViewById(R.id.user_icon);
        icon.performClick();
        // The user icon opens a popup window. Robolectric's latest popup gives its content, whose
        // list holds the main user first, marked as the main user, and then the family member.
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView users = list.findViewById(R.id.recyclerView);
        TestSupport.idleUntil("user rows", () -> users.getChildCount() == 2);
        assertEquals("小刚（主用户）", text(users.getChildAt(0), R.id.user_name));
        assertEquals("小美", text(users.getChildAt(1), R.id.user_name));

        // Picking her row makes her the current user and puts her first in the activity's user
        // list. Her 52 kg can reach the head only through a sync, since it was never stored
        // locally.
        users.getChildAt(1).performClick();
        TestSupport.idleUntil("her synced weight", () -> text(head(), R.id.weight_number).equals("52.00kg"));
        assertEquals(wife.getSubUserId(), GetPreferencesValue.getCurrentId());
        assertEquals("小美", a.getUserList().get(0).getNickname());
        // 52 kg minus her 50 kg target leaves 2.0 kg.
        assertEquals("目标体重50.0kg，还差2.0kg", text(head(), R.id.target_weight));

        // The same popup's add button opens the form for a new sub-user.
        icon.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_user).performClick();
        assertShown(a, AddUserFragment.class);
    }

    @Test
    public void r4HandEnteredWeightIsSavedAndUpdatesTheTargetStatus() {
        User u = TestSupport.signUp("13910000105", "abc123", "小刚");
        // A status for another key, 7, is stored first so that the test can see it survive the
        // update.
        PutPreferencesValue.putTargetStatusJson("{\"7\":\"1\"}");
        MainActivity a = open();
        menu(a, R.id.input_weight);
        assertShown(a, WriteWeightFragment.class);
        View screen = TestSupport.shown(a).getView();
        // With no record stored, the ruler starts at 65.0 kg.
        assertRuler(screen, "65.0kg");
        screen.findViewById(R.id.confirm).performClick();
        // Each poll also idles the main looper for 500 ms so that delayed work can run. The screen
        // counts as closed once the ruler has no window token.
        TestSupport.idleUntil("saved weight, screen closed", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return screen.findViewById(R.id.rulerView).getWindowToken() == null && BfrDao.queryLastWeight(u.getSubUserId()) > 0;
        });

        Bfr saved = BfrDao.queryUserWeight(u.getSubUserId(), 1, 0).get(0);
        assertEquals(65f, saved.getWeight(), 0.001f);
        assertEquals(21.2f, saved.getBmi(), 0.001f);
        // The saved record's weightId is positive, unlike the -1 that Screens.record gives
        // local-only records, so the upload returned a server id.
        assertTrue(saved.getWeightId() > 0);
        HashMap<String, String> status = GsonUtil.jsonToStrMap(GetPreferencesValue.getTargetStatusJson());
        assertEquals("1", status.get("7"));
        // The current sub-user's id gains the value "0", while the other key keeps "1".
        assertEquals("0", status.get(String.valueOf(u.getSubUserId())));
        String uploaded = GetPreferencesValue.getTargetStatusJson();
        // The server copy, read through Screens.serverTargetStatus, must catch up with the local
        // JSON.
        TestSupport.idleUntil("uploaded target status", () -> uploaded.equals(Screens.serverTargetStatus()));
        TestSupport.shown(a);
        // The report refreshes and shows the new 65 kg record at its head.
        TestSupport.idleUntil("refreshed report", () -> text(head(), R.id.weight_number).equals("65.00kg"));
    }

    @Test
    public void r4InJinTheRulerShowsTwiceTheWeightAndStoresKg() {
        User u = TestSupport.signUp("13910000106", "abc123", "小刚");
        // Unit 3 shows weights in jin, twice the kg value: 60.5 kg reads 121.00, the 65 kg target
        // reads 130.0, and the gap is 9.0.
        PutPreferencesValue.putWeightUnit(3);
        local(u.getSubUserId(), System.currentTimeMillis() - DAY, 60.5f, 19.8f, 0f);
        MainActivity a = open();
        assertEquals("121.00斤", text(head(), R.id.weight_number));
        assertEquals("目标体重130.0斤，还差9.0斤", text(head(), R.id.target_weight));
        menu(a, R.id.input_weight);
        View screen = TestSupport.shown(a).getView();
        assertRuler(screen, "121.0斤");
        // Confirming the preset 121.0 jin stores 60.5 kg, so the saved value is converted back to
        // kilograms. The count of three covers the local record and the new one, plus one, as in
        // the sync test.
        screen.findViewById(R.id.confirm).performClick();
        TestSupport.idleUntil("saved weight", () -> BfrDao.queryCount(u.getSubUserId(), System.currentTimeMillis()) == 3);
        assertEquals(60.5f, BfrDao.queryUserWeight(u.getSubUserId(), 1, 0).get(0).getWeight(), 0.001f);
    }

    private static void assertRuler(View screen, String preset) {
        // The ruler's first child is the label holding the preset text. That text is set after
        // loading, which is why the wait is needed.
        TextView label = (TextView) ((ViewGroup) screen.findViewById(R.id.rulerView)).getChildAt(0);
        TestSupport.idleUntil("ruler preset", () -> label.getText().toString().equals(preset));
    }

    @Test
    public void r5DetailShowsEveryMetricOfTheRecordWithItsGrade() {
        User u = TestSupport.signUp("13910000107", "abc123", "小刚");
        long now = System.currentTimeMillis();
        // The older record has no body fat and the newer one has 19.5%; Screens.record fills the
        // other body metrics only when body fat is above zero.
        local(u.getSubUserId(), now - 2 * DAY, 70f, 22.9f, 0f);
        local(u.getSubUserId(), now - DAY, 68.5f, 22.4f, 19.5f);
        MainActivity a = open();
        View detail = detail();
        assertEquals("小刚", text(detail, R.id.user_name));
        assertEquals(date("yyyy-MM-dd HH:mm", now - DAY), text(detail, R.id.date));
        RecyclerView grid = detail.findViewById(R.id.recyclerView);
        // The body-fat record gives 19 rows. Row 14 is fat mass: 68.5 kg × 19.5% = 13.3575, shown
        // as 13.36 kg.
        assertEquals(19, grid.getAdapter().getItemCount());
        assertRow(grid, 1, "体重\n68.50kg", "标准");
        assertRow(grid, 2, "BMI\n22.4", "正常");
        assertRow(grid, 3, "体脂率\n19.5%", "标准");
        assertRow(grid, 14, "脂肪量\n13.36kg", "标准");

        // linkedView's first child is a list of weight nodes. Position 1 is the older record;
        // clicking it switches the detail to that record, which has six rows because it has no
        // body fat.
        RecyclerView nodes = (RecyclerView) ((ViewGroup) detail.findViewById(R.id.linkedView)).getChildAt(0);
        TestSupport.idleUntil("weight nodes", () -> nodes.findViewHolderForAdapterPosition(1) != null);
        nodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(date("yyyy-MM-dd HH:mm", now - 2 * DAY), text(detail, R.id.date));
        TestSupport.idleUntil("older record's rows", () -> grid.getAdapter().getItemCount() == 6);
        assertRow(grid, 1, "体重\n70.00kg", "标准");

        // The detail's menu opens the share screen, titled with the user's nickname.
        detail.findViewById(R.id.menu).performClick();
        assertShown(a, ShareFragment.class);
        assertEquals("分享小刚的报告", text(TestSupport.shown(a).getView(), R.id.toolbar_title));
    }

    private static void assertRow(RecyclerView grid, int position, String value, String grade) {
        // Waits until the row exists, since the grid may not have laid it out yet; the tall
        // w360dp-h3000dp screen lets deep rows such as 14 be laid out. A null grade means the
        // row's status view is expected to be hidden.
        TestSupport.idleUntil("detail row", () -> grid.findViewHolderForAdapterPosition(position) != null);
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(value, text(row, R.id.item_name));
        if (grade == null) {
            assertEquals(View.GONE, row.findViewById(R.id.item_status).getVisibility());
        } else {
            assertEquals(grade, text(row, R.id.item_status));
        }
    }

    @Test
    public void r5RecordWithoutBodyFatShowsSixRowsAndABabyOnlyItsWeight() throws IOException {
        User u = TestSupport.signUp("13910000108", "abc123", "小刚");
        local(u.getSubUserId(), System.currentTimeMillis() - DAY, 68.5f, 22.4f, 0f);
        MainActivity a = open();
        RecyclerView grid = detail().findViewById(R.id.recyclerView);
        // Without body fat the detail has six rows; row 3 is the standard weight, which carries no
        // grade.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertRow(grid, 3, "标准体重\n67.38kg", null);
        // The first activity is destroyed here because open() replaces main and tearDown destroys
        // only the last one.
        main.pause().stop().destroy();

        // A sub-user about 300 days old, with a 9.5 kg record and no BMI, is made the current user
        // before the activity is reopened.
        User baby = Screens.familyUser("宝宝", date("yyyy-MM-dd", System.currentTimeMillis() - 300 * DAY), 1);
        local(baby.getSubUserId(), System.currentTimeMillis() - DAY, 9.5f, 0f, 0f);
        PutPreferencesValue.putCurrentUserId(baby.getSubUserId());
        a = open();
        // For this user the share menu item is hidden, a click on report row 3 opens nothing, and
        // the detail shows only the weight row and no menu.
        assertEquals(View.GONE, Screens.menuItem(a, R.id.share).getVisibility());
        row(a, 3).performClick();
        assertShown(a, MainFragment.class);
        View detail = detail();
        grid = detail.findViewById(R.id.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("体重\n9.50kg", text(grid.getChildAt(0), R.id.item_name));
        assertNull(detail.findViewById(R.id.menu));
    }

    @Test
    public void r6DeletingRecordsRemovesThemOnTheServerAndLocally() throws IOException {
        User u = TestSupport.signUp("13910000109", "abc123", "小刚");
        long now = System.currentTimeMillis();
        // Both records are uploaded and the server's copies are stored locally, so the local
        // database and the server hold the same two records with server ids.
        BfrDao.insert(server(u.getSubUserId(), now - 2 * DAY, 70f, 22.9f, 0f));
        BfrDao.insert(server(u.getSubUserId(), now - DAY, 68.5f, 22.4f, 0f));
        MainActivity a = open();
        View detail = detail();
        // Deleting the newest record makes the 70 kg one the last weight, switches the detail to
        // it and sets the main report's refresh flag.
        detail.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestSupport.idleUntil("deleted", () -> BfrDao.queryLastWeight(u.getSubUserId()) == 70f);
        assertEquals(date("yyyy-MM-dd HH:mm", now - 2 * DAY), text(detail, R.id.date));
        assertTrue(GetPreferencesValue.mainReportIsNeedRefresh());

        // Deleting the remaining record closes the detail and empties the report, leaving the
        // server with no weights for the user.
        detail.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestSupport.idleUntil("back on the report", () -> TestSupport.shown(a) instanceof MainFragment);
        assertEquals(0f, BfrDao.queryLastWeight(u.getSubUserId()), 0f);
        assertEquals(View.VISIBLE, report(a).getView().findViewById(android.R.id.empty).getVisibility());
        assertFalse(Screens.serverHasWeights(u.getSubUserId()));
    }
}
