/*
 * Declares fetching an ad for an os type, recording an ad id, and updating a token; the view hears
 * ad and token outcomes, and token failures carry an int code.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.net.entity.AdResponse;

public interface GetAdContract {
    interface View extends BaseContract.View {
        void getAdSuccess(AdResponse data);
        void getAdFail();
        void updateTokenSuccess();
        void updateTokenFail(int code);
    }

    interface Presenter extends BaseContract.Presenter {
        void getAd(int osType);
        void updateToken();
        void record(int adId, int osType);
    }
}
