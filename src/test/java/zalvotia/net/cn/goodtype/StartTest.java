/*
 * Checks which screen MainActivity first puts in its fragment container for each stored state, and
 * that the splash screen with no ad starts MainActivity. Every test starts with the backend
 * running, preferences and database wiped, and privacy consent stored. firstScreen builds a new
 * activity each time and keeps its controller in main, so tearDown can destroy whichever activity
 * was built last.
 */
package zalvotia.net.cn.goodtype;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.activitys.SplashActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.AddUserFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.BannerFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginRegisterFragment;

/** A1: the launcher opens MainActivity, which shows the first screen that the stored state calls for. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Controller of the activity firstScreen built last; it is null in the splash test, which
     * builds no MainActivity.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
        // Consent is stored up front, so the screens checked here are the ones that follow
        // consent.
        PutPreferencesValue.putPrivacySign(true);
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Wiped again afterwards so this class's preferences and open database don't carry into
        // the next test.
        TestSupport.resetApp();
    }

    private Class<?> firstScreen() {
        // A new MainActivity is created, started and resumed; the previous controller must already
        // be destroyed when this is called a second time.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return TestSupport.shown(main.get()).getClass();
    }

    @Test
    public void splashWithoutAdOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The shadow records the intent the splash started instead of launching it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstRunShowsTheBannerThenLoginRegister() {
        PutPreferencesValue.putFirst(true);
        assertEquals(BannerFragment.class, firstScreen());
        // The second launch reads whatever the first launch left in preferences and shows the
        // login/register landing instead of the banner.
        main.pause().stop().destroy();
        assertEquals(LoginRegisterFragment.class, firstScreen());
    }

    @Test
    public void tokenWithoutUserAsksForTheMainUser() {
        TestSupport.signUp("13800000002", "abc123", "小红");
        // signUp stored a token and a user row; deleting every row leaves a token with no user.
        UserDao.deleteAll();
        assertEquals(AddUserFragment.class, firstScreen());
    }

    @Test
    public void tokenAndUserOpenTheMainScreen() {
        TestSupport.signUp("13800000001", "abc123", "小明");
        assertEquals(MainFragment.class, firstScreen());
    }
}
