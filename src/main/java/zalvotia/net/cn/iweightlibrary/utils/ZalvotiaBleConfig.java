package zalvotia.net.cn.iweightlibrary.utils;

import zalvotia.net.cn.iweightlibrary.entity.DecimalInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ZalvotiaBleConfig {

    /**
     * A raw weight (kg × 10^sourceDecimal) as a plain number in unit 0 kg, 1 lb, 2 st or 3 jin, with
     * that unit's decimal places, e.g. 625 with (1,1,1,0) in kg gives "62.5".
     */
    public static String getWeight(double raw, byte unit, DecimalInfo decimalInfo) {
        BigDecimal kg = BigDecimal.valueOf(raw).movePointLeft(decimalInfo.getSourceDecimal());
        switch (unit) {
            case 1:
                return kg.multiply(new BigDecimal("2.2046226")).setScale(decimalInfo.getLbDecimal(), RoundingMode.HALF_UP).toPlainString();
            case 2:
                return kg.multiply(new BigDecimal("0.157473")).setScale(decimalInfo.getStDecimal(), RoundingMode.HALF_UP).toPlainString();
            case 3:
                return kg.multiply(new BigDecimal(2)).setScale(decimalInfo.getKgDecimal(), RoundingMode.HALF_UP).toPlainString();
            default:
                return kg.setScale(decimalInfo.getKgDecimal(), RoundingMode.HALF_UP).toPlainString();
        }
    }
}
