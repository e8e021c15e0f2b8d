/*
 * Reply holder for sign-in: a code and a message plus the token string, which stays null unless it
 * is filled in.
 */
package zalvotia.net.cn.goodtype.net.entity;

public class Login {

    private int code;
    private String message;
    private String token;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
