/*
 * Decides whether device location is on by reading the system's allowed location providers setting
 * through the GoodApplication context.
 */
package zalvotia.net.cn.goodtype.utils;

import zalvotia.net.cn.goodtype.GoodApplication;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 判断用户是否开启GPS（位置）服务
 */
public class CheckGpsUtil {

    /**
     * 判断系统的gps是否开启
     *
     * @return 返回true表示GPS开启
     */
    public static boolean isGpsOpen() {
        // Below API 23 the setting is not read and location is reported as on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // 获取所有允许的位置提供者
        String allowedProviders = Settings.System.getString(GoodApplication.getContext().getContentResolver(), "location_providers_allowed");
        // 如果没有打开任何的位置提供者，那么手机位置服务应该是被关掉的
        if (TextUtils.isEmpty(allowedProviders)) {
            // A null setting also ends up here, because TextUtils.isEmpty treats null as empty.
            return false;
        }
        return true;
    }
}
