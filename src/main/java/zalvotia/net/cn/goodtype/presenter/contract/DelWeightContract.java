package zalvotia.net.cn.goodtype.presenter.contract;

public interface DelWeightContract {
    interface View extends BaseContract.View {

        void delSuccess();

        void delFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * A weight record is identified by the user id together with its time.
         */
        void delWeight(int userId, long time);
    }
}
