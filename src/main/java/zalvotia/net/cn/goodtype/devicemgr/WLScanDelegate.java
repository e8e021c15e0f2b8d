package zalvotia.net.cn.goodtype.devicemgr;

import zalvotia.net.cn.iweightlibrary.entity.BroadData;

public interface WLScanDelegate {
    /**
     * 扫描回调
     *
     * @param info {@link BroadData}
     */

    void onScanResult(BroadData info);
}
