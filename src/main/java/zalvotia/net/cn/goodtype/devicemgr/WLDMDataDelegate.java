package zalvotia.net.cn.goodtype.devicemgr;

import zalvotia.net.cn.goodtype.devicemgr.data.WLWeightData;

import cn.icomon.icdevicemanager.model.data.ICWeightCenterData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

public interface WLDMDataDelegate {
	/**
	 * 接收到分步测量数据
	 *
	 * @param device     {@link ICDevice}
	 * @param stepType   {@link ICConstant.ICMeasureStep}
	 * @param freezeData 数据
	 */
	void onReceiveStepWtData(ICDevice device, ICConstant.ICMeasureStep stepType, Object freezeData);

	/**
	 * 接收到测量数据
	 *
	 * @param device {@link WLDMDevice}
	 * @param data   {@link WLWeightData}
	 */
	void onReceiveWeightData(WLDMDevice device, WLWeightData data);

	/**
	 * 接收到体重秤电极测量数据
	 *
	 * @param device          {@link ICDevice}
	 * @param weightCenterData {@link ICWeightCenterData}
	 */
	void onReceiveBalanceData(ICDevice device,
							  ICWeightCenterData weightCenterData);
}
