/*
 * Checks nicknames against a pattern and against four blocked substrings.
 */
package zalvotia.net.cn.goodtype.utils;

/**
 * @功能描述 检查昵称得正则表达式
 */
public class CheckNicknameUtil {
    public static boolean nicknameIsRightful(String nickname) {
        // Without the Unicode flag, \w covers only ASCII letters, digits and underscore, so "ab_1"
        // passes, while a single character or any CJK character fails.
        return nickname.matches("\\w{2,10}");
    }

    public static boolean isFilterStr(String nickname) {
        if (nickname.contains("毛泽东")) {
            return true;
        } else if (nickname.contains("习近平")) {
            return true;
        } else if (nickname.contains("江泽民")) {
            return true;
        } else if (nickname.contains("胡锦涛")) {
            return true;
        }
        return false;
    }
}
