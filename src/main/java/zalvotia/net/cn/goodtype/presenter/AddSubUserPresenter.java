/*
 * Creates a sub user on the server and uploads a head photo, reporting each outcome to the view.
 * addSubUser adds token, time and sign to the caller's map and posts it. It then maps the body
 * code: 200 goes to addSuccess, 20201 to 20204 go to addFailure with the server message, and
 * anything else goes to requestFailure. uploadPhoto sends the image file and token as a multipart
 * form and passes the full image URL to uploadPhotoSuccess. The two requests are kept in separate
 * fields, and every callback checks the view for null before reporting.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.AddSubUser;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.AddSubUserContract;
import zalvotia.net.cn.goodtype.ui.pojo.UplogResp;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import com.mob.tools.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSubUserPresenter implements AddSubUserContract.Presenter {

    private AddSubUserContract.View view;
    private static final int UPLOAD_SUCCESS = 1;
    private static final int UPLOAD_FAILURE = 2;
    /**
     * Holds the pending sub-user request so detachView can cancel it; each addSubUser call
     * replaces it.
     */
    private Call<AddSubUser> call;

    public AddSubUserPresenter(AddSubUserContract.View view) {
        this.view = view;
    }

    @Override
    public void addSubUser(Map<String, Object> params) {
        // A null map fails fast with IllegalArgumentException, before the network check, because
        // the method writes token, t and sign into it.
        if (params == null) {
            throw new IllegalArgumentException("params is null");
        }
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }

        Log.i("AddSubUserPresenter", "addSubUser：");

        String token = GetPreferencesValue.getToken();
        // The caller's map is changed in place: after the call it also holds token, t and sign.
        params.put("token", token);
        long currentTimeMillis = System.currentTimeMillis();
        params.put("t", currentTimeMillis);
        params.put("sign", DefParamValue.getSign(currentTimeMillis, token));

        call = RestCreator.getRestService().addSubUser(params);
        // requestBefore runs only once the request is built, after both the null check and the
        // network check have passed.
        view.requestBefore();

        call.enqueue(new Callback<AddSubUser>() {
            @Override
            public void onResponse(Call<AddSubUser> call, Response<AddSubUser> response) {
                if (view == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    AddSubUser addSubUser = response.body();
                    int code = addSubUser.getCode();
                    // The body code picks the callback: for example, 20203 calls addFailure with
                    // the server message, while 500 or any code not listed calls requestFailure.
                    switch (code) {
                        case 200:
                            Log.i("AddSubUserPresenter", "addSubUser 200");
                            view.addSuccess(addSubUser.getUser());
                            break;
                        case 20201:
                        case 20202:
                        case 20203:
                        case 20204:
                            Log.i("AddSubUserPresenter", "" + addSubUser.getMessage());
                            view.addFailure(addSubUser.getMessage());
                            break;
                        default:
                            view.requestFailure();
                            break;
                    }

                    Log.i("AddSubUserPresenter", "onResponse code: " + addSubUser.getCode() + " message: " + addSubUser.getMessage());
                } else {
                    view.requestFailure();
                }
            }

            @Override
            public void onFailure(Call<AddSubUser> call, Throwable t) {
                if (view != null) {
                    view.requestFailure();
                    Log.i("AddSubUserPresenter", "onFailure: " + t.getMessage());
                }
            }
        });
    }

    @Override
    public void uploadPhoto(final String nickName, String headPic) {
        // Calls requestBefore straight away, with no connectivity check, unlike addSubUser;
        // nickName is not read here.
        view.requestBefore();


        // The file at headPic is sent as the form part "files" under its own file name, and the
        // token is the only other part, with no t or sign.
        File file = FileUtils.getFileByPath(headPic);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        String token = GetPreferencesValue.getToken();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("files", file.getName(), requestFile)

                .addFormDataPart("token", token)
                .build();
        Log.i("uploadLog", "call--> uploadLog ->", "uploadLog");
        uploadImgCall = RestCreator.getRestService().uploadImge(body);
        uploadImgCall.enqueue(new Callback<UplogResp>() {
            @Override
            public void onResponse(Call<UplogResp> call, Response<UplogResp> response) {
                Log.e("onResponse", "onResponse");
                // This branch checks response.code(), the HTTP status, rather than a code field in
                // the body as addSubUser does.
                if (call.isExecuted() && response.isSuccessful()) {
                    UplogResp resp = response.body();
                    // A null body ends the callback after reporting a failed upload.
                    if (resp == null) {
                        if (view != null) {
                            view.uploadPhotoFailure();
                        }
                        return;
                    }
                    if (view != null) {
                        if (200 == response.code()) {
                            UplogResp.DataBean dataBean = resp.getData();
                            if (dataBean != null) {
                                // The returned path is appended to the server's base URL. If there
                                // is no data, the view gets an empty string instead.
                                String headPotoUrl = RestCreator.getBaseUrl() + dataBean.getPath();
                                view.uploadPhotoSuccess(headPotoUrl);
                            } else {
                                view.uploadPhotoSuccess("");
                            }
                        }

                    }
                } else if (view != null) {
                    view.uploadPhotoFailure();
                }
            }

            @Override
            public void onFailure(Call<UplogResp> call, Throwable t) {
                // Transport failures reach uploadPhotoFailure, as do unsuccessful HTTP responses.
                if (view != null) {
                    view.uploadPhotoFailure();
                }
            }
        });
    }

    @Override
    public void detachView() {
        // Cancels the sub-user request before clearing the view; once the view is null, every
        // callback in this class stops reporting.
        if (call != null && !call.isExecuted()) {
            call.cancel();
        }
        view = null;
    }


    /**
     * Holds the image request from uploadPhoto; each upload replaces it.
     */
    private Call<UplogResp> uploadImgCall;
}
