// Stand-in for the scale vendor's SDK body-fat algorithms (the vendor's formulas are not rebuilt).
package cn.icomon.icdevicemanager;

import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.device.ICUserInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;

/**
 * A recalculation is a plain estimate from public formulas, not the vendor's algorithm: BMI is kg/m²;
 * with an impedance, the fat-free mass follows Sun et al. (2003) and splits by the textbook shares of
 * water 73 %, protein 20 % and mineral (bone) 7 %; muscle is the fat-free mass less bone,
 * subcutaneous fat 80 % of body fat, one visceral-fat level per 2 kg of fat, BMR by Mifflin–St Jeor
 * and physical age the age plus the BMI above 22. getVisceralFat is not rebuilt.
 */
public class ICBodyFatAlgorithmsManager {

    public ICWeightData reCalcBodyFatWithWeightData(ICWeightData data, ICUserInfo userInfo) {
        double weight = data.weight_kg;
        int height = userInfo.height;
        data.bmi = getBMI(weight, height, userInfo.bfaType, userInfo.peopleType);
        if (data.imp <= 0 || weight <= 0 || height <= 0) {
            return data;
        }
        boolean male = userInfo.sex == ICConstant.ICSexType.ICSexTypeMale;
        double index = height * height / data.imp;
        double lean = male ? -10.68 + 0.65 * index + 0.26 * weight + 0.02 * data.imp
                : -9.53 + 0.69 * index + 0.17 * weight + 0.02 * data.imp;
        lean = Math.max(0.4 * weight, Math.min(0.97 * weight, lean));
        double fat = weight - lean;
        data.bodyFatPercent = 100 * fat / weight;
        data.subcutaneousFatPercent = 0.8 * data.bodyFatPercent;
        data.visceralFat = Math.max(1, Math.round(fat / 2));
        data.moisturePercent = 73 * lean / weight;
        data.proteinPercent = 20 * lean / weight;
        data.boneMass = 0.07 * lean;
        data.musclePercent = 100 * (lean - data.boneMass) / weight;
        data.bmr = (int) Math.round(10 * weight + 6.25 * height - 5 * userInfo.age + (male ? 5 : -161));
        data.physicalAge = Math.max(1, userInfo.age + data.bmi - 22);
        return data;
    }

    public double getBMI(double weightKg, int heightCm, ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        double heightM = heightCm / 100.0;
        return heightCm > 0 ? weightKg / (heightM * heightM) : 0;
    }

    public double getVisceralFat(double weightKg, int heightCm, int age, int adc, ICConstant.ICSexType sex,
                                 ICConstant.ICBFAType bfaType, ICConstant.ICPeopleType peopleType) {
        throw new UnsupportedOperationException("the vendor's visceral-fat algorithm is not available");
    }
}
