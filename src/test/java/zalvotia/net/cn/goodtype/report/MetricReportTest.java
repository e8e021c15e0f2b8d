package zalvotia.net.cn.goodtype.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalvotia.net.cn.goodtype.TestSupport.text;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.SyncWeightPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.SyncWeightContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;

/**
 * R7–R21: each metric report opened from the main report's record detail, on measurements of the account that the
 * app's own weight sync stored; then the rules they rest on (no body fat, jin, records past the first seven).
 */
@RunWith(RobolectricTestRunner.class)
public class MetricReportTest {

    private static int phone;
    private ActivityController<MainActivity> main;
    private User user;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
        user = TestSupport.signUp("1370000" + String.format("%04d", ++phone), "abc123", "小刚");
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        TestSupport.resetApp();
    }

    /** Uploads a measurement taken daysAgo days ago: weight kg, bmi, bfr, sfr, uvi, rom, bmr, bm, vwc, pp, bodyage. */
    private void measure(int daysAgo, float... v) throws IOException {
        String[] keys = {"weight", "bmi", "bfr", "sfr", "uvi", "rom", "bmr", "bm", "vwc", "pp", "bodyage"};
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], i == 0 ? v[0] * 10 : i < v.length ? v[i] : 0);
        }
        String token = GetPreferencesValue.getToken();
        long t = System.currentTimeMillis();
        map.put("subUserId", user.getSubUserId());
        map.put("createTime", t - daysAgo * 86400000L);
        map.put("token", token);
        map.put("t", t);
        map.put("sign", DefParamValue.getSign(t, token));
        RestCreator.getRestService().addWeight(map).execute();
    }

    /**
     * The first time, the app's weight sync stores the measurements and the main screen opens; then the main report,
     * paged to the given page, opens its record detail.
     */
    private Fragment openDetail(int page) {
        if (main == null) {
            boolean[] done = {false};
            new SyncWeightPresenter(new SyncWeightContract.View() {
                public void syncWeightSuccess() { done[0] = true; }
                public void syncWeightFailure() { done[0] = true; }
                public void tokenIllegal() { done[0] = true; }
                public void requestBefore() { }
                public void requestFailure() { done[0] = true; }
            }).syncWeight(false);
            TestSupport.idleUntil("sync", () -> done[0]);
            main = TestSupport.openMain();
        }
        View report = TestSupport.shown(main.get()).getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = report.findViewById(R.id.recyclerView);
        TestSupport.idleUntil("main report rows", () -> shows(rows, 0));
        while (GetPreferencesValue.getPage() != page) {
            int from = GetPreferencesValue.getPage();
            report.findViewById(page > from ? R.id.previous_btn : R.id.next_btn).performClick();
            TestSupport.idleUntil("page", () -> GetPreferencesValue.getPage() != from);
        }
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        return TestSupport.shown(main.get());
    }

    /** Lays the screen out and tells whether the list shows the row. */
    private boolean shows(RecyclerView list, int row) {
        View decor = main.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(row) != null;
    }

    /** Taps the record detail's grid row (its item index) and waits for the report it opens. */
    private Fragment tap(Fragment detail, int row) {
        RecyclerView grid = detail.getView().findViewById(R.id.recyclerView);
        grid.scrollToPosition(row);
        TestSupport.idleUntil("detail rows", () -> shows(grid, row));
        grid.findViewHolderForAdapterPosition(row).itemView.performClick();
        Fragment report = TestSupport.shown(main.get());
        TestSupport.idleUntil("report shown", () -> text(report, R.id.date).length() > 0);
        return report;
    }

    private Fragment back() {
        main.get().onBackPressed();
        return TestSupport.shown(main.get());
    }

    /** Two measurements; every report shows the newer one (80 kg; a man of 175 cm in his thirties). */
    private Fragment report(int detailRow) throws IOException {
        measure(2, 78f, 25.5f, 24f, 14f, 9f, 62f, 1800f, 3.3f, 56f, 16f, 36f);
        measure(1, 80f, 26.1f, 26.6f, 16f, 11f, 58f, 1700f, 3.8f, 52f, 18f, 38f);
        return tap(openDetail(0), detailRow);
    }

    private static void assertShows(Fragment f, String value, String grade) {
        assertEquals(value, text(f, R.id.weight_number));
        assertEquals(grade, text(f, R.id.item_status));
    }

    @Test
    public void r7WeightReport() throws IOException {
        assertShows(report(1), "80.00kg", "偏重");
    }

    @Test
    public void r8BmiReport() throws IOException {
        assertShows(report(2), "26.1", "偏胖");
    }

    @Test
    public void r9BodyFatRateReport() throws IOException {
        assertShows(report(3), "26.6%", "高");
    }

    @Test
    public void r10FatGradeReport() throws IOException {
        assertEquals("超重", text(report(18), R.id.weight_number));
    }

    @Test
    public void r11MuscleRateReport() throws IOException {
        assertShows(report(4), "58.0%", "不足");
    }

    @Test
    public void r12WaterReport() throws IOException {
        assertShows(report(5), "52.0%", "偏低");
    }

    @Test
    public void r13BoneMassReport() throws IOException {
        assertShows(report(6), "3.80kg", "优");
    }

    @Test
    public void r14SubcutaneousFatReport() throws IOException {
        assertShows(report(7), "16.0%", "偏高");
    }

    @Test
    public void r15BmrReport() throws IOException {
        assertShows(report(8), "1700.0kcal", "偏低");
    }

    @Test
    public void r16ProteinReport() throws IOException {
        assertShows(report(9), "18.0%", "优");
    }

    @Test
    public void r17VisceralFatReport() throws IOException {
        assertShows(report(10), "11.0", "偏高");
    }

    /** The bar is labelled with the body-fat grades, not the protein ones. */
    @Test
    public void r18FatMassReport() throws IOException {
        Fragment f = report(14);
        assertShows(f, "21.28kg", "高");
        assertEquals("偏低", text(f, R.id.status_1));
        assertEquals("偏高", text(f, R.id.status_3));
    }

    @Test
    public void r19MuscleMassReport() throws IOException {
        assertShows(report(16), "46.4kg", "不足");
    }

    @Test
    public void r20ProteinMassReport() throws IOException {
        assertShows(report(17), "14.4kg", "优");
    }

    @Test
    public void r21BodyTypeReport() throws IOException {
        Fragment f = report(0);
        RecyclerView pages = f.getView().findViewById(R.id.recyclerView);
        TextView highlighted = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type0);
        assertEquals("隐形肥胖", highlighted.getText().toString());
        assertEquals(0xFF99CC00, highlighted.getCurrentTextColor());
    }

    /** A weight-only record: its detail has the six plain rows, and row 5 opens that record's fat grade. */
    @Test
    public void recordWithoutBodyFat() throws IOException {
        measure(2, 80f, 26.1f, 26.6f, 16f, 11f, 58f, 1700f, 3.8f, 52f, 18f, 38f);
        measure(1, 85f, 28.5f);
        Fragment detail = openDetail(0);
        assertEquals(6, ((RecyclerView) detail.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("轻度肥胖", text(tap(detail, 5), R.id.weight_number));
        assertShows(tap(back(), 2), "28.5", "肥胖");
    }

    /** Weights, masses and their bounds are shown in jin (kg x 2) when that unit is set; the grades stay. */
    @Test
    public void jinDoublesWeightsAndMasses() throws IOException {
        PutPreferencesValue.putWeightUnit(3);
        Fragment weight = report(1);
        assertShows(weight, "160.00斤", "偏重");
        assertEquals("113.32斤", text(weight, R.id.weight_min));
        assertTrue(text(weight, R.id.weight_change), text(weight, R.id.weight_change).startsWith("较上次增加4.00斤"));
        Fragment muscle = tap(back(), 16);
        assertShows(muscle, "92.8斤", "不足");
        assertEquals("96.0斤", text(muscle, R.id.weight_min));
    }

    /**
     * Nine daily records, two without body fat: the main report's second page opens record 7, whose body-fat report
     * counts the body-fat records only; from the newest record, the weight report's previous button jumps seven dates back.
     */
    @Test
    public void reportsPastTheFirstSevenRecords() throws IOException {
        for (int day = 9; day >= 1; day--) {
            if (day == 2 || day == 4) {
                measure(day, 70f + day, 23f);
            } else {
                measure(day, 70f + day, 23f, 20f + day, 12f, 8f, 65f, 1600f, 3.3f, 55f, 16f, 30f);
            }
        }
        assertShows(tap(openDetail(1), 3), "28.0%", "高");
        back();
        back();
        Fragment weight = tap(openDetail(0), 1);
        assertShows(weight, "71.00kg", "标准");
        weight.getView().findViewById(R.id.previous_btn).performClick();
        assertEquals("78.00kg", text(weight, R.id.weight_number));
    }
}
