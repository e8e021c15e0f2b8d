// Stand-in for the scale vendor's SDK weight reading: weight in kg/g/lb, impedance and body composition.
package cn.icomon.icdevicemanager.model.data;

import cn.icomon.icdevicemanager.model.other.ICConstant;

public class ICWeightData {
    public boolean isStabilized;
    public double weight_kg;
    public int weight_g;
    public double weight_lb;
    public double imp;
    public double bmi;
    public int bmr;
    public double bodyFatPercent;
    public double boneMass;
    public double moisturePercent;
    public double musclePercent;
    public double physicalAge;
    public double proteinPercent;
    public double subcutaneousFatPercent;
    public double visceralFat;
    public double temperature;
    public int hr;
    public long time;
    /**
     * 0: computed by the SDK, 1: computed by the scale, 2: left to the app.
     */
    public int data_calc_type;
    public ICConstant.ICBFAType bfa_type = ICConstant.ICBFAType.ICBFATypeWLA12;
}
