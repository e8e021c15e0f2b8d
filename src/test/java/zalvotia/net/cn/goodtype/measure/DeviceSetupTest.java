/*
 * Robolectric tests that take MainActivity through setting up a scale, with the Bluetooth side
 * played by feeding scan results and connect states into the shared ICDeviceManager. Each test
 * signs up a user through TestSupport, opens the main screen and taps its way to the screen under
 * test. Assertions then check the shown fragment, the DeviceDao table, the SDK's device list and
 * WLDeviceMgr's state. Every test starts from MeasureSupport.setUp, and tearDown takes any opened
 * activity down before TestSupport.resetApp runs.
 */
package zalvotia.net.cn.goodtype.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.click;
import static zalvotia.net.cn.goodtype.measure.MeasureSupport.device;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringBfrFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringGuideOneFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringGuideTwoFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.NewDiscoverDeviceFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.NotScanDeviceFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.MyDevicesFragment;

/** C1–C4: the device manager's start-up, scanning and binding a scale, help, the first-measure guide; My devices' connection. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    /**
     * The SDK singleton that the tests feed fake events into; later asserts query this same object
     * for the devices it was handed.
     */
    private final ICDeviceManager sdk = ICDeviceManager.shared();
    /**
     * Set by openMain inside each test, so it stays null if a test fails before opening the
     * activity, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> main;
    private User user;

    @Before
    public void setUp() {
        MeasureSupport.setUp();
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Runs the lifecycle down in order so the activity is destroyed before the app state
            // is reset.
            main.pause().stop().destroy();
        }
        TestSupport.resetApp();
    }

    /**
     * Every screen check in these tests reads the currently displayed fragment through this
     * helper.
     */
    private Fragment shown() {
        return TestSupport.shown(main.get());
    }

    /**
     * Feeds one fat-scale advertisement with the given address and strength; the name embeds the
     * rssi, so -80 gives "GT--80". The assertTrue fails the test if the SDK rejects the result.
     */
    private void scanned(String mac, int rssi) {
        assertTrue(sdk.feedScanResult(new ICScanDeviceInfo("GT-" + rssi, mac, ICConstant.ICDeviceType.ICDeviceTypeFatScale,
                ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect, rssi)));
    }

    private RecyclerView list() {
        // Looks the list up on whatever fragment is shown now, so a call made after navigation
        // finds the new screen's list.
        return shown().getView().findViewById(R.id.recyclerView);
    }

    /** From the measure button with no bound scale: the dialog's confirm opens the scan screen. */
    private NewDiscoverDeviceFragment openScan(String phone) {
        user = TestSupport.signUp(phone, "abc123", "小明");
        main = TestSupport.openMain();
        // Both conditions must hold, a non-empty target status and a closed latest dialog, before
        // the measure button is tapped, so the next getLatestDialog call sees the dialog that tap
        // opens.
        TestSupport.idleUntil("the report's loading dialog closed", () -> !GetPreferencesValue.getTargetStatusJson().isEmpty()
                && !ShadowDialog.getLatestDialog().isShowing());
        click(main.get().findViewById(R.id.test_bfr_page));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // The cast fails the test if confirming did not lead to the scan screen.
        return (NewDiscoverDeviceFragment) shown();
    }

    @Test
    public void c1AgreeingToThePrivacyTermsStartsTheDeviceManager() {
        TestSupport.signUp("13900001001", "abc123", "小明");
        // Clearing the privacy flag makes the main screen ask first, and the assertFalse below
        // checks that nothing started before agreeing.
        PutPreferencesValue.putPrivacySign(false);
        // A one-element array lets the lambda record the result, since a captured local must be
        // effectively final.
        boolean[] told = {false};
        WLDeviceMgr.shared().addInitDelegate(result -> told[0] = result);
        main = TestSupport.openMain();
        assertFalse(WLDeviceMgr.shared().isInit());

        // Takes the first shown MaterialDialog; get() throws when none is shown, which fails the
        // test.
        MaterialDialog privacy = (MaterialDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MaterialDialog).findFirst().get();
        click(privacy.getActionButton(DialogAction.POSITIVE));
        // The delegate registered before opening must already have been told success when the
        // click returns.
        assertTrue(told[0]);
        assertTrue(WLDeviceMgr.shared().isInit());
        assertTrue(WLDeviceMgr.shared().isEnableBle());
    }

    @Test
    public void c2ScannedScalesAreListedByStrengthAndTheTappedOneIsBound() {
        openScan("13900002001");
        // The weaker scale (-80) is heard first, yet row 0 is expected to be the -50 one, so
        // tapping row 0 must bind ...:02 and leave ...:01 unstored.
        scanned("C2:00:00:00:00:01", -80);
        scanned("C2:00:00:00:00:02", -50);
        RecyclerView list = list();
        assertEquals(2, list.getAdapter().getItemCount());

        // The scan screen ends the main screen's auto scan (A19): the first scale heard is not bound besides the tapped one.
        MeasureSupport.clickRow(list, 0, R.id.bind_click_root);
        TestSupport.idleUntil("the measuring screen", () -> shown() instanceof MeasuringBfrFragment);
        // The SDK receives the bound scale asynchronously, so the test waits for its address to
        // appear in getDevices.
        TestSupport.idleUntil("the bound scale handed to the SDK",
                () -> sdk.getDevices().stream().anyMatch(d -> "C2:00:00:00:00:02".equals(d.getMacAddr())));
        assertTrue(DeviceDao.contains("C2:00:00:00:00:02"));
        assertFalse(DeviceDao.contains("C2:00:00:00:00:01"));
        assertFalse(main.get().isAutoScan());
    }

    @Test
    public void c3HelpWhenNothingIsFoundThenARescanBindsAndStores() {
        openScan("13900003001");
        // The scan screen's menu item opens the help screen for when nothing is found.
        shadowOf(main.get()).clickMenuItem(R.id.menu);
        assertTrue(shown() instanceof NotScanDeviceFragment);
        click(shown(), R.id.again_scan);
        NewDiscoverDeviceFragment scan = (NewDiscoverDeviceFragment) shown();

        // Advances 30 seconds so the scan screen gives up and shows its no-device text.
        MeasureSupport.later(30000);
        assertEquals(View.VISIBLE, scan.getView().findViewById(R.id.tv_no_dev_found).getVisibility());
        // Rescan comes before the result is fed, so the fed scale is the only row, hence row 0.
        click(scan, R.id.btn_search_rescan);
        scanned("C3:00:00:00:00:01", -60);
        MeasureSupport.clickRow(list(), 0, R.id.bind_click_root);
        TestSupport.idleUntil("the measuring screen", () -> shown() instanceof MeasuringBfrFragment);
        assertTrue(DeviceDao.contains("C3:00:00:00:00:01"));
    }

    @Test
    public void c4BindingAtTheEndOfRegistrationLeadsThroughTheGuideToMeasuring() {
        user = TestSupport.signUp("13900004001", "abc123", "小明");
        main = TestSupport.openMain();
        // The scan screen is opened here with newInstance((byte) 1) rather than through the
        // measure button, and with that argument a bind is expected to lead to the first guide
        // screen instead of straight to measuring.
        main.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_contains, NewDiscoverDeviceFragment.newInstance((byte) 1)).commit();
        // Lets the commit and the fragment's start run before the scan result arrives.
        MeasureSupport.idle();
        scanned("C4:00:00:00:00:01", -60);
        MeasureSupport.clickRow(list(), 0, R.id.bind_click_root);
        TestSupport.idleUntil("the guide", () -> shown() instanceof MeasuringGuideOneFragment);

        click(shown(), R.id.next_btn);
        assertTrue(shown() instanceof MeasuringGuideTwoFragment);
        click(shown(), R.id.next_btn);
        assertTrue(shown() instanceof MeasuringBfrFragment);
        assertTrue(DeviceDao.contains("C4:00:00:00:00:01"));
        // Back from measuring must return to the main fragment, skipping the guide and scan
        // screens.
        main.get().onBackPressed();
        assertTrue(shown() instanceof MainFragment);
    }

    @Test
    public void myDevicesShowsTheConnectedScaleAndClosesItsConnection() {
        String mac = "C0:00:00:00:00:01";
        user = TestSupport.signUp("13900000101", "abc123", "小明");
        // With a scale bound beforehand, the measure button hands it to the SDK instead of showing
        // the no-scale dialog.
        MeasureSupport.bind(user, mac, false);
        main = TestSupport.openMain();
        click(main.get().findViewById(R.id.test_bfr_page));
        TestSupport.idleUntil("the bound scale handed to the SDK", () -> !sdk.getDevices().isEmpty());
        // Marking the scale connected is what makes My devices offer to close the connection.
        sdk.feedConnectState(device(mac), ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
        main.get().onBackPressed();
        MeasureSupport.idle();

        click(main.get().findViewById(R.id.mine_page));
        click(main.get().findViewById(R.id.my_devices));
        TestSupport.idleUntil("the device list", () -> shown() instanceof MyDevicesFragment
                && list().getAdapter().getItemCount() == 1);
        TextView button = MeasureSupport.row(list(), 0).findViewById(R.id.delete);
        // While connected, the row's delete view carries the close_conn label.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.close_conn), button.getText().toString());

        click(button);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // Closing ends the connection but keeps the bound record in DeviceDao.
        assertFalse(WLDeviceMgr.shared().isConnected(mac));
        assertTrue(DeviceDao.contains(mac));
    }
}
