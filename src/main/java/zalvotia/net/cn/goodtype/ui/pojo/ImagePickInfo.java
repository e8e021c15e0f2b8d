package zalvotia.net.cn.goodtype.ui.pojo;

/**
 * One picture slot of the feedback form: the local file, its upload path, or the "add" placeholder.
 */
public class ImagePickInfo {
    private String url;
    private String uploadUrl;
    private boolean placeHoder;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setPlaceHoder(boolean placeHoder) {
        this.placeHoder = placeHoder;
    }
}
