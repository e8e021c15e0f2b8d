/*
 * Holds a reply with a code, a message and an integer status; getStatus returns the field named
 * data.
 */
package zalvotia.net.cn.goodtype.net.entity;

public class ToFriendOpenStatus {

    private int code;
    private String message;
    private int data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return data;
    }
}
