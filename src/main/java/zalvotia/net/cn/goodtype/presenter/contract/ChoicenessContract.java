/*
 * Declares a paged fetch of Choiceness entries from a start index, with the view told separately
 * about data, an empty result and no network.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.net.entity.Choiceness;

import java.util.ArrayList;

public interface ChoicenessContract {
    interface View extends BaseContract.View {

        void getChoicenessSuccess(ArrayList<Choiceness.Data> data);

        void notChoiceness();

        void notNet();

    }

    interface Presenter extends BaseContract.Presenter {

        void getChoiceness(int start);
    }
}
