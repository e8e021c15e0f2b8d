/*
 * Share sheet callbacks: cancel, share, or pick another date.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface IShareListener {
  void onCancel();

  void onShare();

  void onSelectOtherDate();
}
