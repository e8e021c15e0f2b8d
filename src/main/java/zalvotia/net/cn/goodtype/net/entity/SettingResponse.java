/*
 * Holds a settings reply as three fields: a numeric code, a message and a target status string.
 * Only getters read them, and nothing in the class assigns them.
 */
package zalvotia.net.cn.goodtype.net.entity;

public class SettingResponse {

    private int code;
    private String message;
    private String target_status;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTarget_status() {
        return target_status;
    }
}
