// Stand-in for the scale vendor's SDK body-fat algorithms (the vendor's formulas are not rebuilt).
package cn.icomon.icdevicemanager;

import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.device.ICUserInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;

/**
 * A recalculation gives the reading back as it came, visceral fat cannot be computed, BMI is kg/m².
 */
public class ICBodyFatAlgorithmsManager {

    public ICWeightData reCalcBodyFatWithWeightData(ICWeightData data, ICUserInfo userInfo) {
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
