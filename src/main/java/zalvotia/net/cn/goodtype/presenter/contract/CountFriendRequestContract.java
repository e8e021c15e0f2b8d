/*
 * Declares a parameterless presenter request whose result reaches the view as a single int count.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface CountFriendRequestContract {

    interface View extends BaseContract.View {
        void getCountRequestSuccess(int count);
    }

    interface Presenter extends BaseContract.Presenter {
        void getCountRequest();
    }
}
