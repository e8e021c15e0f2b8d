/*
 * Supplies the request-start and request-failure view callbacks and the presenter's detachView,
 * which other contracts extend.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface BaseContract {
    interface View {
        void requestBefore();

        void requestFailure();
    }

    interface Presenter<T extends View> {
        void detachView();
    }
}
