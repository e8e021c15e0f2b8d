/*
 * Upload reply holding a code and a nested path. getData is null until data is set, so check it
 * before calling getPath.
 */
package zalvotia.net.cn.goodtype.ui.pojo;

public class UplogResp {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
