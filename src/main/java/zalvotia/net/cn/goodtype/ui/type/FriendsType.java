/*
 * Defines the integer friend status codes 1 to 6 that AddFriendData's friendType holds, plus a
 * marker annotation for them.
 */
package zalvotia.net.cn.goodtype.ui.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @功能描述 保存一些宏常量
 */
public class FriendsType {

    /**
     * SOURCE retention means the compiler discards this annotation, so it never appears in class
     * files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FriendType{

    }
    /**
     * 添加
     */
    public static final int ADD = 1;
    /**
     * 已添加
     */
    public static final int HAS_ADD = 2;
    /**
     * 接受
     */
    public static final int ACCEPT = 3;
    /**
     * 已接受
     */
    public static final int HAS_ACCEPT = 4;
    /**
     * 等待接受
     */
    public static final int WAIT_ACCEPT = 5;
    /**
     * 邀请
     */
    public static final int INVITE = 6;



}
