/*
 * Asks the user to confirm or cancel, using an AlertDialog built around good_dialog_layout. Each
 * button cancels the dialog and then calls the matching listener method, if a listener is set.
 * Cancelability is left at the AlertDialog default until setCancelable is called. The setters
 * return this so they can be chained before show.
 */
package zalvotia.net.cn.goodtype.widget.dialog;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IGoodDialogOnClickListener;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GoodDialog {
    private Context mContext;
    private AlertDialog mDialog;
    private TextView mTip;

    public GoodDialog(Context context) {
        mContext = context;
        mDialog = new AlertDialog.Builder(context).create();
        init();
    }

    private void init() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.good_dialog_layout, null);
        Button mCancel = root.findViewById(R.id.cancel);
        Button mConfirm = root.findViewById(R.id.confirm);
        mTip = root.findViewById(R.id.tip);
        // The dialog is cancelled before notifying. A missing listener just closes it.
        mCancel.setOnClickListener(v -> {
            mDialog.cancel();
            if (onClickListener != null) {
                onClickListener.onCancel();
            }
        });
        mConfirm.setOnClickListener(v -> {
            mDialog.cancel();
            if (onClickListener != null) {
                onClickListener.onConfirm();
            }
        });
        mDialog.setView(root);
    }

    public GoodDialog setTip(String text) {
        mTip.setText(text);
        return this;
    }

    public GoodDialog setTip(int res) {
        mTip.setText(res);
        return this;
    }
    public GoodDialog setCancelable(boolean isCancelable) {
        // With false, the back key and outside touches no longer close the dialog, so only the
        // buttons or code can close it.
        mDialog.setCancelable(isCancelable);
        return this;
    }
    public GoodDialog show() {
        // This guard makes a second show call do nothing while the dialog is already visible.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void cancel() {
        mDialog.cancel();
    }

    /**
     * This is read at click time. It can be set after show and still receive the result.
     */
    private IGoodDialogOnClickListener onClickListener;

    public GoodDialog setOnClickListener(IGoodDialogOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
