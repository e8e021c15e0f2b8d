/*
 * Prompts for one line of text in an AlertDialog built around edit_dialog_layout. Both buttons
 * cancel the dialog first and then call the listener. Confirm passes the field's current text. The
 * listener is read at click time, so it can be set any time before a click. When no listener is
 * set, a click only closes the dialog.
 */
package zalvotia.net.cn.goodtype.widget.dialog;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IEditDialogOnClickListener;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class EditDialog {
    private Context mContext;
    private AlertDialog mDialog;
    private Button mCancel;
    private Button mConfirm;
    private TextView mTip;
    private EditText mEdit;

    public EditDialog(Context context) {
        mContext = context;
        mDialog = new AlertDialog.Builder(context).create();
        init();
    }

    private void init() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.edit_dialog_layout, null);
        mCancel = root.findViewById(R.id.cancel);
        mConfirm = root.findViewById(R.id.confirm);
        mTip = root.findViewById(R.id.tip);
        mEdit = root.findViewById(R.id.edit_devices);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs. This means the callback may safely
                // open another dialog.
                mDialog.cancel();
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (onClickListener != null) {
                    // The text is read when the button is clicked. An empty field yields an empty
                    // string, not null.
                    onClickListener.onConfirm(mEdit.getText().toString());
                }
            }
        });
        mDialog.setView(root);
    }

    /**
     * Prefills the input field. The user can still change it before confirming.
     */
    public EditDialog setEditText(String tip) {
        mEdit.setText(tip);
        return this;
    }

    public EditDialog setTip(String text) {
        mTip.setText(text);
        return this;
    }

    public EditDialog setTip(int res) {
        mTip.setText(res);
        return this;
    }

    public EditDialog show() {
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
     * This can be null. Both click handlers check for it before calling.
     */
    private IEditDialogOnClickListener onClickListener;

    public EditDialog setOnClickListener(IEditDialogOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
