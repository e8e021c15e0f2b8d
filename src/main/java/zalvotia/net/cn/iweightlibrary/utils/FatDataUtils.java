/*
 * Computes body-composition figures from a weigh-in: weight in tenths of a kilogram, height in cm,
 * a sex flag, an impedance reading and age. getBodyFatData runs the private formulas in a fixed
 * order because later ones reuse earlier results. BMI feeds fat; fat feeds ROM, BM, body age and
 * SFR; and BM, fat and water together feed PP. Each formula truncates toward zero with an int
 * cast, and the public method divides most results by 10 before storing them in a BodyFatData.
 */
package zalvotia.net.cn.iweightlibrary.utils;

import zalvotia.net.cn.iweightlibrary.entity.BodyFatData;

public class FatDataUtils {

    /**
     * 获取脂肪相关数据
     *
     * @param weight 体重 kg 扩大10倍
     * @param height 身高 cm
     * @param sex    性别 1男 0女
     * @param adc    电阻抗
     * @param age    年龄
     * @return 脂肪相关数据
     */
    public static BodyFatData getBodyFatData(int weight, int height, int sex, int adc, int age) {
        BodyFatData bodyFatData = new BodyFatData();
        int bmi = getBmi(weight, height);
        // Fat is computed from the already truncated integer BMI, so a BMI of 228.57 enters the
        // formula as 228.
        int fat = getFat(bmi, sex, age, adc);
        int bw = getBW(sex, weight, height, adc);
        int rom = getROM(sex, fat);
        int bm = getBM(sex, fat, weight);
        // PP is whatever remains of 1000 after subtracting BM as a per-mille share of weight, fat
        // and water. It must therefore run after getBM, getFat and getBW.
        int pp = getPP(bm, weight, fat, bw);
        int bmr = getBMR(sex, adc, weight, height, age);
        int bodyAge = getBodyAge(sex, age, fat, bw);
        int uvi = getUVI(sex, adc, weight, age, height);
        int sfr = getSFR(fat);
        bodyFatData.setBmi(bmi / 10f);
        bodyFatData.setBfr(fat / 10f);
        bodyFatData.setVwc(bw / 10f);
        bodyFatData.setRom(rom / 10f);
        bodyFatData.setBm(bm / 10f);
        bodyFatData.setPp(pp / 10f);
        // BMR, body age and UVI are stored unscaled, unlike the tenths-based values above and
        // below.
        bodyFatData.setBmr(bmr);
        bodyFatData.setBodyAge(bodyAge);
        bodyFatData.setUvi(uvi);
        bodyFatData.setSfr(sfr / 10f);
        bodyFatData.setAdc(adc);
        bodyFatData.setWeight(weight / 10f);
        return bodyFatData;
    }

    /**
     * 根据体重，身高计算bmi
     *
     * @param weight 体重
     * @param height 身高
     * @return bmi
     */
    private static int getBmi(int weight, int height) {
        // Example: weight 700, height 175 gives 7000000 / 30625 = 228.57, truncated to 228.
        float bmi = 10000f * (float) weight / (height * height);
        return (int) bmi;
    }

    /**
     * 获取Fat
     *
     * @param bmi bmi
     * @param sex 1是男
     * @param age 年龄
     * @param z   电阻抗
     * @return 脂肪率
     */
    private static int getFat(int bmi, int sex, int age, int z) {
        float p;
        if (sex == 1) {
            // Any sex value other than 1, not only 0, takes the second formula. With an impedance
            // of 0 the float divisions yield infinity or NaN; a NaN casts to 0 and an infinity
            // clamps to the int limits.
            p = 0.67600f * (float) age + 120090f / (float) z + 376f - 50679100f / ((float) bmi * (float) z);
        } else {
            p = 0.46700f * (float) age + 173870f / (float) z + 430f - 55642100f / ((float) bmi * (float) z);
        }
        return (int) p;
    }

    /**
     * 计算PP
     *
     * @param BM     BM值
     * @param weight 体重
     * @param fat    脂肪率
     * @param BW     水份
     * @return PP
     */
    private static int getPP(int BM, int weight, int fat, int BW) {
        // Example: BM 2, weight 700, fat 200 and BW 550 give 2000 / 700 = 2.857, so 1000 - 752.857
        // = 247.14, truncated to 247.
        float PP = 1000 - ((float) BM * 1000f / (float) weight + fat + BW);
        return (int) PP;
    }

    /**
     * 水份 (kg)
     *
     * @param sex    1是男
     * @param z      电阻抗
     * @param weight 体重
     * @param height 身高
     * @return 水份
     */
    private static int getBW(int sex, int weight, int height, int z) {
        float bw;
        if (sex == 1) {
            bw = (37053f * (float) height * (float) height / 10000f / z) + (299430f + 696819000f / z) / (float) weight + 296f - 107700f / z;
        } else {
            bw = (37524f * (float) height * (float) height / 10000f / z) + (444930f + 556707000f / z) / (float) weight + 243f - 102760f / z;
        }
        return (int) bw;
    }

    /**
     * 计算ROM
     *
     * @param sex 1是男
     * @param fat 脂肪率
     * @return ROM
     */
    private static int getROM(int sex, int fat) {
        float rom;
        if (sex == 1) {
            // Example: fat 200 for sex 1 gives 800 * 0.85 = 680, stored as 68.0.
            rom = (1000 - (float) fat) * 0.85f;
        } else {
            rom = (1000 - (float) fat) * 0.78f;
        }
        return (int) rom;
    }

    private static int getBMR(int sex, int z, int weight, int height, int age) {
        float bmr;
        if (sex == 1) {
            // An age of 0 makes the 4095 / age term infinite, which the int cast clamps.
            bmr = (0.17640f - 26.475f / (float) z) * (float) weight + (137877f / (float) z - 9.3522f) * (float) height * (float) height / 10000f + 4095f / (float) age - 45378f / (float) z - 133f;
        } else {
            bmr = (0.17390f - 36.424f / (float) z) * (float) weight + (132178f / (float) z - 19.79f)
                    * (float) height * (float) height / 10000f + 3758f / (float) age - 32682f / (float) z - 49;
        }
        return (int) bmr;
    }

    private static int getBodyAge(int sex, int age, int fat, int BW) {
        float bodyAge;
        if (sex == 1) {
            // Example: age 30, fat 200 and BW 550 give 30 + 10 / 20 - (-30) / 30 = 31.5, truncated
            // to 31.
            bodyAge = (float) age + ((float) fat - 190f) / 20f - ((float) BW - 580f) / 30f;
        } else {
            bodyAge = (float) age + ((float) fat - 210f) / 25f - ((float) BW - 520f) / 25f;
        }
        return (int) bodyAge;

    }

    private static int getUVI(int sex, int z, int weight, int age, int height) {
        float uvi;
        if (sex == 1) {
            // The height-squared term here is not divided by 10000, unlike in getBW and getBMR.
            uvi = (0.00067800f + 0.77216f / (float) z) * (float) weight + 6096.3f / (float) z + 0.16680f * (float) age
                    - (-0.00028000f + 0.54890f / (float) z) * (float) height * (float) height - 1.2f;
        } else {
            uvi = (0.00087600f + 0.71920f / (float) z) * (float) weight + 0.06800f * (float) age + 5.9f
                    - (0.00028800f + 0.12617f / (float) z) * (float) height * (float) height - 1545.6f / (float) z;
        }
        return (int) uvi;
    }

    private static int getSFR(int fat) {
        // The factor shrinks as fat grows, so fat 200 gives 200 * 0.68 = 136, stored as 13.6.
        return (int) ((float) fat * (0.7200f - 0.0002f * (float) fat));
    }

    private static int getBM(int sex, int fat, int weight) {
        float bm;
        if (sex == 1) {
            // Example: fat 200 and weight 700 give 800 * 700 * 0.0000052 = 2.912, truncated to 2
            // and stored as 0.2.
            bm = (1000f - (float) fat) * (float) weight * 0.0000052f;
        } else {
            bm = (1000f - (float) fat) * (float) weight * 0.0000061f;
        }
        return (int) bm;
    }
}
