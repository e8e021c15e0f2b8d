/*
 * Declares searches by phone and by MAC address, which share one success callback taking a list of
 * FindFriends.Data and one failure-message callback.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.net.entity.FindFriends;

import java.util.ArrayList;

public interface FindFriendsContract  {

    interface View extends BaseContract.View {

        void findFriendsSuccess(ArrayList<FindFriends.Data> data);

        void findFriendsFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        void findPhone(String phone);

        void findMacAddress();
    }
}
