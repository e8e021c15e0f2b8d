/*
 * Adjusts a body-fat record's impedance (adc) by blending it with the user's first stored record,
 * but only when a chain of checks passes. hasChangeAdc returns 0 as soon as any check fails. The
 * checks are: the record type is 6, the adc is positive, the user and MAC are present,
 * isTurtleScale accepts the MAC, and the first record also has type 6 and a positive adc.
 * isTurtleScale reads the MAC as a 48-bit hex number and tests its leading bytes and last two
 * bytes against fixed values.
 */
package zalvotia.net.cn.goodtype.utils;

import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;

import com.tencent.mars.xlog.Log;

public class VersionUtil {

    /**
     * 改变阻抗
     */
    public static int hasChangeAdc(User user, Bfr bfr, String mac) {
        if (bfr.getBfa_type() != 6) {
            return 0;
        }
        if (bfr.getAdc() <= 0) {
            return 0;
        }
        if (user == null) {
            return 0;
        }
        if (mac == null || mac.length() <= 0) {
            return 0;
        }
        if (!isTurtleScale(mac)) {
            return 0;
        }
        Log.i("计算前阻抗", "" + bfr.getAdc() + "mac " + mac);

        // The baseline is the earliest record stored for this sub-user, looked up by sub-user id.
        Bfr firstBfr = BfrDao.queryUser1StBfr(user.getSubUserId());
        Log.i("用户信息", user.toString());
        Log.i("第一笔06算法数据", firstBfr.toString());

        if (firstBfr.getAdc() <= 0) {
            return 0;
        }
        if (firstBfr.getBfa_type() != 6) {
            return 0;
        }

        // The current reading gets only 5% weight: first adc 500 and current 600 give 475 + 30 =
        // 505, and the int cast truncates any fraction.
        double adc_result = firstBfr.getAdc() * 0.95 + bfr.getAdc() * 0.05;
        android.util.Log.e("改变阻抗", "true" + " 阻抗为：" + adc_result);
        Log.i("改变阻抗", "true");
        // 调整阻抗；
        return (int) adc_result;
    }


    /**
     * 当前mac地址匹配 是否为小乌龟体脂秤
     *
     * @return true  匹配成功
     */
    public static boolean isTurtleScale(String mac) {
        // Removing the colons turns a colon-separated MAC into 12 hex digits; other lengths are
        // rejected before parsing, but non-hex characters make Long.parseLong throw.
        mac = mac.replaceAll(":", "").trim();
        if (mac.length() != 12) {
            return false;
        }
        long hex_mac = Long.parseLong(mac, 16);
        // The top three bytes must equal one fixed prefix.
        if ((hex_mac & 0xffffff000000L) != 0xF8A763000000L) {
            return false;
        }

        // The fourth byte picks which range the last two bytes must fall in; any other fourth byte
        // rejects the MAC.
        int fourthByte = (int) ((hex_mac & 0xff0000L) >> 16);
        int rangeStart;
        int rangeEnd;
        switch (fourthByte) {
            case 0x5f:
                rangeStart = 0xe27a;
                rangeEnd = 0xffff;
                break;
            case 0x60:
                rangeStart = 0;
                rangeEnd = 0x3099;
                break;
            case 0x72:
                rangeStart = 0x2e1d;
                rangeEnd = 0xa34c;
                break;
            default:
                return false;
        }

        long lastTwoBytes = (hex_mac & 0xffff);
        // Both range ends are inclusive.
        return !(lastTwoBytes < rangeStart || lastTwoBytes > rangeEnd);
    }

}
