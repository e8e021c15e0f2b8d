/*
 * Declares a parameterless fetch whose success gives the view an ArrayList of ThirdInfo.Data and
 * whose failure carries no message.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.net.entity.ThirdInfo;

import java.util.ArrayList;

public interface GetThirdInfoContract {
    interface View extends BaseContract.View {
        void getThirdInfoSuccess(ArrayList<ThirdInfo.Data> data);
        void getThirdInfoFailure();
    }

    interface Presenter extends BaseContract.Presenter {
        void getThirdInfo();
    }
}
