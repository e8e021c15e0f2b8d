/*
 * User profile type that adds no members and inherits everything from ICUserInfo.
 */
package zalvotia.net.cn.goodtype.devicemgr;

import cn.icomon.icdevicemanager.model.device.ICUserInfo;

public class WLDMUserInfo extends ICUserInfo {
}
