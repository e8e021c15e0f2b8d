/*
 * Saves a weight and body-composition reading, trying the server first and falling back to the
 * local database. It also sends a change of a user's bfa type. addWeight stamps the Bfr with
 * version, device info and time. Offline, it stores the reading directly; online, it posts every
 * reading field as a signed map. A body code of 200 stores the record the server returns; any
 * other outcome, transport failures included, goes through addToDb, which stores the local copy
 * with weightId -1. Either way the view gets addWeightSuccess when it is attached.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.AddWeight;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.AddWeightContract;
import zalvotia.net.cn.goodtype.utils.GetDeviceInfoUtil;

import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddWeightPresenter implements AddWeightContract.Presenter {

    private AddWeightContract.View view;
    /**
     * Holds the pending weight upload so detachView can cancel it; each addWeight call replaces
     * it.
     */
    private Call<AddWeight> call;

    public AddWeightPresenter(AddWeightContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        if (call != null && !call.isExecuted()) {
            call.cancel();
        }
    }
    /**
     * Holds the request from modifyUserBfa, kept apart from the weight upload in call.
     */
    private Call<ResponseEntity> bfaChangeCall;
    @Override
    public void addWeight(final Bfr bfr) {

        Log.i("添加到服务器TAG",bfr.toString());
         android.util.Log.e("TA",bfr.toString());
        // This single timestamp becomes createTime on the record and the createTime, t and sign
        // inputs of the request, so all of them match.
        long time = System.currentTimeMillis();

        bfr.setAppVersion(GetDeviceInfoUtil.getVersion());
        bfr.setFromDevice(GetDeviceInfoUtil.getDeviceInfo());
        bfr.setCreateTime(time);

        // Offline the reading goes straight to the database, and requestBefore is never called.
        if (!CheckNet.netIsEnabled()) {
            addToDb(bfr);
            return;
        }
        view.requestBefore();
        HashMap<String, Object> params = new HashMap<>();
        params.put("weight", bfr.getWeight());
        params.put("bmi", bfr.getBmi());
        params.put("pp", bfr.getPp());
        params.put("adc", bfr.getAdc());
        params.put("vwc", bfr.getVwc());
        params.put("bmr", bfr.getBmr());
        params.put("uvi", bfr.getUvi());
        params.put("bm", bfr.getBm());
        params.put("bfr", bfr.getBfr());
        params.put("rom", bfr.getRom());
        params.put("bodyage", bfr.getBodyage());
        params.put("sfr", bfr.getSfr());
        params.put("weightLbPoint", bfr.getWeightLbPoint());
        params.put("weightStPoint", bfr.getWeightStPoint());
        params.put("weightOriPoint", bfr.getWeightOriPoint());
        params.put("weightKgPoint", bfr.getWeightKgPoint());
        params.put("fromDevice", bfr.getFromDevice());
        params.put("appVersion", bfr.getAppVersion());
        params.put("bfa_type", bfr.getBfa_type());
        params.put("subUserId", bfr.getSubUserId());
        params.put("createTime", time);

        String token = GetPreferencesValue.getToken();
        params.put("token", token);

        params.put("t", time);

        // The sign is derived from the same time and token sent as t and token.
        params.put("sign", DefParamValue.getSign(time, token));

        call = RestCreator.getRestService().addWeight(params);
        call.enqueue(new Callback<AddWeight>() {
            @Override
            public void onResponse(Call<AddWeight> call, Response<AddWeight> response) {
                // No view check comes before the database writes, so the reading is saved even
                // after detachView; only the view callbacks are guarded.
                if (call.isExecuted() && response.isSuccessful()) {
                    AddWeight addWeight = response.body();
                    if (addWeight.getCode() != 200) {
                        addToDb(bfr);
                    } else {
                        Log.i("TAG", " add weight success" + addWeight.getData());
                        // Stores the record from the response body rather than the local bfr
                        // object.
                        BfrDao.insert(addWeight.getData());
                        if (view != null) {
                            view.addWeightSuccess();
                        }
                    }
                    Log.i("TAG", "onResponse code: " + addWeight.getCode() + " message: " + addWeight.getMessage());
                } else {
                    addToDb(bfr);
                    Log.i("TAG", "onResponse: code " + response.code());
                }
            }

            @Override
            public void onFailure(Call<AddWeight> call, Throwable t) {
                addToDb(bfr);
                Log.i("TAG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Sets weightId to -1, which separates locally stored readings from those the server returned.
     * The insert always happens, and the view is told only while attached.
     */
    private void addToDb(Bfr bfr) {
        bfr.setWeightId(-1);
        BfrDao.insert(bfr);
        Log.i("TAG", "addWeight: 添加到本地数据库成功 ");
        if (view != null) {
            view.addWeightSuccess();
        }
    }

    @Override
    public void modifyUserBfa(final User user, int bfaType) {
        Log.i("AddWeightPresenter", "modifyUserBfa: "+bfaType);
        String token = GetPreferencesValue.getToken();
        bfaChangeCall = RestCreator.getRestService().modifyBfa(user.getParentId(), user.getSubUserId(),bfaType, token);
        bfaChangeCall.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {

            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
               Log.i("AddWeightPresenter", "modifyUserBfa: fail");
            }
        });
    }
}
