package zalvotia.net.cn.goodtype.presenter.contract;

public interface BindDeviceContract {
    interface Presenter extends BaseContract.Presenter {

        /**
         * Binds the device with this MAC address to user userId, under its remark and Bluetooth names.
         */
        void bindDevice(int userId, String macAddress, String remarkName, String btName, int deviceType, int type,int model);
    }

    interface View extends BaseContract.View {

        void bindDeviceSuccess();

        void bindDeviceFailure(String msg);
    }
}
