// Stand-in for the scale vendor's SDK balance reading: the weight on the left and right side.
package cn.icomon.icdevicemanager.model.data;

public class ICWeightCenterData {
    public boolean isStabilized;
    public double left_weight_kg;
    public double right_weight_kg;
    public int leftPercent;
    public int rightPercent;

    public double getLeft_weight_kg() {
        return left_weight_kg;
    }

    public double getRight_weight_kg() {
        return right_weight_kg;
    }

    public int getLeftPercent() {
        return leftPercent;
    }

    public int getRightPercent() {
        return rightPercent;
    }
}
