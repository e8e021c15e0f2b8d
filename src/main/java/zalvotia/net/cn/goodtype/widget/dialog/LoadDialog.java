/*
 * Wraps an AlertDialog whose only content is a spinning ProgressBar and which cannot be closed by
 * the user. show and dismiss first check isShowing, so repeated calls do nothing extra; cancel
 * always calls through.
 */
package zalvotia.net.cn.goodtype.widget.dialog;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadDialog {

    private AlertDialog alertDialog;

    public LoadDialog(Context mContext) {
        alertDialog = new AlertDialog.Builder(mContext, R.style.dialogStyle).create();
        // Back presses and outside touches cannot close it, so only dismiss or cancel removes it.
        alertDialog.setCancelable(false);
        ProgressBar progressBar = new ProgressBar(mContext);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialog.setView(progressBar);
    }

    public void show() {
        if (alertDialog.isShowing()) {
            return;
        }
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void cancel(){
        alertDialog.cancel();
    }
}
