/*
 * Bare response holder carrying only a numeric code and message.
 */
package zalvotia.net.cn.goodtype.net.entity;

public class ResponseEntity {
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
