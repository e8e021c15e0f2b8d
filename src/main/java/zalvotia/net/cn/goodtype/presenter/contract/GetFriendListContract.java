/*
 * Declares an asynchronous friend-list fetch answered through the view, and getLastWeight, which
 * returns a FriendList.Data straight to the caller instead of through a callback.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.net.entity.FriendList;

import java.util.ArrayList;

public interface GetFriendListContract {

    interface View extends BaseContract.View {

        void getFriendListSuccess(ArrayList<FriendList.Data> data);

        void getFriendListFailure(String msg);


    }

    interface Presenter extends BaseContract.Presenter {
        void getFriendList();

        FriendList.Data getLastWeight();
    }

}
