/*
 * Dialog callbacks; confirm delivers the entered text value.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface IEditDialogOnClickListener {
  void onCancel();

  void onConfirm(String value);
}
