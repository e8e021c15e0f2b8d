package zalvotia.net.cn.goodtype.net.entity;

/**
 * EventBus message: 20999 token to refresh, 105565 Bluetooth state changed, 101200 GPS changed.
 */
public class MessageEvent {
    private int code;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
