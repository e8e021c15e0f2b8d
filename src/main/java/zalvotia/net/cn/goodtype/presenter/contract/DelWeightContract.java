package zalvotia.net.cn.goodtype.presenter.contract;

public interface DelWeightContract {
    interface View extends BaseContract.View {

        void delSuccess();

        void delFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * A weight record is identified by its server id together with its creation time.
         */
        void delWeight(int weightId, long createTime);
    }
}
