package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.db.entity.Bfr;

import java.util.ArrayList;

public interface GetWeightForDbContract {
    interface View extends BaseContract.View {
        void getWeightSuccess(ArrayList<Bfr> bfrs);

        void notWeight();

    }

    interface Presenter extends BaseContract.Presenter {
        void getWeightForDb(int limit, int offset);

        /**
         * Both reads take up to limit records of the current user, skipping offset, and answer
         * through getWeightSuccess or notWeight.
         */
        void getBfrForDb(int limit, int offset);
    }
}
