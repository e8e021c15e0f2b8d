package zalvotia.net.cn.goodtype.presenter.contract;

public interface FriendSetContract {

    interface View extends BaseContract.View {

        void setSuccess();

        void setFailure(String msg);

        void deleteSuccess();

        void deleteFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        /**
         * friend_can_modify and status are ints passed through unchanged. deleteFriend removes the
         * uid and friend_uid pair.
         */
        void friendSet(int uid, int friend_uid, int friend_can_modify, int status, String remark);

        void deleteFriend(int uid, int friend_uid);
    }
}
