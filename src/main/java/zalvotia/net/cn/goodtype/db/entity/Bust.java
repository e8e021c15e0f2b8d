/*
 * Holds one set of body girth measurements for a sub-user: seven floats from shoudler through
 * calfgirth, plus a girthId, creation and upload times, source device and app version. Every
 * accessor is a plain getter or setter with no rounding, range checks or database access, so
 * values come back exactly as they were set.
 */
package zalvotia.net.cn.goodtype.db.entity;

/**
 * Implements neither Serializable nor Parcelable, so unlike Bfr it cannot be written to a Parcel
 * or a Java serialization stream as it stands.
 */
public class Bust {

    private int subUserId;
    private int girthId;
    private long createTime;
    private long uploadTime;
    private float shoudler;
    private float upperarmgirth;
    private float bust;
    private float waistline;
    private float hipline;
    private float thighgirth;
    private float calfgirth;
    private String fromDevice;
    private String appVersion;

    /**
     * subUserId and girthId are set through setters declared further down. A new object starts
     * with 0 for both ids and 0 for both times.
     */
    public int getSubUserId() {
        return subUserId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public float getShoudler() {
        return shoudler;
    }

    public void setShoudler(float shoudler) {
        this.shoudler = shoudler;
    }

    public float getUpperarmgirth() {
        return upperarmgirth;
    }

    public void setUpperarmgirth(float upperarmgirth) {
        this.upperarmgirth = upperarmgirth;
    }

    public float getBust() {
        return bust;
    }

    public void setBust(float bust) {
        this.bust = bust;
    }

    public float getWaistline() {
        return waistline;
    }

    public void setWaistline(float waistline) {
        this.waistline = waistline;
    }

    public float getHipline() {
        return hipline;
    }

    public void setHipline(float hipline) {
        this.hipline = hipline;
    }

    public float getThighgirth() {
        return thighgirth;
    }

    public void setThighgirth(float thighgirth) {
        this.thighgirth = thighgirth;
    }

    public float getCalfgirth() {
        return calfgirth;
    }

    public void setCalfgirth(float calfgirth) {
        this.calfgirth = calfgirth;
    }

    public String getFromDevice() {
        return fromDevice;
    }

    public void setFromDevice(String fromDevice) {
        this.fromDevice = fromDevice;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getGirthId() {
        return girthId;
    }

    public void setSubUserId(int subUserId) {
        this.subUserId = subUserId;
    }

    public void setGirthId(int girthId) {
        this.girthId = girthId;
    }

    /**
     * Prints every field in declaration order with the two strings wrapped in single quotes, so a
     * null string shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "Bust{" +
                "subUserId=" + subUserId +
                ", girthId=" + girthId +
                ", createTime=" + createTime +
                ", uploadTime=" + uploadTime +
                ", shoudler=" + shoudler +
                ", upperarmgirth=" + upperarmgirth +
                ", bust=" + bust +
                ", waistline=" + waistline +
                ", hipline=" + hipline +
                ", thighgirth=" + thighgirth +
                ", calfgirth=" + calfgirth +
                ", fromDevice='" + fromDevice + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}
