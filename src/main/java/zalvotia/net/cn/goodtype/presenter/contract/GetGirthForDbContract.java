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
         * Reads girth from the database for the given years; notGirth means there are none.
         */
        void getGirthForDb(int startYear, int endYear);
    }
}
