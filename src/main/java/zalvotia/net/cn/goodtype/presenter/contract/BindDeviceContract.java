package zalvotia.net.cn.goodtype.presenter.contract;

public interface BindDeviceContract {
    interface Presenter extends BaseContract.Presenter {

        /**
         * Binds a device for user uid, sending height and age along with it.
         */
        void bindDevice(int type, String device, String name, String uid, int state, int height,int age);
    }

    interface View extends BaseContract.View {

        void bindDeviceSuccess();

        void bindDeviceFailure(String msg);
    }
}
