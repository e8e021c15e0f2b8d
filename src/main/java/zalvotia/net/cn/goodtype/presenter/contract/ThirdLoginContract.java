/*
 * Declares login by an int type; besides success and failure, the view gets separate callbacks for
 * cancellation and an unbound phone.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface ThirdLoginContract {

    interface View extends BaseContract.View {
        void thirdLoginSuccess();

        void thirdLoginFailure();

        void cancelThirdLogin();

        void notBindPhone();
    }

    interface Presenter extends BaseContract.Presenter {

        void thirdLogin(int type);
    }
}
