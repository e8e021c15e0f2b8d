/*
 * Static helpers that turn reply bytes into numbers: byteToBit renders a byte as eight bit
 * characters, binaryToDecimal parses them back as unsigned 0–255, binaryToHex prints that in
 * uppercase hex, and getData joins two bytes big-endian and scales by one tenth.
 */
package zalvotia.net.cn.iweightlibrary.girth;

public class ParseData {
    public static String binaryToHex(byte data){
        return Integer.toHexString(binaryToDecimal(data)).toUpperCase();
    }

    public static int binaryToDecimal(byte b){
        String _b = byteToBit(b);
        // Parsing the bit string as base 2 yields the unsigned value, so byte -1 gives "11111111"
        // and 255, not -1.
        return Integer.parseInt(_b, 2);
    }

    public static String byteToBit(byte b) {
        // Shifts act on the sign-extended int, but masking with 1 keeps only the wanted bit, so
        // negative bytes give their two's-complement bits.
        return ""
                + ((b >> 7) & 0x1) + ((b >> 6) & 0x1)
                + ((b >> 5) & 0x1) + ((b >> 4) & 0x1)
                + ((b >> 3) & 0x1) + ((b >> 2) & 0x1)
                + ((b >> 1) & 0x1) + ((b >> 0) & 0x1);
    }

    /**
     * 示例：
     *      getData(5, 6, datas);
     *      datas[5] = 25;
     *      datas[6] = -73;
     *      return 6583/10(小数点自动保留1位)
     * @param startIndex   数据开始位置第一个字节
     * @param endIndex     数据结束位置第二个字节
     * @param datas        回复数据
     * @return 返回保留一位小数的数据
     */
    public static double getData(int startIndex, int endIndex, byte[] datas){
        return ((datas[startIndex] & 0x000000FF) << 8 | (datas[endIndex] & 0x000000FF)) / 10.;
    }
}
