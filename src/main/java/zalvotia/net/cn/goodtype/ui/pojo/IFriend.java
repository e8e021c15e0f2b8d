/*
 * Read-only friend row contract that AddFriendData implements for display.
 */
package zalvotia.net.cn.goodtype.ui.pojo;

/**
 * @功能描述 好友接口
 */
public interface IFriend {
    String getPhoto();

    String getName();

    int getFriendType();

    int getSex();
}
