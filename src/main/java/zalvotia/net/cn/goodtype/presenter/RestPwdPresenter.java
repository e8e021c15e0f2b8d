/*
 * Resets an account's password on the server and relays the result to a view. resetPwd checks
 * connectivity and passes the new password through DefParamValue.getPwd. It then tells the view a
 * request is starting and enqueues the Retrofit call, keeping it in a field. The callback drops
 * replies once the view field is null, turns a non-2xx status into requestFailure, and otherwise
 * dispatches on the reply's code. detachView clears that view field.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.presenter.contract.RestPwdContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 *  修改密码接口实现器
 */
public class RestPwdPresenter implements RestPwdContract.Presenter {
    /**
     * Cleared by detachView; both callbacks check it before touching the screen.
     */
    private RestPwdContract.View view;
    private Call<ResponseEntity> call;
    public RestPwdPresenter(RestPwdContract.View view) {
        this.view = view;
    }

    @Override
    public void resetPwd(String account, String newPassword, String validationCode) {
        //网络不好
        if (!CheckNet.netIsEnabled()) {
            // Offline, only a toast appears: the view gets neither requestBefore nor any failure
            // callback.
            GoodToast.show(R.string.net_unable);
            return;
        }
        String password = DefParamValue.getPwd(newPassword);
        // requestBefore is called before the call is built, so the view is told before anything is
        // enqueued.
        view.requestBefore();
        call = RestCreator.getRestService().restPwd(account, password, validationCode);
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                // A null view means detachView has run, so the reply is dropped.
                if (view == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    view.requestFailure();
                    return;
                }
                if (call.isExecuted()) {
                    ResponseEntity entity = response.body();
                    // Code 200 is success, 20111 is a reset refusal whose server message goes to
                    // restFailure, and every other code becomes requestFailure.
                    switch (entity.getCode()) {
                        case 200:
                            view.restSuccess();
                            break;
                        case 20111:
                            view.restFailure(entity.getMessage());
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
                    // Errors such as a lost connection reach the view only as requestFailure, with
                    // the message logged.
                    Log.i("TAG", "onFailure: " + throwable.getMessage());
                    view.requestFailure();
                }
            }
        });
    }

    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }
        if (call != null && !call.isExecuted()) {
            call.cancel();
        }
    }
}
