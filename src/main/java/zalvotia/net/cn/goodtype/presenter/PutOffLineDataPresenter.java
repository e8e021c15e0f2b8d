/*
 * Uploads measurements that were saved locally while offline. putOffLineWeight and putOffLineGirth
 * each read the current user's offline rows from BfrDao or BustDao on an AsyncTask background
 * thread. Then, on the main thread, they stop if the query returned null or the network is off.
 * Otherwise each row becomes its own parameter map, signed with the stored token and a fresh
 * timestamp, and is sent as a separate Retrofit request. A code-200 reply writes the
 * server-assigned id and times back through updateWeightId or updateGirthId.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.AddGirth;
import zalvotia.net.cn.goodtype.net.entity.AddWeight;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.PutWeightContract;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields and no view, so each call runs on its own and its results go only to the log and
 * the database.
 */
public class PutOffLineDataPresenter implements PutWeightContract.Presenter {

    @Override
    public void putOffLineWeight() {

        new AsyncTask<Void, Void, ArrayList<Bfr>>() {
            @Override
            protected ArrayList<Bfr> doInBackground(Void... voids) {
                // Rows are selected for the id that getCurrentId returns at the moment the
                // background task runs.
                return BfrDao.queryOffLineWeight(GetPreferencesValue.getCurrentId());
            }

            @Override
            protected void onPostExecute(ArrayList<Bfr> bfrs) {
                // The network is checked only after the query finishes, so when offline the query
                // still runs but nothing is sent; an empty list passes this check and the loop
                // simply does not run.
                if (bfrs == null || !CheckNet.netIsEnabled()) {
                    return;
                }
                Log.i("TAG", "----------------putOffLineWeight : list size " + bfrs.size());
                // One request is enqueued per row without waiting for the one before, so several
                // uploads may be in flight at once and their callbacks can finish in any order.
                for (int i = 0, size = bfrs.size(); i < size; i++) {
                    Bfr bfr = bfrs.get(i);
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("pp", bfr.getPp());
                    paramsMap.put("adc", bfr.getAdc());
                    paramsMap.put("vwc", bfr.getVwc());
                    paramsMap.put("bmr", bfr.getBmr());
                    // The stored weight is multiplied by 10 before it is sent; for example a
                    // stored 65.3 is sent as about 653.0.
                    paramsMap.put("weight", bfr.getWeight() * 10.f);
                    paramsMap.put("uvi", bfr.getUvi());
                    paramsMap.put("bm", bfr.getBm());
                    paramsMap.put("bfr", bfr.getBfr());
                    paramsMap.put("rom", bfr.getRom());
                    paramsMap.put("createTime", bfr.getCreateTime());
                    paramsMap.put("bodyage", bfr.getBodyage());
                    paramsMap.put("subUserId", bfr.getSubUserId());
                    paramsMap.put("sfr", bfr.getSfr());
                    paramsMap.put("bmi", bfr.getBmi());
                    paramsMap.put("weightLbPoint", bfr.getWeightLbPoint());
                    paramsMap.put("weightStPoint", bfr.getWeightStPoint());
                    paramsMap.put("weightOriPoint", bfr.getWeightOriPoint());
                    paramsMap.put("weightKgPoint", bfr.getWeightKgPoint());
                    paramsMap.put("fromDevice", bfr.getFromDevice());
                    paramsMap.put("appVersion", bfr.getAppVersion());
                    // Token, timestamp and sign are computed again for each row, so every request
                    // carries its own t, and the sign is made from that same t and token.
                    final String token = GetPreferencesValue.getToken();
                    paramsMap.put("token", token);
                    long t = System.currentTimeMillis();
                    paramsMap.put("t", t);
                    String sign = DefParamValue.getSign(t, token);
                    paramsMap.put("sign", sign);

                    RestCreator.getRestService().addWeight(paramsMap).enqueue(new Callback<AddWeight>() {
                        @Override
                        public void onResponse(Call<AddWeight> call, Response<AddWeight> response) {
                            if (call.isExecuted() && response.isSuccessful()) {
                                AddWeight addWeight = response.body();
                                // Only code 200 leads to a database update; any other code, an
                                // HTTP error or a transport failure is only logged, and the row
                                // stays as it was.
                                if (addWeight.getCode() == 200) {
                                    Bfr data = addWeight.getData();
                                    // The update uses the weightId, uploadTime and createTime from
                                    // the server's reply, not the local Bfr row.
                                    BfrDao.updateWeightId(data.getWeightId(), data.getUploadTime(), data.getCreateTime());
                                    Log.i("TAG", "-----------putOffLineWeight success: weightId " + data.getWeightId());
                                } else {
                                    Log.i("TAG", "-------------putOffLineWeight failure: " + addWeight.getMessage());
                                }
                            } else {
                                Log.i("TAG", "-------------putOffLineWeight failure " + response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<AddWeight> call, Throwable t) {
                            Log.i("TAG", "--------------putOffLineWeight failure " + t.getMessage());
                        }
                    });
                }
            }
        }.execute();
    }

    @Override
    public void putOffLineGirth() {
        new AsyncTask<Void, Void, ArrayList<Bust>>() {
            @Override
            protected ArrayList<Bust> doInBackground(Void... voids) {
                return BustDao.queryOffLineGirth(GetPreferencesValue.getCurrentId());
            }

            @Override
            protected void onPostExecute(ArrayList<Bust> bustList) {
                if (bustList == null || !CheckNet.netIsEnabled()) {
                    return;
                }
                Log.i("TAG", "----------------putOffLineGirth : list size " + bustList.size());

                for (int i = 0, size = bustList.size(); i < size; i++) {
                    Bust bust = bustList.get(i);
                    // Girth rows follow the same per-row pattern as weight, but their values are
                    // sent unscaled.
                    HashMap<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("subUserId", bust.getSubUserId());
                    paramsMap.put("createTime", bust.getCreateTime());
                    paramsMap.put("shoudler", bust.getShoudler());
                    paramsMap.put("upperarmgirth", bust.getUpperarmgirth());
                    paramsMap.put("bust", bust.getBust());
                    paramsMap.put("waistline", bust.getWaistline());
                    paramsMap.put("hipline", bust.getHipline());
                    paramsMap.put("thighgirth", bust.getThighgirth());
                    paramsMap.put("calfgirth", bust.getCalfgirth());
                    paramsMap.put("fromDevice", bust.getFromDevice());
                    paramsMap.put("appVersion", bust.getAppVersion());
                    final String token = GetPreferencesValue.getToken();
                    paramsMap.put("token", token);
                    long t = System.currentTimeMillis();
                    paramsMap.put("t", t);
                    String sign = DefParamValue.getSign(t, token);
                    paramsMap.put("sign", sign);
                    RestCreator.getRestService().addGirth(paramsMap)
                            .enqueue(new Callback<AddGirth>() {
                                @Override
                                public void onResponse(Call<AddGirth> call, Response<AddGirth> response) {
                                    if (call.isExecuted() && response.isSuccessful()) {
                                        AddGirth addGirth = response.body();
                                        // This bust is the server's reply data and shadows the
                                        // loop's bust, so the update below uses the values the
                                        // server returned; it is read before the code check but
                                        // used only when the code is 200.
                                        Bust bust = addGirth.getData();
                                        if (addGirth.getCode() == 200) {
                                            BustDao.updateGirthId(bust.getGirthId(), bust.getUploadTime(), bust.getCreateTime());
                                            Log.i("TAG", "-----------putOffLineGirth success: weightId " + bust.getGirthId());
                                        } else {
                                            Log.i("TAG", "-------------putOffLineGirth failure: " + addGirth.getMessage());
                                        }

                                    } else {
                                        Log.i("TAG", "-------------putOffLineGirth failure " + response.code());
                                    }
                                }

                                @Override
                                public void onFailure(Call<AddGirth> call, Throwable t) {
                                    Log.i("TAG", "--------------putOffLineGirth failure " + t.getMessage());
                                }
                            });
                }
            }
        }.execute();
    }
}
