/*
 * Adds or clears the fullscreen window flag on an activity; both methods do nothing for a null
 * activity, so callers need no null check.
 */
package zalvotia.net.cn.goodtype.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 全屏标志
 */
public class WindowFlagsUtil {

    public static void addFull(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void cleaFull(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
