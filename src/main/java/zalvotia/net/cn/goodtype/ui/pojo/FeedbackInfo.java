/*
 * Plain holder for one feedback submission, with a getter and setter per field and no checks.
 * Strings stay null and numbers stay 0 until they are set.
 */
package zalvotia.net.cn.goodtype.ui.pojo;

/**
 * What the feedback form sends; picture_url holds a JSON array of picture paths.
 */
public class FeedbackInfo {
    private int uid;
    /**
     * Topic number of the feedback; nothing here limits its range.
     */
    private int type;
    private String content;
    private String contact;
    private String picture_url;
    private String log_url;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * The accessor names keep the underscored field names as they are.
     */
    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getLog_url() {
        return log_url;
    }

    public void setLog_url(String log_url) {
        this.log_url = log_url;
    }
}
