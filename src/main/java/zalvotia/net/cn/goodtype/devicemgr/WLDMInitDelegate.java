package zalvotia.net.cn.goodtype.devicemgr;

public interface WLDMInitDelegate {
    /**
     * 设备初始化完成会调回调
     *
     * @param isSuccess 是否初始化成功
     */
    void onDMInit(boolean isSuccess);
}
