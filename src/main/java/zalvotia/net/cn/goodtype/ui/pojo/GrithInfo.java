/*
 * Stores a set of body girth measurements in centimetres, each paired with an optional inch value.
 * Each inch getter returns its stored inch value when that value is positive. Otherwise it divides
 * the centimetre field by 2.54 and passes the result through DecimalUtil.outDecimal, so callers
 * can set only centimetres and still read inches. Nothing keeps the two units in step: a positive
 * inch value set earlier still wins after the centimetre value changes.
 */
package zalvotia.net.cn.goodtype.ui.pojo;

import zalvotia.net.cn.goodtype.calc.DecimalUtil;

/**
 * @功能描述 围度数据
 */
public class GrithInfo {

    /**
     * 肩宽 cm
     */

    private float shoudler;

    /**
     * 上臂围 cm
     */

    private float upperarmgirth;

    /**
     * 胸围 cm
     */

    private float bust;

    /**
     * 腰围 cm
     */

    private float waistline;

    /**
     * 臀围 cm
     */

    private float hipline;

    /**
     * 大腿围 cm
     */

    private float thighgirth;

    /**
     * 小腿围 cm
     */

    private float calfgirth;

    /**
     * Inch fields default to 0, which the inch getters treat as unset, and a zero or negative
     * value also falls back to the converted centimetre value.
     */
    private float shoudlerInch;
    private float upperarmgirthInch;
    private float bustInch;
    private float waistlineInch;
    private float hiplineInch;
    private float thighgirthInch;
    private float calfgirthInch;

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

    /**
     * 获取英寸的数据
     */
    public float getShoudlerInch() {
        // Example: with shoudler = 100 cm and shoudlerInch unset, the getter computes 100 / 2.54 ≈
        // 39.37 before DecimalUtil.outDecimal is applied; if shoudlerInch was set to 40, it
        // returns 40 unchanged.
        return shoudlerInch > 0 ? shoudlerInch : DecimalUtil.outDecimal(getShoudler() / 2.54f);
    }

    /**
     * Setting 0 here clears the override, so the getter converts from centimetres again.
     */
    public void setShoudlerInch(float shoudlerInch) {
        this.shoudlerInch = shoudlerInch;
    }

    public float getUpperarmgirthInch() {
        return upperarmgirthInch > 0 ? upperarmgirthInch : DecimalUtil.outDecimal(getUpperarmgirth() / 2.54f);
    }

    public void setUpperarmgirthInch(float upperarmgirthInch) {
        this.upperarmgirthInch = upperarmgirthInch;
    }

    public float getBustInch() {
        return bustInch > 0 ? bustInch : DecimalUtil.outDecimal(getBust() / 2.54f);
    }

    public void setBustInch(float bustInch) {
        this.bustInch = bustInch;
    }

    public float getWaistlineInch() {
        return waistlineInch > 0 ? waistlineInch : DecimalUtil.outDecimal(getWaistline() / 2.54f);
    }

    public void setWaistlineInch(float waistlineInch) {
        this.waistlineInch = waistlineInch;
    }

    public float getHiplineInch() {
        return hiplineInch > 0 ? hiplineInch : DecimalUtil.outDecimal(getHipline() / 2.54f);
    }

    public void setHiplineInch(float hiplineInch) {
        this.hiplineInch = hiplineInch;
    }

    public float getThighgirthInch() {
        return thighgirthInch > 0 ? thighgirthInch : DecimalUtil.outDecimal(getThighgirth() / 2.54f);
    }

    public void setThighgirthInch(float thighgirthInch) {
        this.thighgirthInch = thighgirthInch;
    }

    public float getCalfgirthInch() {
        return calfgirthInch > 0 ? calfgirthInch : DecimalUtil.outDecimal(getCalfgirth() / 2.54f);
    }

    public void setCalfgirthInch(float calfgirthInch) {
        this.calfgirthInch = calfgirthInch;
    }
}
