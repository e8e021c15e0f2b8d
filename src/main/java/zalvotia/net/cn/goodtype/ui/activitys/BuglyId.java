/*
 * Holds the Bugly app id in one public static string that any code can read or reassign.
 */
package zalvotia.net.cn.goodtype.ui.activitys;

public class BuglyId {

    public  static String buglyId = "YOUR_BUGLY_APP_ID";
}
