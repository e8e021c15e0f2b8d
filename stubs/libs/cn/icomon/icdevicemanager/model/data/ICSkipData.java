// Stand-in for the scale vendor's SDK data class ICSkipData (the app names the type only).
package cn.icomon.icdevicemanager.model.data;

public class ICSkipData {
}
