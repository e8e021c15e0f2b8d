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
         * status and ownerMainSubUserId are ints passed through unchanged. deleteFriend removes the
         * friendSubUserId and friendParentId pair.
         */
        void friendSet(int friendSubUserId, int friendParentId, int status, int ownerMainSubUserId, String remarkName);

        void deleteFriend(int friendSubUserId, int friendParentId);
    }
}
