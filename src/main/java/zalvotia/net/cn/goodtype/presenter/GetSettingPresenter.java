/*
 * Reads and writes the user's target-status string on the server. getSetting fetches the string
 * with the stored token and caches it in preferences when it parses as a non-empty string map,
 * then passes it to getSettingSuccess. uploadSetting sends a new status and, on code 200, reports
 * the string it sent through the same getSettingSuccess. Both methods store their request in the
 * shared call field, so detachView only sees the latest one.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.SettingResponse;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.GetSettingContract;
import zalvotia.net.cn.goodtype.utils.GsonUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetSettingPresenter implements GetSettingContract.Presenter {

    private GetSettingContract.View view;
    /**
     * Shared by getSetting and uploadSetting; each call overwrites it.
     */
    private Call<SettingResponse> call;

    public GetSettingPresenter(GetSettingContract.View view) {
        this.view = view;
    }
    @Override
    public void getSetting() {
        Log.i("getSetting", "getSetting");

        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        String Token = GetPreferencesValue.getToken();
        long t = System.currentTimeMillis();
        DefParamValue.getSign(t, Token);
        call = RestCreator.getRestService().getTargetStatus(Token);
        // requestBefore runs after the call is built but before enqueue, so the view is already
        // loading when any callback arrives.
        view.requestBefore();
        call.enqueue(new Callback<SettingResponse>() {

            @Override
            public void onResponse(Call<SettingResponse> call, Response<SettingResponse> response) {
                if (view == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    SettingResponse infoResponse = response.body();
                    // A non-200 code in the body is handled like an HTTP failure, and no server
                    // message is passed on.
                    if (infoResponse.getCode() != 200) {
                        view.requestFailure();
                    } else {
                        String status = infoResponse.getTarget_status();
                        // A null or empty status skips caching but is still passed to
                        // getSettingSuccess.
                        if (status != null && status.length() > 0) {
                            HashMap<String, String> map = GsonUtil.jsonToStrMap(status);
                            // Only a string that GsonUtil.jsonToStrMap turns into a non-null map
                            // with at least one entry is cached; an empty map or a null result is
                            // not stored.
                            if (map != null && map.size() > 0) {
                                PutPreferencesValue.putTargetStatusJson(status);
                            }
                        }
                        view.getSettingSuccess(status);
                    }
                    // Logged on both code branches, after the view has already been told.
                    Log.i("TAG", "onResponse code: " + infoResponse.getCode() + " message: " + infoResponse.getMessage());
                } else {
                    view.requestFailure();
                }
            }
            @Override
            public void onFailure(Call<SettingResponse> call, Throwable t) {
                if (null != view) {
                    Log.i("TAG", "onFailure: " + t.getMessage());
                    view.requestFailure();
                }
            }
        });
    }

    @Override
    public void uploadSetting(String status) {
        Log.i("uploadSetting", "uploadSetting");

        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        String Token = GetPreferencesValue.getToken();
        // status is captured by the callback below and reported back unchanged, not read from the
        // response.
        call = RestCreator.getRestService().setTargetStatus(Token, status);
        view.requestBefore();
        call.enqueue(new Callback<SettingResponse>() {
            @Override
            public void onResponse(Call<SettingResponse> call, Response<SettingResponse> response) {
                if (view == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    SettingResponse infoResponse = response.body();
                    if (infoResponse.getCode() != 200) {
                        view.requestFailure();
                    } else {
                        // The view receives the string that was sent, and nothing is written to
                        // preferences here.
                        view.getSettingSuccess(status);
                    }
                    Log.i("TAG", "onResponse code: " + infoResponse.getCode() + " message: " + infoResponse.getMessage());
                } else {
                    view.requestFailure();
                }
            }
            @Override
            public void onFailure(Call<SettingResponse> call, Throwable t) {
                if (null != view) {
                    Log.i("TAG", "onFailure: " + t.getMessage());
                    view.requestFailure();
                }
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
        // isExecuted() becomes true once enqueue is called, so an enqueued call is not cancelled
        // here; its callbacks then return early on the null view.
        if (call != null && !call.isExecuted())
            call.cancel();
    }
}
