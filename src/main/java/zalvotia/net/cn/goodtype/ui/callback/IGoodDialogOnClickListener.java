/*
 * Two-button dialog callbacks for cancel and confirm, without any value.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface IGoodDialogOnClickListener {
    void onCancel();

    void onConfirm();
}
