/*
 * Grades bone mass against a standard value chosen by sex and body-weight band, with the normal
 * band running from 90% to 110% of that value. getStandardBm feeds the bottom and top lines, and
 * getBmGrade, the string lookup and both range methods reuse them, so DecimalUtil.outDecimal's
 * rounding applies to every bound.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;

/**
 * 骨量等级
 */
public class CalcBmGrade {

    /**
     * 标准骨量 kg（Tanita 平均骨量表：男 <65 / 65-95 / >95 kg，女 <50 / 50-75 / >75 kg）
     */
    private static float getStandardBm(int sex, float weight) {
        if (sex == 1) {
            // A weight of exactly 65 falls in the middle band, and so does exactly 95. Any sex
            // other than 1 uses the next line.
            return weight < 65 ? 2.66f : weight <= 95 ? 3.29f : 3.69f;
        }
        return weight < 50 ? 1.95f : weight <= 75 ? 2.40f : 2.95f;
    }

    // 标准范围为标准骨量的 ±10%
    public static float getBmBottomLine(int sex, float weight) {
        return DecimalUtil.outDecimal(getStandardBm(sex, weight) * 0.9f);
    }

    public static float getBmTopLine(int sex, float weight) {
        return DecimalUtil.outDecimal(getStandardBm(sex, weight) * 1.1f);
    }

    /**
     * 0 不足，1 标准，2 优
     */
    public static int getBmGrade(int sex, float weight, float bm) {
        // The bottom line is exclusive and the top line inclusive. For sex 1 at 70 kg the standard
        // is 3.29, and × 0.9 ≈ 2.96, × 1.1 ≈ 3.62 before outDecimal, so a bm of 3.62 can still be
        // grade 1.
        if (bm < getBmBottomLine(sex, weight)) {
            return 0;
        } else if (bm <= getBmTopLine(sex, weight)) {
            return 1;
        }
        return 2;
    }

    public static String getBmGradeString(int sex, float weight, float bm) {
        Context context = GoodApplication.getContext();
        // bmGrade needs at least three entries.
        String[] array = context.getResources().getStringArray(R.array.bmGrade);
        return array[getBmGrade(sex, weight, bm)];
    }

    public static float[] getBmRangeKg(float weight, int sex) {
        return new float[]{getBmBottomLine(sex, weight), getBmTopLine(sex, weight)};
    }

    /**
     * 单位为斤（3）时乘以2
     */
    public static float[] getBmRange(float weight, int sex, int unit) {
        float[] range = getBmRangeKg(weight, sex);
        // The unit comes from the caller here, not from the preference that CalcBfrGrade reads.
        if (unit == 3) {
            range[0] = range[0] * 2;
            range[1] = range[1] * 2;
        }
        return range;
    }
}
