/*
 * Sends the user's answer to one friend request to the server and reports the outcome to the bound
 * view. confirmRequest checks connectivity, puts the view into its loading state, signs the
 * request with the stored token and the current time, and enqueues it asynchronously. The callback
 * turns the result into confirmRequestSuccess, confirmRequestFailure or requestFailure. The view
 * and the in-flight call are shared by confirmRequest, both callbacks and detachView. Once
 * detachView has nulled the view, later callbacks return without touching it.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.ConFriendRequestContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import com.tencent.mars.xlog.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConFriendRequestPresenter implements ConFriendRequestContract.Presenter {

    private ConFriendRequestContract.View view;
    private Call<ResponseEntity> call;

    public ConFriendRequestPresenter(ConFriendRequestContract.View view) {
        this.view = view;
    }

    @Override
    public void confirmRequest(int id, int status, String ownerSubUserStr, String remarkName) {
        // With no network only a toast appears; the view gets no callback and never enters its
        // loading state.
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }

        String tag = "ConFriendRequestPresenter";
        Log.i(tag, "confirmRequest");


        view.requestBefore();
        String userToken = GetPreferencesValue.getToken();
        long currentTimeMillis = System.currentTimeMillis();
        // One clock read feeds both the signature and the request parameter, so the timestamp the
        // server receives always matches the one that was signed.
        String sign = DefParamValue.getSign(currentTimeMillis, userToken);
        //确认好友请求
        call = RestCreator.getRestService().conFriendRequest(sign, userToken, currentTimeMillis, id, status, ownerSubUserStr, remarkName);
        // Reassigning call before this replaces any earlier request, so detachView can cancel only
        // the latest one.
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                // A response that arrives after detachView finds a null view and is dropped.
                if (view == null)
                    return;
                //执行了且成功
                if (call.isExecuted() && response.isSuccessful()) {
                    ResponseEntity body = response.body();
                    int code = body.getCode();
                    // A 2xx HTTP status alone is not success: the body code must be 200. For any
                    // other code the server's message is passed to confirmRequestFailure.
                    if (code != 200) {//失败
                        Log.i("TAG", "confirmRequest failure " + body.getMessage());
                        view.confirmRequestFailure(body.getMessage());
                    } else {//成功
                        //通知view
                        view.confirmRequestSuccess();
                        Log.i("TAG", "confirmRequestSuccess");
                    }
                } else {//未执行或者失败
                    //通知view
                    view.requestFailure();
                    Log.i("TAG", "confirmRequest failure " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                // Network errors and cancellation land here, so the null check keeps a detached
                // view from being called.
                if (view != null) {
                    view.requestFailure();
                    Log.i("TAG", "confirmRequest failure " + t.getMessage());
                }
            }
        });
    }

    @Override
    public void detachView() {
        // The view is cleared first, so any callback still delivered after the cancel sees null
        // and returns.
        this.view = null;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
