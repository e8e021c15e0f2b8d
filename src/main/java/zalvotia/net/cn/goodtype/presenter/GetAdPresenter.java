/*
 * Fetches a launch ad sized to the stored screen dimensions, caches its fields in preferences,
 * reports ad clicks, and refreshes the login token, reporting to a GetAdContract.View. getAd and
 * record share the call field, while updateToken keeps no reference to its request, so detachView
 * cancels only whichever of getAd or record started last. getAd and record return silently when
 * offline, with no toast and no view callback. Each view call inside the callbacks is guarded by a
 * null check, because detachView clears the view while requests may still be running.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.AdResponse;
import zalvotia.net.cn.goodtype.net.entity.UpdateToken;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.GetAdContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import com.tencent.mars.xlog.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetAdPresenter implements GetAdContract.Presenter{
    private GetAdContract.View view;
    private Call<AdResponse> call;

    public GetAdPresenter(GetAdContract.View view) {
        this.view = view;
    }

    @Override
    public void getAd(int osType ) {
        Log.i("GetAdPresenter", "getAd ");
        if (!CheckNet.netIsEnabled())return;
        int screenH = GetPreferencesValue.getScreenH();
        int screenW = GetPreferencesValue.getScreenW();
        Log.i("GetAdPresenter", "screenH "+screenH);
        Log.i("GetAdPresenter", "screenW "+screenW);
        // Width is passed before height, the reverse of the order in which they were read.
        call = RestCreator.getRestService()
                .getAd(osType,screenW,screenH);
        call.enqueue(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                if (view==null)return;
                if (call.isExecuted()&&response.isSuccessful()){
                    AdResponse adResponse = response.body();
                    int code = adResponse.getCode();
                    switch (code){
                        case 200:
                            // Preferences are written only when data and its img are both present,
                            // but getAdSuccess is called either way, so a 200 reply without an
                            // image leaves the previously cached ad in place.
                            if (adResponse.getData()!=null&&adResponse.getData().getImg()!=null){

                                Log.i("广告成功", adResponse.getData().toString() );
                                android.util.Log.e("getAd","广告成功");
                                PutPreferencesValue.putAdImg(adResponse.getData().getImg());
                                PutPreferencesValue.putAdUrl(adResponse.getData().getUrl());
                                PutPreferencesValue.putAdId(adResponse.getData().getAdId());
                                PutPreferencesValue.putAdTime(adResponse.getData().getTime());
                            }

                            view.getAdSuccess(adResponse);
                            break;
                        case 60001:
                            Log.i("getAd", "60001");
                            // Code 60001 blanks the cached image and url and sets the ad id to -1,
                            // then reports failure; the cached ad time is left unchanged.
                            PutPreferencesValue.putAdImg("");
                            PutPreferencesValue.putAdUrl("");
                            PutPreferencesValue.putAdId(-1);
                            view.getAdFail();
                            break;
                        default:
                            // Any other body code reports failure and leaves the cache untouched.
                            view.getAdFail();

                            Log.i("getAd", "getAdFail");
                            break;
                    }

                }else {
                    view.requestFailure();
                }
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
                Log.i("getAd", "onFailure");
                if (view != null){
                    view.requestFailure();
                }
            }
        });
    }

    @Override
    public void record(int adId, int osType) {
        Log.i("record", "record");
        android.util.Log.e("record", "点击广告");
        if (!CheckNet.netIsEnabled())return;
        // This overwrites call, so after a click detachView cancels this record request rather
        // than an earlier getAd.
        call = RestCreator.getRestService().record(adId, osType);
        call.enqueue(new Callback<AdResponse>() {
            // The reply is ignored; only a transport failure is logged.
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
                Log.i("record", "onFailure");
            }
        });
    }

    @Override
    public void updateToken() {
        // the token itself is never written to the log
        Log.i("获取广告前", "updateToken");
        android.util.Log.e("获取广告前 ", "updateToken");
        // This request is not stored, so detachView cannot cancel it; the callback still saves a
        // new token after the view is detached and skips only the view notifications.
        RestCreator.getRestService().updatetoken(GetPreferencesValue.getToken()).enqueue(new Callback<UpdateToken>() {
            @Override
            public void onResponse(Call<UpdateToken> call, Response<UpdateToken> response) {
                if (call.isExecuted() && response.isSuccessful()) {
                    UpdateToken updateToken = response.body();
                    // Body code 200 replaces the stored token with the returned one before the
                    // view is told.
                    if (updateToken != null && updateToken.getCode() == 200) {
                        Log.i("获取广告后；", "token updated");
                        android.util.Log.e("获取广告后 ", "token updated");
                        PutPreferencesValue.putToken(updateToken.getToken());
                        if (view!=null){
                            view.updateTokenSuccess();
                        }

                    } else if (updateToken != null && updateToken.getCode() == 20999) {
                        // Code 20999 shows a toast, blanks the stored token and passes 20999 to
                        // updateTokenFail.
                        Log.i("updateToken；", "获取用户信息失败,需要重新登陆" );
                        GoodToast.show("获取用户信息失败,需要重新登陆");
                        PutPreferencesValue.putToken("");
                        if (view!=null){
                            view.updateTokenFail(20999);
                        }
                    } else if (view!=null){
                        // Any other reply passes its body code, or -1 when the body is null; HTTP
                        // errors and transport failures also pass -1.
                        view.updateTokenFail(updateToken == null ? -1 : updateToken.getCode());
                    }
                } else {
                    if (view!=null){
                        view.updateTokenFail(-1);

                    }
                }
            }
            @Override
            public void onFailure(Call<UpdateToken> call, Throwable t) {
                Log.i("updateToken；", "onFailure" );
                if (view!=null){
                    view.updateTokenFail(-1);
                }

            }
        });
    }

    @Override
    public void detachView() {
        if (view!= null){
            view = null;
        }
        if (call!=null&&!call.isCanceled()){
            call.cancel();
        }
    }
}
