/*
 * Reorders a user list so the current sub-user comes first. It also resets a stored current or
 * main user id that matches no entry in the list to the first user's id.
 */
package zalvotia.net.cn.goodtype.utils;

import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;

import java.util.LinkedList;

public class UserHelper {

    /**
     * 把当前用户移到列表首位，找不到当前用户或主用户时改用列表第一个用户
     */
    public static void put1st(LinkedList<User> userList) {
        int size = userList.size();
        int loginUserId = GetPreferencesValue.getMainUserId();
        int currentId = GetPreferencesValue.getCurrentId();
        // The list must be non-empty, since get(0) throws otherwise.
        int firstId = userList.get(0).getSubUserId();
        for (int i = 0; i < size; i++) {
            if (userList.get(i).getSubUserId() == currentId) {
                // Returning here also skips the main-user check below; for example, ids [5,7,9]
                // with current id 9 become [9,5,7].
                userList.addFirst(userList.remove(i));
                return;
            }
            if (i == size - 1) {
                PutPreferencesValue.putCurrentUserId(firstId);
            }
        }
        for (int i = 0; i < size; i++) {
            if (userList.get(i).getSubUserId() == loginUserId) {
                return;
            }
            if (i == size - 1) {
                PutPreferencesValue.putMainUserId(firstId);
            }
        }
    }
}
