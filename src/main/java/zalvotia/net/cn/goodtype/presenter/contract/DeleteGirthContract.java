package zalvotia.net.cn.goodtype.presenter.contract;

public interface DeleteGirthContract {
    interface View extends BaseContract.View {
        void deleteSuccess();

        void deleteFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        /**
         * A girth record is identified by its server id together with its creation time.
         */
        void deleteGirth(int girthId,long createTime);
    }
}
