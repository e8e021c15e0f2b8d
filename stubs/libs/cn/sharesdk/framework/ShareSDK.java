// Stand-in for ShareSDK's entry point (platforms by name; the account each one signs in with).
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * No real sign-in: a run says which account a platform signs in with (setAccount); without one the user cancels.
 */
public class ShareSDK {

    private static final Map<String, String> CLIENT_PACKAGES = new HashMap<>();
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static final Map<String, String> ACCOUNTS = new HashMap<>();

    static {
        CLIENT_PACKAGES.put(QQ.NAME, "com.tencent.mobileqq");
        CLIENT_PACKAGES.put(QZone.NAME, "com.tencent.mobileqq");
        CLIENT_PACKAGES.put(Wechat.NAME, "com.tencent.mm");
        CLIENT_PACKAGES.put(WechatMoments.NAME, "com.tencent.mm");
        CLIENT_PACKAGES.put(SinaWeibo.NAME, "com.sina.weibo");
    }

    /**
     * The platform of that name, or null for an unknown name.
     */
    public static synchronized Platform getPlatform(String name) {
        if (!PLATFORMS.containsKey(name) && CLIENT_PACKAGES.containsKey(name)) {
            PLATFORMS.put(name, new Platform(name, CLIENT_PACKAGES.get(name)));
        }
        return PLATFORMS.get(name);
    }

    /**
     * The user id that authorising the platform gives from now on; null: the user cancels.
     */
    public static synchronized void setAccount(String platformName, String userId) {
        ACCOUNTS.put(platformName, userId);
    }

    static synchronized String getAccount(String platformName) {
        return ACCOUNTS.get(platformName);
    }
}
