/*
 * Response holder with code, message and one User record, which getUser returns from the field
 * named data.
 */
package zalvotia.net.cn.goodtype.net.entity;

import zalvotia.net.cn.goodtype.db.entity.User;

public class AddSubUser {
    int code;
    String message;
    User data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return data;
    }
}
