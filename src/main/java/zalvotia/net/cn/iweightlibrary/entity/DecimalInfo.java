/*
 * Decimal-place counts for formatting a weight; the no-argument constructor leaves all four at 0
 * for the setters to fill, the other sets them at once.
 */
package zalvotia.net.cn.iweightlibrary.entity;

/**
 * Decimal places of a weight: of the raw value (kg scaled by 10^sourceDecimal) and of its kg, lb and
 * st forms.
 */
public class DecimalInfo {
    /**
     * Power of ten the raw value is scaled by, e.g. 2 means raw 6250 is 62.50 kg.
     */
    private int sourceDecimal;
    /**
     * ZalvotiaBleConfig.getWeight rounds both the kg and the jin results to this many places.
     */
    private int kgDecimal;
    private int lbDecimal;
    private int stDecimal;

    public DecimalInfo() {
    }

    public DecimalInfo(int sourceDecimal, int kgDecimal, int lbDecimal, int stDecimal) {
        this.sourceDecimal = sourceDecimal;
        this.kgDecimal = kgDecimal;
        this.lbDecimal = lbDecimal;
        this.stDecimal = stDecimal;
    }

    public int getSourceDecimal() {
        return sourceDecimal;
    }

    public void setSourceDecimal(int sourceDecimal) {
        this.sourceDecimal = sourceDecimal;
    }

    public int getKgDecimal() {
        return kgDecimal;
    }

    public void setKgDecimal(int kgDecimal) {
        this.kgDecimal = kgDecimal;
    }

    public int getLbDecimal() {
        return lbDecimal;
    }

    public void setLbDecimal(int lbDecimal) {
        this.lbDecimal = lbDecimal;
    }

    public int getStDecimal() {
        return stDecimal;
    }

    public void setStDecimal(int stDecimal) {
        this.stDecimal = stDecimal;
    }
}
