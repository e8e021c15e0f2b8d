/*
 * Sends a logout request for a token and reports the outcome to an attached view, which the
 * presenter keeps until detachView clears it. When the network is off, logout shows a toast and
 * sends nothing. Otherwise it stores the Retrofit call, tells the view a request is starting, and
 * enqueues the call. The callback turns an HTTP success with body code 200 into logoutSuccess and
 * any other body code into logoutFailure with the server message. A non-success HTTP status or a
 * transport failure becomes requestFailure.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.presenter.contract.LogoutContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutPresenter implements LogoutContract.Presenter {

    private LogoutContract.View view;
    /**
     * Kept so detachView can reach the latest request; each logout call overwrites it.
     */
    private Call<ResponseEntity> call;

    public LogoutPresenter(LogoutContract.View view) {
        this.view = view;
    }

    @Override
    public void logout(String token) {

        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(GoodApplication.getContext().getString(R.string.net_unable));
            return;
        }

        call = RestCreator.getRestService().logout(token);
        if (view != null) {
            view.requestBefore();
        }
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                // Each callback checks the view first, so a reply that arrives after detachView is
                // logged at most and never reported.
                if (view != null) {
                    if (response.isSuccessful()) {
                        ResponseEntity entity = response.body();
                        if (entity.getCode() == 200) {
                            view.logoutSuccess();
                        } else {
                            view.logoutFailure(entity.getMessage());
                        }
                        Log.i("TAG", "onResponse code: " + entity.getCode() + " message: " + entity.getMessage());
                    } else {
                        view.requestFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                if (view != null) {
                    view.requestFailure();
                    Log.i("TAG", "onFailure: " + t.getMessage());
                }
            }
        });
    }

    @Override
    public void detachView() {
        if (view != null) {
            this.view = null;
        }
        if (call != null && !call.isExecuted()) {
            call.cancel();
        }
    }
}
