/*
 * Callback that receives each change in overall Bluetooth state as a WLBleState.
 */
package zalvotia.net.cn.goodtype.devicemgr;

public interface  WLDMBleStateDelegate {
	/**
	 * 蓝牙状态改变回调
	 *
	 * @param state
	 */
	void onDMBleState(WLConstant.WLBleState state);
}
