/*
 * Deletes one girth record, either only from the local BustDao table or through the server. A
 * girthId of -1 deletes locally by createTime and reports success at once. Any other id requires
 * network. In that case the presenter enters the loading state, sends a signed delete request, and
 * on body code 200 or 20302 reports success and deletes the local row by girthId. detachView nulls
 * the view so callbacks stop there, and may cancel the stored call.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.DeleteGirthContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import com.tencent.mars.xlog.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteGirthPresenter implements DeleteGirthContract.Presenter {

    private DeleteGirthContract.View view;
    private Call<ResponseEntity> call;

    public DeleteGirthPresenter(DeleteGirthContract.View view) {
        this.view = view;
    }

    @Override
    public void deleteGirth(final int girthId, final long createTime) {
        String tag = "DeleteGirthPresenter";
        Log.i(tag, "deleteGirth");

        // For example, deleteGirth(-1, t) runs BustDao.delete(t) and calls deleteSuccess without
        // any network use. deleteGirth(7, t) ignores t and goes to the server.
        if (girthId == -1) {//直接删除本地数据
            BustDao.delete(createTime);
            view.deleteSuccess();
        } else {//网络删除

            // The connectivity check applies only to the server branch, so local-only records can
            // be deleted offline.
            if (!CheckNet.netIsEnabled()) {
                GoodToast.show(R.string.net_unable);
                return;
            }

            view.requestBefore();
            String userToken = GetPreferencesValue.getToken();
            long currentTimeMillis = System.currentTimeMillis();
            // One clock read is used for both the signature and the timestamp parameter.
            String sign = DefParamValue.getSign(currentTimeMillis, userToken);
            //执行删除
            call = RestCreator.getRestService().deleteGirth(sign, userToken, currentTimeMillis, girthId);

            call.enqueue(new Callback<ResponseEntity>() {
                @Override
                public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                    // After detachView, responses are dropped, and the local row stays.
                    if (view == null)
                        return;
                    //执行了且成功
                    if (call.isExecuted() && response.isSuccessful()) {
                        //body
                        ResponseEntity body = response.body();
                        int code = body.getCode();
                        // Body codes 200 and 20302 both mean the record is gone. Any other code
                        // keeps the local row and shows the server message.
                        if (code != 200 && code != 20302) {//失败
                            Log.i(tag, "fail" + body.getMessage());
                            view.deleteFailure(body.getMessage());
                        } else {//删除成功
                            Log.i(tag, "del--success");
                            // The view hears of success before the local row is removed by id, not
                            // by createTime as in the local-only branch.
                            view.deleteSuccess();
                            BustDao.delete(girthId);
                        }
                    } else {//未执行或者失败
                        // Non-2xx statuses give the generic failure without touching local data.
                        view.requestFailure();
                    }
                }

                @Override
                public void onFailure(Call<ResponseEntity> call, Throwable t) {
                    // Transport errors and cancellations are reported only while a view is
                    // attached.
                    if (view != null) {
                        Log.i("DeleteGirthPresenter", "onFailure");
                        view.requestFailure();
                    }
                }
            });
        }
    }


    @Override
    public void detachView() {
        // Nulling the view is what makes both callbacks return without effect once the screen is
        // gone.
        this.view = null;
        if (call != null && !call.isExecuted()) {
            call.cancel();
        }
    }


}
