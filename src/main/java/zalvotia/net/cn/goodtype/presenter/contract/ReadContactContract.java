/*
 * Declares reading contacts into a list of FindFriends.Data, with a separate callback the view
 * gets when permission may be missing.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.net.entity.FindFriends;

import java.util.ArrayList;

public interface ReadContactContract {
    interface View extends BaseContract.View {
        void readContactSuccess(ArrayList<FindFriends.Data> contactList);

        void maybeNoPermission();
    }

    interface Presenter extends BaseContract.Presenter {
        void readContact();
    }
}
