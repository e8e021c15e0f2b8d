/*
 * Returns the device model with all whitespace removed, or "" if the model is null.
 */
package zalvotia.net.cn.goodtype.utils;

import android.os.Build;

/**
 * @功能描述 获取设备型号
 */

public class DeviceUtil {

    public static String getModel() {
        return Build.MODEL != null ? (Build.MODEL.trim().replaceAll("\\s*", "")) : "";
    }

}
