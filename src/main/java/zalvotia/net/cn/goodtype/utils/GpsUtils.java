/*
 * Checks whether location is enabled and opens the system location settings so the user can turn
 * it on. The result of that screen comes back to the given activity's onActivityResult with the
 * request code that was passed in.
 */
package zalvotia.net.cn.goodtype.utils;

import zalvotia.net.cn.goodtype.GoodApplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * describe：检查gps是否打开
 */

public class GpsUtils {

    /**
     * 手机是否打开gps定位功能
     */
    public static boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // An enabled GPS provider settles it. Otherwise the answer is still true below API 23, and
        // from API 23 on any non-empty allowed-providers setting counts as on.
        if (gps) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        String allowedProviders = Settings.System.getString(GoodApplication.getContext().getContentResolver(), "location_providers_allowed");
        if (TextUtils.isEmpty(allowedProviders)) {
            return false;
        }

        return true;
    }

    /**
     * 跳转到系统位置设置页面
     */
    public static void openGPS(final Activity context, int requestCode) {
        Intent GPSIntent = new Intent();
        GPSIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivityForResult(GPSIntent, requestCode);
    }

}
