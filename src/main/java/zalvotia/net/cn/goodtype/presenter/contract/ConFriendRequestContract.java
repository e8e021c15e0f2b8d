package zalvotia.net.cn.goodtype.presenter.contract;

public interface ConFriendRequestContract {

    interface View extends BaseContract.View {
        void confirmRequestSuccess();

        void confirmRequestFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        /**
         * Confirms a request between cuid and uid, saving the given remark and name.
         */
        void confirmRequest(int cuid, int uid, String remark, String userName);
    }
}
