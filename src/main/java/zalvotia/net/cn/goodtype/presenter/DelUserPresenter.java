/*
 * Deletes one user on the server and, when the server reports success, removes that user's rows
 * from the local database through BfrDao.deleteUserBfr and UserDao.delete on a background thread.
 * delUser checks the network and builds a signed request. It then shows the loading state and
 * enqueues the call. The callback branches on the body code: local deletion plus delSuccess,
 * delFailure with the server message, or requestFailure. deleteUserAndData keeps the database work
 * off the thread that delivers callbacks. detachView cancels the call and clears the view.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.DelUserContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.os.AsyncTask;

import com.tencent.mars.xlog.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 删除一个用户
 *
 */

public class DelUserPresenter implements DelUserContract.Presenter {
    private DelUserContract.View view;
    private Call<ResponseEntity> call;

    public DelUserPresenter(DelUserContract.View view) {
        this.view = view;
    }

    @Override
    public void delUser(final int userId) {

        String tag = "DelUserPresenter";
        Log.i(tag, "delUser");

        // This check comes after the log line, so every attempt is logged even when the toast
        // stops it.
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }

        String token = GetPreferencesValue.getToken();
        long requestTime = System.currentTimeMillis();//请求时间
        String sign = DefParamValue.getSign(requestTime, token);//签名
        // The call is built before the view enters its loading state; the loading state is entered
        // only for a request that is then enqueued.
        call = RestCreator.getRestService().delUser(userId, sign, token, requestTime);

        view.requestBefore();
        call.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                // All view calls in this callback sit inside this check, so a detached presenter
                // does nothing with a late response.
                if (view != null) {
                    if (response.isSuccessful()) {
                        ResponseEntity body = response.body();
                        int code = body.getCode();
                        // Body codes 200 and 20206 both count as success: local data is deleted
                        // and delSuccess is called. Code 20205 passes the server message to
                        // delFailure. Any other code gets the generic requestFailure.
                        switch (code) {
                            case 200://删除成功
                                //删除用户表和用户数据表
                                Log.i(tag, "delUser--success");
                                // The local delete is asynchronous, so delSuccess can reach the
                                // view before the rows are actually gone.
                                deleteUserAndData(userId);
                                view.delSuccess();
                                break;
                            case 20205:
                                Log.i(tag, "delUser--20205");
                                view.delFailure(body.getMessage());
                                break;
                            case 20206:
                                Log.i(tag, "delUser--success");
                                deleteUserAndData(userId);
                                view.delSuccess();
                                break;
                            default:
                                view.requestFailure();
                                break;
                        }

                        // This log runs after the switch for every body code, including the
                        // failure ones.
                        Log.i("TAG", "onResponse code: " + body.getCode() + " message: " + body.getMessage());
                    } else {
                        // A non-2xx HTTP status leaves local data untouched.
                        view.requestFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                //失败
                if (view != null) {
                    Log.i("TAG", "onFailure: " + t.getMessage());
                    view.requestFailure();
                }
            }
        });
    }

    /**
     * 删除这个用户和用户下得数据
     *
     * @param userId
     */
    private void deleteUserAndData(int userId) {
        // The userId is passed to execute and read back as integers[0]. The Bfr rows are deleted
        // before the user row, in that order, inside the one background task.
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... integers) {
                Log.i("TAG", "deleteUserAndData: 删除了用户信息和数据 subUserId " + integers[0]);
                BfrDao.deleteUserBfr(integers[0]);
                UserDao.delete(integers[0]);
                return null;
            }
        }.execute(userId);
    }

    @Override
    public void detachView() {
        // Cancelling first and then nulling the view means any callback still delivered finds no
        // view and returns.
        if (call != null) {
            call.cancel();
        }
        view = null;
    }


}
