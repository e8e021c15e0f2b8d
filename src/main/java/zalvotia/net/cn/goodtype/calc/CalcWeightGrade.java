package zalvotia.net.cn.goodtype.calc;

import android.content.Context;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;

/**
 * 体重等级
 */
public class CalcWeightGrade {
    /**
     * 获取体重等级字符串
     *
     * @param height cm
     * @param weight kg
     * @return string
     */
    public static String getWeightGradeString(int height, float weight) {
        // The grade is 0 to 3, so the weightGrade array needs four entries.
        int weightGrade = getWeightGrade(height, weight);
        Context context = GoodApplication.getContext();
        String[] array = context.getResources().getStringArray(R.array.weightGrade);
        return array[weightGrade];
    }

    /**
     * 体重等级
     *
     * @param height cm
     * @param weight kg
     * @return int
     */
    public static int getWeightGrade(int height, float weight) {
        int grade = 0;
        // The thresholds are unrounded and in kg. Compare them with a kg weight, not with the
        // doubled values from getNewHealthWeight.
        float temp = (height * height) / 10000f;
        float standWe = 18.5f * temp;
        float standWh = 24f * temp;
        float standWe2 = 28f * temp;

        // Each bound is exclusive on top: a weight exactly at the BMI 24 weight is grade 2.
        if (weight < standWe) {
            //轻体重 体重不足
            grade = 0;
        } else if (weight < standWh) {
            //正常
            grade = 1;
        } else if (weight < standWe2){
            //超重
            grade = 2;
        }else {
            //肥胖
            grade = 3;
        }

        return grade;
    }
}
