package zalvotia.net.cn.goodtype;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;
import zalvotia.net.cn.goodtype.db.DatabaseCreator;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.RestService;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferences;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;

/** What the job tests share: the backend replacement on a local port, a clean app state, and waiting. */
public final class TestSupport {

    private static BackendServer backend;

    private TestSupport() {
    }

    /** The backend replacement, started once on a free local port; the app is pointed at it. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("goodtype.base_url", "http://127.0.0.1:" + backend.port() + "/");
        }
        return backend;
    }

    /**
     * Forgets what an earlier test stored: preferences and the open database. ButterKnife's click debounce is a static
     * flag that a queued task turns back on; a test that ended before the task ran would leave it off for the next.
     * FileProvider's roots are cached per process, and every test has a new data folder.
     */
    public static void resetApp() {
        signPackage();
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DatabaseCreator.closeDatabase();
        GetPreferences.getPreferences().edit().clear().commit();
    }

    /**
     * Registers the phone on the backend (SMS code, register, login) and adds its main user, then stores what the
     * app stores after its own registration: consent, token, phone, the user row and the main/current user ids.
     */
    public static User signUp(String phone, String password, String nickname) {
        backend();
        RestService api = RestCreator.getRestService();
        try {
            api.getCode("sendSmsCode", phone, 1).execute();
            api.register(phone, DefParamValue.getPwd(password), backend.lastSmsCode(phone)).execute();
            String token = api.login(phone, DefParamValue.getPwd(password), "test").execute().body().getToken();
            User user = addSubUser(token, nickname, DefParamValue.MAN, "1990-01-01", 175, 65f);
            PutPreferencesValue.putPrivacySign(true);
            PutPreferencesValue.putFirst(false);
            PutPreferencesValue.putToken(token);
            PutPreferencesValue.putPhone(phone);
            UserDao.insert(user);
            PutPreferencesValue.putMainUserId(user.getSubUserId());
            PutPreferencesValue.putCurrentUserId(user.getSubUserId());
            return user;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the installed package a signing certificate, as every installed app has; it is not the official one,
     * so the app's official-build check fails as it does on any rebuild.
     */
    public static void signPackage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
    }

    /** A sub-user added to the account of this token through api/user/addSubUser, as the server returns it. */
    public static User addSubUser(String token, String nickname, int sex, String birthday, int height, float targetWeight) {
        long t = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("sex", sex);
        map.put("birthday", birthday);
        map.put("height", height);
        map.put("targetWeight", targetWeight);
        map.put("bfa_type", 11);
        map.put("token", token);
        map.put("t", t);
        map.put("sign", DefParamValue.getSign(t, token));
        try {
            return RestCreator.getRestService().addSubUser(map).execute().body().getUser();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device manager as a new process has it: a new instance, not initialised, with no delegates. */
    public static void resetDeviceManager() {
        try {
            Field shared = WLDeviceMgr.class.getDeclaredField("____gDMG");
            Field init = WLDeviceMgr.class.getDeclaredField("isInit");
            shared.setAccessible(true);
            init.setAccessible(true);
            shared.set(null, null);
            init.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        idleUntil(what, Duration.ZERO, condition);
    }

    /** The same, moving the looper's clock on by step each round, for the screens' delayed steps. */
    public static void idleUntil(String what, Duration step, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps a view and runs what the tap posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Fragment fragment, int id) {
        click(fragment.getView().findViewById(id));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    /** Starts MainActivity as the launcher's splash does, and lets its first screen settle. */
    public static ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The fragment shown in the activity's container. */
    public static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_contains);
    }

    /** A content provider a test stands up that only answers queries. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
