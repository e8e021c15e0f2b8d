/*
 * Response holder whose data is a list of Data entries, each with three title texts, an image, a
 * url, an int type and a long creation time; every member is reachable only through getters.
 */
package zalvotia.net.cn.goodtype.net.entity;

import java.util.ArrayList;

public class Choiceness {

    private int code;
    private String message;
    private ArrayList<Data> data;

    public int getCode() {
        return code;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Fields never assigned keep Java defaults, so a missing string reads as null and a missing
     * number as 0.
     */
    public static class Data {
        private int id;
        private String topTitle;
        private String title;
        private String subTitle;
        private String showImg;
        private String url;
        private int type;
        private long createTime;

        public int getId() {
            return id;
        }

        public String getTopTitle() {
            return topTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getShowImg() {
            return showImg;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
