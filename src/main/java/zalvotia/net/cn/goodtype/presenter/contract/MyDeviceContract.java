package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;

import java.util.ArrayList;

public interface MyDeviceContract {
    interface View extends BaseContract.View {

        void getBindListSuccess(ArrayList<DeviceInfo> data);

        void unBindDeviceSuccess();

        void unBindDeviceFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {

        /**
         * Unbinding needs the user id and the device's MAC address; only unbinding reports a failure
         * message.
         */
        void unBindDevice(int userId, String mac);

        void getDevicesForDb();

        void getBindList();
    }
}
