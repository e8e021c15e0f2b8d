/*
 * Declares deleting a user by int id, with success or a failure message reported to the view.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface DelUserContract {
    interface View extends BaseContract.View {

        void delSuccess();

        void delFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void delUser(int userId);
    }
}
