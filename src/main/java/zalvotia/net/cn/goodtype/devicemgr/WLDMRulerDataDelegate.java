package zalvotia.net.cn.goodtype.devicemgr;

import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

public interface WLDMRulerDataDelegate {
	/**
	 * 接收到测量数据
	 *
	 * @param device {@link ICDevice}
	 * @param data   {@link ICRulerData}
	 */
	void onReceiveRulerData(ICDevice device, ICRulerData data);

	/**
	 * 接收到测量单位改变
	 *
	 * @param device {@link ICDevice}
	 * @param unit   {@link ICConstant.ICRulerUnit}
	 */
	void onReceiveRulerUnitChanged(ICDevice device, ICConstant.ICRulerUnit unit);

	/**
	 * 接收到测量模式改变
	 *
	 * @param device {@link ICDevice}
	 * @param mode   {@link ICConstant.ICRulerMeasureMode}
	 */
	void onReceiveRulerMeasureModeChanged(ICDevice device, ICConstant.ICRulerMeasureMode mode);

}
