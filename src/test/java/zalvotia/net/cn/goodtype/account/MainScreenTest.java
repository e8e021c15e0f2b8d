/*
 * Robolectric tests of the main screen against the test backend from TestSupport. Each test signs
 * up a fresh phone number, opens MainActivity and waits for MainFragment before acting. The
 * Bluetooth adapter state and the location permission are set through Robolectric shadows. The
 * EventBus subscriber `events` is registered in setUp and unregistered in tearDown, so
 * `events.codes` holds only the MessageEvent codes posted during the current test. Some checks go
 * past the UI: scanning() probes ICDeviceManager directly, and the bind test asks the server for
 * the account's device list.
 */
package zalvotia.net.cn.goodtype.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.click;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.MessageEvent;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringBfrFragment;
import zalvotia.net.cn.goodtype.ui.fragments.girth.ConnectGirthFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;

/** A14 Bluetooth, location and GPS prompts; A19 the main screen and the auto-bind of the first scale found. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The MessageEvent codes posted while a test runs. */
    public static class Events {
        /**
         * A synchronized list, because EventBus's default delivery runs the subscriber on
         * whichever thread posted the event, which need not be the test thread.
         */
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

        /**
         * Subscribes to every MessageEvent and keeps only its code, in arrival order, so tests can
         * compare the whole sequence with assertEquals.
         */
        @Subscribe
        public void on(MessageEvent event) {
            codes.add(event.getCode());
        }
    }

    /**
     * One subscriber per test instance; it is registered only between setUp and tearDown.
     */
    private final Events events = new Events();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
        // Clears the device manager's delegate and stops any scan, so a scan left running by an
        // earlier test cannot satisfy scanning() here.
        Ui.resetDeviceManager();
        // Registered after both resets, so events posted while resetting never reach the list.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // main stays null if a test fails before opening the screen; otherwise the activity runs
        // through pause, stop and destroy before the app state is reset.
        if (main != null) {
            main.pause().stop().destroy();
        }
        TestSupport.resetApp();
    }

    /**
     * Sets both the enabled flag and the adapter state, so the two agree whichever one the app
     * reads.
     */
    private static void bluetoothOn(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
    }

    /**
     * Each caller passes its own phone number, so every test signs up a distinct account. The
     * method waits until the shown fragment is MainFragment and returns the activity.
     */
    private MainActivity openMain(String phone) {
        TestSupport.signUp(phone, "abc123", "Max");
        main = TestSupport.openMain();
        TestSupport.idleUntil("main screen", () -> TestSupport.shown(main.get()) instanceof MainFragment);
        return main.get();
    }

    /**
     * Checks that the app's most recent permission request used the expected request code. It then
     * grants ACCESS_FINE_LOCATION in the shadow application and hands the result to the activity
     * as the system would. Finally it idles the main looper so that any work the result posts
     * actually runs.
     */
    private void grantLocation(int expectedRequest) {
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        assertEquals(expectedRequest, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Feeds a device result with no MAC and an unknown type, and returns the manager's answer. The
     * tests read a true result as "a scan is running".
     */
    private static boolean scanning() {
        return ICDeviceManager.shared().feedScanResult(new ICScanDeviceInfo("ruler", null,
                ICConstant.ICDeviceType.ICDeviceTypeUnKnown, ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect, -60));
    }

    @Test
    public void tabsAndMeasureButtons() {
        // Within the main screen's ViewPager the mine tab is item 2, discover is item 1 and report
        // is item 0; each click is checked against that index.
        Fragment home = TestSupport.shown(openMain("13903000001"));
        ViewPager pager = home.getView().findViewById(R.id.viewPager);
        click(home, R.id.mine_page);
        assertEquals(2, pager.getCurrentItem());
        click(home, R.id.discover_page);
        assertEquals(1, pager.getCurrentItem());
        click(home, R.id.report_page);
        assertEquals(0, pager.getCurrentItem());
        click(home, R.id.test_bfr_page);
        assertTrue(TestSupport.shown(main.get()) instanceof MeasuringBfrFragment);
        // Back leaves the body-fat measuring fragment, so the girth button is looked up again on
        // the newly shown fragment.
        main.get().onBackPressed();
        click(TestSupport.shown(main.get()), R.id.test_girth_page);
        assertTrue(TestSupport.shown(main.get()) instanceof ConnectGirthFragment);
    }

    /** With no device bound, the main screen scans and binds the first scale found to the account. */
    @Test
    public void firstScaleFoundIsBound() throws IOException {
        // Bluetooth is on and location is granted before the screen opens, so the scan can start
        // without any prompt.
        bluetoothOn(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openMain("13903000002");
        // idleUntil keeps feeding the same fat-scale result until feedScanResult returns true,
        // which covers the time before the scan has started.
        TestSupport.idleUntil("scan", () -> ICDeviceManager.shared().feedScanResult(new ICScanDeviceInfo("HX-Scale",
                "AA:BB:CC:00:00:02", ICConstant.ICDeviceType.ICDeviceTypeFatScale,
                ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect, -50)));
        // Binding is finished once the device-refresh flag in preferences is set.
        TestSupport.idleUntil("bound", GetPreferencesValue::myDeviceIsNeedRefresh);
        String token = GetPreferencesValue.getToken();
        // The request is signed with the current time and the stored token, as
        // DefParamValue.getSign builds it for the app's own calls.
        long t = System.currentTimeMillis();
        List<DeviceInfo> devices = RestCreator.getRestService().getDeviceList(DefParamValue.getSign(t, token), token, t)
                .execute().body().getData();
        // Exactly one device is bound, and it carries the MAC of the fed result.
        assertEquals(1, devices.size());
        assertEquals("AA:BB:CC:00:00:02", devices.get(0).getMacAddress());
    }

    @Test
    public void bluetoothLocationAndGpsPrompts() {
        // Bluetooth starts off, so opening the screen should ask for it to be enabled.
        bluetoothOn(false);
        MainActivity activity = openMain("13903000003");
        TestSupport.idleUntil("Bluetooth prompt", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // The adapter is switched on before the OK result arrives, as happens when a user accepts
        // the system prompt. Afterwards the code 105565 has been posted exactly once.
        bluetoothOn(true);
        shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(105565), events.codes);

        // A new scan shows a dialog; its positive button leads to a location request with code 3.
        // Once that request is granted, a scan is running.
        activity.startNewScan();
        click(((MaterialDialog) Ui.dialog()).getActionButton(DialogAction.POSITIVE));
        grantLocation(3);
        assertTrue(scanning());

        // Broadcasting a location-provider change and idling the looper gives a final list of
        // 105565 twice followed by 101200.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(105565, 105565, 101200), events.codes);
    }

    /** A location grant asked for by applyLocationPermission (request 2) is reported once and starts no scan. */
    @Test
    public void locationGrantOfRequestTwoIsReportedOnce() {
        bluetoothOn(true);
        // A request made by applyLocationPermission(true) must carry code 2. Once granted, 105565
        // appears only once and scanning() stays false.
        openMain("13903000004").applyLocationPermission(true);
        grantLocation(2);
        assertEquals(Collections.singletonList(105565), events.codes);
        assertFalse(scanning());
    }
}
