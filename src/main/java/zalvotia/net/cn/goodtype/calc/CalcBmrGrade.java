/*
 * Computes a standard basal metabolic rate as a per-kilogram factor, chosen by sex and age band,
 * multiplied by body weight, and grades a measured rate as below the standard (0) or reaching it
 * (1). AGES, MALE and FEMALE are parallel arrays, so they must keep the same length and order.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;

/**
 * 基础代谢等级
 */
public class CalcBmrGrade {

    // 基础代谢基准值 kcal/kg/日（日本人の食事摂取基準 2010）；年龄段下限见 AGES
    private static final int[] AGES = {0, 3, 6, 8, 10, 12, 15, 18, 30, 50};
    private static final float[] MALE = {61.0f, 54.8f, 44.3f, 40.8f, 37.4f, 31.0f, 27.0f, 24.0f, 22.3f, 21.5f};
    private static final float[] FEMALE = {59.7f, 52.2f, 41.9f, 38.3f, 34.8f, 29.6f, 25.3f, 22.1f, 21.7f, 20.7f};

    /**
     * 标准基础代谢 kcal
     *
     * @param weight kg
     */
    public static float getHealthBmrLine(int age, int sex, float weight) {
        // Walks down from the oldest band to the last lower bound that does not exceed the age.
        // Age 25 stops at index 7 (18) and age 60 at index 9 (50); a negative age ends at 0.
        int i = AGES.length - 1;
        while (i > 0 && age < AGES[i]) {
            i--;
        }
        float factor = sex == 1 ? MALE[i] : FEMALE[i];
        // Sex 1, age 25, 70 kg gives 24.0 × 70 = 1680. Any other sex uses FEMALE.
        return DecimalUtil.outDecimal(factor * weight);
    }

    /**
     * 0 偏低，1 标准（达到标准值）
     */
    public static int getBmrGrade(int age, int sex, float weight, float bmr) {
        return bmr < getHealthBmrLine(age, sex, weight) ? 0 : 1;
    }

    public static String getBmrGradeString(int age, int sex, float weight, float bmr) {
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.bmrGrade);
        return array[getBmrGrade(age, sex, weight, bmr)];
    }
}
