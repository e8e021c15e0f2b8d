/*
 * Looks up other users in two ways: by phone number, or through findMacAddress, which sends only
 * the signed credentials. Either way the resulting list is delivered to the view. Both methods
 * sign with the stored token and the current time, store their request in the one shared call
 * field, and map results the same way. Body code 200 gives findFriendsSuccess with the data,
 * another body code gives findFriendsFailure with the server message, and an HTTP or transport
 * failure gives requestFailure. Only findMacAddress checks connectivity and shows the loading
 * state first. detachView clears the view and cancels the stored call.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.FindFriends;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.FindFriendsContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindFriendsPresenter implements FindFriendsContract.Presenter {

    private FindFriendsContract.View view;
    private Call<FindFriends> call;

    public FindFriendsPresenter(FindFriendsContract.View view) {
        this.view = view;
    }

    @Override
    public void findPhone(String phoneNumber) {
        Log.i("FindFriendsPresenter", "findPhone: ");
        String userToken = GetPreferencesValue.getToken();
        long currentTimeMillis = System.currentTimeMillis();
        // The signature and the timestamp parameter share one clock read, so they always match.
        String sign = DefParamValue.getSign(currentTimeMillis, userToken);
        //按手机号查找
        call = RestCreator.getRestService().findPhone(sign, userToken, currentTimeMillis, phoneNumber);
        call.enqueue(new Callback<FindFriends>() {
            @Override
            public void onResponse(Call<FindFriends> call, Response<FindFriends> response) {
                // Returning here when detached means no view method runs after detachView.
                if (view == null)
                    return;
                //在请求前可能取消了，检查
                boolean executed = call.isExecuted();
                if (executed && response.isSuccessful()) {
                    FindFriends body = response.body();
                    // A 2xx response can still carry a non-200 body code, which goes to the view
                    // as a failure with the server message.
                    if (body.getCode() != 200) {//通知view
                        Log.i("TAG", "findPhone failure: " + body.getMessage());
                        view.findFriendsFailure(body.getMessage());
                    } else {
                        //通知view
                        Log.i("TAG", "findPhone success: ");
                        view.findFriendsSuccess(body.getData());
                    }
                } else {
                    // Non-2xx statuses reach the view as the generic failure; the HTTP reason text
                    // is only logged.
                    Log.i("TAG", "findPhone onFailure: " + response.message());
                    view.requestFailure();
                }
            }

            @Override
            public void onFailure(Call<FindFriends> call, Throwable t) {
                // Transport errors and cancellations are forwarded only while a view is attached.
                if (view != null) {
                    view.requestFailure();
                    Log.i("TAG", "findPhone onFailure: " + t.getMessage());
                }
            }
        });
    }

    @Override
    public void findMacAddress() {
        Log.i("FindFriendsPresenter", "findMacAddress: ");
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }

        // The loading state is shown only once the network check has passed, so an offline attempt
        // never leaves the view stuck in loading.
        view.requestBefore();//提示加载中
        String userToken = GetPreferencesValue.getToken();
        long currentTimeMillis = System.currentTimeMillis();
        String sign = DefParamValue.getSign(currentTimeMillis, userToken);
        //获取列表
        call = RestCreator.getRestService().findMacAddress(sign, userToken, currentTimeMillis);
        call.enqueue(new Callback<FindFriends>() {
            @Override
            public void onResponse(Call<FindFriends> call, Response<FindFriends> response) {
                // Same early return as in findPhone, for results that arrive after detachView.
                if (view == null)
                    return;
                //执行了且成功
                if (call.isExecuted() && response.isSuccessful()) {
                    FindFriends body = response.body();
                    int code = body.getCode();
                    // Body code 200 is the single success value; anything else is shown with the
                    // server message.
                    if (code != 200) {//其他问题
                        //通知view
                        Log.i("TAG", "findMacAddress failure: " + body.getMessage());
                        view.findFriendsFailure(body.getMessage());
                    } else {//获取到了
                        //通知view
                        Log.i("TAG", "findMacAddress success: ");
                        view.findFriendsSuccess(body.getData());
                    }

                } else {//未执行或者失败
                    //通知view
                    Log.i("TAG", "findMacAddress onFailure: " + response.message());
                    // Unlike the body-code failure, this path gives the view no message.
                    view.requestFailure();
                }

            }

            @Override
            public void onFailure(Call<FindFriends> call, Throwable t) {
                //失败
                if (view != null) {
                    // The view is notified only while attached; the log line follows the
                    // notification.
                    view.requestFailure();
                    Log.i("TAG", "findMacAddress onFailure: " + t.getMessage());
                }
            }

        });
    }

    @Override
    public void detachView() {
        if (view != null) {
            // After this, both callbacks of whichever search is pending return without effect.
            view = null;
        }
        // Only the most recent search is cancelled, because call holds just that one.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

}
