/*
 * Callbacks for deleting or editing the item at a list position.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface IEditDeleteListener {
  void onDelete(int position);

  void onEdit(int position);
}
