package zalvotia.net.cn.goodtype.presenter.contract;

public interface LoginContract {
    interface View extends BaseContract.View {

        void loginSuccess();

        void loginFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * loginDevice describes the phone and is sent along with the account and password.
         */
        void login(String account, String pwd, String loginDevice);
    }
}
