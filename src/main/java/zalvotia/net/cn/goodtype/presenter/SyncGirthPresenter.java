/*
 * Downloads girth records newer than the last one stored locally for the current sub-user, saves
 * them, and then uploads records kept offline. syncGirth finds the highest local girth id and
 * sends it with a signed token and timestamp. On a 200 reply it inserts the returned list on a
 * background AsyncTask, or reports success at once if the list is empty. Success for a non-empty
 * list is reported only after the insert finishes. The offline upload through
 * PutOffLineDataPresenter starts right after the reply, without waiting for the insert. Each view
 * call is null-checked because detachView clears the field.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.SyncGirth;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.SyncGirthContract;

import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 *  同步围度数据
 */

public class SyncGirthPresenter implements SyncGirthContract.Presenter {
    private SyncGirthContract.View view;
    private Call<SyncGirth> call;

    public SyncGirthPresenter(SyncGirthContract.View view) {
        this.view = view;
    }

    @Override
    public void syncGirth() {
        if (!CheckNet.netIsEnabled()) {
            // Offline, the view gets syncGirthFailure directly, with no toast.
            view.syncGirthFailure();
            return;
        }
        String token = GetPreferencesValue.getToken();
        long t2 = System.currentTimeMillis();
        String sign = DefParamValue.getSign(t2, token);
        int subUserID = GetPreferencesValue.getCurrentId();
        // The highest girth id stored locally for this sub-user is sent as the sync point.
        int bustID = BustDao.queryGirthMaxId(subUserID);
        call = RestCreator.getRestService().syncGirth(subUserID, bustID, sign, token, t2);
        call.enqueue(new Callback<SyncGirth>() {
            @Override
            public void onResponse(Call<SyncGirth> call, Response<SyncGirth> response) {
                // There is no early return for a detached view. Each branch checks the view
                // itself, so the offline upload below can still run if the response was delivered
                // before detachView cancelled the call.
                if (!call.isExecuted() || !response.isSuccessful()) {
                    if (view != null) {
                        view.syncGirthFailure();
                    }
                    return;
                }
                SyncGirth syncGirth = response.body();
                // A non-200 code reports failure and skips both the save and the offline upload.
                if (syncGirth.getCode() != 200) {
                    if (view != null) {
                        view.syncGirthFailure();
                    }
                } else {
                    //有要同步的数据时保存到本地，没有时直接回调成功
                    if (!syncGirth.getData().isEmpty()) {
                        // Success is reported later from saveGirth's onPostExecute, once the
                        // insert has finished.
                        saveGirth(syncGirth.getData());
                    } else if (view != null) {
                        view.syncGirthSuccess();
                    }
                    //上传离线围度数据
                    PutOffLineDataPresenter putOffLineDataPresenter = new PutOffLineDataPresenter();
                    // This upload starts even if the view has been detached, and it runs alongside
                    // the background insert.
                    putOffLineDataPresenter.putOffLineGirth();
                }
            }

            @Override
            public void onFailure(Call<SyncGirth> call, Throwable throwable) {
                if (view != null) {
                    view.syncGirthFailure();
                }
            }
        });
    }

    // 把数据保存到本地
    private void saveGirth(final ArrayList<Bust> data) {
        // doInBackground runs the insert off the main thread, and onPostExecute runs back on the
        // main thread, where it rechecks the view because it may have been cleared during the
        // insert.
        new AsyncTask<ArrayList<Bust>, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(ArrayList<Bust>[] params) {
                BustDao.insert(params[0]);
                // The task always returns true, so success follows any insert that returns
                // normally.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (view != null && aBoolean) {
                    view.syncGirthSuccess();
                }
            }
        }.execute(data);
    }

    @Override
    public void detachView() {
        // The view is cleared unconditionally, and any pending call is cancelled.
        view = null;
        if (call != null) {
            call.cancel();
        }
    }

}
