/*
 * Robolectric tests of the scale flow started from MainActivity. Each test signs up, binds a scale
 * through MeasureSupport, opens the main screen and taps measure, then waits until ICDeviceManager
 * holds the scale. Readings are fed through the manager's feed calls in the order a scale sends
 * them: connected first, then unstable and stable weights, balance data or measure steps.
 * later(3000) lets the screen's delayed save run. Tests then check the shown fragment, the local
 * BfrDao records and the weights the server returns.
 */
package zalvotia.net.cn.goodtype.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.click;
import static zalvotia.net.cn.goodtype.TestSupport.text;
import static zalvotia.net.cn.goodtype.measure.MeasureSupport.device;
import static zalvotia.net.cn.goodtype.measure.MeasureSupport.later;
import static zalvotia.net.cn.goodtype.measure.MeasureSupport.weight;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.model.data.ICWeightCenterData;
import cn.icomon.icdevicemanager.model.device.ICUserInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.Balance;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.entity.NewBfr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.ConfirmUserFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringBabyFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringBfrFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringReportFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.ViewHelpFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.AddUserFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.ReportDetailFragment;
import zalvotia.net.cn.goodtype.utils.GsonUtil;

/** C5–C12, C19: measuring with the scale, from the main screen's measure button. */
@RunWith(RobolectricTestRunner.class)
public class ScaleMeasureTest {

    /**
     * The manager singleton that tests feed connection states and readings into, and from which
     * they read the pushed users and settings.
     */
    private final ICDeviceManager sdk = ICDeviceManager.shared();
    /**
     * Null until a test opens the main screen; teardown only tears down an activity that was
     * built.
     */
    private ActivityController<MainActivity> main;
    /**
     * The signed-up user. c10 replaces it with the baby so that the baby helpers check that user.
     */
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

    /** Signs up, with a last weight when lastKg > 0. */
    private void signUp(String phone, float lastKg) {
        // The previous weight gets weight id 1 and a fixed creation time; later readings are
        // compared with it for the two-kilogram question.
        user = TestSupport.signUp(phone, "abc123", "小明");
        if (lastKg > 0) {
            BfrDao.insert(MeasureSupport.bfr(user.getSubUserId(), 1, 1500000000000L, lastKg));
        }
    }

    /** Binds a scale, opens the app and taps the main screen's measure button. */
    private MeasuringBfrFragment open(String mac) {
        // Binding comes before openMain, so the scale is already in the device table when the main
        // screen starts.
        MeasureSupport.bind(user, mac, false);
        main = TestSupport.openMain();
        return remeasure(mac);
    }

    private MeasuringBfrFragment openMeasuring(String phone, String mac, float lastKg) {
        signUp(phone, lastKg);
        return open(mac);
    }

    /** Taps the measure button; the bound scale reaches the SDK. */
    private MeasuringBfrFragment remeasure(String mac) {
        // Pending main-looper work runs before the tap. The method then waits until the manager
        // holds a device with this mac and casts whatever fragment is shown, so any other screen
        // throws ClassCastException.
        MeasureSupport.idle();
        click(main.get().findViewById(R.id.test_bfr_page));
        TestSupport.idleUntil("the bound scale handed to the SDK",
                () -> sdk.getDevices().stream().anyMatch(d -> mac.equals(d.getMacAddr())));
        return (MeasuringBfrFragment) TestSupport.shown(main.get());
    }

    private void stepOn(String mac, double kg) {
        // Sends a scale's sequence: connected, an unstable reading 0.3 kg lighter, then the stable
        // one (for 65.4, that is 65.1 and then 65.4). The three-second advance lets the delayed
        // save fire.
        sdk.feedConnectState(device(mac), ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
        sdk.feedWeightData(device(mac), weight(kg - 0.3, false));
        sdk.feedWeightData(device(mac), weight(kg, true));
        later(3000);
    }

    @Test
    public void c5StableReadingIsSavedOnTheServerAndShownInTheReport() {
        String mac = "C5:00:00:00:00:01";
        openMeasuring("13900005001", mac, 0);
        stepOn(mac, 65.4);
        TestSupport.idleUntil("the report", () -> TestSupport.shown(main.get()) instanceof MeasuringReportFragment);

        // 65.4 kg is stored locally in kilograms but on the server in tenths, as 654. The fat rate
        // of 21.5 is the stable reading's bodyFatPercent.
        assertEquals(65.4f, BfrDao.queryLastWeight(user.getSubUserId()), 0.01f);
        assertTrue(BfrDao.queryLatestUserBfr(user.getSubUserId()).getWeightId() > 0);
        List<NewBfr> server = MeasureSupport.serverWeights(user.getSubUserId());
        assertEquals(1, server.size());
        assertEquals(654f, server.get(0).getWeight(), 0.1f);
        assertEquals(21.5f, server.get(0).getBfr(), 0.01f);
    }

    /** A pause within the three seconds after a stable reading drops that save, but the next stable reading is saved. */
    @Test
    public void aPauseBeforeTheSaveLetsTheNextReadingSave() {
        String mac = "C5:00:00:00:00:02";
        openMeasuring("13900005002", mac, 0);
        sdk.feedConnectState(device(mac), ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
        // This stable 64.0 reading starts the three-second wait. The pause and resume come before
        // any clock advance, so it is never saved; the last-weight check shows the later 65.4
        // reading was.
        sdk.feedWeightData(device(mac), weight(64.0, true));
        main.pause().resume();
        stepOn(mac, 65.4);
        TestSupport.idleUntil("the report", () -> TestSupport.shown(main.get()) instanceof MeasuringReportFragment);
        assertEquals(65.4f, BfrDao.queryLastWeight(user.getSubUserId()), 0.01f);
    }

    @Test
    public void c6BalanceReadingsShowTheSidesAndAreKeptWithTheRecord() {
        String mac = "C6:00:00:00:00:01";
        MeasuringBfrFragment measuring = openMeasuring("13900006001", mac, 0);
        sdk.feedConnectState(device(mac), ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
        // The stable weight comes first, and the balance data is fed while the screen still waits
        // out its three seconds.
        sdk.feedWeightData(device(mac), weight(65.4, true));
        ICWeightCenterData balance = new ICWeightCenterData();
        balance.left_weight_kg = 30.1;
        balance.right_weight_kg = 35.3;
        balance.leftPercent = 46;
        balance.rightPercent = 54;
        balance.isStabilized = true;
        sdk.feedWeightCenterData(device(mac), balance);
        View panel = measuring.getView().findViewById(R.id.root_balance);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("46%", text(measuring, R.id.balance_left_per));
        // The right side's weight is shown with two decimals: 35.3 becomes 35.30 followed by the
        // kg unit text.
        assertEquals("35.30" + app().getString(R.string.kg), text(measuring, R.id.measure_right_weight));

        // No further reading is fed; the clock advance alone lets the stable 65.4 reading save.
        later(3000);
        TestSupport.idleUntil("the report", () -> TestSupport.shown(main.get()) instanceof MeasuringReportFragment);
        // The balance is kept in preferences under the parent id and sub-user id joined as strings
        // (7 and 12 give key 712). Its creation time must equal the saved record's.
        Balance kept = GsonUtil.jsonToBean(GetPreferencesValue.getBalanceInfo(
                String.valueOf(user.getParentId()) + user.getSubUserId()));
        assertEquals(46f, kept.getLeftPer(), 0.01f);
        assertEquals(30.1f, kept.getLeftWeight(), 0.01f);
        assertEquals(BfrDao.queryLatestUserBfr(user.getSubUserId()).getCreateTime(), kept.getCreateTime());
    }

    @Test
    public void c7ReadingFarFromTheLastOneIsSavedForThisUserWhenAsked() {
        String mac = "C7:00:00:00:00:01";
        openMeasuring("13900007001", mac, 60f);
        // The last weight is 60 kg, so 65.4 is 5.4 kg away, and the question screen opens instead
        // of a save.
        stepOn(mac, 65.4);
        ConfirmUserFragment confirm = (ConfirmUserFragment) TestSupport.shown(main.get());
        assertTrue(text(confirm, R.id.weight_number).startsWith("65.40" + app().getString(R.string.kg)));

        // Answering for the current user saves the reading locally and exactly one weight on the
        // server.
        click(confirm, R.id.save_current);
        TestSupport.idleUntil("the report", () -> TestSupport.shown(main.get()) instanceof MeasuringReportFragment);
        assertEquals(65.4f, BfrDao.queryLastWeight(user.getSubUserId()), 0.01f);
        assertEquals(1, MeasureSupport.serverWeights(user.getSubUserId()).size());
    }

    @Test
    public void twoKiloRuleAsksOnlyBeyondTwoKiloAndTheAnswerDecidesTheOwner() {
        String mac = "C7:00:00:00:00:02";
        signUp("13900007002", 60f);
        User other = MeasureSupport.addUser("小红", "1992-03-04", 160);
        open(mac);

        // 61.8 is 1.8 kg from 60, which is within two kilograms, so it is saved with no question.
        stepOn(mac, 61.8);
        TestSupport.idleUntil("the report", () -> TestSupport.shown(main.get()) instanceof MeasuringReportFragment);
        assertEquals(61.8f, BfrDao.queryLastWeight(user.getSubUserId()), 0.01f);

        // Back from the report, then a fresh tap on measure waits again for the same scale.
        main.get().onBackPressed();
        remeasure(mac);
        // 70.2 is 8.4 kg from the new last weight of 61.8, so the question appears. Backing out of
        // it returns to measuring and saves nothing.
        stepOn(mac, 70.2);
        assertTrue(TestSupport.shown(main.get()) instanceof ConfirmUserFragment);
        main.get().onBackPressed();
        assertTrue(TestSupport.shown(main.get()) instanceof MeasuringBfrFragment);
        assertEquals(61.8f, BfrDao.queryLastWeight(user.getSubUserId()), 0.01f);

        // 49.6 is 12.2 kg below 61.8. Tapping row 0 of the question's list gives the reading to
        // the second user, who becomes current, while the first user's last weight stays 61.8.
        stepOn(mac, 49.6);
        ConfirmUserFragment confirm = (ConfirmUserFragment) TestSupport.shown(main.get());
        MeasureSupport.clickRow(confirm.getView().findViewById(R.id.recyclerView), 0, 0);
        TestSupport.idleUntil("the report", () -> TestSupport.shown(main.get()) instanceof MeasuringReportFragment);
        assertEquals(other.getSubUserId(), GetPreferencesValue.getCurrentId());
        assertEquals(49.6f, BfrDao.queryLastWeight(other.getSubUserId()), 0.01f);
        assertEquals(61.8f, BfrDao.queryLastWeight(user.getSubUserId()), 0.01f);
        assertRecalculatedFor(other, 49.6f);
    }

    /** A re-owned reading is recalculated for its new owner: BMI from their height, body composition from the impedance. */
    private void assertRecalculatedFor(User owner, float kg) {
        NewBfr saved = MeasureSupport.serverWeights(owner.getSubUserId()).get(0);
        // BMI is kg over height in metres squared: 49.6 kg at 160 cm is 49.6 / 1.6 / 1.6 = 19.375.
        // Each composition field checked must be positive for the new owner.
        float metres = owner.getHeight() / 100f;
        assertEquals(kg / metres / metres, saved.getBmi(), 0.06f);
        assertTrue(saved.getBfr() > 0 && saved.getRom() > 0 && saved.getVwc() > 0 && saved.getUvi() > 0 && saved.getBmr() > 0);
    }

    @Test
    public void aNewUserAddedFromTheQuestionGetsTheReading() {
        String mac = "C7:00:00:00:00:03";
        openMeasuring("13900007003", mac, 60f);
        // 20.5 kg is far from the last 60 kg, so the question opens. Its add-user button leads to
        // the add screen, where only the name is filled in.
        stepOn(mac, 20.5);
        click(TestSupport.shown(main.get()), R.id.add_user);
        AddUserFragment add = (AddUserFragment) TestSupport.shown(main.get());
        ((EditText) add.getView().findViewById(R.id.user_name)).setText("Bao");
        click(add, R.id.confirm);
        TestSupport.idleUntil("the report", () -> TestSupport.shown(main.get()) instanceof MeasuringReportFragment);
        // The new user comes first in the activity's user list. The server weight divided by 10
        // gives back 20.5 kg, and the signed-up user's last weight is still the 60 kg from
        // sign-up.
        User added = main.get().getUserList().getFirst();
        assertEquals("Bao", added.getNickname());
        assertEquals(added.getSubUserId(), GetPreferencesValue.getCurrentId());
        assertEquals(20.5f, MeasureSupport.serverWeights(added.getSubUserId()).get(0).getWeight() / 10, 0.01f);
        assertRecalculatedFor(added, 20.5f);
        assertEquals(60f, BfrDao.queryLastWeight(user.getSubUserId()), 0.01f);
    }

    @Test
    public void c8SwitchingTheMeasuredUserTellsTheScale() {
        String mac = "C8:00:00:00:00:01";
        signUp("13900008001", 0);
        User other = MeasureSupport.addUser("小红", "1992-03-04", 160);
        MeasuringBfrFragment measuring = open(mac);

        // Tapping the name opens a popup whose list row 1 is the second user. The wait ends when
        // the name label shows that user's nickname.
        click(measuring, R.id.user_name);
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        MeasureSupport.clickRow(window.getContentView().findViewById(R.id.recyclerView), 1, 0);
        TestSupport.idleUntil("the weights synced", () -> "小红".equals(text(measuring, R.id.user_name)));

        assertEquals(other.getSubUserId(), GetPreferencesValue.getCurrentId());
        // After the switch, the manager's user with index 1 carries the chosen user's 160 cm
        // height, and the list holds two entries.
        ICUserInfo first = sdk.getUserList().stream().filter(u -> u.userIndex == 1).findFirst().get();
        assertEquals(160, first.height);
        assertEquals(2, sdk.getUserList().size());
    }

    @Test
    public void c9TheStatusLineLeadsToBluetoothThenPermissionThenLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // All three conditions start off, so the status line shows the Bluetooth prompt first.
        // Each fix moves it on to the next prompt.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MeasuringBfrFragment measuring = openMeasuring("13900009001", "C9:00:00:00:00:01", 0);
        assertEquals("蓝牙未打开,点击设置", text(measuring, R.id.connect_state));

        click(measuring, R.id.connect_state);
        // The Bluetooth tap starts an enable request for result. The adapter is switched on before
        // the result comes back, so the recheck sees it on.
        ShadowActivity.IntentForResult asked = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(main.get()).receiveResult(asked.intent, Activity.RESULT_OK, null);
        MeasureSupport.idle();
        assertEquals("缺少定位权限,点击设置", text(measuring, R.id.connect_state));

        click(measuring, R.id.connect_state);
        // The permission request uses code 2, and the grant is delivered back with that same code.
        assertEquals(2, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        MeasureSupport.idle();
        assertEquals("请打开定位服务,点击设置", text(measuring, R.id.connect_state));

        click(measuring, R.id.connect_state);
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        assertEquals(app.getString(R.string.not_open_gps), ((TextView) gps.findViewById(R.id.tip)).getText().toString());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Turning the provider on is announced by the providers-changed broadcast, which makes the
        // screen recheck and show the not-connected status.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        MeasureSupport.idle();
        assertEquals("设备未连接", text(measuring, R.id.connect_state));
    }

    @Test
    public void c10BabyWeightIsTheDifferenceWithItsBmiFromKilograms() {
        signUp("13900010001", 0);
        // The baby is one year old on the day the test runs and 70 cm tall. It is made current
        // before measuring and assigned to user so that assertBabySaved checks the baby.
        user = MeasureSupport.addUser("宝宝", LocalDate.now().minusYears(1).toString(), 70);
        PutPreferencesValue.putCurrentUserId(user.getSubUserId());
        openBabyMode("C1:00:00:00:00:01");
        // The first stable reading is the adult alone at 60.0 kg; the second is adult and baby at
        // 67.5 kg. That makes the baby 7.5 kg, with a BMI of 7.5 / 0.7 / 0.7, about 15.31.
        sdk.feedWeightData(device("C1:00:00:00:00:01"), weight(60.0, true));
        sdk.feedWeightData(device("C1:00:00:00:00:01"), weight(67.5, true));
        assertBabySaved(7.5f);
        // A baby under 2 is not graded by the adult rules: its report row is the weight row alone.
        RecyclerView list = TestSupport.shown(main.get()).getView().findViewById(R.id.recyclerView);
        ViewGroup rows = MeasureSupport.row(list, 0).findViewById(R.id.item_contains);
        assertEquals(1, rows.getChildCount());
        TextView name = rows.getChildAt(0).findViewById(R.id.item_name);
        assertEquals(app().getString(R.string.weight), name.getText());
        assertNotNull("the weight row has its icon", name.getCompoundDrawables()[0]);
    }

    @Test
    public void babyWeightFromAScaleThatReportsInSteps() {
        signUp("13900010002", 0);
        openBabyMode("C1:00:00:00:00:02");
        ICConstant.ICMeasureStep over = ICConstant.ICMeasureStep.ICMeasureStepMeasureOver;
        // Step data arrives as an unstable weight step, then two measure-over steps with stable
        // 60.0 and 64.2 kg, so the baby is 4.2 kg.
        sdk.feedMeasureStepData(device("C1:00:00:00:00:02"), ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData,
                weight(59.0, false));
        sdk.feedMeasureStepData(device("C1:00:00:00:00:02"), over, weight(60.0, true));
        sdk.feedMeasureStepData(device("C1:00:00:00:00:02"), over, weight(64.2, true));
        // An adult's reading is always asked about: answered "this user".
        click(TestSupport.shown(main.get()), R.id.save_current);
        assertBabySaved(4.2f);
    }

    private MeasuringBabyFragment openBabyMode(String mac) {
        // open returns the measuring screen, whose baby-mode button switches screens. The scale
        // connects only after the switch, and the shown fragment is cast.
        click(open(mac), R.id.baby_mode);
        sdk.feedConnectState(device(mac), ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
        return (MeasuringBabyFragment) TestSupport.shown(main.get());
    }

    /** The baby weighs kg: the report opens, BMI is from kg and the user's height. */
    private void assertBabySaved(float kg) {
        TestSupport.idleUntil("the report", () -> TestSupport.shown(main.get()) instanceof MeasuringReportFragment);
        NewBfr saved = MeasureSupport.serverWeights(user.getSubUserId()).get(0);
        // The server weight is in tenths, so 7.5 kg is 75. The BMI tolerance here is 0.01, tighter
        // than the 0.06 used for a re-owned reading.
        assertEquals(kg * 10, saved.getWeight(), 0.1f);
        float metres = user.getHeight() / 100f;
        assertEquals(kg / metres / metres, saved.getBmi(), 0.01f);
        assertEquals(kg, BfrDao.queryLastWeight(user.getSubUserId()), 0.01f);
    }

    @Test
    public void c11LastMeasurementOpensTheReportAndItsDetail() {
        String mac = "C1:10:00:00:00:01";
        MeasuringBfrFragment measuring = openMeasuring("13900011001", mac, 0);
        // With no records, the tap only shows the no-data toast and stays on measuring.
        click(measuring, R.id.last_measure);
        assertEquals(app().getString(R.string.not_data), ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.shown(main.get()) instanceof MeasuringBfrFragment);

        // Two records with weight ids 11 and 12, the second created later; the report then lists
        // both.
        BfrDao.insert(MeasureSupport.bfr(user.getSubUserId(), 11, 1500000000000L, 66f));
        BfrDao.insert(MeasureSupport.bfr(user.getSubUserId(), 12, 1500100000000L, 65f));
        click(measuring, R.id.last_measure);
        MeasuringReportFragment report = (MeasuringReportFragment) TestSupport.shown(main.get());
        assertEquals("小明", text(report, R.id.user_name));
        RecyclerView list = report.getView().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0's view-more button opens the detail screen.
        MeasureSupport.clickRow(list, 0, R.id.view_more);
        assertTrue(TestSupport.shown(main.get()) instanceof ReportDetailFragment);
    }

    @Test
    public void c12HelpOpensFromTheMeasuringScreenAndGoesBack() {
        MeasuringBfrFragment measuring = openMeasuring("13900012001", "C1:20:00:00:00:01", 0);
        click(measuring, R.id.view_help);
        ViewHelpFragment help = (ViewHelpFragment) TestSupport.shown(main.get());
        // The help text is the string resource parsed as HTML, so its tags are absent from the
        // compared text.
        assertEquals(Html.fromHtml(app().getString(R.string.measure_help)).toString(), text(help, R.id.view_help));
        main.get().onBackPressed();
        assertTrue(TestSupport.shown(main.get()) instanceof MeasuringBfrFragment);
    }

    @Test
    public void c19UsersAndUnitsArePushedToTheScaleAndJinIsShown() {
        // Units are set before the screen opens, so the first user push already carries them:
        // weight unit 3 arrives as jin and girth unit 2 as inch.
        PutPreferencesValue.putWeightUnit(3);
        PutPreferencesValue.putGirthUnit(2);
        String mac = "C1:90:00:00:00:01";
        MeasuringBfrFragment measuring = openMeasuring("13900019001", mac, 60f);
        ICUserInfo first = sdk.getUserList().stream().filter(u -> u.userIndex == 1).findFirst().get();
        // The user with index 1 holds a height of 175 and the 60 kg last weight from sign-up, with
        // body-fat algorithm WLA12.
        assertEquals(175, first.height);
        assertEquals(60.0, first.weight, 0.01);
        assertEquals(ICConstant.ICWeightUnit.ICWeightUnitJin, first.weightUnit);
        assertEquals(ICConstant.ICRulerUnit.ICRulerUnitInch, first.rulerUnit);
        assertEquals(ICConstant.ICBFAType.ICBFATypeWLA12, first.bfaType);

        sdk.feedConnectState(device(mac), ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
        // Once the scale is connected, its weight-unit setting is jin as well.
        assertEquals(ICConstant.ICWeightUnit.ICWeightUnitJin,
                sdk.getSettingManager().getSetting(device(mac), ICConstant.ICWeightUnit.class));
        sdk.feedWeightData(device(mac), weight(60.5, false));
        // A jin is half a kilogram, so the unstable 60.5 kg reading shows as 121.00 jin; the
        // display does not wait for a stable reading.
        assertEquals("121.00" + app().getString(R.string.jin), text(measuring, R.id.weight_number));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
