/*
 * Robolectric tests for the girth flow: a ruler is bound and connected by feeding scan results,
 * connect states, readings and unit changes into the shared ICDeviceManager, girths are also
 * entered by dragging the on-screen RulerView, and saved girths are listed, opened and deleted
 * from my girths. Results are checked in BustDao, DeviceDao, the girth unit preference, the SDK's
 * setting manager and the server's girth list read through MeasureSupport. PARTS holds seven
 * readings in the order the ruler steps through body parts, and assertParts compares a record's
 * fields in that same order. Each test ends with the activity destroyed before
 * TestSupport.resetApp.
 */
package zalvotia.net.cn.goodtype.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.click;
import static zalvotia.net.cn.goodtype.TestSupport.text;
import static zalvotia.net.cn.goodtype.measure.MeasureSupport.device;
import static zalvotia.net.cn.goodtype.measure.MeasureSupport.ruler;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.NotScanDeviceFragment;
import zalvotia.net.cn.goodtype.ui.fragments.girth.BindGirthFragment;
import zalvotia.net.cn.goodtype.ui.fragments.girth.ConnectGirthFragment;
import zalvotia.net.cn.goodtype.ui.fragments.girth.GirthReportFragment;
import zalvotia.net.cn.goodtype.ui.fragments.girth.MyGirthFragment;
import zalvotia.net.cn.goodtype.ui.fragments.girth.RulerMeasureFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.MainReportFragment;
import zalvotia.net.cn.goodtype.widget.view.RulerView;

/** C13–C17: the girth ruler from the main screen's girth button, girths by hand, my girths. */
@RunWith(RobolectricTestRunner.class)
public class GirthTest {

    /**
     * Seven girths in cm, ordered shoulder, upper arm, bust, waist, hip, thigh, calf as in
     * assertParts; c15 feeds them from the ruler and c16 drags them onto the tape.
     */
    private static final double[] PARTS = {45.2, 30.1, 95.4, 80.3, 96.5, 55.6, 36.7};
    private final ICDeviceManager sdk = ICDeviceManager.shared();
    private ActivityController<MainActivity> main;
    private User user;

    @Before
    public void setUp() {
        MeasureSupport.setUp();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        TestSupport.resetApp();
    }

    private Fragment shown() {
        return TestSupport.shown(main.get());
    }

    /** Signs up (with a ruler bound when mac is given), opens the app and taps the girth button. */
    private ConnectGirthFragment openGirth(String phone, String mac) {
        user = TestSupport.signUp(phone, "abc123", "小明");
        // With no mac, no ruler is bound, so the girth button has nothing to connect to and a scan
        // follows.
        if (mac != null) {
            MeasureSupport.bind(user, mac, true);
        }
        main = TestSupport.openMain();
        click(main.get().findViewById(R.id.test_girth_page));
        return (ConnectGirthFragment) shown();
    }

    private RulerMeasureFragment connect(String mac) {
        // A connected state is expected to switch to the measuring screen; the cast below fails
        // otherwise.
        sdk.feedConnectState(device(mac), ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
        MeasureSupport.idle();
        return (RulerMeasureFragment) shown();
    }

    @Test
    public void c13SavedRulerConnectsAndOpensMeasuringInItsUnit() {
        String mac = "D1:30:00:00:00:01";
        openGirth("13900013001", mac);
        assertTrue(sdk.getDevices().stream().anyMatch(d -> mac.equals(d.getMacAddr())));
        connect(mac);
        // On connect the ruler is expected to be set to centimetres and to the shoulder as the
        // first part.
        assertEquals(ICConstant.ICRulerUnit.ICRulerUnitCM,
                sdk.getSettingManager().getSetting(device(mac), ICConstant.ICRulerUnit.class));
        assertEquals(ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeShoulder,
                sdk.getSettingManager().getSetting(device(mac), ICConstant.ICRulerBodyPartsType.class));
        // The activity must remember the connected ruler's address.
        assertEquals(mac, main.get().getConnerRulerMac());
    }

    @Test
    public void girthScanWithNothingFoundShowsTheGirthHelp() {
        openGirth("13900013002", null);
        // Ten seconds without a result ends the girth scan, and the help screen must show the
        // girth-specific tip, not the scale one.
        MeasureSupport.later(10000);
        NotScanDeviceFragment help = (NotScanDeviceFragment) shown();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_scan_girth_device_tip), text(help, R.id.tip));
    }

    @Test
    public void c14FoundRulerIsBoundThenConnects() {
        String mac = "D1:40:00:00:00:01";
        openGirth("13900014001", null);
        // Unlike the scale scans in DeviceSetupTest, this advertisement is typed as a ruler.
        assertTrue(sdk.feedScanResult(new ICScanDeviceInfo("ruler", mac, ICConstant.ICDeviceType.ICDeviceTypeRuler,
                ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect, -60)));
        // After the same 10-second window a found ruler leads to the bind list instead of the help
        // screen.
        MeasureSupport.later(10000);
        BindGirthFragment bind = (BindGirthFragment) shown();
        MeasureSupport.clickRow(bind.getView().findViewById(R.id.recyclerView), 0, 0);
        TestSupport.idleUntil("back on the connect screen", () -> shown() instanceof ConnectGirthFragment);
        // Binding must store the ruler and hand it to the SDK before the connect screen comes
        // back.
        assertEquals(2, DeviceDao.query(mac).getDeviceType());
        assertTrue(sdk.getDevices().stream().anyMatch(d -> mac.equals(d.getMacAddr())));
        assertTrue(connect(mac) instanceof RulerMeasureFragment);
    }

    @Test
    public void c15SevenStableReadingsAreSavedAsOneGirthRecord() {
        String mac = "D1:50:00:00:00:01";
        openGirth("13900015001", mac);
        RulerMeasureFragment measure = connect(mac);
        for (double cm : PARTS) {
            // For each part an unstable reading 3 cm short comes first, then the stable one; e.g.
            // the shoulder gets 42.2 then 45.2. Only the stable value is expected to count and
            // move to the next part, so seven stable readings end on the calf.
            sdk.feedRulerData(device(mac), ruler(cm - 3, false));
            sdk.feedRulerData(device(mac), ruler(cm, true));
        }
        assertEquals(ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeCalf,
                sdk.getSettingManager().getSetting(device(mac), ICConstant.ICRulerBodyPartsType.class));
        // The calf field shows the last stable value, 36.7, not the unstable 33.7 before it.
        assertEquals("36.7", text(measure, R.id.tv_leg));

        click(measure, R.id.confirm);
        TestSupport.idleUntil("my girths", () -> shown() instanceof MyGirthFragment);
        assertParts(BustDao.queryLast(user.getSubUserId()));
        // The save must also reach the server as exactly one girth carrying the same seven values.
        List<Bust> server = MeasureSupport.serverGirths(user.getSubUserId());
        assertEquals(1, server.size());
        assertParts(server.get(0));
    }

    private static void assertParts(Bust b) {
        // Fields in PARTS order; the 0.01 tolerance absorbs float-to-double widening, e.g. 45.2f
        // reads back as about 45.2000008.
        float[] got = {b.getShoudler(), b.getUpperarmgirth(), b.getBust(), b.getWaistline(), b.getHipline(),
                b.getThighgirth(), b.getCalfgirth()};
        for (int i = 0; i < PARTS.length; i++) {
            assertEquals(PARTS[i], got[i], 0.01);
        }
    }

    /** Drags the tape by that many units, slowly enough that it settles where it is let go. */
    private static void drag(RulerView tape, float units) {
        // Converts units to pixels as 10 * 6 px per unit times density; at density 1, 45.2 units
        // is 2712 px.
        float px = units * 10 * 6 * tape.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down at px + 10 and a move back to x = 10 drags the tape by exactly px. The up comes
        // 1500 ms later at the same x, so the gesture ends without speed.
        tape.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px + 10, 5, 0));
        tape.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 5, 0));
        tape.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 5, 0));
    }

    private MainReportFragment report() {
        // The main report is the main fragment's first child; the cast fails if the main screen is
        // not shown.
        return (MainReportFragment) ((MainFragment) shown()).getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void c16GirthsEnteredByHandFromTheReportMenuAreSaved() {
        user = TestSupport.signUp("13900016001", "abc123", "小明");
        main = TestSupport.openMain();
        click(report().getView().findViewById(R.id.menu));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.input_girth));
        RulerMeasureFragment measure = (RulerMeasureFragment) shown();
        RulerView tape = measure.getView().findViewById(R.id.rulerView);
        for (double cm : PARTS) {
            // Each drag sets one part and next step moves on, so after the seventh all PARTS are
            // entered and confirm saves them.
            drag(tape, (float) cm);
            click(measure, R.id.btn_next_step);
        }
        click(measure, R.id.confirm);
        TestSupport.idleUntil("my girths", () -> shown() instanceof MyGirthFragment);
        assertParts(BustDao.queryLast(user.getSubUserId()));
        // A girth entered by hand is also expected to be posted to the server once.
        assertEquals(1, MeasureSupport.serverGirths(user.getSubUserId()).size());
    }

    /** A girth on the server and in the device's table, as a sync leaves it. */
    private Bust synced(float waist) throws Exception {
        // Posts a signed girth through the test API and stores the returned Bust locally, so the
        // local row carries the server's girthId.
        Map<String, Object> map = MeasureSupport.signed();
        map.put("subUserId", user.getSubUserId());
        map.put("createTime", System.currentTimeMillis());
        map.put("waistline", waist);
        map.put("hipline", 95f);
        Bust bust = MeasureSupport.api().addGirth(map).execute().body().getData();
        BustDao.insert(bust);
        // The 2 ms pause gives the next synced girth a later createTime, which is what puts the
        // second one (78.5) at row 0.
        Thread.sleep(2);
        return bust;
    }

    /**
     * A girth with girthId -1 that never went through the server; only subUserId, createTime and
     * waistline are set.
     */
    private static Bust offline(int subUserId, long createTime, float waist) {
        Bust bust = new Bust();
        bust.setSubUserId(subUserId);
        bust.setGirthId(-1);
        bust.setCreateTime(createTime);
        bust.setWaistline(waist);
        return bust;
    }

    /** Opens my girths from the girth card of the main report. */
    private MyGirthFragment openMyGirths() {
        main = TestSupport.openMain();
        RecyclerView cards = report().getView().findViewById(R.id.recyclerView);
        MeasureSupport.clickRow(cards, 6, 0);
        MyGirthFragment girths = (MyGirthFragment) shown();
        // Waits for both the view and a filled list, since the girths load after the screen
        // appears.
        TestSupport.idleUntil("the girth list", () -> girths.getView() != null
                && ((RecyclerView) girths.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        return girths;
    }

    @Test
    public void c17MyGirthsListsOpensTheReportAndDeletes() throws Exception {
        user = TestSupport.signUp("13900017001", "abc123", "小明");
        Bust older = synced(80f);
        synced(78.5f);
        MyGirthFragment girths = openMyGirths();
        RecyclerView list = girths.getView().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        MeasureSupport.clickRow(list, 0, R.id.view_more);
        GirthReportFragment report = (GirthReportFragment) shown();
        // Row 0 is the newer girth, so the list is expected newest first.
        assertTrue(text(report, R.id.waistline).endsWith("78.5"));
        main.get().onBackPressed();
        MeasureSupport.idle();

        // The list is looked up again after going back, since the shown fragment's view may be a
        // new one.
        list = shown().getView().findViewById(R.id.recyclerView);
        MeasureSupport.clickRow(list, 0, R.id.delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // Deleting row 0 removes the 78.5 girth, leaving 80 as the latest locally and only the
        // older girth's id on the server.
        TestSupport.idleUntil("the row removed", () -> BustDao.queryLast(user.getSubUserId()).getWaistline() == 80f);
        assertEquals(1, MeasureSupport.serverGirths(user.getSubUserId()).size());
        assertEquals(older.getGirthId(), MeasureSupport.serverGirths(user.getSubUserId()).get(0).getGirthId());
    }

    @Test
    public void deletingOneOfflineGirthKeepsTheOthers() {
        user = TestSupport.signUp("13900017002", "abc123", "小明");
        BustDao.insert(offline(user.getSubUserId(), 1500000000000L, 81f));
        BustDao.insert(offline(user.getSubUserId(), 1500100000000L, 79f));
        MyGirthFragment girths = openMyGirths();
        // Row 0 is the newer 79 girth; both rows share girthId -1, so the delete must remove only
        // that one.
        MeasureSupport.clickRow(girths.getView().findViewById(R.id.recyclerView), 0, R.id.delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        List<Bust> left = BustDao.query(user.getSubUserId(), 7, 0);
        // A null result is counted as zero rows so the assertion reports a count instead of
        // throwing.
        assertEquals(1, left == null ? 0 : left.size());
        assertEquals(81f, BustDao.queryLast(user.getSubUserId()).getWaistline(), 0.01f);
    }

    @Test
    public void rulerUnitChangedOnTheRulerSwitchesTheScreenAndIsKept() {
        String mac = "D1:50:00:00:00:02";
        openGirth("13900015002", mac);
        RulerMeasureFragment measure = connect(mac);
        // Switching the ruler to inches is expected to store girth unit 2 and show later readings
        // in inches: 45.2 / 2.54 = 17.795..., shown as 17.8.
        sdk.feedRulerUnit(device(mac), ICConstant.ICRulerUnit.ICRulerUnitInch);
        assertEquals(2, GetPreferencesValue.getGirthUnit());
        sdk.feedRulerData(device(mac), ruler(45.2, true));
        assertEquals("17.8", text(measure, R.id.tv_shoulder));
        // After the shoulder reading, the upper arm field is visible as the next part.
        assertEquals(View.VISIBLE, measure.getView().findViewById(R.id.tv_arm).getVisibility());
    }
}
