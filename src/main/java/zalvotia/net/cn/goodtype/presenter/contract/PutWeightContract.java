/*
 * Declares a presenter only, without BaseContract, so it has no detachView.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface PutWeightContract {

    interface Presenter {
        void putOffLineWeight();
        void putOffLineGirth();
    }
}
