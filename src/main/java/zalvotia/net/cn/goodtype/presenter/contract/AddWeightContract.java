/*
 * Declares a presenter that saves a Bfr record and sets a user's bfa type, each with a success
 * callback; failures have only the inherited requestFailure.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;

public interface AddWeightContract {
    interface View extends BaseContract.View {

        void addWeightSuccess();

        void modifySuccess(User user);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void addWeight(Bfr bfr);

        void modifyUserBfa(User user, int bfaType);
    }
}
