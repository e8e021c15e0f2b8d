/*
 * Declares registering with phone, password and code strings, reported as success or a failure
 * message.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface RegisterContract {
    interface View extends BaseContract.View {

        void registerSuccess();

        void registerFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void register(String phone, String pwd,String code);
    }
}
