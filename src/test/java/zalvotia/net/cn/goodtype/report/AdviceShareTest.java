/*
 * Robolectric tests that seed weight records for a freshly signed-up user, open the main activity
 * and check the drinking, sport and diet advice screens, the single-record and comparison share
 * cards, and the screen for picking comparison dates. Every test stores its activity controller in
 * one shared field, and tearDown destroys it before the app is reset. The helpers at and lastMonth
 * build exact record timestamps. tapRow opens a report row. pickDay and find page the custom
 * calendar back to a record's month and tap its day. installClient registers a fake share client,
 * and sharedPicture reads back the bitmap the share wrote to the cache.
 */
package zalvotia.net.cn.goodtype.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.text;
import static zalvotia.net.cn.goodtype.report.Screens.DAY;
import static zalvotia.net.cn.goodtype.report.Screens.assertShown;
import static zalvotia.net.cn.goodtype.report.Screens.date;
import static zalvotia.net.cn.goodtype.report.Screens.local;
import static zalvotia.net.cn.goodtype.report.Screens.menu;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.mob.MobSDK;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.DietFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.DrinkingFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.SelectCompareDateFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.ShareFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.ShareStyleOneFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.ShareStyleThreeFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.SportFragment;
import zalvotia.net.cn.goodtype.widget.calendar.CellView;

/** R22–R27: drinking, sport and diet advice; sharing one record's card and a comparison card, and picking its dates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class AdviceShareTest {

    /**
     * Null until open() runs; tearDown destroys whatever it holds, and assertDietAfter replaces it
     * mid-test, so it always refers to the activity currently open.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Screens.reset();
    }

    @After
    public void tearDown() {
        // Stays null when a test fails before open(), for example during sign-up.
        if (main != null) {
            // Lifecycle steps run in Android's order so the activity is fully destroyed before
            // TestSupport.resetApp clears the app state.
            main.pause().stop().destroy();
        }
        TestSupport.resetApp();
    }

    /**
     * Keeps the controller in main so tearDown and later helpers reach the same activity.
     */
    private MainActivity open() {
        main = TestSupport.openMain();
        return main.get();
    }

    /**
     * Zeroing minutes through milliseconds makes equal arguments give equal instants, so at(1, 9)
     * used for a record and later for an expected date string is exactly yesterday at 09:00:00.000
     * local time.
     */
    private static long at(int daysAgo, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The 15th of last month at that hour: more than a week ago, one calendar page back. */
    private static long lastMonth(int hour) {
        Calendar c = Calendar.getInstance();
        // Starts from today at the hour and steps back one month; if the day of month does not
        // exist there it is clamped, but setting the date to 15 afterwards makes that irrelevant.
        c.setTimeInMillis(at(0, hour));
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DATE, 15);
        return c.getTimeInMillis();
    }

    /** The report row at this position, tapped; the screen it opens. */
    private View tapRow(int position) {
        // Positions used by the tests: 6 opens drinking, 7 sport, 8 diet advice.
        Screens.row(main.get(), position).performClick();
        return TestSupport.shown(main.get()).getView();
    }

    @Test
    public void r22DrinkingAdviceSplitsTheDailyWaterIntoTimeSlots() {
        User u = TestSupport.signUp("13910000201", "abc123", "小刚");
        // The last argument is the body-fat rate; 0 makes this a record without body fat.
        local(u.getSubUserId(), at(1, 9), 68.5f, 22.4f, 0f);
        open();
        View screen = tapRow(6);
        assertShown(main.get(), DrinkingFragment.class);
        // Matches 68.5 kg × 30 ml = 2055 ml.
        assertEquals("今日建议饮水量：2055ml", text(screen, R.id.tip));
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] times = res.getStringArray(R.array.drinkingTime);
        String[] tips = res.getStringArray(R.array.drinkingTimeTip);
        // Slot start times are zero-padded HH:mm strings, so string comparison orders them like
        // clock times.
        String now = date("HH:mm", System.currentTimeMillis());
        // The current slot is the last one that has already started; before the first start time
        // it stays at 0.
        int slot = 0;
        for (int i = 0; i < times.length; i++) {
            if (times[i].compareTo(now) <= 0) {
                slot = i;
            }
        }
        assertSlot(screen, times, tips, slot);
        // Picks a neighbouring slot, stepping backwards when the current one is the last, so the
        // pager always has a valid other page.
        int other = slot == times.length - 1 ? slot - 1 : slot + 1;
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(other);
        assertSlot(screen, times, tips, other);
    }

    /** 2055 ml over 8 slots: 257 ml in the first seven, 256 in the last. */
    private static void assertSlot(View screen, String[] times, String[] tips, int slot) {
        // The last slot runs to midnight.
        String end = slot == times.length - 1 ? "00:00" : times[slot + 1];
        assertEquals(times[slot] + "-" + end, text(screen, R.id.time0));
        // Indices 0 to 6 are the first seven slots, so this assumes the array holds eight times.
        assertEquals((slot < 7 ? 257 : 256) + "ml\n本时段建议饮水量", text(screen, R.id.time_drinking));
        assertEquals(tips[slot], text(screen, R.id.drinking_tip));
    }

    @Test
    public void r23SportAdviceGivesTheHeartRateBandForTheUsersAge() {
        User u = TestSupport.signUp("13910000202", "abc123", "小刚");
        local(u.getSubUserId(), at(1, 9), 68.5f, 22.4f, 0f);
        open();
        View screen = tapRow(7);
        assertShown(main.get(), SportFragment.class);
        // The expected age assumes the signed-up user's birth year is 1990; at age 35, for
        // example, the band is round(185 × 0.6) = 111 to round(185 × 0.8) = 148.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        assertEquals("运动时心率保持在燃脂区间，脂肪消耗效率最高，您的燃脂心率为" + Math.round((220 - age) * 0.6f) + " ~ "
                + Math.round((220 - age) * 0.8f) + "次/分钟，请量力而行。", text(screen, R.id.two));
        assertEquals(8, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void r24DietGoalFollowsTheNewestWeightTheTargetAndTheHealthyRange() {
        User u = TestSupport.signUp("13910000203", "abc123", "小刚");
        // Dated three days ago so the 60 kg and 50 kg records added later are each the newest.
        local(u.getSubUserId(), at(3, 9), 68.5f, 22.4f, 0f);
        open();
        View screen = tapRow(8);
        assertShown(main.get(), DietFragment.class);
        // With the newest weight at 68.5 kg the goal is fat loss.
        assertEquals("根据您当前的体重和目标体重，建议您以减脂为饮食目标。", text(screen, R.id.one));
        assertEquals("蛋白质摄入建议：建议您每天摄入的蛋白质约为54~78克。", text(screen, R.id.two));
        // Each call adds a newer, lighter record, so the goal moves from keeping the weight to
        // gaining it.
        assertDietAfter(u, at(2, 9), 60f, "保持体重", "78~121");
        assertDietAfter(u, at(1, 9), 50f, "增重", "78~121");
    }

    /** After a newer record, the app opened again: the diet screen's goal and protein range. */
    private void assertDietAfter(User u, long time, float kg, String goal, String protein) {
        // The activity is destroyed before the record is stored, so the reopened main screen reads
        // the new newest record.
        main.pause().stop().destroy();
        // Dividing by 3.0625 (1.75 m squared) keeps BMI consistent with a 175 cm height, for
        // example 60 kg gives 19.6.
        local(u.getSubUserId(), time, kg, kg / 3.0625f, 0f);
        open();
        View screen = tapRow(8);
        assertEquals("根据您当前的体重和目标体重，建议您以" + goal + "为饮食目标。", text(screen, R.id.one));
        assertEquals("蛋白质摄入建议：建议您每天摄入的蛋白质约为" + protein + "克。", text(screen, R.id.two));
    }

    private static void installClient(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Called only after a share attempt has already shown the not-installed toast.
        MobSDK.init(RuntimeEnvironment.getApplication());
    }

    /** The picture that the share handed over: the card as ShareView drew it into the cache. */
    private static Bitmap sharedPicture() {
        // Exactly one cached share file may exist, so a second write or a leftover file fails the
        // test.
        File[] files = RuntimeEnvironment.getApplication().getExternalCacheDir().listFiles((d, n) -> n.endsWith("shareBm.jpg"));
        assertEquals(1, files.length);
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    @Test
    public void r25OneRecordsCardIsSharedThroughShareSdk() {
        User u = TestSupport.signUp("13910000204", "abc123", "小刚");
        // Two records; the card must show the newer one from yesterday.
        local(u.getSubUserId(), at(2, 9), 70f, 22.9f, 20f);
        local(u.getSubUserId(), at(1, 9), 68.5f, 22.4f, 19.5f);
        Bust girth = new Bust();
        girth.setSubUserId(u.getSubUserId());
        // A waist-girth record next to the weight records, so the card lays out its girth view
        // above the root section checked below.
        girth.setGirthId(-1);
        girth.setCreateTime(at(1, 10));
        girth.setWaistline(80f);
        BustDao.insert(girth);
        MainActivity a = open();
        menu(a, R.id.share);
        assertShown(a, ShareFragment.class);
        assertEquals("分享小刚的报告", text(TestSupport.shown(a).getView(), R.id.toolbar_title));
        TestSupport.shown(a).getView().findViewById(R.id.share_style_one).performClick();
        assertShown(a, ShareStyleOneFragment.class);
        View card = TestSupport.shown(a).getView();
        // The card is dated by the newest weight record, not by the later girth record.
        assertEquals("小刚\n我的身体成分报告\n" + date("yyyy年MM月dd日", at(1, 9)), text(card, R.id.user_name));
        assertEquals("身体得分\n98.8分", text(card, R.id.body_grade));
        assertEquals("缺乏肌肉型", text(card, R.id.body_type));
        assertEquals("体重\n68.50kg", text(card, R.id.weight_number));
        assertEquals("标准", text(card, R.id.weight_status));
        assertEquals("BMI\n22.4", text(card, R.id.bmi_number));
        assertEquals("正常", text(card, R.id.bmi_status));
        assertTrue(card.findViewById(R.id.root).getTop() >= card.findViewById(R.id.girthDataView).getBottom());

        // Without WeChat installed the share stops at a toast; after installClient the same tap
        // succeeds.
        card.findViewById(R.id.wechat).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        installClient("com.tencent.mm");
        card.findViewById(R.id.wechat).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        View content = card.findViewById(R.id.share_content_view);
        Bitmap picture = sharedPicture();
        // The shared bitmap must have exactly the size of the drawn content view.
        assertEquals(content.getWidth(), picture.getWidth());
        assertEquals(content.getHeight(), picture.getHeight());
        // Idling one second lets the delayed return to ShareFragment run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertShown(a, ShareFragment.class);
    }

    @Test
    public void r26ComparisonCardOfTheLastWeekIsSharedWithItsChart() {
        User u = TestSupport.signUp("13910000205", "abc123", "小刚");
        // Three records within the last week, so the comparison card opens directly on the oldest
        // and newest of them.
        local(u.getSubUserId(), at(3, 9), 70f, 22.9f, 20f);
        local(u.getSubUserId(), at(2, 9), 72f, 23.5f, 21f);
        local(u.getSubUserId(), at(1, 9), 68.5f, 22.4f, 19.5f);
        MainActivity a = open();
        menu(a, R.id.share);
        TestSupport.shown(a).getView().findViewById(R.id.share_style_two).performClick();
        assertShown(a, ShareStyleThreeFragment.class);
        View card = TestSupport.shown(a).getView();
        // The 2 days lie between at(3, 9) and at(1, 9); the weight loss is 70 − 68.5 = 1.50 kg.
        assertEquals("2\n间隔天数", text(card, R.id.body_grade));
        assertEquals("1.50\n减重(kg)", text(card, R.id.weight_number));
        // The fat loss is 70 × 20% − 68.5 × 19.5% = 14.00 − 13.36 ≈ 0.64 kg.
        assertEquals("0.64\n减脂(kg)", text(card, R.id.bmi_number));
        assertEquals(date("yyyy-MM-dd", at(3, 9)) + " --> " + date("yyyy-MM-dd", at(1, 9)), text(card, R.id.date_interval));
        // A 65 kg target leaves 68.5 − 65 = 3.50 kg to go.
        assertEquals("目标体重65.0kg", text(card, R.id.target_weight));
        assertEquals("已减重1.50kg", text(card, R.id.tv_complete_weight));
        assertEquals("还差3.50kg", text(card, R.id.tv_need_weight));
        LineChart chart = card.findViewById(R.id.lineChartView);
        // The chart holds all three weights in time order, including the 72 kg peak the card's
        // numbers skip.
        ILineDataSet line = chart.getData().getDataSetByIndex(0);
        assertEquals(3, line.getEntryCount());
        assertEquals(70f, line.getEntryForIndex(0).getY(), 0f);
        assertEquals(72f, line.getEntryForIndex(1).getY(), 0f);
        assertEquals(68.5f, line.getEntryForIndex(2).getY(), 0f);

        card.findViewById(R.id.select_other_date).performClick();
        View screen = TestSupport.shown(a).getView();
        // Child 0 of the day list is not a record; index 1 is the day's first record.
        pickDay(screen, at(2, 9)).getChildAt(1).findViewById(R.id.add_compare).performClick();
        pickDay(screen, at(3, 9)).getChildAt(1).findViewById(R.id.add_compare).performClick();
        screen.findViewById(R.id.compare_btn).performClick();
        assertShown(a, ShareStyleThreeFragment.class);
        card = TestSupport.shown(a).getView();
        // Although 72 kg was picked before 70 kg, the earlier record comes first: 70 → 72 kg over
        // 1 day is a 2.00 kg gain.
        assertEquals("1\n间隔天数", text(card, R.id.body_grade));
        assertEquals("2.00\n增重(kg)", text(card, R.id.weight_number));

        installClient("com.tencent.mobileqq");
        View bar = card.findViewById(R.id.shareView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.qq).performClick();
        View content = card.findViewById(R.id.share_content);
        // Only the height is compared for this card's shared picture.
        assertEquals(content.getHeight(), sharedPicture().getHeight());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertShown(a, ShareFragment.class);
    }

    @Test
    public void r26RecreatedComparisonCardGoesBackToTheReport() {
        User u = TestSupport.signUp("13910000206", "abc123", "小刚");
        local(u.getSubUserId(), at(2, 9), 70f, 22.9f, 20f);
        local(u.getSubUserId(), at(1, 9), 68.5f, 22.4f, 19.5f);
        MainActivity a = open();
        menu(a, R.id.share);
        TestSupport.shown(a).getView().findViewById(R.id.share_style_two).performClick();
        assertShown(a, ShareStyleThreeFragment.class);
        // After recreation the comparison card is not restored; the main screen shows instead.
        main.recreate();
        assertShown(main.get(), MainFragment.class);
    }

    @Test
    public void r27PickedDatesAreComparedInTheirOrderAndInJin() {
        User u = TestSupport.signUp("13910000207", "abc123", "小刚");
        // Unit 3 shows weights in jin, twice the kilograms, so 70 kg reads 140.00斤.
        PutPreferencesValue.putWeightUnit(3);
        // Both records fall on the same day last month, at 08:00 and 20:00; the second has no body
        // fat.
        local(u.getSubUserId(), lastMonth(8), 70f, 22.9f, 20f);
        local(u.getSubUserId(), lastMonth(20), 69f, 22.5f, 0f);
        MainActivity a = open();
        menu(a, R.id.share);
        TestSupport.shown(a).getView().findViewById(R.id.share_style_two).performClick();
        // With no record in the last week, the second style opens the date picker instead of the
        // card.
        assertShown(a, SelectCompareDateFragment.class);
        View screen = TestSupport.shown(a).getView();
        // The picker starts on the current month, so pickDay must page back once.
        assertEquals(date("yyyy-MM", System.currentTimeMillis()), text(screen, R.id.toolbar_title));
        RecyclerView day = pickDay(screen, lastMonth(8));
        // Three items for two records, since child 0 is not a record.
        assertEquals(3, day.getAdapter().getItemCount());
        assertEquals("140.00斤", text(day.getChildAt(1), R.id.weight_number));
        assertEquals("20:00", text(day.getChildAt(2), R.id.date));
        screen.findViewById(R.id.compare_btn).performClick();
        // Comparing before any record is picked only shows a toast.
        assertEquals("请添加第一条对比记录", ShadowToast.getTextOfLatestToast());
        TestSupport.shown(a);
        // The 20:00 record is picked first; the card still compares 08:00 → 20:00.
        day.getChildAt(2).findViewById(R.id.add_compare).performClick();
        day.getChildAt(1).findViewById(R.id.add_compare).performClick();
        assertEquals("取消对比", text(day.getChildAt(1), R.id.add_compare));
        screen.findViewById(R.id.compare_btn).performClick();

        assertShown(a, ShareStyleThreeFragment.class);
        View card = TestSupport.shown(a).getView();
        // Same day gives 0 days; 70 → 69 kg is a 2.00 jin loss, and the missing body fat shows as
        // --.
        assertEquals("0\n间隔天数", text(card, R.id.body_grade));
        assertEquals("2.00\n减重(斤)", text(card, R.id.weight_number));
        assertEquals("--\n减脂(斤)", text(card, R.id.bmi_number));
        // The 65 kg target shown as 130.0 jin.
        assertEquals("目标体重130.0斤", text(card, R.id.target_weight));
        assertEquals(View.VISIBLE, card.findViewById(R.id.shareView).getVisibility());
    }

    /** Pages the calendar back by the title's left arrow until the day's month shows, taps the day: its records. */
    private static RecyclerView pickDay(View screen, long day) {
        TextView title = screen.findViewById(R.id.toolbar_title);
        while (!title.getText().toString().equals(date("yyyy-MM", day))) {
            long t = SystemClock.uptimeMillis();
            // An ACTION_UP at x 0 on the title lands on its left arrow, and each page turn is
            // idled before the title is read again.
            title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Gives the month's records 300 ms of wall time to load before a day is tapped.
        long loaded = System.currentTimeMillis() + 300;
        TestSupport.idleUntil("the month's records", () -> System.currentTimeMillis() > loaded);
        find(screen.findViewById(R.id.calendarView), day).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits until every adapter item has a child view, so getChildAt indices match record
        // positions.
        TestSupport.idleUntil("the day's records", () -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** The day's cell on the calendar page of its month (a page is known by where its month starts and ends). */
    private static CellView find(ViewGroup calendar, long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        // The number of days in the day's month, later compared with the count of enabled cells.
        int length = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DATE, 1);
        // DAY_OF_WEEK is 1 for Sunday, so day 1 of a month starting on Sunday lands in column 0.
        int first = c.get(Calendar.DAY_OF_WEEK) - 1;
        // Child 1 of the calendar view is the month pager, which may keep neighbouring months'
        // pages as children.
        ViewPager pager = (ViewPager) calendar.getChildAt(1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            int enabled = 0;
            for (int j = 0; j < page.getChildCount(); j++) {
                enabled += page.getChildAt(j).isEnabled() ? 1 : 0;
            }
            // A month page has 42 cells (6 weeks × 7); it is this month's page when its enabled
            // cells equal the month's length, the day-1 cell is enabled and the cell before it is
            // not. For example, a 30-day month starting on Wednesday enables cells 3 to 32.
            if (page.getChildCount() == 42 && page.getChildAt(first).isEnabled() && enabled == length
                    && (first == 0 || !page.getChildAt(first - 1).isEnabled())) {
                c.setTimeInMillis(day);
                // The cell index is first + day − 1, so the 15th with first = 3 is cell 17.
                return (CellView) page.getChildAt(first + c.get(Calendar.DAY_OF_MONTH) - 1);
            }
        }
        // Reached when no loaded page matches the month, for example when the pager has not yet
        // built it.
        throw new AssertionError("no page of " + date("yyyy-MM", day));
    }
}
