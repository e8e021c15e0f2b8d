package zalvotia.net.cn.goodtype.presenter.contract;

public interface SendFriendRequestContract {


    interface View extends BaseContract.View {
        void sendSuccess();

        void sendFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        /**
         * Sends a request to friendId, opening the listed own sub-users, with a remark attached.
         */
        void sendFriendRequest(int friendId, String ownerSubUserStr, String remark);
    }
}
