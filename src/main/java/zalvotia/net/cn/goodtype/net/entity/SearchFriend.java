/*
 * Response holder for one Friend lookup result, with code and message alongside it. Unlike
 * FriendRequest.Data, Friend implements no interface and exposes its profile values only through
 * plain getters.
 */
package zalvotia.net.cn.goodtype.net.entity;

public class SearchFriend {

    private int code;
    private String message;
    private Friend data;

    public int getCode() {
        return code;
    }

    public Friend getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Birthday stays a raw String, height an int and targetWeight a float; fields that were never
     * assigned read as null or 0.
     */
    public static class Friend {

        private int subUserId;
        private int parentId;
        private String nickname;
        private int sex;
        private String birthday;
        private String photo;
        private int height;
        private float targetWeight;

        public int getSubUserId() {
            return subUserId;
        }

        public int getParentId() {
            return parentId;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getPhoto() {
            return photo;
        }

        public int getHeight() {
            return height;
        }

        public float getTargetWeight() {
            return targetWeight;
        }
    }
}
