package zalvotia.net.cn.goodtype.presenter.contract;

public interface DeleteGirthContract {
    interface View extends BaseContract.View {
        void deleteSuccess();

        void deleteFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        /**
         * A girth record is identified by the user id together with its time.
         */
        void deleteGirth(int userId,long time);
    }
}
