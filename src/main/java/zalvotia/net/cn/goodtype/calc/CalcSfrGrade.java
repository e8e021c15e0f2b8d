/*
 * Grades subcutaneous fat percentage by sex: sex 1 uses 7 and 15, and any other value uses 13 and
 * 20. getSfrGrade keeps its own copy of these constants, while getSfrRange is built from
 * getSfrBottomLine and getSfrTopLine, so grade thresholds and line values must be changed
 * together. The 0–2 grade indexes the sfrGrade string array, which therefore needs three entries.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;

/**
 * 皮下脂肪等级
 */
public class CalcSfrGrade {
    /**
     * 获取皮下脂肪字符串
     *
     * @param sex sex
     * @param sfr sfr
     * @return string
     */
    public static String getSfrGradeString(int sex, float sfr) {
        int sfrGrade = getSfrGrade(sex, sfr);
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.sfrGrade);
        return array[sfrGrade];
    }

    /**
     * 皮下脂肪等级
     *
     * @param sex sex
     * @param sfr sfr
     * @return int
     */
    public static int getSfrGrade(int sex, float sfr) {
        int grade = 0;
        if (sex == 1) {
            // The lower bound is strict and the upper bound inclusive. For example, sex 0 with
            // 12.9 gives 0, 13 and 20 give 1, and 20.5 gives 2; a NaN gives 2.
            if (sfr < 7) {
                grade = 0;
            } else if (sfr <= 15) {
                grade = 1;
            } else {
                grade = 2;
            }
        } else {
            if (sfr < 13) {
                grade = 0;
            } else if (sfr <= 20) {
                grade = 1;
            } else {
                grade = 2;
            }
        }
        return grade;
    }

    /**
     * 获取下限线
     *
     * @return float
     */
    public static float getSfrBottomLine(int sex) {
        float value = 0;
        if (sex == 1) {
            value = 7f;
        } else {
            value = 13f;
        }
        return value;
    }

    /**
     * 获取上限线
     *
     * @return float
     */
    public static float getSfrTopLine(int sex) {
        float value = 0;
        if (sex == 1) {
            value = 15f;
        } else {
            value = 20f;
        }
        return value;
    }

    /**
     * 计算皮下脂肪的上下限
     *
     * @param sex 0:女；1：男
     * @return float[] sfr range
     */
    public static float[] getSfrRange(int sex) {
        float[] range = {0, 0};
        // A new array is built on each call from the two line methods, so it always agrees with
        // them.
        range[0] = getSfrBottomLine(sex);
        range[1] = getSfrTopLine(sex);
        return range;
    }
}
