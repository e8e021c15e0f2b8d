/*
 * Asks the server for an open status between a friend and the current user, identified by
 * friendNumber and myNumber, and reports it to the view. The request is signed from the stored
 * token and the current time, and is kept in call so detachView can cancel it. The result goes one
 * of three ways: code 200 gives getStatusSuccess with the status, any other code gives
 * getStatusFailure with the server message, and HTTP or network errors give requestFailure.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ToFriendOpenStatus;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.GetToFriendOpenStatusContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetToFriendOpenStatusPresenter implements GetToFriendOpenStatusContract.Presenter {

    private GetToFriendOpenStatusContract.View view;
    private Call<ToFriendOpenStatus> call;

    public GetToFriendOpenStatusPresenter(GetToFriendOpenStatusContract.View view) {
        this.view = view;
    }

    @Override
    public void getToFriendOpenStatus(int friendNumber, int myNumber) {
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        // The loading state starts only after the offline check has passed.
        view.requestBefore();
        String token = GetPreferencesValue.getToken();
        long t = System.currentTimeMillis();
        String sign = DefParamValue.getSign(t, token);
        // The arguments go in as sign, token, t, friendNumber, myNumber, and this order must match
        // the service method's parameters.
        call = RestCreator.getRestService().getToFriendOpenStatus(sign, token, t, friendNumber, myNumber);
        call.enqueue(new Callback<ToFriendOpenStatus>() {
            @Override
            public void onResponse(Call<ToFriendOpenStatus> call, Response<ToFriendOpenStatus> response) {
                if (null == view) {
                    return;
                }
                if (call.isExecuted() && response.isSuccessful()) {
                    ToFriendOpenStatus statusResponse = response.body();
                    if (statusResponse.getCode() != 200) {
                        view.getStatusFailure(statusResponse.getMessage());
                        // Logs response.message(), the HTTP reason text, not the body message that
                        // was passed to the view.
                        Log.i("TAG", "onResponse: failure " + response.message());
                    } else {
                        view.getStatusSuccess(statusResponse.getStatus());
                        Log.i("TAG", "onResponse: success status " + statusResponse.getStatus());
                    }
                } else {
                    view.requestFailure();
                    Log.i("TAG", "onResponse: failure " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ToFriendOpenStatus> call, Throwable t) {
                if (null != view) {
                    view.requestFailure();
                    Log.i("TAG", "onResponse: failure " + t.getMessage());
                }
            }
        });
    }

    @Override
    public void detachView() {
        if (null != view) {
            view = null;
        }
        // Any request not yet cancelled is cancelled, including one still in flight; its onFailure
        // then finds view null and does nothing.
        if (null != call && !call.isCanceled()) {
            call.cancel();
        }
    }
}
