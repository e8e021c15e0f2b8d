package zalvotia.net.cn.goodtype;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Bugly's crash reporter in the tests (robolectric.properties): the real one would send to its servers and end the
 * test JVM on any crash in a background thread; here starting it only records the app id it was started with, and
 * the user data that the app hands it for its reports is dropped.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {

    public static String appId;

    @Implementation
    protected static void initCrashReport(Context context, String id, boolean isDebug) {
        appId = id;
    }

    @Implementation
    protected static void setUserId(String userId) {
    }

    @Implementation
    protected static void putUserData(Context context, String key, String value) {
    }

    @Resetter
    public static void reset() {
        appId = null;
    }
}
