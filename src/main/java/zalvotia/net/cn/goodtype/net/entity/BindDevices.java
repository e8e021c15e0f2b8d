/*
 * Reply holder pairing a status code with the list of bound DeviceInfo entries; getData hands out
 * the list itself.
 */
package zalvotia.net.cn.goodtype.net.entity;

import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;

import java.util.ArrayList;

public class BindDevices {

    private int code;
    private ArrayList<DeviceInfo> data;

    public int getCode() {
        return code;
    }

    public ArrayList<DeviceInfo> getData() {
        return data;
    }
}
