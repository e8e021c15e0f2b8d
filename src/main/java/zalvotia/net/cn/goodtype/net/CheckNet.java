/*
 * Checks the active network through the ConnectivityManager taken from the application context:
 * one method reports whether it is usable, the other which type it is.
 */
package zalvotia.net.cn.goodtype.net;

import zalvotia.net.cn.goodtype.GoodApplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.mars.xlog.Log;

public class CheckNet {

	/**
	 * 判断网络是否连接
	 */
	public static boolean netIsEnabled() {
		ConnectivityManager connectivityManager = (ConnectivityManager) GoodApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			Log.i("network", "false--connectivityManager==null");
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A network counts as enabled only when it is both available and connected; a null
		// NetworkInfo, meaning there is no active network, also gives false.
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
			Log.i("network", "true");
			return true;
		}
		Log.i("network", "false");
		return false;
	}

	/**
	 * 获取网络类型
	 *
	 * @return 1 wifi  0 移动网络  -1 未连接
	 */
	public static int getNetType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) GoodApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return -1;
		}
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Returns the ConnectivityManager type constant, where Wi-Fi is 1 and mobile is 0; any
		// other type, such as Ethernet, passes through unchanged.
		return info.getType();
	}
}
