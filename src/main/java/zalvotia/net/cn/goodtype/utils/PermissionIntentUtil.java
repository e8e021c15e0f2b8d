/*
 * Two stateless helpers: one builds the intent for this app's system details settings page, the
 * other reports whether fine location is granted.
 */
package zalvotia.net.cn.goodtype.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import zalvotia.net.cn.goodtype.GoodApplication;

/**
 * 权限检查与应用权限设置页
 */
public class PermissionIntentUtil {

    /**
     * 本应用的系统详情页（可在其中开启权限）
     */
    public static Intent buildIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", GoodApplication.getContext().getPackageName(), null));
        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // application context used for the package name.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean checkLocationPermission(Context context) {
        // Only fine location is checked, so a grant of coarse location alone gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
