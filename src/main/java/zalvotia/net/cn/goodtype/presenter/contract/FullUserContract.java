/*
 * Declares loading all users into a LinkedList and changing one user's bfa type; the view has
 * separate callbacks for a loaded list, no users and failure.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.db.entity.User;

import java.util.LinkedList;

public interface FullUserContract {
    interface View extends BaseContract.View {
        void fullSuccess(LinkedList<User> datas);

        void notUser();

        void fullFailure();

        void modifySuccess(User user);

    }

    interface Presenter extends BaseContract.Presenter<View> {
        void fullAllUser();

        void modifyUserBfa(User user, int bfaType);
    }
}
