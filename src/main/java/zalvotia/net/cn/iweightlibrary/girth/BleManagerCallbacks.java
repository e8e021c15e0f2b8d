package zalvotia.net.cn.iweightlibrary.girth;

/**
 * Connection lifecycle events that a BleManager reports to the callbacks set on it.
 */
public interface BleManagerCallbacks {


	void onDeviceConnected();
	
	void onDeviceDisconnected();
	
	void onLinklossOccur();
	
	void onServicesDiscovered();
	
	void onDeviceNotSupported();
	
	/**
	 * Generic callback called in case of an error.
	 * @param message a message providing more details
	 * @param errorCode error code
	 */
	void onError(String message, final int errorCode);
}
