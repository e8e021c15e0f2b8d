/*
 * Reply holder whose data field is an int count, exposed as getCount rather than getData.
 */
package zalvotia.net.cn.goodtype.net.entity;

public class CountFriendRequest {

    private int code;
    private String message;
    private int data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return data;
    }
}
