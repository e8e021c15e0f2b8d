/*
 * Fetches one page of weight records for another sub-user from the server and hands them to the
 * view as local Bfr entities. getFriendWeight builds a signed parameter map from the stored token
 * and the current time. It then enqueues the Retrofit call and keeps it in the call field so
 * detachView can cancel it. Each callback checks view first, because detachView nulls it and a
 * response can still arrive afterwards. A non-200 code in the body goes to getFriendWeightFailure
 * with the server message, while HTTP or transport errors go to requestFailure.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.NewBfr;
import zalvotia.net.cn.goodtype.net.entity.NewSyncWeight;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.GetFriendWeightContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetFriendWeightPresenter implements GetFriendWeightContract.Presenter {

    /**
     * Cleared by detachView; callbacks treat null as detached and drop the result.
     */
    private GetFriendWeightContract.View view;
    /**
     * Holds only the latest request; a second getFriendWeight call overwrites it, so detachView
     * can only cancel the most recent one.
     */
    private Call<NewSyncWeight> call;

    public GetFriendWeightPresenter(GetFriendWeightContract.View view) {
        this.view = view;
    }

    @Override
    public void getFriendWeight(int id) {
        // When offline it shows a toast and returns before requestBefore, so the view never enters
        // its loading state.
        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }
        view.requestBefore();
        Map<String, Object> jsonParams = new HashMap<>();
        String Token = GetPreferencesValue.getToken();
        jsonParams.put("token", Token);
        // The same t is both sent as a parameter and passed to getSign, so both must come from
        // this single read.
        long t = System.currentTimeMillis();
        jsonParams.put("t", t);
        String sign = DefParamValue.getSign(t, Token);
        jsonParams.put("sign", sign);

        // Paging is fixed here: page 0 with size 7 and maxWeightId 0 for the given sub-user id.
        jsonParams.put("subUserId", id);
        jsonParams.put("maxWeightId", 0);
        jsonParams.put("page", 0);
        jsonParams.put("size", 7);

        call = RestCreator.getRestService().syncWeight(jsonParams);
        call.enqueue(new Callback<NewSyncWeight>() {
            @Override
            public void onResponse(Call<NewSyncWeight> call, Response<NewSyncWeight> response) {
                if (null == view) {
                    return;
                }
                // An enqueued call is always executed, so in practice this branch turns on
                // response.isSuccessful(), meaning an HTTP status from 200 to 299.
                if (response.isSuccessful() && call.isExecuted()) {
                    NewSyncWeight syncweight = response.body();
                    // An HTTP success can still carry an application error in the body; only code
                    // 200 counts as success.
                    if (syncweight.getCode() != 200) {
                        Log.i("TAG", "getFriendWeight : " + response.message());
                        view.getFriendWeightFailure(syncweight.getMessage());
                    } else {
                        ArrayList<Bfr> bfrList = new ArrayList<>();

                        ArrayList<NewBfr> weightList = syncweight.getData();

                        // An empty data list still reaches getFriendWeightSuccess, as an empty
                        // bfrList.
                        if (!weightList.isEmpty()) {
                            // Fields are copied one by one from the network entity to the database
                            // entity, so a field added to either class needs a line here.
                            for (NewBfr newBfr : weightList) {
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
                                // The cast narrows getAdc() to int, so any part of the value that
                                // does not fit an int is lost.
                                bfr.setAdc((int) newBfr.getAdc());
                                bfr.setWeightLbPoint(newBfr.getWeightLbPoint());
                                bfr.setWeightStPoint(newBfr.getWeightStPoint());
                                bfr.setWeightOriPoint(newBfr.getWeightOriPoint());
                                bfr.setWeightKgPoint(newBfr.getWeightKgPoint());
                                bfr.setFromDevice(newBfr.getFromDevice());
                                bfr.setAppVersion(newBfr.getAppVersion());
                                bfrList.add(bfr);
                            }
                        }

                        view.getFriendWeightSuccess(bfrList);
                        Log.i("TAG", "getFriendWeight success: " + response.message());
                    }
                } else {
                    view.requestFailure();
                    Log.i("TAG", "getFriendWeight failure: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<NewSyncWeight> call, Throwable t) {
                if (null != view) {
                    view.requestFailure();
                    Log.i("TAG", "getFriendWeight onFailure : " + t.getMessage());
                }
            }
        });
    }

    @Override
    public void detachView() {
        // view is nulled before cancelling, so a callback already on its way returns without
        // touching the view.
        view = null;
        if (call != null && !call.isCanceled())
            call.cancel();
    }
}
