/*
 * Weight-measurement type that adds no members and inherits everything from ICWeightData.
 */
package zalvotia.net.cn.goodtype.devicemgr.data;

import cn.icomon.icdevicemanager.model.data.ICWeightData;

public class WLWeightData extends ICWeightData {
}
