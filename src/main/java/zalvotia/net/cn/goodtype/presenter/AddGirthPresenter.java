/*
 * Saves a girth measurement, trying the server first and falling back to the local database.
 * addGirth stamps the Bust with app version, device info and the current time. Offline, it stores
 * the record locally at once; online, it posts the fields as a signed map. A body code of 200
 * stores the record the server returns; any other outcome goes through addToDb, which stores the
 * local copy with girthId -1. Both paths end in addGirthSuccess when a view is attached, so the
 * view reports success even when the upload did not go through.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.AddGirth;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.AddGirthContract;
import zalvotia.net.cn.goodtype.utils.GetDeviceInfoUtil;

import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddGirthPresenter implements AddGirthContract.Presenter {
    private AddGirthContract.View view;
    /**
     * Holds the pending upload so detachView can cancel it; each addGirth call replaces it.
     */
    private Call<AddGirth> call;

    public AddGirthPresenter(AddGirthContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        if (call != null && !call.isExecuted()) {
            call.cancel();
        }
    }

    @Override
    public void addGirth(final Bust bust) {
        Log.i("AddGirthPresenter", "addGirth：" + bust.toString());
        // One timestamp serves as createTime, as the t parameter and as the sign input, so the
        // stored record and the signed request carry the same time.
        long time = System.currentTimeMillis();
        bust.setAppVersion(GetDeviceInfoUtil.getVersion());
        bust.setFromDevice(GetDeviceInfoUtil.getDeviceInfo());
        bust.setCreateTime(time);

        // Offline the record goes straight to the database, and requestBefore is never called.
        if (!CheckNet.netIsEnabled()) {
            Log.i("AddGirthPresenter", "没有网络");
            addToDb(bust);

            return;
        }
        view.requestBefore();
        HashMap<String, Object> params = new HashMap<>();
        params.put("subUserId", bust.getSubUserId());
        params.put("uploadTime", bust.getUploadTime());
        params.put("createTime", bust.getCreateTime());
        params.put("shoudler", bust.getShoudler());
        params.put("upperarmgirth", bust.getUpperarmgirth());
        params.put("bust", bust.getBust());
        params.put("waistline", bust.getWaistline());
        params.put("hipline", bust.getHipline());
        params.put("thighgirth", bust.getThighgirth());
        params.put("calfgirth", bust.getCalfgirth());
        params.put("fromDevice", bust.getFromDevice());
        params.put("appVersion", bust.getAppVersion());
        String token = GetPreferencesValue.getToken();
        params.put("token", token);
        params.put("t", time);
        // The sign is built from the same time and token sent as t and token, so these three
        // values must change together.
        params.put("sign", DefParamValue.getSign(time, token));

        call = RestCreator.getRestService().addGirth(params);
        call.enqueue(new Callback<AddGirth>() {
            @Override
            public void onResponse(Call<AddGirth> call, Response<AddGirth> response) {
                // The view is not checked before the database writes below, so the record is
                // stored even after detachView; only the view callbacks are guarded.
                if (call.isExecuted() && response.isSuccessful()) {
                    AddGirth addGirth = response.body();
                    if (addGirth.getCode() != 200) {
                        Log.i("TAG", "onResponse: addGirth onFailure ");
                        addToDb(bust);
                    } else {
                        // This stores the record from the response body, not the local bust
                        // object.
                        BustDao.insert(addGirth.getData());
                        Log.i("TAG", "onResponse: addGirth success " + addGirth.getData());
                        if (view != null) {
                            view.addGirthSuccess();
                        }
                    }
                } else {
                    addToDb(bust);
                }
            }

            @Override
            public void onFailure(Call<AddGirth> call, Throwable t) {
                Log.i("TAG", "onFailure");
                addToDb(bust);
            }
        });
    }

    /**
     * Marks the record with girthId -1, so locally stored rows can be told apart from
     * server-returned ones. The insert always happens, and the view is notified only while
     * attached.
     */
    private void addToDb(Bust bust) {
        bust.setGirthId(-1);
        BustDao.insert(bust);
        if (view != null) {
            view.addGirthSuccess();
        }
    }
}
