/*
 * Fetches the number of pending friend requests and hands it to the view. getCountRequest checks
 * connectivity, signs the request with the stored token and the current time, and enqueues it.
 * Only a 2xx response whose body code is 200 reaches the view, through getCountRequestSuccess;
 * every other outcome is only logged. No loading state is shown around this request. detachView
 * nulls the view, which makes onResponse return early.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.CountFriendRequest;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.CountFriendRequestContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import com.tencent.mars.xlog.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountFriendRequestPresenter implements CountFriendRequestContract.Presenter {

    private CountFriendRequestContract.View view;
    private Call<CountFriendRequest> call;

    public CountFriendRequestPresenter(CountFriendRequestContract.View view) {
        this.view = view;
    }

    @Override
    public void getCountRequest() {
        // Without a network a toast is shown and the view is left showing its previous count.
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }

        String tag = "CountFriendRequestPresenter";
        Log.i(tag, "getCountRequest");

        String userToken = GetPreferencesValue.getToken();
        long currentTimeMillis = System.currentTimeMillis();
        // The same timestamp is used for the signature and sent as a parameter, so the two always
        // agree.
        String sign = DefParamValue.getSign(currentTimeMillis, userToken);
        //好友请求个数
        call = RestCreator.getRestService().countFriendRequest(sign, userToken, currentTimeMillis);
        call.enqueue(new Callback<CountFriendRequest>() {
            @Override
            public void onResponse(Call<CountFriendRequest> call, Response<CountFriendRequest> response) {
                // After detachView the view is null, so a late response is ignored.
                if (view == null)
                    return;
                //执行了且成功
                if (call.isExecuted() && response.isSuccessful()) {
                    CountFriendRequest body = response.body();
                    int code = body.getCode();
                    // A non-200 body code is logged together with the server message; the view is
                    // not called and keeps whatever count it already displays.
                    if (code != 200) {
                        Log.i("TAG", "getCountRequest failure: count " + body.getMessage() + "");
                    } else {
                        //通知view
                        Log.i("TAG", "getCountRequest success: count " + body.getCount() + "");
                        view.getCountRequestSuccess(body.getCount());
                    }
                }
            }

            @Override
            public void onFailure(Call<CountFriendRequest> call, Throwable t) {
                // Transport failures are only logged. Because the view is not touched here, this
                // callback needs no null check.
                Log.i("TAG", "getCountRequest onFailure: " + t.getMessage());
            }
        });
    }


    @Override
    public void detachView() {
        // Clearing the view is what stops onResponse from reaching it through its early return.
        this.view = null;
        if (call != null && !call.isExecuted()) {
            call.cancel();
        }
    }
}
