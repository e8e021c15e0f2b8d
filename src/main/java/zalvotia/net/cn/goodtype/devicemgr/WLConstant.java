/*
 * Enums for adapter-wide Bluetooth state and per-device connection state.
 */
package zalvotia.net.cn.goodtype.devicemgr;

public class WLConstant {
	//整体蓝牙状态
	public enum WLBleState{
		On,
		Off,
		UnAuth
	}

	//设备连接状态
	public enum  WLConnectState{
		Connnected,
		Disconnected

	}
}
