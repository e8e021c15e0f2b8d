/*
 * Grades a visceral value against the fixed bounds 10 and 14, whatever the sex. The 0–2 result
 * indexes the uviGrade string array.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;

/**
 * 内脏等级
 */
public class CalcUviGrade {
    /**
     * 获取内脏字符串
     *
     * @param uvi uvi
     * @return string
     */
    public static String getUviGradeString(float uvi) {
        int uviGrade = getUviGrade(uvi);
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.uviGrade);
        return array[uviGrade];
    }

    /**
     * 内脏等级
     *
     * @param uvi uvi
     * @return int
     */
    public static int getUviGrade(float uvi) {
        int grade = 0;

        // For example, 9.9 gives 0, 10 and 14 give 1, and 14.5 gives 2; a NaN gives 2.
        if (uvi < 10) {
            grade = 0;
        } else if (uvi <= 14) {
            grade = 1;
        } else {
            grade = 2;
        }

        return grade;
    }

    /**
     * 获取内脏脂肪范围
     * @param sex sex
     * @return [10,14]
     */
    public static float[] getUviRange(int sex) {
        // The sex argument is ignored; the bounds match those in getUviGrade.
        return new float[]{10, 14};
    }

    /**
     * 内脏脂肪下限
     *
     * @return 1
     */
    public static float getHealthUviBottom() {
        // These health bottom and top values (1 and 10) are separate constants, not derived from
        // getUviRange.
        return 1.0f;
    }

    /**
     * 内脏脂肪上限
     *
     * @return 10
     */
    public static float getHealthUviTop() {
        return 10.0f;
    }
}
