// Stand-in for the scale vendor's SDK device information (the app names the type only).
package cn.icomon.icdevicemanager.model.device;

public class ICDeviceInfo {
}
