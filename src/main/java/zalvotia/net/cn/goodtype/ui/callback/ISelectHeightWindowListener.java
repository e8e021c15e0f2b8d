/*
 * Callback for a confirmed height, passed as a single int.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface ISelectHeightWindowListener {
  void onConfirm(int height);
}
