package zalvotia.net.cn.goodtype.net.entity;

import zalvotia.net.cn.iweightlibrary.entity.BodyFatData;

/**
 * One stable reading of the scale, with the body-fat algorithm code it was computed with.
 */
public class NewBodyFatData extends BodyFatData {
    private int bfa_type;

    public int getBfa_type() {
        return bfa_type;
    }

    public void setBfa_type(int bfa_type) {
        this.bfa_type = bfa_type;
    }

    @Override
    public String toString() {
        return "NewBodyFatData{" + super.toString() + ", bfa_type=" + bfa_type + '}';
    }
}
