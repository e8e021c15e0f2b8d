/*
 * Response holder with code, message and an ArrayList of Bust records; getData returns the stored
 * list itself, not a copy.
 */
package zalvotia.net.cn.goodtype.net.entity;

import zalvotia.net.cn.goodtype.db.entity.Bust;

import java.util.ArrayList;

public class SyncGirth {

    private int code;
    private String message;
    private ArrayList<Bust> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Bust> getData() {
        return data;
    }
}
