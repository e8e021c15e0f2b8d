/*
 * Grades skeletal muscle percentage by sex. Sex 1 uses the bounds 60 and 74, and every other value
 * uses 56 and 70. The 0–2 grade indexes the romGrade string array. The grade, line, range and mass
 * methods each repeat these constants, so a change to one bound has to be made in all of them.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;

/**
 * 骨骼肌等级
 */
public class CalcRomGrade {


    /**
     * 获取骨骼肌等级字符串
     *
     * @param sex sex
     * @param rom rom
     * @return string
     */
    public static String getRomGradeString(int sex, float rom) {
        int romGrade = getRomGrade(sex, rom);
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.romGrade);
        // The romGrade array must hold at least three entries.
        return array[romGrade];
    }

    /**
     * 骨骼肌等级
     *
     * @param sex sex
     * @param rom rom
     * @return int
     */
    public static int getRomGrade(int sex, float rom) {
        int grade = 0;
        if (sex == 1) {
            // The lower bound is strict and the upper bound inclusive. For sex 1, 59.9 gives 0, 60
            // and 74 give 1, and 74.1 gives 2; a NaN reaches grade 2.
            if (rom < 60) {
                grade = 0;
            } else if (rom <= 74) {
                grade = 1;
            } else {
                grade = 2;
            }
        } else {
            if (rom < 56) {
                grade = 0;
            } else if (rom <= 70) {
                grade = 1;
            } else {
                grade = 2;
            }
        }
        return grade;
    }

    /**
     * 获取骨骼肌健康标准线
     *
     * @return float
     */
    public static float getHealthRomLine(int sex) {
        float value = 0;
        if (sex == 1) {
            // Equals the lower bound of getRomRang for the same sex.
            value = 60f;
        } else {
            value = 56f;
        }
        return value;
    }

    /**
     * 根据性别获取正常骨骼肌范围
     *
     * @return float[]
     * （0）为下限（（1）为上限）
     */
    public static float[] getRomRang(int sex) {
        float[] floats = new float[2];

        if (sex == 1) {
            floats[0] = 60;
            floats[1] = 74;
        } else {
            floats[0] = 56;
            floats[1] = 70;
        }

        return floats;
    }


    /**
     * 返回骨骼肌范围值，单位为斤时乘以2
     */
    public static float[] getRomMassRange(int sex, float weight) {
        float[] range = {0, 0};
        if (sex == 1) {
            // Each bound becomes a mass through CalcWeight.getMuscleMass, rounded to two decimals;
            // for example, weight 70 with sex 1 gives 42 and 51.8.
            range[0] = CalcWeight.getMuscleMass(weight, 60.0f);
            range[1] = CalcWeight.getMuscleMass(weight, 74.0f);
        } else {
            range[0] = CalcWeight.getMuscleMass(weight, 56.0f);
            range[1] = CalcWeight.getMuscleMass(weight, 70.0f);
        }
        // With weight unit setting 3 both values double, so the example above becomes 84 and
        // 103.6.
        if(GetPreferencesValue.getWeightUnit()==3){
            range[0]=range[0]*2;
            range[1]=range[1]*2;
        }
        return range;
    }
}
