/*
 * Declares reading settings, returned to the view as one info string, and uploading such a string
 * back.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

public interface GetSettingContract {

    interface View extends BaseContract.View {
        void getSettingSuccess(String info);
    }

    interface Presenter extends BaseContract.Presenter {
        void getSetting();
        void uploadSetting(String info);
    }
}
