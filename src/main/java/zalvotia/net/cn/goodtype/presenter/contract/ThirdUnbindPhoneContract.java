package zalvotia.net.cn.goodtype.presenter.contract;

public interface ThirdUnbindPhoneContract {

    interface View extends BaseContract.View {
        void thirdUnbindPhoneSuccess(int type);

        void thirdUnbindPhoneFailure();
    }

    interface Presenter extends BaseContract.Presenter {
        /**
         * platform picks the account to unbind; success passes a type back.
         */
        void thirdUnbindPhone(String thirdId, int platform);
    }
}
