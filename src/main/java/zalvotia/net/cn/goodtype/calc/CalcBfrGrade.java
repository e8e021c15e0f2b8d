/*
 * Grades a body-fat percentage against three cut points chosen by sex and age band, and turns
 * those cut points into display ranges. bounds picks one row, from MALE for sex 1 or from FEMALE
 * for any other value. Every other method reads that row, and getFatMassRange applies it to a
 * weight through CalcWeight.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;

/**
 * 体脂率等级，按性别和年龄（Gallagher et al. 2000 的健康体脂范围）
 */
public class CalcBfrGrade {

    // {偏低/标准, 标准/偏高, 偏高/高} %，年龄段 <40, 40-59, ≥60
    private static final float[][] MALE = {{8, 20, 25}, {11, 22, 28}, {13, 25, 30}};
    private static final float[][] FEMALE = {{21, 33, 39}, {23, 34, 40}, {24, 36, 42}};

    private static float[] bounds(int sex, int age) {
        float[][] table = sex == 1 ? MALE : FEMALE;
        // Age under 40 uses row 0, 40 to 59 uses row 1, and 60 or over uses row 2; a negative age
        // falls into row 0.
        return table[age < 40 ? 0 : age < 60 ? 1 : 2];
    }

    /**
     * 0 偏低，1 标准，2 偏高，3 高
     */
    public static int getBfrGrade(int sex, int age, float bfr) {
        float[] b = bounds(sex, age);
        // Each cut point is exclusive on the low side. For sex 1 at age 30, a bfr of exactly 20 is
        // grade 2, not 1.
        if (bfr < b[0]) {
            return 0;
        } else if (bfr < b[1]) {
            return 1;
        } else if (bfr < b[2]) {
            return 2;
        }
        return 3;
    }

    public static String getBfrGradeString(int sex, int age, float bfr) {
        Context context = GoodApplication.getContext();
        // The bfrGrade array needs at least four entries, one for each grade 0..3.
        String[] array = context.getResources().getStringArray(R.array.bfrGrade);
        return array[getBfrGrade(sex, age, bfr)];
    }

    public static float getBfrLowLine(int sex, int age) {
        return bounds(sex, age)[0];
    }

    public static float getBfrHighLine(int sex, int age) {
        // Returns b[1], the second cut point. A bfr equal to it already grades 2.
        return bounds(sex, age)[1];
    }

    /**
     * 标准体脂率范围（20-39岁）
     */
    public static float[] getBfrRange(int sex) {
        // Age 0 always selects the youngest row, so this range does not depend on the user's age;
        // sex 1 gives {8, 20}.
        float[] b = bounds(sex, 0);
        // Returns a fresh array, so getFatMassRange can overwrite it without changing the table.
        return new float[]{b[0], b[1]};
    }

    /**
     * 标准脂肪量范围，单位为斤时乘以2
     *
     * @param weight kg
     */
    public static float[] getFatMassRange(int sex, float weight) {
        float[] range = getBfrRange(sex);
        range[0] = CalcWeight.getFatMass(weight, range[0]);
        range[1] = CalcWeight.getFatMass(weight, range[1]);
        // The weight-unit preference is read here instead of being passed in; code 3 doubles both
        // bounds.
        if (GetPreferencesValue.getWeightUnit() == 3) {
            range[0] = range[0] * 2;
            range[1] = range[1] * 2;
        }
        return range;
    }
}
