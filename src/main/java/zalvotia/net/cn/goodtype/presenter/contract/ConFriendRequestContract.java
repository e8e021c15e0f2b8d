package zalvotia.net.cn.goodtype.presenter.contract;

public interface ConFriendRequestContract {

    interface View extends BaseContract.View {
        void confirmRequestSuccess();

        void confirmRequestFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        /**
         * Answers request id with status, opening the listed own sub-users and saving the remark name.
         */
        void confirmRequest(int id, int status, String ownerSubUserStr, String remarkName);
    }
}
