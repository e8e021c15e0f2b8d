// Stand-in for the scale vendor's SDK start-up settings.
package cn.icomon.icdevicemanager.model.other;

import android.content.Context;

public class ICDeviceManagerConfig {
    public boolean is_fill_adc;
    public Context context;
}
