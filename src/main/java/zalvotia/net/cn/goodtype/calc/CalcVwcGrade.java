/*
 * Grades a value by sex: sex 1 uses the bounds 54 and 66, and any other value uses 52 and 64.
 * getVwcGrade, getVwcRang and the two line methods each hold their own copy of these numbers, so
 * all four must change together. The 0–2 grade indexes the vwcGrade string array.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;

/**
 * 内脏脂肪等级
 */
public class CalcVwcGrade {
    /**
     * 获取内脏脂肪等级字符串
     *
     * @param sex sex
     * @param vwc vwc
     * @return string
     */
    public static String getVwcGradeString(int sex, float vwc) {
        int vwcGrade = getVwcGrade(sex, vwc);
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.vwcGrade);
        return array[vwcGrade];
    }

    /**
     * 获取内脏脂肪等级
     *
     * @param sex sex
     * @param vwc vwc
     * @return int
     */
    public static int getVwcGrade(int sex, float vwc) {
        int grade = 0;

        if (sex == 1) {
            // Example for sex 1: 53.9 gives 0, 54 and 66 give 1, and 66.1 gives 2; a NaN gives 2.
            if (vwc < 54) {
                grade = 0;
            } else if (vwc <= 66) {
                grade = 1;
            } else {
                grade = 2;
            }
        } else {
            if (vwc < 52) {
                grade = 0;
            } else if (vwc <= 64) {
                grade = 1;
            } else {
                grade = 2;
            }
        }

        return grade;
    }

    /**
     * 获取内脏范围 ,男：54-66，女：52-64
     *
     * @param sex sex
     * @return float[]
     */
    public static float[] getVwcRang(int sex) {
        // A new array is built on each call, so callers may modify it.
        float[] vwcRang = new float[2];
        if (sex == 1) {
            vwcRang[0] = 54.0f;
            vwcRang[1] = 66.0f;
        } else {
            vwcRang[0] = 52.0f;
            vwcRang[1] = 64.0f;
        }
        return vwcRang;
    }

    /**
     * 获取内脏下限
     *
     * @return float
     */
    public static float getVwcBottomLine(int sex) {
        // Same value as getVwcRang(sex)[0]; any sex other than 1 gets 52.
        return sex == 1 ? 54.0f : 52.0f;
    }

    /**
     * 获取内脏上限
     *
     * @return float
     */
    public static float getVwcTopLine(int sex) {
        // Same value as getVwcRang(sex)[1].
        return sex == 1 ? 66.0f : 64.0f;
    }

}
