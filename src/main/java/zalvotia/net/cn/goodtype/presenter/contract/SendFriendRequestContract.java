package zalvotia.net.cn.goodtype.presenter.contract;

public interface SendFriendRequestContract {


    interface View extends BaseContract.View {
        void sendSuccess();

        void sendFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        /**
         * Sends a request to friendId with a remark and a name attached.
         */
        void sendFriendRequest(int friendId, String remark, String name);
    }
}
