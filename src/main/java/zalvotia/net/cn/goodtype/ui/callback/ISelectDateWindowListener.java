/*
 * Callback for a confirmed date, passed as separate year, month and day.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface ISelectDateWindowListener {
  void onConfirm(int year, int month, int day);
}
