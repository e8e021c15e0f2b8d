/*
 * Response holder with code, message and a single Bfr record; the fields are package-private and
 * have getters only.
 */
package zalvotia.net.cn.goodtype.net.entity;

import zalvotia.net.cn.goodtype.db.entity.Bfr;

public class AddWeight {
    int code;
    String message;
    Bfr data;


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Bfr getData() {
        return data;
    }
}
