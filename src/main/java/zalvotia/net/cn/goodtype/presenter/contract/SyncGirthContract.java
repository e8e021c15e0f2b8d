/*
 * Declares a parameterless girth sync whose success and failure callbacks carry no data.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface SyncGirthContract {
    interface View extends BaseContract.View {
        void syncGirthSuccess();

        void syncGirthFailure();

    }

    interface Presenter extends BaseContract.Presenter {
        void syncGirth();

    }
}
