/*
 * Grades a protein percentage against the fixed bounds 14 and 17, and turns those bounds into
 * masses. getPpGrade reads the bounds from getPpRange. getPpGradeString uses the resulting 0–2
 * grade as an index into the ppGrade string array taken from the application context. The
 * mass-range methods pass the body weight and each bound to CalcWeight.getProtein. getProteinRange
 * instead scales the standard weight from CalcWeight.getNormWeight.
 */
package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;

public class CalcPp {

    /**
     * 获取pp的范围
     * @return [14，17]
     */
    public static float[] getPpRange(int sex) {
        // The sex argument is not read, so every sex gets the same bounds, and each call builds a
        // new array that callers may change.
        return new float[]{14,17};
    }

    /**
     * 蛋白质等级字符串
     * @param sex sex
     * @param pp 蛋白质
     * @return string
     */
    public static String getPpGradeString(int sex,float pp) {
        int protinGrade = getPpGrade(sex, pp);
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.ppGrade);
        // The ppGrade array needs at least three entries, since the grade can be 2.
        return array[protinGrade];
    }

    /**
     * 蛋白质等级
     * @param sex sex
     * @param pp 蛋白质
     * @return int
     */
    public static int getPpGrade(int sex,float pp) {
        int grade = 0;
        float[] ppRange = getPpRange(sex);
        // The lower bound is exclusive for grade 0 and the upper bound opens grade 2. For example,
        // 13.9 gives 0, 14 and 16.9 give 1, and 17 gives 2; a NaN fails both tests and lands in
        // grade 2.
        if (pp < ppRange[0]) {
            grade = 0;
        }else if (pp < ppRange[1]) {
            grade = 1;
        }else {
            grade = 2;
        }
        return grade;
    }

    /**
     * 正常线
     */
    public static float getHealthPpBottom(int sex) {
        // Same value as getPpRange(sex)[0], so the two must be changed together.
        return 14.0f;
    }

    /**
     * 优秀线
     */
    public static float getHealthPpTop(int sex) {
        // Same value as getPpRange(sex)[1].
        return 17.0f;
    }

    /**
     * 根据标准体重获取蛋白质含量范围
     *
     * @param sex       sex
     * @param prot      比较值
     * @param protLimit 比较界限
     * @param height    身高 cm
     */
    public static int[] getProteinRange(int sex, float prot, float protLimit, int height) {
        float normWeight = CalcWeight.getNormWeight(sex, height);
        int[] arr = new int[2];
        // Adding 0.5 before the int cast rounds positive products half up. Example: sex 1 and
        // height 170 give a norm weight of 63.58, so when prot exceeds protLimit the range is 51
        // to 74, otherwise 74 to 114. Equal values take the else branch.
        if (prot > protLimit) {
            arr[0] = (int) (0.80f * normWeight + 0.5f);
            arr[1] = (int) (1.16f * normWeight + 0.5f);
        } else {
            arr[0] = (int) (1.16f * normWeight + 0.5f);
            arr[1] = (int) (1.80f * normWeight + 0.5f);
        }
        return arr;
    }

    /**
     * 蛋白质量范围，单位为斤时乘以2
     * @param weight
     */
    public static float[] getRomMassRange(int sex,float weight){
        float[] arr ={0,0};
        // Each bound times weight over 100, rounded to two decimals. For example, weight 60 gives
        // 8.4 and 10.2, which become 16.8 and 20.4 when the weight unit setting is 3.
        arr[0]= CalcWeight.getProtein(weight,getPpRange(sex)[0]);
        arr[1]=CalcWeight.getProtein(weight,getPpRange(sex)[1]);
        if(GetPreferencesValue.getWeightUnit()==3){
            arr[0]=arr[0]*2;
            arr[1]=arr[1]*2;
        }
        return arr;
    }

    /**
     * 蛋白质量范围（kg）
     * @param weight
     */
    public static float[] getRomMassRangeKg(int sex,float weight){
        float[] arr ={0,0};
        // Same computation as getRomMassRange, but never doubled for the weight unit setting.
        arr[0]= CalcWeight.getProtein(weight,getPpRange(sex)[0]);
        arr[1]=CalcWeight.getProtein(weight,getPpRange(sex)[1]);
        return arr;
    }

}
