/*
 * Sends a friend request for the logged-in user and tells a view whether the server accepted it.
 * sendFriendRequest checks connectivity and tells the view a request is starting. It then signs
 * the token with the current time and enqueues the call with the friend's id, the sub-user string
 * and a remark. Code 200 becomes sendSuccess, any other code becomes sendFailure with the server's
 * message, and a non-2xx status or network error becomes requestFailure. detachView clears the
 * view the callbacks check and cancels the stored call if it is not already cancelled.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.SendFriendRequestContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 *  发送好友请求
 */

public class SendFriendRequestPresenter implements SendFriendRequestContract.Presenter {
    private SendFriendRequestContract.View view;
    private Call<ResponseEntity> call;
    public SendFriendRequestPresenter(SendFriendRequestContract.View view) {
        this.view = view;
    }

    @Override
    public void sendFriendRequest(int friendId, String ownerSubUserStr, String remark) {
        if (!CheckNet.netIsEnabled()){
            // Offline, only a toast is shown and requestBefore is never called.
            GoodToast.show(R.string.net_unable);
            return;
        }
        view.requestBefore();
        String token = GetPreferencesValue.getToken();
        // The same t2 is both signed and sent, so the clock is read only once.
        long t2 = System.currentTimeMillis();
        String sign = DefParamValue.getSign(t2, token);

        call = RestCreator.getRestService().sendFriendRequest(sign, token, t2, friendId, ownerSubUserStr, remark);
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
               if (view == null){
                   return;
               }
               // HTTP-level problems are kept apart from server refusals and reported as
               // requestFailure.
               if (!call.isExecuted()||!response.isSuccessful()){
                   view.requestFailure();
                   return;
               }
               ResponseEntity entity = response.body();
               // Every non-200 code goes to sendFailure with the server message; there is no
               // separate generic branch for unknown codes.
               if (entity.getCode() !=200){
                   view.sendFailure(entity.getMessage());
               }else {
                   view.sendSuccess();
               }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable throwable) {
                // A network error reaches the view only as requestFailure, with no message.
                if (view !=null){
                    view.requestFailure();
                }
            }
        });
    }

    @Override
    public void detachView() {
        if (view !=null){
            view = null;
        }
        if (call != null &&!call.isCanceled()){
            call.cancel();
        }
    }
}
