/*
 * Inflates a panel with cancel, share and pick-another-date controls and forwards each click to an
 * IShareListener as onCancel, onShare or onSelectOtherDate.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IShareListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 文件描述：分享时选择日期<br>
 */
public class SelectShareDateView extends FrameLayout implements View.OnClickListener {

    public IShareListener shareListener;

    public SelectShareDateView(Context context) {
        this(context, null);
    }

    public SelectShareDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectShareDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this FrameLayout, so the three ids below must exist in it or
        // findViewById returns null and the constructor throws.
        LayoutInflater.from(context).inflate(R.layout.dialog_select_compare_date, this, true);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.go_share).setOnClickListener(this);
        findViewById(R.id.select_other_date).setOnClickListener(this);
    }

    /**
     * The listener is read at click time, so it can be swapped at any moment. The public field
     * gives the same access.
     */
    public void setShareListener(IShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped without any feedback.
        if (shareListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel:
                shareListener.onCancel();
                break;
            case R.id.go_share:
                shareListener.onShare();
                break;
            case R.id.select_other_date:
                shareListener.onSelectOtherDate();
                break;
        }
    }
}
