/*
 * Computes BMI from height in cm and weight in kg, maps it to four grades, and picks a body-fat
 * algorithm code from BMI and sex. The grade ladder and getBfaType share the boundary 28, so a BMI
 * of exactly 28 is grade 3 and also gets code 12 or 13.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;

/**
 * BMI等级（中国标准：18.5 / 24 / 28）
 */
public class CalcBmiGrade {

    /**
     * BMI = kg / m²，保留一位小数
     *
     * @param height cm
     * @param weight kg
     */
    public static float getBmi(int height, float weight) {
        // Avoids a division by zero. A non-positive height gives BMI 0, which getBmiGrade reports
        // as grade 0.
        if (height <= 0) {
            return 0;
        }
        float m = height / 100f;
        // For example, 170 cm and 65 kg give 65 / 2.89 ≈ 22.49 before outDecimal.
        return DecimalUtil.outDecimal(weight / (m * m));
    }

    /**
     * BMI等级字符串，bmiGrade需4项
     */
    public static String getBmiGradeString(float bmi) {
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.bmiGrade);
        return array[getBmiGrade(bmi)];
    }

    /**
     * 0 偏瘦，1 正常，2 偏胖，3 肥胖
     */
    public static int getBmiGrade(float bmi) {
        if (bmi < getBmiBottomLine()) {
            return 0;
        } else if (bmi < getBmiTopLine()) {
            return 1;
        } else if (bmi < 28f) {
            return 2;
        }
        return 3;
    }

    public static float getBmiTopLine() {
        return 24.0f;
    }

    public static float getBmiBottomLine() {
        return 18.5f;
    }

    /**
     * 体脂算法类型：BMI≥28时男12、女13，其余默认11
     */
    public static int getBfaType(int sex, float bmi) {
        if (bmi >= 28f) {
            // CalcAge.getBfa turns 12 and 13 into separate algorithms and 11 into its default.
            return sex == 1 ? 12 : 13;
        }
        return 11;
    }
}
