/*
 * Callbacks for a BLE scale measurement, covering scan, connection, weight, body-fat, user sync
 * and fault events.
 */
package zalvotia.net.cn.goodtype.ui.callback;

import zalvotia.net.cn.iweightlibrary.entity.BodyFatData;

public interface IBleMeasureListener extends IBleStatusListener {
  /**
   * 设备开始广播
   */
  void onScanStart();

  /**
   * 设备广播失败
   */
  void onScanFailure();

  /**
   * 广播上了设备
   */
  void onScanSuccess(String mac);

  /**
   * 连接上设备
   */
  void onConnectSuccess(String mac);

  /**
   * 连接断开了
   */
  void onConnectClose();

  /**
   * 连接失败
   */
  void onConnectFailure();

  /**
   * bfr暂停结果
   */
  void onBfr(BodyFatData bodyFatData);

  /**
   * 脂肪测量成功同步用户数据失败
   */
  void syncUserFailure();

  /**
   * 暂停测量后同步数据成功
   */
  void syncUserSuccess();

  /**
   * Receives a weight as a String with a stability flag; no unit or format is fixed here.
   */
  void onWeight(boolean isStablized,String weight);
  /**
   * 低功耗
   */
  void lowPower();

  /**
   * ADC异常
   */
  void adcError();

  /**
   * 故障
   */
  void error();
}
