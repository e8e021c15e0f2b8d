/*
 * Shared fixtures for the Robolectric measuring tests. They prepare the app and phone state and
 * clear the ICDeviceManager singleton's scan and device list. They register scales or rulers on
 * the server and in the local device table, read back what the server stored, and build the
 * reading objects that tests feed to the manager. Server helpers sign each call with the stored
 * token and a fresh millisecond timestamp through DefParamValue.getSign. The looper helpers drive
 * the main looper, so queued and delayed UI work runs only when a test calls idle or later.
 */
package zalvotia.net.cn.goodtype.measure;

import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.click;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.RestService;
import zalvotia.net.cn.goodtype.net.entity.NewBfr;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;

/** What the measuring tests share: a phone ready to scan, a fresh device manager, devices bound, readings. */
final class MeasureSupport {

    private MeasureSupport() {
    }

    /** A clean app with Bluetooth on, location allowed and on, and the one-time prompts already seen. */
    static void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
        resetDeviceManager();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PutPreferencesValue.putLocationPermissionApply(true);
        PutPreferencesValue.putBluePermissionApply(true);
        PutPreferencesValue.putGpsPermissionApply(true);
    }

    /** The device manager is a process-wide singleton: each test starts with a new one and an empty SDK stand-in. */
    static void resetDeviceManager() {
        TestSupport.resetDeviceManager();
        ICDeviceManager sdk = ICDeviceManager.shared();
        // Scanning stops first. Then every device the manager holds is removed with a no-op
        // callback, and idle() runs any main-looper work that the removal posted before the test
        // goes on.
        sdk.stopScan();
        sdk.removeDevices(sdk.getDevices(), (d, c) -> {
        });
        idle();
    }

    /** Takes the phone off the network, or puts it back on Wi-Fi. */
    static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; otherwise a connected Wi-Fi network info is
        // installed as the active one.
        shadowOf(cm).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static RestService api() {
        return RestCreator.getRestService();
    }

    /**
     * Builds the common signed parameters: the token, a timestamp t, and a sign computed from that
     * same t and token, so the three agree. Callers add their own keys to the returned mutable
     * map.
     */
    static Map<String, Object> signed() {
        String token = GetPreferencesValue.getToken();
        long t = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("t", t);
        map.put("sign", DefParamValue.getSign(t, token));
        return map;
    }

    /** A scale or ruler bound as the scan screen binds it: on the server, then in the device table. */
    static void bind(User user, String mac, boolean ruler) {
        // Signs with one timestamp and passes that timestamp alongside, as signed() does. An
        // IOException from the call is rethrown unchecked so tests need not declare it. The server
        // gets 2 or 1 and 0 or 3 from the ruler flag, while the local row gets device type 2 or 3
        // from the same flag.
        long t = System.currentTimeMillis();
        String token = GetPreferencesValue.getToken();
        try {
            api().bindDevice(DefParamValue.getSign(t, token), token, t, user.getParentId(), mac, "dev", "dev",
                    ruler ? 2 : 1, 0, ruler ? 0 : 3).execute();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The local row mirrors what was sent: the same mac, the user's parent id, and the same
        // by-name and remark name.
        DeviceInfo info = new DeviceInfo();
        info.setMacAddress(mac);
        info.setDeviceType(ruler ? 2 : 3);
        info.setUserId(user.getParentId());
        info.setByName("dev");
        info.setRemarkName("dev");
        DeviceDao.insert(info);
    }

    /** Another member of the family, added as the app adds one. */
    static User addUser(String nickname, String birthday, int height) {
        // Created on the server under the current token as a male user with the given birthday and
        // height and 50 kg, then stored locally so the app's user table holds it too.
        User user = TestSupport.addSubUser(GetPreferencesValue.getToken(), nickname, DefParamValue.MAN, birthday, height, 50f);
        UserDao.insert(user);
        return user;
    }

    /** The user's weights as the server holds them. */
    static List<NewBfr> serverWeights(int subUserId) {
        // Asks for one sub-user's weights with maxWeightId 0 and returns the response body's data
        // list. An IOException is rethrown unchecked.
        Map<String, Object> map = signed();
        map.put("subUserId", subUserId);
        map.put("maxWeightId", 0);
        try {
            return api().syncWeight(map).execute().body().getData();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's girths as the server holds them. */
    static List<Bust> serverGirths(int subUserId) {
        // Same signing as bind: one timestamp is used for both the sign and the argument.
        long t = System.currentTimeMillis();
        String token = GetPreferencesValue.getToken();
        try {
            return api().syncGirth(subUserId, 0, DefParamValue.getSign(t, token), token, t).execute().body().getData();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Weight is stored in tenths of a kilogram, so 65f becomes 650. BMI is a fixed 20 and the
     * three point fields are 1; only weight, sub-user, weight id and creation time vary.
     */
    static Bfr bfr(int subUserId, int weightId, long createTime, float kg) {
        Bfr b = new Bfr();
        b.setSubUserId(subUserId);
        b.setWeightId(weightId);
        b.setCreateTime(createTime);
        b.setWeight(kg * 10);
        b.setBmi(20f);
        b.setWeightOriPoint(1);
        b.setWeightKgPoint(1);
        b.setWeightLbPoint(1);
        return b;
    }

    static ICDevice device(String mac) {
        // Only the mac is set; the tests identify the scale by it when they feed data and check
        // the manager's devices.
        ICDevice d = new ICDevice();
        d.setMacAddr(mac);
        return d;
    }

    static ICWeightData weight(double kg, boolean stable) {
        // Pounds are kg times 2.2046, so 65.4 kg gives about 144.18 lb. Only a stable reading
        // carries impedance 500 and body composition; the scale tests check its bodyFatPercent of
        // 21.5 as the saved fat rate.
        ICWeightData w = new ICWeightData();
        w.weight_kg = kg;
        w.weight_lb = kg * 2.2046;
        w.isStabilized = stable;
        if (stable) {
            w.imp = 500;
            w.bodyFatPercent = 21.5;
            w.musclePercent = 45.2;
            w.moisturePercent = 55.1;
            w.boneMass = 2.9;
            w.bmr = 1600;
            w.visceralFat = 8;
            w.subcutaneousFatPercent = 18.3;
            w.proteinPercent = 17.2;
            w.physicalAge = 30;
        }
        return w;
    }

    static ICRulerData ruler(double cm, boolean stable) {
        ICRulerData r = new ICRulerData();
        r.distance_cm = cm;
        // Inches are rounded to two places: 70 cm is 27.559 in, times 100 is 2755.9, which rounds
        // to 2756, giving 27.56.
        r.distance_in = Math.round(cm / 2.54 * 100) / 100.0;
        r.precision_cm = 1;
        r.precision_in = 2;
        r.isStabilized = stable;
        return r;
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, so delayed steps
        // still wait for later().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, for the screens' delayed steps. */
    static void later(long millis) {
        // Advances the looper clock by millis and runs the tasks that fall due, such as the save
        // that ScaleMeasureTest waits three seconds for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays a list out and gives the row at that position. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling, then an exact 1080 by 1920 measure and layout, makes the list create holders
        // for its visible rows. A position that is not laid out gives a null holder, and the
        // return line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row, or the view with that id in it. */
    static void clickRow(RecyclerView list, int position, int childId) {
        View row = row(list, position);
        // A childId of 0 taps the whole row; any other id taps that view inside the row.
        click(childId == 0 ? row : row.findViewById(childId));
    }
}
