/*
 * Loads the list of incoming friend requests and passes it to the view. getFriendRequest checks
 * connectivity, enters the loading state, signs the request with the stored token and the current
 * time, and enqueues it. The callback sends the list to getFriendRequestSuccess on body code 200.
 * It sends the server message to getFriendRequestFailure on any other body code, and calls
 * requestFailure on HTTP or transport errors. The view reference and the call are shared with
 * detachView, which nulls the view so late callbacks do nothing.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.FriendRequest;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.FriendRequestContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import com.tencent.mars.xlog.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendRequestPresenter implements FriendRequestContract.Presenter {

    private FriendRequestContract.View view;
    private Call<FriendRequest> call;

    public FriendRequestPresenter(FriendRequestContract.View view) {
        this.view = view;
    }

    @Override
    public void getFriendRequest() {
        // Offline, a toast is shown before the loading state starts, so the view is never left
        // waiting.
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }

        Log.i("FriendRequestPresenter", "getFriendRequest: ");

        view.requestBefore();
        String userToken = GetPreferencesValue.getToken();
        long currentTimeMillis = System.currentTimeMillis();
        // The same timestamp is signed and sent, so both values always correspond.
        String sign = DefParamValue.getSign(currentTimeMillis, userToken);
        //获取好友请求列表
        call = RestCreator.getRestService().friendRequestList(sign, userToken, currentTimeMillis);
        call.enqueue(new Callback<FriendRequest>() {
            @Override
            public void onResponse(Call<FriendRequest> call, Response<FriendRequest> response) {
                // A response arriving after detachView is discarded here.
                if (view == null)
                    return;
                //执行了且成功
                if (call.isExecuted() && response.isSuccessful()) {
                    FriendRequest body = response.body();
                    int code = body.getCode();
                    // On a non-200 body code the view receives the body's message, not the HTTP reason
                    // text.
                    if (code != 200) {//失败
                        //通知view
                        Log.i("TAG", "getFriendRequest code: " + body.getCode());
                        view.getFriendRequestFailure(body.getMessage());

                    } else {//获取到了
                        //通知view
                        Log.i("TAG", "getFriendRequest success: " + body.getMessage());
                        // On code 200 the body's data list goes to the view; the message is only
                        // logged.
                        view.getFriendRequestSuccess(body.getData());
                    }

                } else {//未执行或者失败
                    //通知view
                    Log.i("TAG", "getFriendRequest onFailure: " + response.message());
                    // Non-2xx statuses give the view the generic failure, with the HTTP reason
                    // text logged.
                    view.requestFailure();
                }

            }

            @Override
            public void onFailure(Call<FriendRequest> call, Throwable t) {
                // The failure is logged before the view check, so it is recorded even when no view
                // is attached.
                Log.i("TAG", "getFriendRequest onFailure: " + t.getMessage());
                //失败
                if (view != null) {
                    view.requestFailure();
                }
            }

        });
    }

    @Override
    public void detachView() {
        // Clearing the view is what turns the early return in onResponse and the check in
        // onFailure into no-ops.
        if (view != null) {
            view = null;
        }
        if (call != null && !call.isExecuted()) {
            call.cancel();
        }
    }
}
