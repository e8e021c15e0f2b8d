package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.db.entity.Bust;

import java.util.ArrayList;

public interface GetGirthForDbContract {
    interface View extends BaseContract.View {
        void getGirthSuccess(ArrayList<Bust> bust);

        void notGirth();

    }

    interface Presenter extends BaseContract.Presenter {
        /**
         * Reads up to limit girth records from the database, skipping offset; notGirth means there
         * are none.
         */
        void getGirthForDb(int limit, int offset);
    }
}
