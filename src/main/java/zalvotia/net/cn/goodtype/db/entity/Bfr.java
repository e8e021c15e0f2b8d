/*
 * Carries one body composition record for a sub-user: weight, BMI, a set of body metrics, several
 * weight point ints, and the source device, app version and body composition type. It moves
 * between Android components as a Parcelable, so the constructor that reads a Parcel and
 * writeToParcel must handle the fields in the same order. The getters for bfr, sfr, uvi, rom and
 * vwc pass positive values through DecimalUtil.outDecimal and return zero or negative values
 * unchanged. getUvi goes further: under narrow conditions it recomputes the value with
 * ICBodyFatAlgorithmsManager, using the user row from UserDao, and writes the result back through
 * BfrDao.
 */
package zalvotia.net.cn.goodtype.db.entity;

import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;

import android.os.Parcel;
import android.os.Parcelable;

import cn.icomon.icdevicemanager.ICBodyFatAlgorithmsManager;
import cn.icomon.icdevicemanager.model.other.ICConstant;

import com.tencent.mars.xlog.Log;

public class Bfr implements Parcelable {

    private int subUserId;
    private int weightId;
    private long uploadTime;
    private long createTime;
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
    private int adc;
    private int weightLbPoint;
    private int weightStPoint;
    private int weightOriPoint;
    private int weightKgPoint;
    private String fromDevice;//来源设备
    private String appVersion;//用户当时版本号
    private int bfa_type;//身体成分类型

    public Bfr() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: 2 ints, 2 longs, 10 floats, 6
     * ints, 2 strings and a final int. Any mismatch shifts every later value.
     */
    protected Bfr(Parcel in) {
        subUserId = in.readInt();
        weightId = in.readInt();
        uploadTime = in.readLong();
        createTime = in.readLong();
        weight = in.readFloat();
        bmi = in.readFloat();
        bfr = in.readFloat();
        sfr = in.readFloat();
        uvi = in.readFloat();
        rom = in.readFloat();
        bmr = in.readFloat();
        bm = in.readFloat();
        vwc = in.readFloat();
        pp = in.readFloat();
        bodyage = in.readInt();
        adc = in.readInt();
        weightLbPoint = in.readInt();
        weightStPoint = in.readInt();
        weightOriPoint = in.readInt();
        weightKgPoint = in.readInt();
        fromDevice = in.readString();
        appVersion = in.readString();
        bfa_type = in.readInt();
    }

    /**
     * Android's Parcelable contract looks up this public static field named CREATOR to rebuild Bfr
     * objects, and arrays of them, from a Parcel.
     */
    public static final Creator<Bfr> CREATOR = new Creator<Bfr>() {
        @Override
        public Bfr createFromParcel(Parcel in) {
            return new Bfr(in);
        }

        @Override
        public Bfr[] newArray(int size) {
            return new Bfr[size];
        }
    };

    public int getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(int subUserId) {
        this.subUserId = subUserId;
    }

    public int getWeightId() {
        return weightId;
    }

    public void setWeightId(int weightId) {
        this.weightId = weightId;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    /**
     * The stored field is left untouched. Only positive values go through DecimalUtil.outDecimal,
     * so 0 and negatives are returned raw.
     */
    public float getBfr() {
        float bfr = this.bfr;
        if (bfr > 0) {
            bfr = DecimalUtil.outDecimal(bfr);
        }
        return bfr;
    }

    public void setBfr(float bfr) {
        this.bfr = bfr;
    }

    public float getSfr() {
        float sfr = this.sfr;
        if (sfr > 0) {
            sfr = DecimalUtil.outDecimal(sfr);
        }
        return sfr;
    }

    public void setSfr(float sfr) {
        this.sfr = sfr;
    }

    /**
     * Unlike the other getters, this one can change state. When uvi is positive, equals sfr, and
     * createTime lies between the two bounds, it recomputes uvi and stores the result both in the
     * field and in the database. It then returns the rounded field value.
     */
    public float getUvi() {
        float uvi = this.uvi;
        if (uvi > 0) {
            if (uvi == this.sfr) {  //如果异常误差计算uvi,重新计算
                try {

                    // Both bounds are exclusive, so a record created exactly at either bound is
                    // not recomputed.
                    if (this.createTime > 1635868800000l && this.createTime < 1636214400000l) {  //时间区间,经过这段日志特殊处理
                        // The algorithm manager comes from the shared WLDeviceMgr instance. If the
                        // user row is missing, nothing is recomputed, and the old uvi is rounded
                        // and returned.
                        ICBodyFatAlgorithmsManager bodyFatAlgorithmsManager = WLDeviceMgr.shared().getIcDeviceManager().getBodyFatAlgorithmsManager();
                        User user = UserDao.query(this.subUserId);
                        if (user != null) {
                            int age = CalcAge.getAge(user.getBirthday());
                            ICConstant.ICPeopleType iCPeopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
                            // The stored int type is mapped to the library enum, and the Rev type
                            // is swapped for WLA12 before the calculation.
                            ICConstant.ICBFAType icBFAType = ICConstant.ICBFAType.valueOf(bfa_type);
                            if (icBFAType.equals(ICConstant.ICBFAType.ICBFATypeRev)) {
                                icBFAType = ICConstant.ICBFAType.ICBFATypeWLA12;
                            }
                            ICConstant.ICSexType iCSexType = ICConstant.ICSexType.ICSexTypeFemal;
                            // A sex of 1 selects male; every other value, including 0, selects
                            // female.
                            if (user.getSex() == 1) {
                                iCSexType = ICConstant.ICSexType.ICSexTypeMale;
                            }
                            // For example, a stored weight of 650 gives 65.0, which is used. A
                            // stored 65 gives 6.5, which is below 20, so the raw 65 is used
                            // instead.
                            double weight = this.weight / 10.0;
                            if (weight < 20) {//不超过最大值就用这个体重计算
                                weight = this.weight;
                            }
                            // The people type is always normal, and adc is passed exactly as read
                            // from the record.
                            this.uvi = (float) bodyFatAlgorithmsManager.getVisceralFat(weight, user.getHeight(), age, this.adc, iCSexType, icBFAType, iCPeopleType);
                            Log.e("重算uvi", "uvi:" + this.uvi);
                            // The new value is saved against weightId. Unless it happens to equal
                            // sfr, later calls on this object skip the recomputation.
                            BfrDao.updateWtUvi(weightId, this.uvi);
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Reads the field rather than the local, so a recomputed value is the one that gets
            // rounded and returned.
            uvi = DecimalUtil.outDecimal(this.uvi);
        }
        return uvi;
    }

    public void setUvi(float uvi) {
        this.uvi = uvi;
    }

    public float getRom() {
        float rom = this.rom;
        if (rom > 0) {
            rom = DecimalUtil.outDecimal(rom);
        }
        return rom;
    }

    public void setRom(float rom) {
        this.rom = rom;
    }

    /**
     * bmr, bm and pp are returned without the rounding applied to bfr, sfr, uvi, rom and vwc.
     */
    public float getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public float getBm() {
        return bm;
    }

    public void setBm(float bm) {
        this.bm = bm;
    }

    public float getVwc() {
        float vwc = this.vwc;
        if (vwc > 0) {
            vwc = DecimalUtil.outDecimal(vwc);
        }
        return vwc;
    }

    public void setVwc(float vwc) {
        this.vwc = vwc;
    }

    public float getPp() {
        return pp;
    }

    public void setPp(float pp) {
        this.pp = pp;
    }

    public int getBodyage() {
        return bodyage;
    }

    public void setBodyage(int bodyage) {
        this.bodyage = bodyage;
    }

    public int getAdc() {
        return adc;
    }

    public void setAdc(int adc) {
        this.adc = adc;
    }

    public int getWeightLbPoint() {
        return weightLbPoint;
    }

    public void setWeightLbPoint(int weightLbPoint) {
        this.weightLbPoint = weightLbPoint;
    }

    public int getWeightStPoint() {
        return weightStPoint;
    }

    public void setWeightStPoint(int weightStPoint) {
        this.weightStPoint = weightStPoint;
    }

    public int getWeightOriPoint() {
        return weightOriPoint;
    }

    public void setWeightOriPoint(int weightOriPoint) {
        this.weightOriPoint = weightOriPoint;
    }

    public int getWeightKgPoint() {
        return weightKgPoint;
    }

    public void setWeightKgPoint(int weightKgPoint) {
        this.weightKgPoint = weightKgPoint;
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

    public int getBfa_type() {
        return bfa_type;
    }

    public void setBfa_type(int bfa_type) {
        this.bfa_type = bfa_type;
    }

    /**
     * Returning 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subUserId);
        dest.writeInt(weightId);
        dest.writeLong(uploadTime);
        dest.writeLong(createTime);
        dest.writeFloat(weight);
        dest.writeFloat(bmi);
        dest.writeFloat(bfr);
        dest.writeFloat(sfr);
        dest.writeFloat(uvi);
        dest.writeFloat(rom);
        dest.writeFloat(bmr);
        dest.writeFloat(bm);
        dest.writeFloat(vwc);
        dest.writeFloat(pp);
        dest.writeInt(bodyage);
        dest.writeInt(adc);
        dest.writeInt(weightLbPoint);
        dest.writeInt(weightStPoint);
        dest.writeInt(weightOriPoint);
        dest.writeInt(weightKgPoint);
        dest.writeString(fromDevice);
        dest.writeString(appVersion);
        dest.writeInt(bfa_type);
    }

    @Override
    public String toString() {
        return "Bfr{" +
                "subUserId=" + subUserId +
                ", weightId=" + weightId +
                ", uploadTime=" + uploadTime +
                ", createTime=" + createTime +
                ", weight=" + weight +
                ", bmi=" + bmi +
                ", bfr=" + bfr +
                ", sfr=" + sfr +
                ", uvi=" + uvi +
                ", rom=" + rom +
                ", bmr=" + bmr +
                ", bm=" + bm +
                ", vwc=" + vwc +
                ", pp=" + pp +
                ", bodyage=" + bodyage +
                ", adc=" + adc +
                ", weightLbPoint=" + weightLbPoint +
                ", weightStPoint=" + weightStPoint +
                ", weightOriPoint=" + weightOriPoint +
                ", weightKgPoint=" + weightKgPoint +
                ", fromDevice='" + fromDevice + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", bfa_type=" + bfa_type +
                '}';
    }
}
