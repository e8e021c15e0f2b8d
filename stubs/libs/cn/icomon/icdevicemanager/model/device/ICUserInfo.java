// Stand-in for the scale vendor's SDK user profile (one slot of the scale's user list).
package cn.icomon.icdevicemanager.model.device;

import cn.icomon.icdevicemanager.model.other.ICConstant;

public class ICUserInfo {
    public int userIndex = 1;
    public int height;
    public double weight;
    public double targetWeight;
    public int age;
    public ICConstant.ICSexType sex = ICConstant.ICSexType.ICSexTypeMale;
    public ICConstant.ICPeopleType peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
    public ICConstant.ICBFAType bfaType = ICConstant.ICBFAType.ICBFATypeWLA12;
    public ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
    public ICConstant.ICRulerUnit rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;
    public ICConstant.ICKitchenScaleUnit kitchenUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;
    private int weightDirection;

    public int getUserIndex() {
        return userIndex;
    }

    public int getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * 0: losing weight, 1: gaining weight.
     */
    public int getWeightDirection() {
        return weightDirection;
    }

    public void setWeightDirection(int weightDirection) {
        this.weightDirection = weightDirection;
    }

    @Override
    public String toString() {
        return "ICUserInfo{userIndex=" + userIndex + ", height=" + height + ", weight=" + weight
                + ", targetWeight=" + targetWeight + ", age=" + age + ", sex=" + sex + ", peopleType=" + peopleType
                + ", bfaType=" + bfaType + ", weightUnit=" + weightUnit + ", rulerUnit=" + rulerUnit
                + ", kitchenUnit=" + kitchenUnit + ", weightDirection=" + weightDirection + '}';
    }
}
