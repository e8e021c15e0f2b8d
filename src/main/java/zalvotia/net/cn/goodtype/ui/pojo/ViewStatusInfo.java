/*
 * Keeps the display state of one measurement list item: a body part, a status code, focus and
 * measured flags, and a girth result in centimetres and in inches. Every field is a plain stored
 * value with nothing derived, so the caller must set the centimetre and inch results separately.
 */
package zalvotia.net.cn.goodtype.ui.pojo;

/**
 * @功能描述 item 视图状态信息，用于保存某个item的具体信息含文字、视图显示状态
 */
public class ViewStatusInfo {

    private int bodyPart;
    /**
     * 状态值
     */
    private int viewStatus;

    /**
     * Defaults to 0 until set; unlike GrithInfo, nothing converts between this value and
     * girthResultInch.
     */
    private  float girthResultCm;

    private  float girthResultInch;

    public boolean isNowFocus() {
        return isNowFocus;
    }

    public void setNowFocus(boolean nowFocus) {
        isNowFocus = nowFocus;
    }

    private boolean isNowFocus;

    public boolean isMeasure() {
        return isMeasure;
    }

    public void setMeasure(boolean measure) {
        isMeasure = measure;
    }

    private boolean isMeasure;

    public int getBodyPart() {
        return bodyPart;
    }

    public void setBodyPart(int bodyPart) {
        this.bodyPart = bodyPart;
    }


    public int getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }

    public float getGirthResultCm() {
        return girthResultCm;
    }

    public void setGirthResultCm(float girthResultCm) {
        this.girthResultCm = girthResultCm;
    }

    public float getGirthResultInch() {
        return girthResultInch;
    }

    public void setGirthResultInch(float girthResultInch) {
        this.girthResultInch = girthResultInch;
    }
}
