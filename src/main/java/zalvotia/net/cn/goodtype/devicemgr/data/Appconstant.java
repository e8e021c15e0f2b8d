/*
 * Integer device-type codes numbered consecutively from 20, where 20 means an unknown scale and 26
 * is the highest. As interface fields they are implicitly public static final, so any implementer
 * can use them unqualified.
 */
package zalvotia.net.cn.goodtype.devicemgr.data;

public interface Appconstant {

    /**
     *
     * 未知秤
     */
    int DEVICE_TYPE_UNKNOWN = 20;
    /**
     *
     * 小体重秤
     */
    int DEVICE_TYPE_WEIGHTSCALE = 21;
    /**
     *
     * 小体脂秤
     */
    int DEVICE_TYPE_FATSCALE = 22;
    /**
     *
     * 带测温脂肪秤
     */
    int DEVICE_TYPE_FATSCALEWITHTEMPERATURE = 23;
    /**
     *
     *  厨房秤
     */
    int DEVICE_TYPE_KITCHENSCALE = 24;
    /**
     *
     *  皮尺
     */
    int DEVICE_TYPE_RULER = 25;
    /**
     *
     * 体部电极秤
     */
    int DEVICE_TYPE_TYPEBALANCE = 26;
}
