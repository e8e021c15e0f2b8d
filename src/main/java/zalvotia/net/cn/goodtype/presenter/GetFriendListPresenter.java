/*
 * Loads the friend list from the server for a GetFriendListContract.View, and reads the latest
 * locally stored entry for the current user. getFriendList checks the network, notifies the view,
 * signs the request with the token and a timestamp, and enqueues it. Replies split into a
 * body-level failure carrying the server message, success carrying the data, or an HTTP or
 * transport failure. detachView clears the view, which each callback checks before use, and
 * cancels the pending request.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.FriendList;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.GetFriendListContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetFriendListPresenter implements GetFriendListContract.Presenter{
    private GetFriendListContract.View view;
    private Call<FriendList> call;
    public GetFriendListPresenter(GetFriendListContract  .View view) {
        this.view = view;
    }

    @Override
    public FriendList.Data getLastWeight() {
        return BfrDao.queryLast(GetPreferencesValue.getCurrentId());
    }

    @Override
    public void getFriendList() {
        Log.i("GetFriendListPresenter", "getFriendList");
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        // Because of this check the method can run after detachView: the request is still sent,
        // but its callbacks return at the view check.
        if (view!= null){
            view.requestBefore();
        }

        final String token = GetPreferencesValue.getToken();
        long timeStamp = System.currentTimeMillis();
        String sign = DefParamValue.getSign(timeStamp,token);
        call = RestCreator.getRestService().getFriendList( sign,token,timeStamp);

        call.enqueue(new Callback<FriendList>() {
            @Override
            public void onResponse(Call<FriendList> call, Response<FriendList> response) {
                if (view==null)return;
                if (call.isExecuted()&&response.isSuccessful()) {
                    FriendList body = response.body();
                // Body code 200 counts as success and passes getData() to the view; any other code
                // passes the server message to getFriendListFailure.
                if (body.getCode()!=200){
                    Log.i("TAG", "getFriendList onResponse: "+ body.getMessage());
                    view.getFriendListFailure(body.getMessage());
                }else{
                    //成功了
                    view.getFriendListSuccess(body.getData());
                }
            }else {
                    view.requestFailure();
                    Log.i("TAG", "getFriendList onResponse: "+ response.code());
                }

            }

            @Override
            public void onFailure(Call<FriendList> call, Throwable t) {
                if (view == null)return;
                view.requestFailure();
                Log.i("TAG", "getFriendList onResponse: "+ t.getMessage());
            }
        });
    }

    @Override
    public void detachView() {
        if (view!= null){
            view = null;
        }
        if (call!=null&&!call.isCanceled()){
            call.cancel();
        }
    }
}
