/*
 * Callbacks to switch to the user at a position or add one.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface ISwitchUserListener {

  void onSwitchUser(int position);

  void onAddUser();
}
