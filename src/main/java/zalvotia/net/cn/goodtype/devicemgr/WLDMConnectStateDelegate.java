package zalvotia.net.cn.goodtype.devicemgr;

public interface WLDMConnectStateDelegate {
	/**
	 * WLDMDevice状态监听回调
	 *
	 * @param device 设备
	 * @param state  设备连接状态
	 */
	void onDMConnectState(WLDMDevice device, WLConstant.WLConnectState state);
}
