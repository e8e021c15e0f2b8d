/*
 * Shows a blocking progress-style dialog: an AlertDialog built around conn_dialog_layout, with a
 * single tip text. The dialog cannot be cancelled by the user, so only code calling dismiss or
 * cancel closes it. setTip and show return this so calls can be chained.
 */
package zalvotia.net.cn.goodtype.widget.dialog;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class BindDialog {
    private Context mContext;
    private AlertDialog mDialog;
    private TextView mTip;

    public BindDialog(Context context) {
        mContext = context;
        mDialog = new AlertDialog.Builder(context).create();
        init();
    }

    private void init() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.conn_dialog_layout, null);
        mTip = root.findViewById(R.id.tip);

        mDialog.setView(root);
        // Not cancelable, so the back key and outside touches do not close it.
        mDialog.setCancelable(false);
    }

    public BindDialog setTip(String text) {
        mTip.setText(text);
        return this;
    }

    public BindDialog setTip(int res) {
        mTip.setText(res);
        return this;
    }

    public BindDialog show() {
        // The isShowing check makes repeated show calls harmless.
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
}
