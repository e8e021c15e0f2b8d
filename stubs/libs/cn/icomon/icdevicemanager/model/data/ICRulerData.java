// Stand-in for the scale vendor's SDK girth-ruler reading: a length in cm and inch.
package cn.icomon.icdevicemanager.model.data;

import cn.icomon.icdevicemanager.model.other.ICConstant;

public class ICRulerData {
    public boolean isStabilized;
    public double distance_cm;
    public double distance_in;
    /**
     * Decimal places of each length.
     */
    public int precision_cm;
    public int precision_in;
    public ICConstant.ICRulerBodyPartsType partsType;

    public boolean isStabilized() {
        return isStabilized;
    }

    public double getDistance_cm() {
        return distance_cm;
    }

    public double getDistance_in() {
        return distance_in;
    }
}
