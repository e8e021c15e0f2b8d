/*
 * Declares a presenter that adds a sub-user and uploads a photo, and a view with success and
 * failure callbacks for each.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.db.entity.User;

import java.util.Map;

public interface AddSubUserContract {
    interface View extends BaseContract.View {

        void addSuccess(User user);

        void addFailure(String msg);

        void modifySuccess(User user);

        void uploadPhotoSuccess(String url);

        void uploadPhotoFailure();
    }

    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * Parameters go as an untyped map, so keys and value types are not checked here.
         */
        void addSubUser(Map<String, Object> params);

        void uploadPhoto(String cid, String photoPath);
    }
}
