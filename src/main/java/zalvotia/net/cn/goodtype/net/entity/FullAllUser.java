/*
 * Response holder with code, message and a LinkedList of User records, which getUserList returns
 * as the stored list object itself.
 */
package zalvotia.net.cn.goodtype.net.entity;

import zalvotia.net.cn.goodtype.db.entity.User;

import java.util.LinkedList;

public class FullAllUser {

    private int code;
    private String message;
    private LinkedList<User> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public LinkedList<User> getUserList() {
        return data;
    }

}
