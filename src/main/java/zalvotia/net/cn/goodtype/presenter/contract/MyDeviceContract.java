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
         * Unbinding needs the device type and identifier; only unbinding reports a failure
         * message.
         */
        void unBindDevice(int type, String device);

        void getDevicesForDb();

        void getBindList();
    }
}
