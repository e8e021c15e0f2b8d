/*
 * Holder for one body-composition result, filled through setters and read through getters;
 * decimalInfo travels with weight because the raw weight only has meaning with its decimal places,
 * e.g. as the inputs to ZalvotiaBleConfig.getWeight.
 */
package zalvotia.net.cn.iweightlibrary.entity;

/**
 * One body-fat result. weight is in kg × 10^sourceDecimal of decimalInfo; the rates are percentages.
 */
public class BodyFatData {
    /**
     * Raw scaled weight: 625 with sourceDecimal 1 means 62.5 kg.
     */
    private double weight;
    /**
     * There is a setter but no getter, so this value can only be read back through toString.
     */
    private double bmi;
    private double bfr;
    private double sfr;
    private double uvi;
    private double rom;
    private double bmr;
    private double bm;
    private double vwc;
    private double pp;
    private int bodyAge;
    private int adc;
    /**
     * Null until setDecimalInfo is called.
     */
    private DecimalInfo decimalInfo;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBfr() {
        return bfr;
    }

    public void setBfr(double bfr) {
        this.bfr = bfr;
    }

    public double getSfr() {
        return sfr;
    }

    public void setSfr(double sfr) {
        this.sfr = sfr;
    }

    public double getUvi() {
        return uvi;
    }

    public void setUvi(double uvi) {
        this.uvi = uvi;
    }

    public double getRom() {
        return rom;
    }

    public void setRom(double rom) {
        this.rom = rom;
    }

    public double getBmr() {
        return bmr;
    }

    public void setBmr(double bmr) {
        this.bmr = bmr;
    }

    public double getBm() {
        return bm;
    }

    public void setBm(double bm) {
        this.bm = bm;
    }

    public double getVwc() {
        return vwc;
    }

    public void setVwc(double vwc) {
        this.vwc = vwc;
    }

    public double getPp() {
        return pp;
    }

    public void setPp(double pp) {
        this.pp = pp;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public int getAdc() {
        return adc;
    }

    public void setAdc(int adc) {
        this.adc = adc;
    }

    public DecimalInfo getDecimalInfo() {
        return decimalInfo;
    }

    public void setDecimalInfo(DecimalInfo decimalInfo) {
        this.decimalInfo = decimalInfo;
    }

    @Override
    public String toString() {
        // decimalInfo is left out, so the printed weight is the raw scaled number, not kg.
        return "weight=" + weight + ", bmi=" + bmi + ", bfr=" + bfr + ", sfr=" + sfr + ", uvi=" + uvi
                + ", rom=" + rom + ", bmr=" + bmr + ", bm=" + bm + ", vwc=" + vwc + ", pp=" + pp
                + ", bodyAge=" + bodyAge + ", adc=" + adc;
    }
}
