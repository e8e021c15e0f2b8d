package zalvotia.net.cn.goodtype.calc;

/**
 * 厘米与英尺英寸换算：1 in = 2.54 cm，1 ft = 12 in
 */
public class CalcInch {

    /**
     * @return {ft, in}
     */
    public static int[] cmToFtInch(int cm) {
        int inch = Math.round(cm / 2.54f);
        return new int[]{inch / 12, inch % 12};
    }

    /**
     * @param ftInch {ft, in}
     */
    public static int ftInchToCm(int[] ftInch) {
        return Math.round((ftInch[0] * 12 + ftInch[1]) * 2.54f);
    }
}
