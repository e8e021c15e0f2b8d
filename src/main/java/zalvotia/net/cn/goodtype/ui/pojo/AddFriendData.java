/*
 * Holds one friend row for display: avatar, nickname, sex and a status code meant to hold a
 * FriendsType constant, though nothing checks it. IFriend exposes the getters, and the setters let
 * the owning code update the row in place.
 */
package zalvotia.net.cn.goodtype.ui.pojo;

/**
 * @功能描述 展示好友数据
 */
public class AddFriendData implements IFriend {
    /**
     * 头像
     */
    private String photo;
    /**
     * 昵称
     */
    private String name;

    /**
     * 性别
     */
    private int sex;

    /**
     * 好友的状态值，参照FriendsType
     */
    private int friendType;

    public AddFriendData(String photo, String name, int sex, int friendType) {
        this.photo = photo;
        this.name = name;
        this.sex = sex;
        this.friendType = friendType;
    }

    @Override
    public String getPhoto() {
        return photo;
    }

    /**
     * Writes the same photo field that getPhoto reads.
     */
    public void setIcon(String photo) {
        this.photo = photo;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    @Override
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
