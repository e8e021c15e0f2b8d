/*
 * Deletes the signed-in account on the server and reports the result to the view through the
 * contract callbacks. accountDel checks connectivity, reads the stored token, keeps the Retrofit
 * call in a field and enqueues it. The callbacks route the outcome to requestFailure or
 * accountDelSuccess. detachView clears the view and cancels the pending call, and both callbacks
 * check the view for null first, so results that arrive after detaching are dropped.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.SettingResponse;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.AccountDelContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import com.tencent.mars.xlog.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountDelPresenter implements AccountDelContract.Presenter {

    private AccountDelContract.View view;
    /**
     * Holds the latest delete request so detachView can cancel it; each accountDel call replaces
     * it.
     */
    private Call<SettingResponse> call;

    public AccountDelPresenter(AccountDelContract.View view) {
        this.view = view;
    }

    @Override
    public void accountDel(String nickName) {
        Log.i("uploadSetting", "uploadSetting");
        // With no network the method shows a toast and returns before requestBefore, so the view
        // never enters its waiting state.
        if (!CheckNet.netIsEnabled()) {

            GoodToast.show(R.string.net_unable);
            return;
        }
        String token =  GetPreferencesValue.getToken();
        call = RestCreator.getRestService().deleteAccount(token);
        // requestBefore runs after the call is built but before it is enqueued, so the view is
        // told before any callback can fire.
        view.requestBefore();
        call.enqueue(new Callback<SettingResponse>() {
            @Override
            public void onResponse(Call<SettingResponse> call, Response<SettingResponse> response) {
                if (view == null) {
                    return;
                }
                // An HTTP success is not enough: the body's own code must be 200, and any other
                // code in a successful response also ends in requestFailure.
                if (response.isSuccessful()) {
                    SettingResponse settingResponse = response.body();
                    if (settingResponse.getCode() != 200) {
                        view.requestFailure();
                    } else {
                        view.accountDelSuccess(settingResponse);
                    }
                    Log.i("TAG", "onResponse code: " + settingResponse.getCode() + " message: " + settingResponse.getMessage());
                } else {
                    view.requestFailure();
                }
            }

            @Override
            public void onFailure(Call<SettingResponse> call, Throwable t) {
                if (view != null) {
                    Log.i("TAG", "onFailure: " + t.getMessage());
                    view.requestFailure();
                }
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
        // The isCanceled check skips cancelling a request that was already cancelled.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
