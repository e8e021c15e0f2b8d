/*
 * Declares resetting a password from phone, pwd and code strings, reported as success or a failure
 * message.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface RestPwdContract {
    interface View extends BaseContract.View {

        void restSuccess();

        void restFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void resetPwd(String phone, String pwd,String code);
    }
}
