/*
 * Builds ideal girths from height and sex, scores measured girths by their average relative
 * deviation from those ideals, and grades the score and the waist-to-hip ratio for display.
 * getNorValues and the Bust overload both feed the array version of getGirthGrade, so all three
 * must keep the same seven-slot order.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.Bust;

/**
 * 体围：顺序为 0 肩围，1 上臂围，2 胸围，3 腰围，4 臀围，5 大腿围，6 小腿围（cm）
 */
public class CalcGirth {

    // 理想围度 = 身高 × 系数（常见理想身材表）；肩围 = 腰围 × 1.618（黄金比例）
    private static final float[] MALE = {0, 0.18f, 0.56f, 0.43f, 0.54f, 0.31f, 0.21f};
    private static final float[] FEMALE = {0, 0.16f, 0.535f, 0.37f, 0.542f, 0.26f, 0.20f};

    /**
     * Slot 0 of both tables is unused; the shoulder value is filled in after the loop from the
     * waist.
     */
    public static float[] getNorValues(int sex, int height) {
        float[] ratio = sex == 1 ? MALE : FEMALE;
        float[] values = new float[7];
        for (int i = 1; i < 7; i++) {
            values[i] = height * ratio[i];
        }
        // This must run after the loop has filled slot 3. Sex 1 at 175 cm gives a waist of 75.25
        // and a shoulder of about 121.8.
        values[0] = values[3] * 1.618f;
        return values;
    }

    /**
     * 体围得分：100 减去各已测部位与理想值的平均相对偏差（%），0..100，一位小数
     */
    public static float getGirthGrade(float[] norValues, float[] values) {
        if (norValues == null || values == null) {
            return 0;
        }
        float sum = 0;
        int count = 0;
        for (int i = 0, n = Math.min(norValues.length, values.length); i < n; i++) {
            // Slots with no measurement (0 or less) are skipped, so the score covers only the
            // parts that were measured.
            if (values[i] > 0 && norValues[i] > 0) {
                sum += Math.abs(values[i] - norValues[i]) / norValues[i];
                count++;
            }
        }
        // If nothing was measured the result is 0, which avoids a division by zero.
        if (count == 0) {
            return 0;
        }
        // Two slots off by 10% and 20% give a mean of 15% and a score of 85. A mean deviation
        // above 100% floors at 0.
        return DecimalUtil.outDecimal(Math.max(0f, 100f - sum / count * 100f));
    }

    public static float getGirthGrade(Bust bust, int sex, int height) {
        // Reads every getter of bust, so a null bust throws. The order must match the slot order
        // of the tables.
        float[] values = {bust.getShoudler(), bust.getUpperarmgirth(), bust.getBust(), bust.getWaistline(),
                bust.getHipline(), bust.getThighgirth(), bust.getCalfgirth()};
        return getGirthGrade(getNorValues(sex, height), values);
    }

    /**
     * girthGrade：0 得分≥90，1 ≥75，2 其余
     */
    public static String getGirthGradeString(int sex, float grade) {
        // sex is not used; the score alone picks the entry.
        int index = grade >= 90 ? 0 : grade >= 75 ? 1 : 2;
        Context context = GoodApplication.getContext();
        return context.getResources().getStringArray(R.array.girthGrade)[index];
    }

    /**
     * 腰臀比界限（WHO 2008：男 0.90，女 0.85，达到即为中心性肥胖）
     */
    public static float getHealthWhr(int sex) {
        return sex == 1 ? 0.9f : 0.85f;
    }

    /**
     * whrGrade：0 正常，1 中心肥胖
     */
    public static String getWhrGradeString(int sex, float whr) {
        // A ratio equal to the limit already gives index 1, so sex 1 with 0.90 gives 1.
        int index = whr < getHealthWhr(sex) ? 0 : 1;
        Context context = GoodApplication.getContext();
        return context.getResources().getStringArray(R.array.whrGrade)[index];
    }
}
