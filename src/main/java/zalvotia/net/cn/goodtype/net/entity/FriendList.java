/*
 * Reply holder for the friend list: a code, a message and Data rows, each carrying one person's
 * identity, a status and one set of measurement values. parentId and mainUser have only getters.
 * The identity fields, status, weight, bmi and bfr have both getters and setters. sfr through
 * createTime have only setters, so nothing in this class reads them back.
 */
package zalvotia.net.cn.goodtype.net.entity;

import java.util.ArrayList;

public class FriendList {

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
        private int parentId;
        private int subUserId;
        private String nickname;
        private String photo;
        private int sex;
        private int mainUser;
        /**
         * Unlike FindFriends.Data, this class gives status no meaning; it is stored and returned
         * as it is.
         */
        private int status;
        private float weight;
        private float bmi;
        private float bfr;
        private float sfr;
        private float uvi;
        private float rom;
        private float bmr;
        private float bm;
        private float vwc;
        private float pp;
        private int bodyage;
        /**
         * adc is an int here but a float in NewBfr, so copying one into the other needs a cast
         * that drops the fraction.
         */
        private int adc;
        private int bfa_type;
        private int weightId;
        private long uploadTime;
        private long createTime;

        public int getParentId() {
            return parentId;
        }

        public int getSubUserId() {
            return subUserId;
        }

        public void setSubUserId(int subUserId) {
            this.subUserId = subUserId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getMainUser() {
            return mainUser;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public float getBmi() {
            return bmi;
        }

        public void setBmi(float bmi) {
            this.bmi = bmi;
        }

        public float getBfr() {
            return bfr;
        }

        public void setBfr(float bfr) {
            this.bfr = bfr;
        }

        /**
         * From here on the setters match NewBfr's getters name for name, so a NewBfr can be copied
         * into a row field by field. The values set here have no getter in this class.
         */
        public void setSfr(float sfr) {
            this.sfr = sfr;
        }

        public void setUvi(float uvi) {
            this.uvi = uvi;
        }

        public void setRom(float rom) {
            this.rom = rom;
        }

        public void setBmr(float bmr) {
            this.bmr = bmr;
        }

        public void setBm(float bm) {
            this.bm = bm;
        }

        public void setVwc(float vwc) {
            this.vwc = vwc;
        }

        public void setPp(float pp) {
            this.pp = pp;
        }

        public void setBodyage(int bodyage) {
            this.bodyage = bodyage;
        }

        public void setAdc(int adc) {
            this.adc = adc;
        }

        public void setBfa_type(int bfa_type) {
            this.bfa_type = bfa_type;
        }

        public void setWeightId(int weightId) {
            this.weightId = weightId;
        }

        public void setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
