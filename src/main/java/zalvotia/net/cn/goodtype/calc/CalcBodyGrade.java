/*
 * Turns BMI into a body score from 0 to 100, combines fat and muscle grades into a 3×3 body-type
 * index, and compares body age with real age. Each result picks an entry from a string-array
 * resource, so every array must have as many entries as its index can reach.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;

/**
 * 身体得分、体型、身体年龄等级
 */
public class CalcBodyGrade {

    /**
     * 身体得分：BMI 22（标准体重的BMI）为100分，每偏离1扣3分，最低0分
     */
    public static float bodyGrade(float bmi) {
        if (bmi <= 0) {
            return 0;
        }
        // BMI 25 gives 100 − 3 × 3 = 91, and BMI 19 also gives 91 because the deviation is
        // absolute. A BMI of 55.33 or more floors at 0.
        float grade = 100f - Math.abs(bmi - 22f) * 3f;
        return DecimalUtil.outDecimal(Math.max(grade, 0f));
    }

    /**
     * 体型 0..8，Tanita 体型判定九宫格（行：脂肪高/标准/低，列：肌肉低/标准/高）：
     * 隐形肥胖、偏胖型、结实型偏胖、缺乏肌肉型、标准型、标准肌肉型、偏瘦、偏瘦肌肉型、健美肌肉型
     *
     * @param bfrGrade 0 偏低，1 标准，2、3 偏高
     * @param romGrade 0 偏低，1 标准，2 偏高
     */
    public static int getBodyType(int bfrGrade, int romGrade) {
        // Fat grades 2 and 3 both map to row 0, grade 1 to row 1, and 0 or below to row 2. The
        // muscle grade is clamped to 0..2, so the result is always 0..8; bfr grade 1 with rom
        // grade 2 gives 5.
        int fatRow = bfrGrade >= 2 ? 0 : bfrGrade == 1 ? 1 : 2;
        int muscleCol = Math.max(0, Math.min(2, romGrade));
        return fatRow * 3 + muscleCol;
    }

    public static String getBodyTypeString(int bfrGrade, int romGrade) {
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.bodyType);
        return array[getBodyType(bfrGrade, romGrade)];
    }

    /**
     * 身体年龄等级：bodyAgeGrade 0 年轻于实际年龄，1 相同，2 偏大
     */
    public static String getBodyAgeGradeString(int age, float bodyAge) {
        // A float body age is compared with an int age, so 30.5 against 30 counts as older; only
        // an exact match gives 1.
        int grade = bodyAge < age ? 0 : bodyAge == age ? 1 : 2;
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.bodyAgeGrade);
        return array[grade];
    }
}
