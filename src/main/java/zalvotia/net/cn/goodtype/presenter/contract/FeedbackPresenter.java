/*
 * Sends user feedback and uploads a log file through Retrofit, reporting each outcome back to a
 * FeedbackContract.View. Both requests are enqueued asynchronously and stored in the shared call
 * field, so a second request replaces the reference to the first and detachView can cancel only
 * the latest one. Each callback checks view for null before use, so responses arriving after
 * detachView never reach the view.
 */
package zalvotia.net.cn.goodtype.presenter.contract;

import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.ui.pojo.FeedbackInfo;
import zalvotia.net.cn.goodtype.ui.pojo.UplogResp;
import zalvotia.net.cn.goodtype.utils.DeviceUtil;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackPresenter implements FeedbackContract.Presenter {

    /**
     * Set by the constructor and nulled by detachView; callbacks read it when the response
     * arrives, not when the request was enqueued.
     */
    private FeedbackContract.View view;
    private Call<UplogResp> call;
    private static final int UPLOAD_SUCCESS = 1;
    private static final int UPLOAD_FAILURE = 2;

    public FeedbackPresenter(FeedbackContract.View view) {
        this.view = view;
    }


    @Override
    public void detachView() {
        // The most recent call is cancelled. Nulling view turns every later callback into
        // a no-op, because each one checks view first.
        if (call != null)
            call.cancel();
        this.view = null;
    }

    @Override
    public void feedback(FeedbackInfo feed) {
        // Without network the method returns quietly, so neither requestBefore nor any failure
        // callback reaches the view.
        if (!CheckNet.netIsEnabled()) {
            return;
        }
        view.requestBefore();

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", feed.getUid());
        params.put("type", feed.getType());
        params.put("content", feed.getContent());
        params.put("contact", feed.getContact());
        // Optional attachments are added only when present, so a missing picture or log is sent as
        // an absent key rather than a null value.
        if (feed.getPicture_url() != null) {
            params.put("picture_url", feed.getPicture_url());
        }
        if (feed.getLog_url() != null) {
            params.put("log_url", feed.getLog_url());
        }
        params.put("source", "0");
        params.put("country", "CN");
        params.put("app_ver", "1.8.4");
        params.put("os_type", 0); //0:android
        params.put("device_model", DeviceUtil.getModel());
        call = RestCreator.getRestService().feedback(params);
        call.enqueue(new Callback<UplogResp>() {
            @Override
            public void onResponse(Call<UplogResp> call, Response<UplogResp> response) {
                if (call.isExecuted()) {
                    if (response.isSuccessful()) {
                        UplogResp resp = response.body();
                        // Success needs a 2xx HTTP status, a non-null body and a body code of 200;
                        // a 200 response whose body code is 500 ends in feedbackFailure.
                        if (resp != null && view != null && 200 == resp.getCode()) {
                            view.feedbackSuccess();
                        } else if (view != null) {
                            view.feedbackFailure();
                        }
                    } else if (view != null) {
                        view.feedbackFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<UplogResp> call, Throwable t) {
                if (view != null) {
                    view.feedbackFailure();
                }
            }
        });
    }

    @Override
    public void uploadLog(File file) {
        // The file goes up as one multipart part named files, carrying the file's own name; unlike
        // feedback, no network check or requestBefore comes first.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("files",
                        file.getName(), requestFile);
        Log.i("uploadLog", "call--> uploadLog ->", "uploadLog");
        call = RestCreator.getRestService().uploadLog(body);
        call.enqueue(new Callback<UplogResp>() {
            @Override
            public void onResponse(Call<UplogResp> call, Response<UplogResp> response) {
                Log.e("onResponse", "onResponse");
                if (call.isExecuted())
                    if (response.isSuccessful()) {
                        UplogResp resp = response.body();
                        // Here the 200 test is on the HTTP status, not a code in the body, and
                        // data must be non-null because its path is what uplogSuccess hands to the
                        // view.
                        if (resp != null && resp.getData() != null && view != null && 200 == response.code()) {
                            view.uplogSuccess(resp.getData().getPath());
                        } else if (view != null) {
                            view.uplogFailure();
                        }
                    } else if (view != null) {
                        view.uplogFailure();
                    }
            }

            @Override
            public void onFailure(Call<UplogResp> call, Throwable t) {
                // Transport errors and a call cancelled by detachView both arrive here.
                if (view != null) {
                    view.uplogFailure();
                }
            }
        });
    }
}
