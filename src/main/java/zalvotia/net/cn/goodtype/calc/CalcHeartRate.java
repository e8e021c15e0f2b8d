/*
 * Computes a heart-rate band as 60% and 80% of 220 minus age, rounded; age 30 gives 114 to 152.
 */
package zalvotia.net.cn.goodtype.calc;

/**
 * 运动心率：最大心率 220-年龄，有氧运动区间为其 60%-80%
 */
public class CalcHeartRate {

    public static int getMinHeartRate(int age) {
        return Math.round((220 - age) * 0.6f);
    }

    public static int getMaxHeartRate(int age) {
        return Math.round((220 - age) * 0.8f);
    }
}
