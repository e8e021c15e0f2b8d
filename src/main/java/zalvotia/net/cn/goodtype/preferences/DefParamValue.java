/*
 * Shared constants for profile defaults and option codes, plus helpers that build a request
 * signature, an upload path and a password digest, the first and last by appending SIGN before
 * calling MD5Util.getMD5String.
 */
package zalvotia.net.cn.goodtype.preferences;

import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.MD5Util;

public class DefParamValue {
    public static final String SIGN = "SIGN_SALT_PLACEHOLDER";
    /**
     * WOMAN (0) is also the sex GetPreferencesValue falls back to, which then picks WOMAN_HEIGHT
     * as the default height.
     */
    public static final int MAN = 1;
    public static final int WOMAN = 0;
    public static final int MAN_HEIGHT = 175;
    public static final int WOMAN_HEIGHT = 165;
    public static final int YEAR = 1990;
    public static final int MONTH = 1;
    public static final int DAY = 1;

    /**
     * Codes repeat across groups: SCALES, WEBPAGE and the first platform code are all 1, so a
     * value means something only inside its own group.
     */
    public static final int QQ = 1;
    public static final int WECHAT = 2;
    public static final int WEI_BO = 3;
    public static final int SCALES = 1;
    public static final int GIRTH = 2;
    public static final int CONNECT_SCALES = 3;
    public static final int BROADCAST_SCALES = 4;
    public static final int BABY_AGE = 2;
    public static final String OSS = "https://app-assets.oss.example/";
    public static final int WEBPAGE = 1;
    public static final int VIDEO = 0;

    public static String getSign(long time, String phone) {
        String sign;
        // Order matters: time, then phone, then SIGN, so time 1000 and phone 555 digest the text
        // 1000555 followed by SIGN, and the result is lowercased.
        sign = time + phone + SIGN;
        sign = MD5Util.getMD5String(sign);
        return sign.toLowerCase();
    }

    public static String getOssUploadPath() {
        long time = System.currentTimeMillis();
        // One timestamp feeds both the year-month folder and the file name; with no phone stored
        // only the millis come before .jpg.
        return "app/" + GetDateUtil.getYearMonth(time) + "/" + time + GetPreferencesValue.getPhone() + ".jpg";
    }

    public static String getPwd(String pwd) {
        // Unlike getSign there is no lowercasing here, so letter case is whatever MD5Util returns;
        // a null pwd becomes the text null.
        pwd = pwd + SIGN;
        pwd = MD5Util.getMD5String(pwd);
        return pwd;
    }
}
