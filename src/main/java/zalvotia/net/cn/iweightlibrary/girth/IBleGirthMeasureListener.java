/*
 * Receives events from the girth device: connection opened, connection closed, and each parsed
 * RuleInfo measurement.
 */
package zalvotia.net.cn.iweightlibrary.girth;

public interface IBleGirthMeasureListener {//围度秤

	void onConnectSuccess();//连接成功

	void onConnectClose();//与设备断开

	void onGirth(RuleInfo r);

}
