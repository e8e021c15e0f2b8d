package zalvotia.net.cn.goodtype.calc;

/**
 * 数字处理工具类
 */
public class DecimalUtil {

    /**
     * 保留一位小数
     * @param value value
     * @return float
     */
    public static float outDecimal(float value) {
        // This uses float Math.round, which rounds half up toward positive infinity: 2.35 becomes
        // 2.4 and -2.35 becomes -2.3.
        return (Math.round(value * 10f)) / 10f;
    }

    /**
     * 保留两位小数
     *
     * @param value value
     * @return float
     */
    public static float outDecima2(double value) {
        // For example, 67.375 becomes 67.38.
        return (float) (Math.round(value * 100) / 100.0);
    }

    /**
     * 保留两位小数
     *
     * @param value value
     * @return String
     */
    public static String format2point(float value) {
        // The decimal separator follows the default locale.
        return String.format("%.2f", value);
    }
}
