/*
 * Static helpers that return plain strings about the handset and the app's installed version;
 * nothing is cached, and getVersion reads the package manager through the application-wide
 * context.
 */
package zalvotia.net.cn.goodtype.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import zalvotia.net.cn.goodtype.GoodApplication;

/**
 * 设备与应用版本信息
 */
public class GetDeviceInfoUtil {

    /**
     * 厂商 型号 Android 版本，如 "Xiaomi MI8 Android 10"
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * 应用 versionName，取不到时为空串
     */
    public static String getVersion() {
        Context context = GoodApplication.getContext();
        try {
            // Flag 0 asks only for basic package info; a null versionName becomes an empty string,
            // the same as the not-found case.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
