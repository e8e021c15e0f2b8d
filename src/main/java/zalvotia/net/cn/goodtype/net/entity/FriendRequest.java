/*
 * Response holder for a list of Data entries, each adapting one friend relation to the IFriend
 * interface so that code written against IFriend can use it. Status is the one field with a
 * setter, and it decides which friend type an entry reports.
 */
package zalvotia.net.cn.goodtype.net.entity;

import zalvotia.net.cn.goodtype.ui.type.FriendsType;
import zalvotia.net.cn.goodtype.ui.pojo.IFriend;

import java.util.ArrayList;

public class FriendRequest {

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


    public static class Data implements IFriend{
        private int status;
        private int parentId;
        private int subUserId;
        private String nickname;
        private int sex;
        private String remark;
        private String photo;

        public int getSubUserId() {
            return subUserId;
        }

        public int getParentId() {
            return parentId;
        }

        @Override
        public String getPhoto() {
            return photo;
        }

        @Override
        public int getFriendType() {
            // Only status 0 maps to ACCEPT; any other value, such as 1 or -1, maps to HAS_ACCEPT.
            return status==0? FriendsType.ACCEPT:FriendsType.HAS_ACCEPT;
        }

        /**
         * Changing status here flips getFriendType, e.g. setStatus(1) on an entry with status 0
         * turns ACCEPT into HAS_ACCEPT.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getNickname() {
            return nickname;
        }

        @Override
        public String getName() {
            // Two-line label of nickname over remark; a null remark is concatenated as the text
            // null, so the second line reads null.
            return nickname+"\n"+remark;
        }

        @Override
        public int getSex() {
            return sex;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }
    }

}
