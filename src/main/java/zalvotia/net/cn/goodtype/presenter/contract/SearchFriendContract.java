/*
 * Declares a search by keyword string that returns one SearchFriend.Friend on success, or a
 * failure message.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.net.entity.SearchFriend;

public interface SearchFriendContract {
    interface View extends BaseContract.View {
        void searchSuccess(SearchFriend.Friend friend);

        void searchFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter {
        void searchFriend(String kw);
    }
}
