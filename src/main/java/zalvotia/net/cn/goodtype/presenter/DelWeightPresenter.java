/*
 * Deletes one weight record, locally or through the server. A weightId of -1 skips the server
 * entirely: the row is removed from the local table by its createTime, and success is reported at
 * once. Any other id needs network. In that case the presenter shows loading, sends a signed
 * delete, and on body code 200 or 20301 reports success and deletes the local row by id.
 * detachView clears the view and cancels the in-flight call.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.DelWeightContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 删除一条体重数据
 *
 */

public class DelWeightPresenter implements DelWeightContract.Presenter {

    private DelWeightContract.View view;
    private Call<ResponseEntity> call;

    public DelWeightPresenter(DelWeightContract.View view) {
        this.view = view;
    }

    @Override
    public void delWeight(final int weightId, long createTime) {
        String tag = "DelWeightPresenter";
        Log.i(tag, "delWeight: " + weightId);
        // For example, delWeight(-1, t) calls BfrDao.delete(t) with no network check.
        // delWeight(42, t) takes the server path, where createTime is not used.
        if (weightId == -1) {//直接删除本地数据
            BfrDao.delete(createTime);
            view.delSuccess();
        } else {
            if (!CheckNet.netIsEnabled()) {
                GoodToast.show(R.string.net_unable);
                return;
            }
            // The null check means a detached presenter still sends the request but shows no
            // loading state.
            if (view != null)
                view.requestBefore();
            String userToken = GetPreferencesValue.getToken();
            long currentTimeMillis = System.currentTimeMillis();
            // The signature and the sent timestamp come from the same clock read.
            String sign = DefParamValue.getSign(currentTimeMillis, userToken);
            //执行删除
            call = RestCreator.getRestService().delUserWeight(sign, userToken, currentTimeMillis, weightId);
            call.enqueue(new Callback<ResponseEntity>() {
                @Override
                public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                    // Late responses after detachView are ignored here, so the local row is also
                    // left in place.
                    if (view == null)
                        return;
                    if (call.isExecuted() && response.isSuccessful()) {
                        ResponseEntity body = response.body();
                        Log.i("TAG", "onResponse: " + body.getCode() + " " + body.getMessage());
                        int code = body.getCode();
                        // Both codes are treated as success. The view is notified first, then the
                        // local row is removed by weightId, whereas the local-only branch removes
                        // it by createTime.
                        if (code == 200 || code == 20301) {
                            view.delSuccess();
                            BfrDao.delete(weightId);
                        } else {
                            // On any other body code the local row is kept, and the server message
                            // goes to the view.
                            view.delFailure(body.getMessage());
                        }

                    } else {
                        // A non-2xx HTTP status is reported without a message and leaves local
                        // data unchanged.
                        view.requestFailure();
                    }

                }

                @Override
                public void onFailure(Call<ResponseEntity> call, Throwable t) {
                    Log.i("TAG", "onFailure: ");
                    if (view != null)
                        view.requestFailure();
                }
            });
        }
    }


    @Override
    public void detachView() {
        // Clearing the view before cancelling keeps any callback that still arrives from reaching
        // the view.
        this.view = null;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
