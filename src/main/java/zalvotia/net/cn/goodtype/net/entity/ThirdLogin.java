/*
 * Holds a third-party login reply: a numeric code, a token and a bind-phone string, each read
 * through its getter.
 */
package zalvotia.net.cn.goodtype.net.entity;

public class ThirdLogin {

    private int code;
    private String token;
    private String bindPhone;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getBindPhone() {
        return bindPhone;
    }
}
