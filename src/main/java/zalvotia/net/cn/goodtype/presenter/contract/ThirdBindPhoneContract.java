/*
 * Declares two thirdBindPhone overloads, one taking an openId and one a type with a code; success
 * returns an int bindLogin, and cancellation has its own callback.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface ThirdBindPhoneContract {

    interface View extends BaseContract.View {
        void thirdBindPhoneSuccess(int bindLogin);

        void thirdBindPhoneFailure();

        void cancelThirdBindPhone();
    }

    interface Presenter extends BaseContract.Presenter {

        void thirdBindPhone(String openId);

        void thirdBindPhone(int type, String code);
    }
}
