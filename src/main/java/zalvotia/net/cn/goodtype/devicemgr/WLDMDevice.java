/*
 * Mutable holder for one MAC string; nothing checks its format.
 */
package zalvotia.net.cn.goodtype.devicemgr;

/**
 * 中间层设备：以MAC地址标识
 */
public class WLDMDevice {
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
