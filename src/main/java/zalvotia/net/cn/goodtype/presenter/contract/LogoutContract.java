/*
 * Declares logging out by a uid given as a string, with success or a failure message.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface LogoutContract {
    interface View extends BaseContract.View {

        void logoutSuccess();

        void logoutFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void logout(String uid);
    }
}
