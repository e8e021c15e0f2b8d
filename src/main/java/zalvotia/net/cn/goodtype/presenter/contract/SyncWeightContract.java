/*
 * Declares a weight sync with a syncAll flag; besides success and failure, the view has a separate
 * tokenIllegal callback.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface SyncWeightContract {

    interface View extends BaseContract.View {

        void syncWeightSuccess();

        void syncWeightFailure();

        void tokenIllegal();
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void syncWeight(boolean syncAll);

    }
}
