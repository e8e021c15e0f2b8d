// Stand-in for ShareSDK's store of a platform's authorisation: the signed-in account's user id.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;

    public String getUserId() {
        return userId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }
}
