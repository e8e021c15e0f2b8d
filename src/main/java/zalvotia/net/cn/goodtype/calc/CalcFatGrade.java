/*
 * Maps a BMI to a grade index from 0 to 6 by counting how many of the ascending LINES it reaches,
 * then looks that index up in the fatGrade string array.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;

/**
 * 肥胖等级（按BMI）
 */
public class CalcFatGrade {

    // 中国成人标准 18.5 / 24 / 28，其上为 WHO 肥胖 I/II/III 级界限 30 / 35 / 40
    private static final float[] LINES = {18.5f, 24f, 28f, 30f, 35f, 40f};

    /**
     * @return 0..6，对应 fatGrade 的7项
     */
    public static int getFatGradeIndex(float bmi) {
        int i = 0;
        // Each line is inclusive: BMI 24 gives 2, 29.9 gives 3, and 40 or more gives 6. LINES must
        // stay sorted, and fatGrade needs LINES.length + 1 entries.
        while (i < LINES.length && bmi >= LINES[i]) {
            i++;
        }
        return i;
    }

    public static String getFatGradeString(float bmi) {
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.fatGrade);
        return array[getFatGradeIndex(bmi)];
    }
}
