/*
 * Mutable holder for one sub-user's profile, with a getter and setter for every field and a
 * toString that prints them all. It does no validation, so values reach the calculations exactly
 * as they were set. CalcAge.checkCnAge reads the birthday from it to clamp a reading's physical
 * age.
 */
package zalvotia.net.cn.goodtype.db.entity;

/**
 * A sub-user (family member) of the account. Field names are the server's JSON keys and the
 * columns of the user table.
 */
public class User {

    private int subUserId;
    private int parentId;
    private String nickname;
    /**
     * Kept as an int; the calc methods that take a sex only test for 1 and treat every other value
     * alike.
     */
    private int sex;
    /**
     * Parsed by CalcAge.getAge as yyyy-MM-dd. A null or unparsable value gives age 0.
     */
    private String birthday;
    private String photo;
    /**
     * Matches the int height taken by CalcBmiGrade.getBmi and CalcGirth.getNorValues; 0 makes
     * getBmi return 0.
     */
    private int height;
    private float targetWeight;
    private long createTime;
    private long updateTime;
    private int status;
    /**
     * Holds the same kind of int code that CalcAge.getBfa takes, where only 12 and 13 choose a
     * non-default algorithm.
     */
    private int bfa_type;

    public int getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(int subUserId) {
        this.subUserId = subUserId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBfa_type() {
        return bfa_type;
    }

    public void setBfa_type(int bfa_type) {
        this.bfa_type = bfa_type;
    }

    @Override
    public String toString() {
        // String fields are quoted; a null one prints as null inside the quotes.
        return "User{" +
                "subUserId=" + subUserId +
                ", parentId=" + parentId +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", photo='" + photo + '\'' +
                ", height=" + height +
                ", targetWeight=" + targetWeight +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", status=" + status +
                ", bfa_type=" + bfa_type +
                '}';
    }
}
