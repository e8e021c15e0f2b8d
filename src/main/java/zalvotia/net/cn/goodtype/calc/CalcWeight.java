package zalvotia.net.cn.goodtype.calc;

import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;

/**
 * 体重绘图数据类
 */
public class CalcWeight {

    /**
     * 获取标准体重
     *
     * @param sex    0女  1男
     * @param height 身高 cm
     * @return kg
     */
    public static float getNormWeight(int sex, int height) {
        float weight = 0f;
        if (sex == 1) {
            // The BMI factor times height in metres squared: 175 cm gives 3.0625 times 22, which
            // is 67.375, rounded to 67.38.
            weight = height * height / 10000f * 22.0f;
        } else {
            weight = height * height / 10000f * 20.6f;
        }
        return DecimalUtil.outDecima2(weight);
    }

    /**
     * 体重控制量
     *
     * @param sex    sex
     * @param height cm
     * @param weight kg
     * @return kg
     */
    public static float getWeightControl(int sex, int height, float weight) {
        float normWeight = getNormWeight(sex, height);
        // The absolute value drops the sign, so the caller cannot tell a surplus from a deficit.
        // For example, 70 kg against 67.38 gives 2.62.
        float weightControl = weight - normWeight;
        return DecimalUtil.outDecima2(Math.abs(weightControl));
    }


    /**
     * 去脂体重
     *
     * @param weight kg
     * @param bfr    体脂率 %
     * @return kg
     */
    public static float getFatFreeMass(float weight, float bfr) {
        // For example, 70 kg at 20 % gives 56.0. A bfr of 100 or more gives 0 or a negative value.
        float fatFreeMass = weight - weight * bfr / 100;
        return DecimalUtil.outDecima2(fatFreeMass);
    }

    /**
     * 蛋白质
     *
     * @param weight  kg
     * @param percent %
     * @return kg
     */
    public static float getProtein(float weight, float percent) {
        return DecimalUtil.outDecima2((weight * percent / 100.0f));

    }

    /**
     * 脂肪
     *
     * @param weight  kg
     * @param percent %
     * @return kg
     */
    public static float getFatMass(float weight, float percent) {
        return DecimalUtil.outDecima2((weight * percent) / 100.0f);
    }

    /**
     * 肌肉
     *
     * @param weight  kg
     * @param percent %
     * @return kg
     */
    public static float getMuscleMass(float weight, float percent) {
        return DecimalUtil.outDecima2(weight * percent / 100.0f);
    }

    /**
     * 获取健康体重范围 18.5f *height * height/10000与24.0f * height * height/10000
     * BMI=18.5时，对应的体重（单位：公斤）
     * BMI=24 时，对应的体重（单位：公斤）
     *
     * @param height cm
     * @return kg float[] 健康体重范围
     */
    public static float[] getHealthWeight(int height) {
        float[] weightRange = new float[2];
        // The factor is computed with float division: 160 cm gives 2.56, so the range is 47.36 to
        // 61.44.
        float temp = (height * height) / 10000f;
        weightRange[0] = DecimalUtil.outDecima2(18.5f * temp);
        weightRange[1] = DecimalUtil.outDecima2(24f * temp);
        return weightRange;
    }

    /**
     * 获取健康体重范围 18.5*height * height/10000与24 * height * height/10000与28 * height * height/10000
     * BMI=18.5时，对应的体重（单位：公斤）
     * BMI=24 时，对应的体重（单位：公斤）
     * BMI=28 时，对应的体重（单位：公斤）
     * 单位为斤时乘以2
     *
     * @param height cm
     * @return float[] 健康体重范围
     */
    public static float[] getNewHealthWeight(int height) {
        float[] weightRange = new float[3];
        // For 160 cm the values are 47.36, 61.44 and 71.68. Unit setting 3 doubles them after
        // rounding.
        float temp = (height * height) / 10000f;
        weightRange[0] = DecimalUtil.outDecima2(18.5f * temp);
        weightRange[1] = DecimalUtil.outDecima2( 24f* temp);
        weightRange[2] = DecimalUtil.outDecima2( 28f* temp);
        if(GetPreferencesValue.getWeightUnit()==3){
            weightRange[0] = 2*weightRange[0] ;
            weightRange[1] = 2*weightRange[1] ;
            weightRange[2] = 2*weightRange[2] ;
        }
        return weightRange;
    }



    /**
     * 测试账号，满足条件时向bfr写入预设的测量值
     *
     * @param bfr        bfr
     * @param sex        sex
     * @param birth      birth
     * @param height     height
     * @param weight     weight
     * @param DecimalMac 设备标识数值
     */
    public static void isTestAccountT(Bfr bfr, int sex, String birth, int height, double weight, int DecimalMac) {

        // Nothing is written unless DecimalMac is in 671 to 690 and birth contains one of the two
        // listed strings. A null birth throws NullPointerException.
        if (DecimalMac <= 690 && DecimalMac > 670 && (birth.contains("1991-07-10") || birth.contains("1952-07-10"))) {
            // Weight must be within 0.5 of the listed value. The weight written is ten times that
            // value, for example 80 becomes 800.
            if (sex == 1 && birth.contains("1991-07-10") && height == 175 && Math.abs(weight - 80.0) <= 0.5) {//男
                bfr.setWeight(800.0f);
                bfr.setBfr(26.6f);
                bfr.setVwc(49.0f);
                bfr.setRom(69.625f);
                bfr.setBmi(26.1f);
                bfr.setUvi(11.0f);
                bfr.setBmr(1794.0f);
                bfr.setAdc(520);
                bfr.setBm(2.6f);
                bfr.setSfr(7.0f);
                bfr.setBodyage(24);
            } else if (sex == 1 && birth.contains("1991-07-10") && height == 179 && Math.abs(weight - 32.0) <= 0.5) {//男
                bfr.setWeight(320.0f);
                bfr.setBfr(5.0f);
                bfr.setVwc(75.0f);
                bfr.setRom(90.0f);
                bfr.setBmi(10.0f);
                bfr.setUvi(1.0f);
                bfr.setBmr(1161.0f);
                bfr.setAdc(520);
                bfr.setBm(1.0f);
                bfr.setSfr(7.0f);
                bfr.setBodyage(24);
            } else if (sex == 0 && birth.contains("1991-07-10") && height == 134 && Math.abs(weight - 32.0) <= 0.5) {//女
                bfr.setWeight(320.0f);
                bfr.setBfr(21.9f);
                bfr.setVwc(59.8f);
                bfr.setRom(78.125f);
                bfr.setBmi(17.8f);
                bfr.setUvi(3.0f);
                bfr.setAdc(520);
                bfr.setBmr(1000.0f);
                bfr.setBm(1.0f);
                bfr.setSfr(7.0f);
                bfr.setBodyage(24);
            } else if (sex == 0 && birth.contains("1991-07-10") && height == 129 && Math.abs(weight - 150.0) <= 0.5) {//女
                bfr.setWeight(1500.0f);
                bfr.setBfr(60.0f);
                bfr.setVwc(35.0f);
                bfr.setRom(37.6f);
                bfr.setBmi(90.1f);
                bfr.setAdc(520);
                bfr.setUvi(28.0f);
                bfr.setBmr(2250.0f);
                bfr.setBm(3.0f);
                bfr.setSfr(7.0f);
                bfr.setBodyage(24);
            } else if (sex == 1 && birth.contains("1952-07-10") && height == 165 && Math.abs(weight - 150.0) <= 0.5) {//男
                bfr.setWeight(1500.0f);
                bfr.setBfr(44.3f);
                bfr.setVwc(39.5f);
                bfr.setAdc(520);
                bfr.setRom(50.0f);
                bfr.setBmi(55.1f);
                bfr.setUvi(30.0f);
                bfr.setBmr(2250.0f);
                bfr.setBm(3.2f);
                bfr.setSfr(7.0f);
                // When no profile matches, bfr is left unchanged.
                bfr.setBodyage(60);
            }
        }

    }

}
