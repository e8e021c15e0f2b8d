/*
 * Unbinds a third-party account from the user's phone by sending a signed request that carries the
 * stored token, the current time, the third-party id and the platform code. The sign is computed
 * from the same time and token that are sent, and the result goes to the view, with the platform
 * code on success. detachView cancels the pending request and drops the view so late callbacks do
 * nothing.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.ThirdUnbindPhoneContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdUnbindPhonePresenter implements ThirdUnbindPhoneContract.Presenter {
    private Call<zalvotia.net.cn.goodtype.net.entity.ResponseEntity> call;
    private ThirdUnbindPhoneContract.View view;

    public ThirdUnbindPhonePresenter(ThirdUnbindPhoneContract.View view) {
        this.view = view;
    }

    @Override
    public void thirdUnbindPhone(String thirdId, final int platform) {
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        String token = GetPreferencesValue.getToken();
        long time = System.currentTimeMillis();
        // One timestamp feeds both the sign and the request, so the two always carry the same
        // value; a second currentTimeMillis call could make them differ.
        String sign = DefParamValue.getSign(time, token);
        // Reached only after the network check passes, so an offline attempt shows a toast without
        // putting the view into its request state.
        view.requestBefore();
        call = RestCreator.getRestService().thirdUnbindPhone(sign, token, time, thirdId, platform);
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse( Call<ResponseEntity> call, Response<ResponseEntity> response) {

                if (view == null) {
                    return;
                }
                // An unexecuted call or non-2xx response is a request failure; a 2xx body with a
                // code other than 200 is an unbind failure.
                if (call.isExecuted() && response.isSuccessful()) {
                    ResponseEntity result = response.body();
                    if (result.getCode() == 200) {
                        // Returns the platform code so the view knows which account was unbound.
                        view.thirdUnbindPhoneSuccess(platform);
                        Log.i("TAG", "thirdUnbindPhone success ");
                    } else {
                        view.thirdUnbindPhoneFailure();
                        Log.i("TAG", "thirdUnbindPhone failure " + result.getMessage());
                    }
                } else {
                    Log.i("TAG", "thirdUnbindPhone failure " + response.message());
                    view.requestFailure();
                }
            }

            @Override
            public void onFailure( Call<ResponseEntity> call, Throwable throwable) {
                if (view != null) {
                    view.requestFailure();
                    Log.i("TAG", "thirdUnbindPhone failure " + throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void detachView() {
        // Cancels the last request, then drops the view; any callback still delivered returns at
        // its null check.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        view = null;
    }
}
