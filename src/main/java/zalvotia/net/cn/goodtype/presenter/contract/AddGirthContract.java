/*
 * Pairs addGirth, which takes a Bust record, with an addGirthSuccess callback that carries no
 * data.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.db.entity.Bust;

public interface AddGirthContract {

    interface View extends BaseContract.View {
        void addGirthSuccess();
    }

    interface Presenter extends BaseContract.Presenter {
        void addGirth(Bust bust);
    }
}
