package zalvotia.net.cn.goodtype.ui.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A bound device: a row of the device table and an item of the server's bind list.
 * deviceType 1 scale, 2 girth ruler, 3 scale that connects, 4 broadcast scale; userId is the account's parentId.
 */
public class DeviceInfo {
    private String macAddress;
    private int model;
    private int type;
    private int deviceType;
    private int userId;
    /**
     * The Bluetooth name, sent to the server as btName.
     */
    @SerializedName(value = "byName", alternate = "btName")
    private String byName;
    private String remarkName;
    /**
     * Shown state only, neither stored nor sent.
     */
    private transient boolean connect;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getByName() {
        return byName;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }
}
