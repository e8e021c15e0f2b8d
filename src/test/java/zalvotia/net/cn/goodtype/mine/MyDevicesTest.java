/*
 * Checks the my-devices page of the mine tab: listing order, renaming, removing, and a connected
 * scale whose button only disconnects it. bind puts each device on the server and then in the
 * local device table, the same two places the page reads and writes, and onServer reads the
 * server's list back so every change can be checked on both sides. openMyDevices waits until the
 * list holds the expected number of rows before a test touches it. The class's own @After clears
 * every device from the shared SDK manager, so devices handed to it do not reach later tests.
 */
package zalvotia.net.cn.goodtype.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.fragments.bfr.NewDiscoverDeviceFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.MyDevicesFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;

/** Mine tab, my devices: M7 list, M8 rename, M9 remove, and a connected scale that is only disconnected. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest extends MineBase {

    /**
     * Two fixed macs, one bound as a scale of type 1 and one as a ruler of type 2.
     */
    private static final String SCALE = "AA:07:00:00:00:01", RULER = "AA:07:00:00:00:02";

    @After
    public void forgetDevices() {
        // Every device the shared SDK manager holds is removed, with a callback that ignores the
        // result.
        List<ICDevice> given = ICDeviceManager.shared().getDevices();
        ICDeviceManager.shared().removeDevices(given, (d, c) -> {
        });
    }

    /** A device bound as the scan screen binds it: on the server, then in the device table. */
    private void bind(String mac, String name, int deviceType) {
        String token = GetPreferencesValue.getToken();
        long t = System.currentTimeMillis();
        try {
            // The request is signed from the current time and the token. Its last argument is 0
            // for a ruler and 3 for other types; an IOException is rethrown unchecked so the test
            // fails at once.
            RestCreator.getRestService().bindDevice(DefParamValue.getSign(t, token), token, t, me.getParentId(), mac,
                    name, "WL-" + deviceType, deviceType, 0, deviceType == 2 ? 0 : 3).execute();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        DeviceInfo info = new DeviceInfo();
        info.setUserId(me.getParentId());
        info.setMacAddress(mac);
        info.setRemarkName(name);
        info.setDeviceType(deviceType);
        // The same device is stored locally with the name and type used on the server, so both
        // sides agree before the page opens.
        DeviceDao.insert(info);
    }

    /** The devices the server lists for the account. */
    private List<DeviceInfo> onServer() {
        String token = GetPreferencesValue.getToken();
        long t = System.currentTimeMillis();
        try {
            // Returns the data list from the body of the server's device-list response.
            return RestCreator.getRestService().getDeviceList(DefParamValue.getSign(t, token), token, t).execute()
                    .body().getData();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MyDevicesFragment openMyDevices(int rows) {
        MyDevicesFragment devices = tap(openMine(), R.id.my_devices, MyDevicesFragment.class);
        RecyclerView rv = devices.getView().findViewById(R.id.recyclerView);
        // Waits until the adapter holds exactly the expected count; the rows are filled
        // asynchronously, so reading them earlier would find fewer.
        TestSupport.idleUntil("device list", () -> rv.getAdapter().getItemCount() == rows);
        return devices;
    }

    private static String name(View row) {
        // A row's name text is the remark name, a newline, then the mac, as the asserts show.
        return ((TextView) row.findViewById(R.id.scales_name)).getText().toString();
    }

    @Test
    public void m7ListsScalesFirstThenRulers() {
        // The ruler is bound before the scale, so the scale coming first below shows the list is
        // ordered by type and not by bind order.
        bind(RULER, "Ruler", 2);
        bind(SCALE, "Scale", 1);
        MyDevicesFragment devices = openMyDevices(2);
        assertEquals("Scale\n" + SCALE, name(row(devices, 0)));
        assertEquals("Ruler\n" + RULER, name(row(devices, 1)));
        // An unconnected scale's button reads delete.
        assertEquals(str(R.string.delete), ((TextView) row(devices, 0).findViewById(R.id.delete)).getText().toString());
    }

    @Test
    public void m7WithoutDevicesOffersToScan() {
        tap(openMine(), R.id.my_devices, MyDevicesFragment.class);
        // With no device bound, the page shows a prompt dialog; the wait needs one shown that has
        // a tip view.
        TestSupport.idleUntil("prompt", () -> !ShadowDialog.getShownDialogs().isEmpty()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tip) != null);
        // Confirming the prompt leads to the scan screen for a new device.
        confirm(str(R.string.not_bind_devices));
        TestSupport.idleUntil("scan screen", () -> TestSupport.shown(main.get()) instanceof NewDiscoverDeviceFragment);
    }

    @Test
    public void m8RenameDevice() {
        bind(SCALE, "Scale", 1);
        MyDevicesFragment devices = openMyDevices(1);
        row(devices, 0).findViewById(R.id.edit).performClick();
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.edit_devices);
        // The rename dialog opens with the current remark name already filled in.
        assertEquals("Scale", edit.getText().toString());
        edit.setText("Bathroom");
        confirm(str(R.string.edit_devices_name));
        TestSupport.idleUntil("renamed", () -> name(row(devices, 0)).equals("Bathroom\n" + SCALE));
        assertEquals("Bathroom", onServer().get(0).getRemarkName());
        // The new name reached the server and the local table, as well as the row.
        assertEquals("Bathroom", DeviceDao.query(SCALE).getRemarkName());
    }

    @Test
    public void m9RemoveDevice() {
        bind(SCALE, "Scale", 1);
        bind(RULER, "Ruler", 2);
        MyDevicesFragment devices = openMyDevices(2);
        // Row 1 is the ruler, so removing it must leave only the scale.
        row(devices, 1).findViewById(R.id.delete).performClick();
        confirm(str(R.string.whether_delete_devices));
        RecyclerView rv = devices.getView().findViewById(R.id.recyclerView);
        TestSupport.idleUntil("removed", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, onServer().size());
        assertEquals(SCALE, onServer().get(0).getMacAddress());
        // Besides the server, the ruler's local row is gone.
        assertNull(DeviceDao.query(RULER));
    }

    /** A connected scale is only disconnected: it stays bound, on the server and in the list. */
    @Test
    public void connectedScaleIsDisconnectedNotRemoved() {
        bind(SCALE, "Scale", 1);
        Fragment mine = openMine();
        WLDMDevice given = new WLDMDevice();
        given.setMac(SCALE);
        // The scale is handed to the activity first, so the SDK knows it; feedConnectState returns
        // true as asserted.
        main.get().addNewDevice(new ArrayList<>(Collections.singletonList(given)));
        ICDevice scale = new ICDevice();
        scale.setMacAddr(SCALE);
        assertTrue(ICDeviceManager.shared().feedConnectState(scale, ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected));
        MyDevicesFragment devices = tap(mine, R.id.my_devices, MyDevicesFragment.class);
        RecyclerView rv = devices.getView().findViewById(R.id.recyclerView);
        TestSupport.idleUntil("device list", () -> rv.getAdapter().getItemCount() == 1);
        TextView button = row(devices, 0).findViewById(R.id.delete);
        // While connected, the row's button reads close connection, not delete.
        assertEquals(str(R.string.close_conn), button.getText().toString());
        button.performClick();
        confirm(str(R.string.whether_close_conn));
        // Once disconnected, the button reads delete again; the row count and the server's list
        // are checked to still hold the scale.
        TestSupport.idleUntil("disconnected", () -> str(R.string.delete).equals(
                ((TextView) row(devices, 0).findViewById(R.id.delete)).getText().toString()));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, onServer().size());
    }
}
