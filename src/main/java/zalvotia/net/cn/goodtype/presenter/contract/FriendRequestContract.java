/*
 * Declares a parameterless fetch of friend requests, answered with an ArrayList of
 * FriendRequest.Data or a failure message.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.net.entity.FriendRequest;

import java.util.ArrayList;

public interface FriendRequestContract {
    interface View extends BaseContract.View {

        void getFriendRequestSuccess(ArrayList<FriendRequest.Data> data);

        void getFriendRequestFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        void getFriendRequest();
    }
}
