/*
 * Declares requesting a code for a phone through a path string and validating that code;
 * validation has its own before, success and failure callbacks, apart from requestBefore.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface RegCodeContract {
    interface View extends BaseContract.View {

        void getCodeSuccess();

        void getCodeFailure(String msg);

        void validateBefore();

        void validateSuccess();

        void validateFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void getCode(String path, String phone);

        void validateCode(String phone, String code);
    }
}
