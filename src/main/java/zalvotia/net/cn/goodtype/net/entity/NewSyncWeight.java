/*
 * Response holder with code, message and an ArrayList of NewBfr records, returned as the stored
 * list reference.
 */
package zalvotia.net.cn.goodtype.net.entity;

import java.util.ArrayList;

public class NewSyncWeight {
    private int code;
    private String message;
    private ArrayList<NewBfr> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<NewBfr> getData() {
        return data;
    }
}
