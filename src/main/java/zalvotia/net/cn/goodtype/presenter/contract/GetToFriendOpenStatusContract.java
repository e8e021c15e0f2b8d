/*
 * Declares reading an int status for a cuid and uid pair, answered with that status or a failure
 * message.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface GetToFriendOpenStatusContract {
    interface View extends BaseContract.View {

        void getStatusSuccess(int status);

        void getStatusFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        void getToFriendOpenStatus(int cuid, int uid);
    }
}
