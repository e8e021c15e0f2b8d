/*
 * Relays changes of the system's location providers to EventBus subscribers as MessageEvent code
 * 101200; the receiver keeps no state and only acts once it is registered for that broadcast.
 */
package zalvotia.net.cn.goodtype.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.greenrobot.eventbus.EventBus;

import zalvotia.net.cn.goodtype.net.entity.MessageEvent;

/**
 * 定位服务开关变化时发出 MessageEvent(101200)
 */
public class GpsChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other action delivered here is ignored.
        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new MessageEvent(101200));
        }
    }
}
