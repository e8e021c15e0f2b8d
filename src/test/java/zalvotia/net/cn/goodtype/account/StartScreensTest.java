/*
 * Robolectric tests of the screens around startup: the splash ad, the privacy consent dialog and
 * its links, the intro pager, and back-press behaviour. setUp marks privacy as accepted and the
 * first run as done, so opening MainActivity normally goes straight to the login-or-register
 * screen. Tests that need the consent dialog or the pager turn those flags back on before opening.
 * tearDown clears Robolectric's list of killed processes, because the banner test kills the app
 * process. startedBy pops the next intent an activity started, so consecutive calls return intents
 * in start order.
 */
package zalvotia.net.cn.goodtype.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.click;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.MobSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ShadowCrashReport;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.BuglyId;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.activitys.PrivacymentActivity;
import zalvotia.net.cn.goodtype.ui.activitys.SplashActivity;
import zalvotia.net.cn.goodtype.ui.activitys.UserAgreementActivity;
import zalvotia.net.cn.goodtype.ui.fragments.register.BannerFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginRegisterFragment;

/** A2 splash ad, A3 privacy consent, A4 agreement pages, A5 intro pager and its official-build check, A13 back and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Set by tests that open MainActivity; tearDown destroys it when it is non-null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
        Ui.resetDeviceManager();
        // Privacy accepted and the first run done are the defaults here; consentDialog and the
        // banner test undo them.
        PutPreferencesValue.putPrivacySign(true);
        PutPreferencesValue.putFirst(false);
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Without this, the process kill recorded by the banner test would still be listed in
        // later tests.
        ShadowProcess.clearKilledProcesses();
        TestSupport.resetApp();
    }

    /**
     * Clearing the privacy flag before opening makes the consent dialog the latest dialog, which
     * this method returns cast to MaterialDialog.
     */
    private MaterialDialog consentDialog() {
        PutPreferencesValue.putPrivacySign(false);
        main = TestSupport.openMain();
        return (MaterialDialog) Ui.dialog();
    }

    private static Intent startedBy(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashShowsTheStoredAdWithSkipAndRecordsATap() {
        // The ad image URL is built on the backend's base address, so the splash can load it from
        // the test server.
        TestSupport.backend().addAd(RestCreator.getBaseUrl() + "files/ad.png", "http://ad.example/offer", 3);
        main = TestSupport.openMain();
        // The ad is stored once its id is no longer -1. Index 1 of adCounts is the counter that
        // the tap later raises by one.
        TestSupport.idleUntil("ad stored", () -> GetPreferencesValue.getAdId() != -1);
        int adId = GetPreferencesValue.getAdId();
        int taps = TestSupport.backend().adCounts(adId)[1];

        // The splash is built only after the ad is stored, so it shows that ad together with the
        // skip button.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.btn_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // After one second the skip label starts with the countdown prefix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(skip.getText().toString().startsWith("跳过"));
        // Skipping starts the next screen with id -1.
        click(skip);
        assertEquals(-1, startedBy(splash).getIntExtra("id", 0));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping the image first starts an ACTION_VIEW intent for the stored ad URL, then another
        // activity carrying the ad's id; the server's tap count rises by one.
        click(splash.findViewById(R.id.iv));
        Intent view = startedBy(splash);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(GetPreferencesValue.getAdUrl(), view.getDataString());
        assertEquals(adId, startedBy(splash).getIntExtra("id", 0));
        TestSupport.idleUntil("tap recorded", () -> TestSupport.backend().adCounts(adId)[1] == taps + 1);

        // back during the countdown: the closed splash starts nothing when the time is up
        ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class).setup();
        closed.pause().stop().destroy();
        // Four seconds is more than the countdown needs, yet the destroyed splash starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void consentStartsTheSdksAndRefusalCloses() {
        // Refusing consent finishes the activity, leaves the flag false and does not initialise
        // WLDeviceMgr.
        click(consentDialog().getActionButton(DialogAction.NEGATIVE));
        assertTrue(main.get().isFinishing());
        assertFalse(GetPreferencesValue.getPrivacySign());
        assertFalse(WLDeviceMgr.shared().isInit());
        // The refused activity is destroyed before a fresh one opens for the accepting half of the
        // test.
        main.pause().stop().destroy();

        // Accepting sets the flag, initialises WLDeviceMgr, gives MobSDK the application context
        // and passes BuglyId.buglyId to the crash reporter, which ShadowCrashReport records. The
        // activity stays open.
        click(consentDialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(GetPreferencesValue.getPrivacySign());
        assertTrue(WLDeviceMgr.shared().isInit());
        assertSame(RuntimeEnvironment.getApplication(), MobSDK.getContext());
        assertEquals(BuglyId.buglyId, ShadowCrashReport.appId);
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void consentLinksOpenTheAgreementAndThePrivacyPolicy() {
        TextView links = consentDialog().getCustomView().findViewById(R.id.privacy_click2);
        // The consent text holds exactly two clickable spans: the first opens the user agreement
        // and the second opens the privacy policy.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(links);
        assertPage(UserAgreementActivity.class, "用户协议");
        spans[1].onClick(links);
        assertPage(PrivacymentActivity.class, "隐私政策");
    }

    /**
     * Checks that the started intent targets the expected class, builds that page from the intent,
     * and asserts its toolbar title and a non-blank agreement text.
     */
    private void assertPage(Class<? extends android.app.Activity> type, String title) {
        Intent intent = startedBy(main.get());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        android.app.Activity page = Robolectric.buildActivity(type, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertNotEquals("", ((TextView) page.findViewById(R.id.agreement_text)).getText().toString().trim());
    }

    /** The intro pager ends with login and register, which this unofficial build refuses, ending the app. */
    @Test
    public void bannerRefusesAnUnofficialBuild() {
        // A first run shows BannerFragment together with a dialog whose tip text is checked
        // against a fixed string.
        PutPreferencesValue.putFirst(true);
        main = TestSupport.openMain();
        Fragment banner = TestSupport.shown(main.get());
        assertTrue(banner instanceof BannerFragment);
        assertEquals("请从正规渠道下载官方app", ((TextView) Ui.dialog().findViewById(R.id.tip)).getText().toString());
        Ui.dialog().dismiss();

        ((ViewPager) banner.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        View register = banner.getView().findViewById(R.id.register_btn);
        assertEquals(View.VISIBLE, register.getVisibility());
        // Register keeps the banner on screen. Confirming the dialog that follows kills the app's
        // process, which ShadowProcess records.
        click(register);
        assertTrue(TestSupport.shown(main.get()) instanceof BannerFragment);
        click(Ui.dialog().findViewById(R.id.confirm));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backGoesToTheScreenFirstAndExitNeedsTwoPresses() {
        main = TestSupport.openMain();
        // The login button leads to LoginFragment, and back returns to LoginRegisterFragment.
        click(TestSupport.shown(main.get()), R.id.login_btn);
        assertTrue(TestSupport.shown(main.get()) instanceof LoginFragment);
        main.get().onBackPressed();
        assertTrue(TestSupport.shown(main.get()) instanceof LoginRegisterFragment);
        // At the top screen the first back press only shows the exit_app toast; the second
        // finishes the activity.
        main.get().onBackPressed();
        assertEquals(main.get().getString(R.string.exit_app), Ui.toast());
        assertFalse(main.get().isFinishing());
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
    }
}
