/*
 * Read-only record of one measurement: ids and times, body-composition values, four unit-specific
 * point values, the source device, the app version and a bfa_type code. It has only getters and
 * the default constructor, so its private fields can be filled only from inside the class or by
 * reflection, as a JSON mapper does. The names match FriendList.Data's setters, so a record can be
 * copied into a friend row.
 */
package zalvotia.net.cn.goodtype.net.entity;

public class NewBfr {
    private int subUserId;
    private int weightId;
    private long uploadTime;
    private long createTime;
    /**
     * weight and bmi are stored separately, and bmi is never recomputed from weight here.
     */
    private float weight;
    private float bmi;
    private float bfr;
    private float sfr;
    private float uvi;
    private float rom;
    private float bmr;
    private float bm;
    private float vwc;
    private float pp;
    private int bodyage;
    /**
     * A float here, while FriendList.Data keeps adc as an int.
     */
    private float adc;
    /**
     * Four point values, one per unit suffix, kept as ints; none of the calc classes reads them.
     */
    private int weightLbPoint;
    private int weightStPoint;
    private int weightOriPoint;
    private int weightKgPoint;
    private String fromDevice;
    private String appVersion;
    /**
     * The same kind of int code that CalcAge.getBfa takes.
     */
    private int bfa_type;

    public int getSubUserId() {
        return subUserId;
    }

    public int getWeightId() {
        return weightId;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public float getWeight() {
        return weight;
    }

    public float getBmi() {
        return bmi;
    }

    public float getBfr() {
        return bfr;
    }

    public float getSfr() {
        return sfr;
    }

    public float getUvi() {
        return uvi;
    }

    public float getRom() {
        return rom;
    }

    public float getBmr() {
        return bmr;
    }

    public float getBm() {
        return bm;
    }

    public float getVwc() {
        return vwc;
    }

    public float getPp() {
        return pp;
    }

    public int getBodyage() {
        return bodyage;
    }

    public float getAdc() {
        return adc;
    }

    public int getWeightLbPoint() {
        return weightLbPoint;
    }

    public int getWeightStPoint() {
        return weightStPoint;
    }

    public int getWeightOriPoint() {
        return weightOriPoint;
    }

    public int getWeightKgPoint() {
        return weightKgPoint;
    }

    public String getFromDevice() {
        return fromDevice;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getBfa_type() {
        return bfa_type;
    }
}
