/*
 * Shows a bottom dialog with three buttons. Any tap first dismisses the dialog. The share button
 * then calls onShare and the select-other-date button calls onSelectOtherDate on the
 * IShareListener, while cancel only closes the dialog. If no listener was set, every button just
 * closes it.
 */
package zalvotia.net.cn.goodtype.widget.dialog;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IShareListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SelectCompareDateDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Public and also set through setShareListener; a null value makes the buttons only dismiss.
     */
    public IShareListener shareListener;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_compare_date, container, false);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.go_share).setOnClickListener(this);
        view.findViewById(R.id.select_other_date).setOnClickListener(this);
        return view;
    }

    public void setShareListener(IShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before any callback, so a callback that opens another screen does not
        // find this dialog still showing.
        dismiss();
        if (shareListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.go_share:
                shareListener.onShare();
                break;
            case R.id.select_other_date:
                shareListener.onSelectOtherDate();
                break;
            case R.id.cancel:
                break;
        }
    }


}
