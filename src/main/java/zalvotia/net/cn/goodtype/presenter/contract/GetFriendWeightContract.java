/*
 * Declares fetching a friend's weight records by int id; success passes a list of Bfr entries,
 * failure a message.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.db.entity.Bfr;

import java.util.ArrayList;

public interface GetFriendWeightContract{
    interface View extends BaseContract.View {
        void getFriendWeightSuccess(ArrayList<Bfr> bfrs);

        void getFriendWeightFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void getFriendWeight(int friendId);
    }
}
