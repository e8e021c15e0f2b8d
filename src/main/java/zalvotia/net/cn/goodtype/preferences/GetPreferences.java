/*
 * Lazily builds one shared default SharedPreferences on the first getPreferences call through the
 * holder class, whose initialization the JVM runs once and thread-safely;
 * GoodApplication.getContext() must already return a usable context at that moment, or class
 * initialization fails for every later call too.
 */
package zalvotia.net.cn.goodtype.preferences;

import zalvotia.net.cn.goodtype.GoodApplication;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GetPreferences {

    private static final class PreferencesHolder {
        private static final SharedPreferences PREFERENCES = PreferenceManager.getDefaultSharedPreferences(GoodApplication.getContext());
    }

    public static SharedPreferences getPreferences() {
        return PreferencesHolder.PREFERENCES;
    }
}
