// Stand-in for the scale vendor's SDK data class ICKitchenScaleData (the app names the type only).
package cn.icomon.icdevicemanager.model.data;

public class ICKitchenScaleData {
}
