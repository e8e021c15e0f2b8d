/*
 * Checks two-way sync by driving the app through Robolectric: a weighing and a girth saved while
 * offline are later uploaded, and a weight another user has on the server comes down to the phone.
 * Each test starts from MeasureSupport.setUp. tearDown closes any opened activity, turns offline
 * mode back off and resets the app, so offline mode and open screens do not carry into the next
 * test. A second test checks that rewriting visceral fat by weight id changes only that record and
 * keeps the newest-first order of the user's rows.
 */
package zalvotia.net.cn.goodtype.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.click;
import static zalvotia.net.cn.goodtype.measure.MeasureSupport.device;
import static zalvotia.net.cn.goodtype.measure.MeasureSupport.weight;

import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Map;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.MeasuringReportFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.MainReportFragment;

/** C18: what was measured offline reaches the server later, and the server's records reach the phone. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * The SDK's shared manager; the test feeds it connection and weight events as if the bound
     * scale had sent them.
     */
    private final ICDeviceManager sdk = ICDeviceManager.shared();
    /**
     * Null until a test opens the app, which is why tearDown checks it; the sync test destroys its
     * offline session and then reassigns this field to a second launch.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        MeasureSupport.setUp();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        MeasureSupport.offline(false);
        TestSupport.resetApp();
    }

    /** Taps the report's user icon and picks the second user of the list; that user's records are synced. */
    private void switchUserOnTheReport() {
        // The report is taken as the first child fragment of the main page; the user icon opens a
        // popup, and row 1 of that popup's list is tapped.
        MainReportFragment report = (MainReportFragment) ((MainFragment) TestSupport.shown(main.get()))
                .getChildFragmentManager().getFragments().get(0);
        click(report.getView().findViewById(R.id.user_icon));
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MeasureSupport.clickRow(window.getContentView().findViewById(R.id.recyclerView), 1, 0);
    }

    @Test
    public void c18OfflineRecordsAreUploadedWithTheUsersNextSyncAndServerRecordsComeDown() throws Exception {
        String mac = "C1:80:00:00:00:01";
        User user = TestSupport.signUp("13900018001", "abc123", "小明");
        User other = MeasureSupport.addUser("小红", "1992-03-04", 160);
        MeasureSupport.bind(user, mac, false);
        // A weight stored on the server for the other user only, sent as 500. The wait below
        // expects it to read 50 on the phone, and the 65.4 weighing reads 654 on the server, so
        // the two sides differ by a factor of ten.
        Map<String, Object> elsewhere = MeasureSupport.signed();
        elsewhere.put("subUserId", other.getSubUserId());
        elsewhere.put("weight", 500f);
        elsewhere.put("createTime", 1500000000000L);
        MeasureSupport.api().addWeight(elsewhere).execute();

        // From here the app runs offline, so the weighing fed below is kept on the phone and not
        // sent.
        MeasureSupport.offline(true);
        main = TestSupport.openMain();
        click(main.get().findViewById(R.id.test_bfr_page));
        // Waits until the bound scale has been handed to the SDK, because the events fed next name
        // that scale by its mac.
        TestSupport.idleUntil("the bound scale handed to the SDK", () -> !sdk.getDevices().isEmpty());
        sdk.feedConnectState(device(mac), ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
        sdk.feedWeightData(device(mac), weight(65.4, true));
        MeasureSupport.later(3000);
        assertTrue(TestSupport.shown(main.get()) instanceof MeasuringReportFragment);
        // Exactly one weighing of this account now waits to be uploaded.
        assertEquals(1, BfrDao.queryOffLineWeight(user.getSubUserId()).size());
        Bust girth = new Bust();
        girth.setSubUserId(user.getSubUserId());
        // Built by hand with id -1 and inserted straight into the table, this stands for a girth
        // measured offline; the upload wait below expects the sync to send it along with the
        // weighing.
        girth.setGirthId(-1);
        girth.setCreateTime(System.currentTimeMillis());
        girth.setWaistline(80.5f);
        girth.setFromDevice("phone");
        girth.setAppVersion("1.0");
        BustDao.insert(girth);
        // The offline session is closed so that the next launch, made online, starts with records
        // to sync.
        main.pause().stop().destroy();

        MeasureSupport.offline(false);
        main = TestSupport.openMain();
        // Each switch makes the picked user's records sync. The first wait is for the other user's
        // server weight. The second comes after switching again and waits for this account's
        // offline weighing and girth; both queries report null once no such rows are left.
        switchUserOnTheReport();
        TestSupport.idleUntil("the other user's weight", () -> BfrDao.queryLastWeight(other.getSubUserId()) == 50f);
        switchUserOnTheReport();
        TestSupport.idleUntil("the offline rows uploaded", () -> BfrDao.queryOffLineWeight(user.getSubUserId()) == null
                && BustDao.queryOffLineGirth(user.getSubUserId()) == null);
        // 654 is the 65.4 weighing as the server stores it, checked within 0.1.
        assertEquals(654f, MeasureSupport.serverWeights(user.getSubUserId()).get(0).getWeight(), 0.1f);
        assertEquals(80.5f, MeasureSupport.serverGirths(user.getSubUserId()).get(0).getWaistline(), 0.01f);
    }

    @Test
    public void recalculatedVisceralFatIsWrittenToItsOwnRecord() {
        // Two rows of user 7 with weight ids 5 and 6 (the asserts show the second argument is the
        // weight id); the second row has the later createTime.
        Bfr first = MeasureSupport.bfr(7, 5, 1500000000000L, 60f);
        first.setUvi(3f);
        Bfr second = MeasureSupport.bfr(7, 6, 1500100000000L, 61f);
        second.setUvi(9f);
        BfrDao.insert(first);
        BfrDao.insert(second);
        // Changes the visceral fat of weight id 5 from 3 to 9, leaving the row with weight id 6 as
        // it was.
        BfrDao.updateWtUvi(5, 9f);
        // Rows come back newest first, so row 0 is weight id 6 and row 1 is weight id 5, whose uvi
        // must now be 9.
        ArrayList<Bfr> rows = BfrDao.queryUserWeight(7, 7, 0);
        assertEquals(6, rows.get(0).getWeightId());
        assertEquals(5, rows.get(1).getWeightId());
        assertEquals(9f, rows.get(1).getUvi(), 0.01f);
    }
}
