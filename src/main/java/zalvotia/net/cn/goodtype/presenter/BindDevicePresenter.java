/*
 * Binds a device to a user on the server. bindDevice checks connectivity, calls requestBefore,
 * signs the request with the token and the current time, and enqueues it. A body code of 200 leads
 * to bindDeviceSuccess, any other code to bindDeviceFailure with the server message, and HTTP or
 * transport failures to requestFailure. detachView cancels the pending call and clears the view;
 * the callbacks drop results once the view is null.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.BindDeviceContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import com.tencent.mars.xlog.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindDevicePresenter implements BindDeviceContract.Presenter {

    private BindDeviceContract.View view;
    private Call<ResponseEntity> call;

    public BindDevicePresenter(BindDeviceContract.View view) {
        this.view = view;
    }

    @Override
    public void bindDevice(int userId, String macAddress, String remarkName,String btName,int deviceType,int type,int model) {
        Log.i("BindDevicePresenter", "bindDevice: ");
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        view.requestBefore();
        String token = GetPreferencesValue.getToken();
        long currentTimeMillis = System.currentTimeMillis();
        // The sign uses the same time value sent as currentTimeMillis, so the two must come from
        // one reading of the clock.
        String sign = DefParamValue.getSign(currentTimeMillis, token);
        call = RestCreator.getRestService().bindDevice(sign,token,
                currentTimeMillis,userId,macAddress,remarkName,btName,deviceType,type,model);
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                if (view == null) {
                    return;
                }
                // A server-side refusal, meaning a body code other than 200, goes to
                // bindDeviceFailure with its message, while HTTP errors go to requestFailure
                // without one.
                if (call.isExecuted() && response.isSuccessful()) {
                    ResponseEntity entity = response.body();
                    if (entity.getCode() != 200) {
                        Log.i("BindDevicePresenter", "Failure: "+entity.getMessage());
                        view.bindDeviceFailure(entity.getMessage());
                    } else {
                        Log.i("BindDevicePresenter", "Success: ");
                        view.bindDeviceSuccess();
                    }
                } else {
                    view.requestFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                if (view != null) {
                    Log.i("BindDevicePresenter", "onFailure: ");
                    view.requestFailure();
                }
            }
        });

    }

    @Override
    public void detachView() {
        // Cancels before clearing the view; a callback already running still sees a null view and
        // returns.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        this.view = null;
    }
}
