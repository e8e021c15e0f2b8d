package zalvotia.net.cn.goodtype.widget.graph;

/**
 * 点的Y坐标值计算
 */

public class CalcPointY {

    /**
     * max
     * min
     * 一个极端的比值
     */
    private final static float MAX_RATE = 0.85f;
    private final static float MIN_RATE = 0.15f;

    public static float getPointY(int height,
                                  float number,
                                  float maxValue,
                                  float minValue) {
        // When all values are equal, the point is scaled by number / maxValue, or is 0 when maxValue is 0.
        if (maxValue == minValue) {
            //全部数值相同
            if (maxValue == 0) {
                return 0;
            }
            return (number / maxValue) * height * MAX_RATE;
        }

        // Maps the value linearly into the band from 15% to 85% of height. For example, min 50,
        // max 70 and number 60 give height × 0.5.
        return height * (((number - minValue) / (maxValue - minValue)) * (1 - (MIN_RATE + (1 - MAX_RATE))) + MIN_RATE);
    }
}
