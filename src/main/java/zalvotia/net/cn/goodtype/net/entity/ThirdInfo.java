/*
 * Holds a reply listing third-party bindings: a code, a message and a list of Data entries, each
 * pairing a platform number with an id. UserInfoFragment files each id under its platform and
 * treats a null list as no bindings.
 */
package zalvotia.net.cn.goodtype.net.entity;

import java.util.ArrayList;

public class ThirdInfo {

    private int code;
    private String message;
    private ArrayList<Data> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        private int platform;
        private String thirdId;

        public int getPlatform() {
            return platform;
        }

        public String getThirdId() {
            return thirdId;
        }
    }
}
