/*
 * Reply holder for an ad request: a code plus an AdBean with an id, an image, a target url and an
 * int time. Neither class has setters, so the fields can be read here but not changed.
 */
package zalvotia.net.cn.goodtype.net.entity;

public class AdResponse {

    private int code;
    private AdBean data;

    public int getCode() {
        return code;
    }

    public AdBean getData() {
        return data;
    }

    public static class AdBean {
        private int adId;
        private String img;
        private String url;
        private int time;

        public int getAdId() {
            return adId;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public int getTime() {
            return time;
        }
    }
}
