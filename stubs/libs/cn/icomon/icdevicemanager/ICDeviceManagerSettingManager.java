// Stand-in for the scale vendor's SDK settings of a device (units, ruler body part).
package cn.icomon.icdevicemanager;

import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Each setting succeeds through its callback and, for a device the manager has been given, is kept.
 */
public class ICDeviceManagerSettingManager {

    public interface ICSettingCallback {
        void onCallBack(ICConstant.ICSettingCallBackCode code);
    }

    private final ICDeviceManager manager;
    private final Map<String, Enum<?>> settings = new HashMap<>();

    ICDeviceManagerSettingManager(ICDeviceManager manager) {
        this.manager = manager;
    }

    public void setScaleUnit(ICDevice device, ICConstant.ICWeightUnit unit, ICSettingCallback callback) {
        set(device, unit, callback);
    }

    public void setRulerUnit(ICDevice device, ICConstant.ICRulerUnit unit, ICSettingCallback callback) {
        set(device, unit, callback);
    }

    public void setRulerBodyPartsType(ICDevice device, ICConstant.ICRulerBodyPartsType type, ICSettingCallback callback) {
        set(device, type, callback);
    }

    /**
     * The last value of that kind set on the device, or null.
     */
    public <T extends Enum<T>> T getSetting(ICDevice device, Class<T> kind) {
        return kind.cast(settings.get(device.getMacAddr() + "/" + kind.getName()));
    }

    private void set(ICDevice device, Enum<?> value, ICSettingCallback callback) {
        ICDevice known = manager.find(device);
        if (known != null) {
            settings.put(known.getMacAddr() + "/" + value.getDeclaringClass().getName(), value);
        }
        manager.onMain(() -> callback.onCallBack(ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess));
    }
}
