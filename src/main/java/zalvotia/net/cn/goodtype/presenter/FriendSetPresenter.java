/*
 * Sends two friend-management requests, one to update a friend's settings and one to delete a
 * friend, and reports each outcome to a FriendSetContract.View. Both methods follow the same
 * sequence: return with a toast when offline, tell the view a request is starting, build a signed
 * request from the stored token and the current time, and enqueue it with Retrofit. Each reply
 * ends in one of three outcomes: a 2xx reply whose body code is 200, a 2xx reply with any other
 * body code, or an HTTP or transport failure. detachView clears the view, which every callback
 * checks first, and cancels the request held in call.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.FriendSetContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendSetPresenter implements FriendSetContract.Presenter{
    private FriendSetContract.View view;
    /**
     * Holds the request most recently started by either method, because each call overwrites it,
     * so detachView cancels only that one.
     */
    private Call<ResponseEntity> call;
    public FriendSetPresenter(FriendSetContract.View view) {
        this.view = view;
    }

    @Override
    public void friendSet(int friendSubUserId,int friendParentId, int status, int ownerMainSubUserId,String remarkName) {
        // When offline, the method returns after the toast and before requestBefore, so the view
        // gets no callback at all.
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        Log.i("FriendSetPresenter", "friendSet: ");
        view.requestBefore();
        final String token = GetPreferencesValue.getToken();
        // One clock read feeds both the sign and the timeStamp argument, so the two always match.
        long timeStamp = System.currentTimeMillis();
        String sign = DefParamValue.getSign(timeStamp,token);
        call = RestCreator.getRestService().friendSet( sign,token,timeStamp,friendSubUserId,friendParentId,status,ownerMainSubUserId,remarkName);
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                if (view==null)return;
               // isSuccessful only checks the HTTP status (2xx); the server's own verdict is read
               // separately from the body code below.
               if (call.isExecuted()&&response.isSuccessful()) {
                   ResponseEntity responseEntity = response.body();
                   // A body code other than 200 is a rejection by the server and goes to
                   // setFailure with its message, while HTTP errors go to requestFailure with no
                   // text.
                   if (responseEntity.getCode() != 200) {
                       view.setFailure(responseEntity.getMessage());
                       Log.i("TAG", "friendSet "+ responseEntity.getMessage());
                   }else{
                       //成功
                       view.setSuccess();
                       Log.i("TAG", "friendSet success ");
                   }
               }else{
                   Log.i("TAG", "friendSet failure " + response.message());
                   view.requestFailure();
               }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                if (view==null)return;
                Log.i("TAG", "friendSet failure "+ t.getMessage());
                view.requestFailure();

            }
        });

    }

    @Override
    public void deleteFriend(int friendSubUserId, int friendParentId) {
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        view.requestBefore();
        final String token = GetPreferencesValue.getToken();
        long timeStamp = System.currentTimeMillis();
        String sign = DefParamValue.getSign(timeStamp,token);
        call = RestCreator.getRestService().delFriend(sign,token,timeStamp,friendSubUserId,friendParentId);
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                if (view==null)return;
                if (call.isExecuted()&&response.isSuccessful()) {
                    ResponseEntity body = response.body();
                    // Same split as in friendSet: body code 200 means the friend was deleted, and
                    // any other code passes the server message to deleteFailure.
                    if (body.getCode() == 200) {
                        Log.i("TAG", "delFriend success ");
                        view.deleteSuccess();

                    } else {
                        Log.i("TAG", "delFriend failure " + body.getMessage());
                        view.deleteFailure(body.getMessage());

                    }
                }else{
                    Log.i("TAG", "delFriend failure "+ response.message() );
                    view.requestFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                if (view==null)return;
                Log.i("TAG", "delFriend failure "+ t.getMessage());
                view.requestFailure();
            }
        });
    }

    @Override
    public void detachView() {
        if (view!= null){
            view = null;
        }
        // The view is cleared first because a cancelled Retrofit call still reports onFailure,
        // which then stops at the view==null guard.
        if (call!=null&&!call.isCanceled()){
            call.cancel();
        }
    }
}
