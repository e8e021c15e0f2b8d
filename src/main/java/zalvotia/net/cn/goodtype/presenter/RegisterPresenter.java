/*
 * Registers an account over the network and reports the outcome to a view. register checks
 * connectivity and passes the password through DefParamValue.getPwd. It then stores the Retrofit
 * call, tells the view a request is starting and enqueues the call. The callback maps the HTTP
 * status and the reply's code to the view's success, registration-failure or generic failure
 * method. detachView clears the view field that both callbacks test first, and cancels the stored
 * call.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.presenter.contract.RegisterContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 *  注册接口实现器
 */
public class RegisterPresenter implements RegisterContract.Presenter {
    /**
     * Set by the constructor and cleared by detachView; a null value makes every callback skip the
     * view.
     */
    private RegisterContract.View view;
    /**
     * Holds the latest register request so detachView can cancel it.
     */
    private Call<ResponseEntity> call;

    public RegisterPresenter(RegisterContract.View view) {
        this.view = view;
    }

    @Override
    public void register(String account, String password, String code) {
        //网络不好
        if (!CheckNet.netIsEnabled()) {
            // Offline, only a toast is shown: requestBefore is not called and the view gets no
            // failure callback.
            GoodToast.show(GoodApplication.getContext().getString(R.string.net_unable));
            return;
        }
        String pwd = DefParamValue.getPwd(password);
        call = RestCreator.getRestService().register(account, pwd, code);
        // The view is told a request has started only after the call is built and just before it
        // is enqueued.
        view.requestBefore();
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                if (view == null) {
                    return;
                }
                // A non-2xx HTTP status goes straight to the generic failure path without reading
                // the body.
                if (!response.isSuccessful()) {
                    view.requestFailure();
                    return;
                }
                if (call.isExecuted()) {
                    ResponseEntity entity = response.body();
                    // Code 200 means registered, 20101 is a refusal whose server message is passed
                    // to registerFailure, and any other code is treated as a generic request
                    // failure.
                    switch (entity.getCode()) {
                        case 200:
                            view.registerSuccess();
                            break;
                        case 20101:
                            view.registerFailure(entity.getMessage());
                            break;
                        default:
                            view.requestFailure();
                            break;
                    }
                    Log.i("TAG", "onResponse code: " + entity.getCode() + " message: " + entity.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable throwable) {
                if (view != null) {
                    // Network or conversion errors carry no message to the view, only
                    // requestFailure.
                    Log.i("TAG", "onFailure: " + throwable.getMessage());
                    view.requestFailure();
                }
            }
        });
    }

    /**
     * Clearing the view first makes callbacks still in flight return early, and the pending call
     * is cancelled.
     */
    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
