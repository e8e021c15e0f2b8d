/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 uppercase hex characters.
 */
package zalvotia.net.cn.goodtype.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {
    public static String getMD5String(String message) {

        //摘要计算  :  得到MD5生成字符串
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(message.getBytes(StandardCharsets.UTF_8));
            return toHex(digest);
        } catch (Exception e) {
            // Any failure, including a null message, is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }

    }


    public static String toHex(byte data[]) {
        // 摘要转为16进制
        StringBuilder builder = new StringBuilder(data.length * 2);
        char[] hexStr = "0123456789ABCDEF".toCharArray();

        // Masking with 0x0f undoes the sign extension of negative bytes: byte -1 shifts to -1,
        // masks to 15 and prints "FF", while 0x3A prints "3A".
        for (byte i : data) {
            //取byte的高位4位
            builder.append(hexStr[(i >> 4) & 0x0f]);
            //取byte的低位4位
            builder.append(hexStr[i & 0x0f]);
        }
        return builder.toString();
    }


}
