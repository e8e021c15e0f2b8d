/*
 * Loads the user's bound devices and unbinds a device, reporting both to a view. getBindList
 * prefers the server list and falls back to the local device table through getDevicesForDb in
 * several cases: when offline, on a non-200 code, on an empty list, on an HTTP error and on a
 * transport failure. A non-empty server list is shown, then written to the database on a
 * background AsyncTask. unBindDevice needs the network; on code 200 it removes the device from the
 * local table and from the WLDeviceMgr shared instance before telling the view. Both requests are
 * signed from the stored token and the current time.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.devicemgr.WLDeviceMgr;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.BindDevices;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.MyDeviceContract;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDevicePresenter implements MyDeviceContract.Presenter {

    private MyDeviceContract.View view;
    /**
     * Latest list request, kept for detachView; each getBindList call that reaches the network
     * replaces it.
     */
    private Call<BindDevices> getDevicesCall;
    private Call<ResponseEntity> unBindCall;

    public MyDevicePresenter(MyDeviceContract.View view) {
        this.view = view;
    }

    public MyDeviceContract.View getView() {
        return view;
    }

    /**
     * Callbacks read this field when they run, so a view set here also receives replies that are
     * still pending.
     */
    public void setView(MyDeviceContract.View view) {
        this.view = view;
    }

    @Override
    public void getBindList() {
        // The view is told a request has started before the network check, so the offline path
        // also begins with requestBefore; the view must be attached here because it is used
        // without a check.
        view.requestBefore();
        if (!CheckNet.netIsEnabled()) {  // 没有网络去本地数据库查询数据
            Log.e("getBindList", "没有网络,去本地数据库查询设备数据");
            getDevicesForDb();
            return;
        }

        final String token = GetPreferencesValue.getToken();
        Log.i("getBindList", "token--》" + (token != null));
        // The same timestamp t goes both into getSign and into the request, so the signature and
        // the sent time agree.
        long t = System.currentTimeMillis();
        String sign = DefParamValue.getSign(t, token);
        getDevicesCall = RestCreator.getRestService().getDeviceList(sign, token, t);
        getDevicesCall.enqueue(new Callback<BindDevices>() {
            @Override
            public void onResponse(Call<BindDevices> call, Response<BindDevices> response) {
                if (view == null) return;
                boolean successful = response.isSuccessful();
                boolean isExecuted = call.isExecuted();
                if (isExecuted && successful) {
                    BindDevices bindDevices = response.body();
                    if (bindDevices.getCode() != 200) {
                        getDevicesForDb();
                    } else {
                        ArrayList<DeviceInfo> data = bindDevices.getData();
                        view.getBindListSuccess(data);
                        // An empty server list is shown first, and then the local query replaces
                        // it with whatever the table holds, so getBindListSuccess is called twice
                        // on this path.
                        if (!data.isEmpty()) {
                            Log.i("插入数据库", "插入数据库");
                            // The database is written only from a non-empty server list, so an
                            // empty reply never changes the stored devices.
                            updateDb(data);
                            Log.i("hasBindDevice", "  " + DeviceDao.hasBindDevice());
                        } else {
                            getDevicesForDb();
                        }
                    }
                } else {
                    getDevicesForDb();
                }
            }

            @Override
            public void onFailure(Call<BindDevices> call, Throwable t) {
                getDevicesForDb();
            }
        });

    }


    @Override
    public void getDevicesForDb() {
        // Runs queryAll on the AsyncTask background thread and delivers the rows in onPostExecute
        // on the main thread; the view check there drops the result after detachView.
        new AsyncTask<Void, Void, ArrayList<DeviceInfo>>() {
            @Override
            protected ArrayList<DeviceInfo> doInBackground(Void... voids) {
                ArrayList<DeviceInfo> devices = DeviceDao.queryAll();
                return devices;
            }

            @Override
            protected void onPostExecute(ArrayList<DeviceInfo> devices) {
                if (view != null) {
                    view.getBindListSuccess(devices);
                }
            }
        }.execute();
    }

    private void updateDb(ArrayList<DeviceInfo> data) {
        new AsyncTask<ArrayList<DeviceInfo>, Void, Void>() {
            @Override
            protected Void doInBackground(ArrayList<DeviceInfo>... arrayLists) {
                DeviceDao.update(arrayLists[0]);
                return null;
            }
        }.execute(data);
    }

    @Override
    public void unBindDevice(int userId, String mac) {

        if (!CheckNet.netIsEnabled()) {  // 没有网络无法解绑设备
            GoodToast.show(R.string.net_unable);
            return;
        }

        view.requestBefore();
        final String token = GetPreferencesValue.getToken();
        long t = System.currentTimeMillis();
        String sign = DefParamValue.getSign(t, token);

        unBindCall = RestCreator.getRestService().unBindDevice(sign, token, t, userId, mac);
        unBindCall.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                if (view == null) return;
                if (call.isExecuted() && response.isSuccessful()) {
                    ResponseEntity entity = response.body();
                    if (entity.getCode() != 200) {
                        view.unBindDeviceFailure(entity.getMessage());
                    } else {
                        // On success the device is deleted locally by MAC, and a WLDMDevice with
                        // only its MAC set is passed to removeDevice.
                        DeviceDao.delete(mac);
                        WLDMDevice wldmDevice = new WLDMDevice();
                        wldmDevice.setMac(mac);
                        WLDeviceMgr.shared().removeDevice(wldmDevice);
                        view.unBindDeviceSuccess();
                    }
                } else {
                    view.requestFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                if (view != null) {
                    view.requestFailure();
                }
            }
        });
    }

    @Override
    public void detachView() {
        if (getDevicesCall != null && !getDevicesCall.isExecuted()) {
            getDevicesCall.cancel();
        }
        if (unBindCall != null && !unBindCall.isExecuted()) {
            unBindCall.cancel();
        }
        // After this, the callbacks and onPostExecute find a null view and report nothing.
        this.view = null;
    }
}
