/*
 * Reply holder for a friend search: a code, a message and a list of Data rows. Each row implements
 * IFriend, so the list can be passed straight to code that expects friends. Data keeps a raw
 * status number and turns it into a FriendsType constant each time getFriendType is called, and it
 * returns the nickname as the name.
 */
package zalvotia.net.cn.goodtype.net.entity;

import zalvotia.net.cn.goodtype.ui.pojo.IFriend;
import zalvotia.net.cn.goodtype.ui.type.FriendsType;

import java.util.ArrayList;

public class FindFriends {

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

    /**
     * status: -1 a contact not registered, 0 request sent, 1 can be added, 2 already a friend.
     */
    public static class Data implements IFriend {
        private int parentId;
        private String nickname;
        private String phone;
        private int sex;
        private String photo;
        private int status;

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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        @Override
        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        @Override
        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Because the type is derived on each call and never stored, changing status here changes
         * what getFriendType returns next.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String getName() {
            // getName and getNickname read the same field.
            return nickname;
        }

        @Override
        public int getFriendType() {
            // Every status other than -1, 0 and 2, including 1 and any unexpected value, maps to
            // FriendsType.ADD.
            switch (status) {
                case -1:
                    return FriendsType.INVITE;
                case 0:
                    return FriendsType.WAIT_ACCEPT;
                case 2:
                    return FriendsType.HAS_ADD;
                default:
                    return FriendsType.ADD;
            }
        }
    }
}
