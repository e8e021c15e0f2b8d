/*
 * Callback for a confirmed value split into integer and decimal parts.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface ISelectTarWeiWindowListener {
  void onConfirm(int integer, int decimal);
}
