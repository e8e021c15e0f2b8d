/*
 * Robolectric tests of the signed-in session against the test backend: token refresh, logout,
 * account deletion, and the target status stored both locally and on the server. Each test signs
 * up its own phone number; TestSupport stores the resulting token in preferences, which later
 * assertions read back. Several checks bypass the UI and call RestCreator's service with that
 * token to confirm what the server holds. serverTargetStatus wraps the checked IOException so it
 * can be called inside idleUntil's condition lambdas.
 */
package zalvotia.net.cn.goodtype.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static zalvotia.net.cn.goodtype.TestSupport.click;

import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.GetSettingPresenter;
import zalvotia.net.cn.goodtype.presenter.contract.GetSettingContract;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginRegisterFragment;

/** A12 token refresh, A15 log out, A16 delete the account, A18 the target status kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Set only by tests that open the main screen; tearDown destroys it when it is non-null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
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

    /**
     * Returns only after MainFragment is shown, so later clicks find the tab views.
     */
    private void openMain() {
        main = TestSupport.openMain();
        TestSupport.idleUntil("main screen", () -> shown() instanceof MainFragment);
    }

    /**
     * Reads target_status from the server with the stored token. Any IOException is rethrown
     * unchecked, because a lambda condition cannot throw checked exceptions.
     */
    private static String serverTargetStatus() {
        try {
            return RestCreator.getRestService().getTargetStatus(GetPreferencesValue.getToken()).execute().body().getTarget_status();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void expiredTokenIsRefreshed() throws IOException {
        TestSupport.signUp("13902000001", "abc123", "Tom");
        String token = GetPreferencesValue.getToken();
        // The backend is told to treat this token as expired, so the screen's first calls must go
        // through a refresh.
        TestSupport.backend().expire(token);
        main = TestSupport.openMain();
        // Waits a second of real time rather than waiting for a UI condition, because the refresh
        // finishes without changing which fragment is shown.
        Ui.idleASecond();
        // After the refresh the server accepts the same token string again (code 200), and
        // preferences still hold that same string.
        assertEquals(200, RestCreator.getRestService().getTargetStatus(token).execute().body().getCode());
        assertTrue(shown() instanceof MainFragment);
        assertEquals(token, GetPreferencesValue.getToken());
    }

    @Test
    public void refusedRefreshLeadsToTheLoginScreen() {
        TestSupport.signUp("13902000002", "abc123", "Ann");
        // The stored token is replaced by a value the backend never issued, so its refresh is
        // refused and the screen falls back to login with an empty token.
        PutPreferencesValue.putToken("0000deadbeef");
        main = TestSupport.openMain();
        TestSupport.idleUntil("login screen", () -> shown() instanceof LoginRegisterFragment);
        Ui.idleASecond(); // the other refused request's refresh answers here, not in the next test
        assertEquals("", GetPreferencesValue.getToken());
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheUsers() throws IOException {
        TestSupport.signUp("13902000003", "abc123", "Bob");
        String token = GetPreferencesValue.getToken();
        openMain();
        // Logout is reached through the Mine tab, then confirmed with the confirm view of the
        // latest dialog.
        click(Ui.mineTab(shown()), R.id.logout);
        click(Ui.dialog().findViewById(R.id.confirm));
        TestSupport.idleUntil("login screen", () -> shown() instanceof LoginRegisterFragment);
        // Logout clears the local users, empties the token and resets the main user id to -1. The
        // server then answers the old token with 20999 instead of 200.
        assertFalse(UserDao.hasUser());
        assertEquals("", GetPreferencesValue.getToken());
        assertEquals(-1, GetPreferencesValue.getMainUserId());
        assertEquals(20999, RestCreator.getRestService().getTargetStatus(token).execute().body().getCode());
    }

    @Test
    public void deletedAccountIsGoneFromTheServerAndThePhone() throws IOException {
        TestSupport.signUp("13902000004", "abc123", "Cat");
        openMain();
        // Deletion is confirmed with the positive action of the MaterialDialog that the
        // del_account button opens.
        click(Ui.mineTab(shown()), R.id.del_account);
        click(((MaterialDialog) Ui.dialog()).getActionButton(DialogAction.POSITIVE));
        TestSupport.idleUntil("login screen", () -> shown() instanceof LoginRegisterFragment);
        assertFalse(UserDao.hasUser());
        assertEquals("", GetPreferencesValue.getToken());
        // Logging in again with the same number and password, hashed by DefParamValue.getPwd as
        // the app does, now returns 20110.
        assertEquals(20110, RestCreator.getRestService()
                .login("13902000004", DefParamValue.getPwd("abc123"), "test").execute().body().getCode());
    }

    @Test
    public void targetStatusIsSavedOnTheServerAndReadBack() {
        User user = TestSupport.signUp("13902000005", "abc123", "Dan");
        openMain();
        // The sub-user id wrapped in quotes, as it appears as a key in the status JSON; this
        // avoids false matches on numbers that merely contain the id.
        String key = "\"" + user.getSubUserId() + "\"";
        // The status counts as saved only when both the local JSON and the server's copy contain
        // the key.
        TestSupport.idleUntil("status saved", () -> GetPreferencesValue.getTargetStatusJson().contains(key)
                && serverTargetStatus().contains(key));
        // Waits for the upload's loading dialog to close before the activity is destroyed.
        TestSupport.idleUntil("the upload's loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        main.pause().stop().destroy();

        // Clears the local copy, so the key can reappear only by being read back from the server
        // when the screen opens again.
        PutPreferencesValue.putTargetStatusJson("");
        openMain();
        TestSupport.idleUntil("status read", () -> GetPreferencesValue.getTargetStatusJson().contains(key));
    }

    /** Saving the status (as WriteWeightFragment and MeasuringBfrFragment do) reports success, not failure. */
    @Test
    public void savedTargetStatusReportsNoFailure() {
        TestSupport.signUp("13902000006", "abc123", "Eve");
        // Single-element arrays let the anonymous view change these values, since a captured local
        // must be effectively final.
        int[] failures = {0};
        String[] read = {null};
        GetSettingPresenter presenter = new GetSettingPresenter(new GetSettingContract.View() {
            @Override
            public void getSettingSuccess(String info) {
                read[0] = info;
            }

            @Override
            public void requestBefore() {
            }

            @Override
            public void requestFailure() {
                failures[0]++;
            }
        });
        // Uploads the status; the presenter reports success through getSettingSuccess, so read[0]
        // turning non-null marks the upload as done.
        presenter.uploadSetting("{\"7\":\"1\"}");
        TestSupport.idleUntil("saved", () -> read[0] != null);
        assertEquals("{\"7\":\"1\"}", serverTargetStatus());
        // read[0] is cleared so that the next wait sees only getSetting's result.
        read[0] = null;
        presenter.getSetting();
        TestSupport.idleUntil("read", () -> read[0] != null);
        // No failure callback fired across the upload and the read, and the read left a non-empty
        // status JSON in preferences.
        assertEquals(0, failures[0]);
        assertNotEquals("", GetPreferencesValue.getTargetStatusJson());
    }
}
