/*
 * Downloads weight and body-composition records newer than those stored locally, saves them,
 * uploads offline records, and can repeat the download for the other local sub-users. syncWeight
 * builds a signed query for the current sub-user and converts each returned NewBfr into a Bfr. It
 * inserts the records on an AsyncTask and reports success to the view once the insert ends. When
 * the stored sync tag is false, it then calls syncOtherWeight for each other sub-user. Those runs
 * report nothing to the view; instead they set the tag true on success or false through
 * markOtherSyncFailed. The call field and otherSyncFailed are shared by all these requests.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.NewBfr;
import zalvotia.net.cn.goodtype.net.entity.NewSyncWeight;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.SyncWeightContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 *  同步体重数据
 */

public class SyncWeightPresenter implements SyncWeightContract.Presenter {
    /**
     * Cleared by detachView; the main request's callbacks check it, while those started by
     * syncOtherWeight never use it.
     */
    private SyncWeightContract.View view;
    /**
     * Holds only the request started last, because each syncOtherWeight overwrites it, so after a
     * fan-out detachView cancels the last other-user request rather than the main one.
     */
    private Call<NewSyncWeight> call;
    /**
     * Reset before each fan-out and set on the first failed other-user request, after which later
     * 200 replies in that round no longer set the tag true. For users A and B: if A fails first,
     * B's success leaves the tag false; if B succeeds before A fails, the tag goes true and then
     * false.
     */
    private boolean otherSyncFailed;

    public SyncWeightPresenter(SyncWeightContract.View view) {
        this.view = view;
    }

    @Override
    public void syncWeight(boolean justSetUser) {
        //网络不好
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            // Offline, the user sees a toast and the view also gets syncWeightFailure, so it is
            // not left expecting a result.
            view.syncWeightFailure();
            return;
        }
        view.requestBefore();
        // All query parameters travel in one map under the keys token, t, sign, subUserId and
        // maxWeightId.
        Map<String, Object> queryMap = new HashMap<>();
        //token
        String token = GetPreferencesValue.getToken();
        queryMap.put("token", token);
        //时间戳
        long t2 = System.currentTimeMillis();
        queryMap.put("t", t2);
        //加密字符串
        String sign = DefParamValue.getSign(t2, token);
        queryMap.put("sign", sign);
        //当前数据的子用户ID
        int subUserID = GetPreferencesValue.getCurrentId();
        queryMap.put("subUserId", subUserID);
        //上次更新的最后一条数据的Id，首先根据子用户ID得到子用户下最后一条ID作为maxWeightId
        int weightID = BfrDao.queryMaxWeightId(subUserID);
        queryMap.put("maxWeightId", weightID);
        //同步
        call = RestCreator.getRestService().syncWeight(queryMap);
        call.enqueue(new Callback<NewSyncWeight>() {
            @Override
            public void onResponse(Call<NewSyncWeight> call, Response<NewSyncWeight> response) {
                if (view == null) {
                    return;
                }
                // A non-2xx status fails before the body is read.
                if (!response.isSuccessful() || !call.isExecuted()) {
                    view.syncWeightFailure();
                    return;
                }
                NewSyncWeight syncWeight = response.body();
                // A non-200 code stops everything here: nothing is saved, no offline upload starts
                // and no other sub-user is synced.
                if (syncWeight.getCode() != 200) {
                    view.syncWeightFailure();
                } else {
                    //有要同步的数据时
                    ArrayList<NewBfr> newBfrs = syncWeight.getData();
                    if (!newBfrs.isEmpty()) {
                        ArrayList<Bfr> bfrs = new ArrayList<>();
                        // Each field is copied by hand, and adc is narrowed to int by the cast; a
                        // field added to both types must also be copied here and in
                        // syncOtherWeight.
                        for (NewBfr newBfr : newBfrs) {
                            Bfr bfr = new Bfr();
                            bfr.setSubUserId(newBfr.getSubUserId());
                            bfr.setWeightId(newBfr.getWeightId());
                            bfr.setUploadTime(newBfr.getUploadTime());
                            bfr.setCreateTime(newBfr.getCreateTime());
                            bfr.setWeight(newBfr.getWeight());
                            bfr.setBmi(newBfr.getBmi());
                            bfr.setBfr(newBfr.getBfr());
                            bfr.setSfr(newBfr.getSfr());
                            bfr.setUvi(newBfr.getUvi());
                            bfr.setRom(newBfr.getRom());
                            bfr.setBmr(newBfr.getBmr());
                            bfr.setBm(newBfr.getBm());
                            bfr.setVwc(newBfr.getVwc());
                            bfr.setPp(newBfr.getPp());
                            bfr.setBodyage(newBfr.getBodyage());
                            bfr.setBfa_type(newBfr.getBfa_type());
                            bfr.setAdc((int) newBfr.getAdc());
                            bfr.setWeightLbPoint(newBfr.getWeightLbPoint());
                            bfr.setWeightStPoint(newBfr.getWeightStPoint());
                            bfr.setWeightOriPoint(newBfr.getWeightOriPoint());
                            bfr.setWeightKgPoint(newBfr.getWeightKgPoint());
                            bfr.setFromDevice(newBfr.getFromDevice());
                            bfr.setAppVersion(newBfr.getAppVersion());
                            bfrs.add(bfr);
                        }
                        //同步成功后，保存到本地数据库
                        saveWeight(bfrs);
                    } else if (view != null) {
                        view.syncWeightSuccess();
                    }
                    //上传离线体重数据
                    PutOffLineDataPresenter putOffLineDataPresenter = new PutOffLineDataPresenter();
                    // This upload starts right away and runs alongside the insert.
                    putOffLineDataPresenter.putOffLineWeight();
                    //在线时同步其他用户
                    if (!GetPreferencesValue.getSysTag()) {
                        otherSyncFailed = false;
                        LinkedList<User> otherUsers = UserDao.queryAll();
                        // With no other local users, nothing is fanned out and the tag is left as
                        // it was.
                        if (otherUsers != null && otherUsers.size() > 0) {
                            for (User user : otherUsers) {
                                // The current sub-user is skipped because the main request already
                                // covered it.
                                if (user.getSubUserId() != GetPreferencesValue.getCurrentId())
                                    syncOtherWeight(user.getSubUserId());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NewSyncWeight> call, Throwable throwable) {
                if (view != null) {
                    view.syncWeightFailure();
                }
            }
        });
    }

    /**
     * Syncs one other sub-user with no view callbacks. Failures, non-2xx responses and non-200
     * codes report nothing to the view and clear the sync tag.
     */
    public void syncOtherWeight(int subUserID) {
        Map<String, Object> queryMap = new HashMap<>();
        //token
        String token = GetPreferencesValue.getToken();
        queryMap.put("token", token);
        //时间戳
        long t2 = System.currentTimeMillis();
        queryMap.put("t", t2);
        //加密字符串
        String sign = DefParamValue.getSign(t2, token);
        queryMap.put("sign", sign);
        //子用户ID
        queryMap.put("subUserId", subUserID);
        //上次更新的最后一条数据的Id，首先根据子用户ID得到子用户下最后一条ID作为maxWeightId
        int weightID = BfrDao.queryMaxWeightId(subUserID);
        queryMap.put("maxWeightId", weightID);
        //同步
        call = RestCreator.getRestService().syncWeight(queryMap);
        call.enqueue(new Callback<NewSyncWeight>() {
            @Override
            public void onResponse(Call<NewSyncWeight> call, Response<NewSyncWeight> response) {
                // Any non-2xx status, unexecuted call or non-200 code marks the whole round as
                // failed.
                if (!response.isSuccessful() || !call.isExecuted() || response.body().getCode() != 200) {
                    markOtherSyncFailed();
                    return;
                }
                NewSyncWeight syncWeight = response.body();
                // The guard above has already returned on every other code, so this branch always
                // runs.
                if (syncWeight.getCode() == 200) {
                    // The tag is set on any 200 reply, even one with no data, and before anything
                    // is saved, unless another sub-user's sync has failed.
                    if (!otherSyncFailed) PutPreferencesValue.putSysTag(true);
                    //有要同步的数据时
                    ArrayList<NewBfr> newBfrs = syncWeight.getData();
                    if (!newBfrs.isEmpty()) {
                        ArrayList<Bfr> bfrs = new ArrayList<>();
                        for (NewBfr newBfr : newBfrs) {
                            Bfr bfr = new Bfr();
                            bfr.setSubUserId(newBfr.getSubUserId());
                            bfr.setWeightId(newBfr.getWeightId());
                            bfr.setUploadTime(newBfr.getUploadTime());
                            bfr.setCreateTime(newBfr.getCreateTime());
                            bfr.setWeight(newBfr.getWeight());
                            bfr.setBmi(newBfr.getBmi());
                            bfr.setBfr(newBfr.getBfr());
                            bfr.setSfr(newBfr.getSfr());
                            bfr.setUvi(newBfr.getUvi());
                            bfr.setRom(newBfr.getRom());
                            bfr.setBmr(newBfr.getBmr());
                            bfr.setBm(newBfr.getBm());
                            bfr.setVwc(newBfr.getVwc());
                            bfr.setPp(newBfr.getPp());
                            bfr.setBodyage(newBfr.getBodyage());
                            bfr.setAdc((int) newBfr.getAdc());
                            bfr.setWeightLbPoint(newBfr.getWeightLbPoint());
                            bfr.setWeightStPoint(newBfr.getWeightStPoint());
                            bfr.setWeightOriPoint(newBfr.getWeightOriPoint());
                            bfr.setWeightKgPoint(newBfr.getWeightKgPoint());
                            bfr.setFromDevice(newBfr.getFromDevice());
                            bfr.setAppVersion(newBfr.getAppVersion());
                            // Same copy as in syncWeight, with setBfa_type done last.
                            bfr.setBfa_type(newBfr.getBfa_type());
                            bfrs.add(bfr);
                        }
                        //同步成功后，保存到本地数据库
                        saveOtherWeight(bfrs);
                    }
                    //上传离线体重数据
                    PutOffLineDataPresenter putOffLineDataPresenter = new PutOffLineDataPresenter();
                    // Each successful other-user reply starts its own offline upload, on top of
                    // the one started by syncWeight.
                    putOffLineDataPresenter.putOffLineWeight();
                }


            }

            @Override
            public void onFailure(Call<NewSyncWeight> call, Throwable throwable) {
                markOtherSyncFailed();
            }
        });
    }

    /**
     * Works like saveWeight, but onPostExecute does nothing, so the insert's result is not
     * observed.
     */
    private void saveOtherWeight(ArrayList<Bfr> data) {
        new AsyncTask<ArrayList<Bfr>, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(ArrayList<Bfr>[] params) {
                BfrDao.insert(params[0]);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
            }
        }.execute(data);
    }

    private void markOtherSyncFailed() {
        // The flag keeps later 200 replies in this round from setting the tag back to true.
        otherSyncFailed = true;
        PutPreferencesValue.putSysTag(false);
    }

    // 把数据保存到本地
    private void saveWeight(final ArrayList<Bfr> data) {
        new AsyncTask<ArrayList<Bfr>, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(ArrayList<Bfr>[] params) {
                BfrDao.insert(params[0]);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Rechecks the view, which detachView may have cleared while the insert ran.
                if (view != null && aBoolean) {
                    view.syncWeightSuccess();
                }
            }
        }.execute(data);
    }

    @Override
    public void detachView() {
        view = null;
        // Other-user callbacks never touch the view, so any that are not cancelled here still
        // update the tag and save data after detaching.
        if (call != null) {
            call.cancel();
        }
    }
}
