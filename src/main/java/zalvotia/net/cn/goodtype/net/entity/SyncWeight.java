/*
 * Response holder with code, message and an ArrayList of Bfr records; getData hands back the
 * stored list itself.
 */
package zalvotia.net.cn.goodtype.net.entity;

import zalvotia.net.cn.goodtype.db.entity.Bfr;

import java.util.ArrayList;

public class SyncWeight {

    private int code;
    private String message;
    private ArrayList<Bfr> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Bfr> getData() {
        return data;
    }
}
