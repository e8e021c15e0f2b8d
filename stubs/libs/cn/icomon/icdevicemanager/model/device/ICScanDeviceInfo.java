// Stand-in for the scale vendor's SDK scan result: one device seen while scanning.
package cn.icomon.icdevicemanager.model.device;

import cn.icomon.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType;
import cn.icomon.icdevicemanager.model.other.ICConstant.ICDeviceType;

public class ICScanDeviceInfo {
    private String name;
    private String macAddr;
    private ICDeviceType type;
    private ICDeviceCommunicationType communicationType;
    private int rssi;

    public ICScanDeviceInfo() {
    }

    public ICScanDeviceInfo(String name, String macAddr, ICDeviceType type, ICDeviceCommunicationType communicationType, int rssi) {
        this.name = name;
        this.macAddr = macAddr;
        this.type = type;
        this.communicationType = communicationType;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public ICDeviceType getType() {
        return type;
    }

    public ICDeviceCommunicationType getCommunicationType() {
        return communicationType;
    }

    public int getRssi() {
        return rssi;
    }
}
