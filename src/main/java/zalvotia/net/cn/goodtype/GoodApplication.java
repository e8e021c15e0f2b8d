package zalvotia.net.cn.goodtype;

import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.BuglyId;

import android.app.Application;
import android.content.Context;

import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class GoodApplication extends Application {

    private static GoodApplication app;

    public static Context getContext() {
        return app.getApplicationContext();
    }

    public static GoodApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Log.setLogImp(new Xlog());
        // Consent given on an earlier launch: the SDKs start without asking again.
        if (GetPreferencesValue.getPrivacySign()) {
            initThirdPartSDK();
        }
    }

    /**
     * Starts the third-party SDKs. Called only once the user has agreed to the privacy policy.
     */
    public void initThirdPartSDK() {
        CrashReport.initCrashReport(getApplicationContext(), BuglyId.buglyId, false);
        MobSDK.init(this);
    }
}
