/*
 * Declares a log-file upload and a feedback submission; upload success passes a string from the
 * server to the view, and each call has a failure callback.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.ui.pojo.FeedbackInfo;

import java.io.File;

public interface FeedbackContract {

    interface View extends BaseContract.View {
        void uplogSuccess(String data);

        void uplogFailure();

        void feedbackSuccess();

        void feedbackFailure();
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void uploadLog(File file);

        void feedback(FeedbackInfo feedbackInfo);
    }
}
