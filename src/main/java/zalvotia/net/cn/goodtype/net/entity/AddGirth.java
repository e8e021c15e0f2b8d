/*
 * Response holder pairing a numeric code and message with one Bust record, exposed read-only
 * through getters.
 */
package zalvotia.net.cn.goodtype.net.entity;

import zalvotia.net.cn.goodtype.db.entity.Bust;

public class AddGirth {
    int code;
    String message;
    Bust data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Bust getData() {
        return data;
    }
}
