/*
 * Scan-result type that adds no members and inherits everything from ICScanDeviceInfo.
 */
package zalvotia.net.cn.goodtype.devicemgr;

import cn.icomon.icdevicemanager.model.device.ICScanDeviceInfo;

public class WLScanResult extends ICScanDeviceInfo {
}
