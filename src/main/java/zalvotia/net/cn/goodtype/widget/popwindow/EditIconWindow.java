/*
 * Bottom dialog with cancel, take-picture and select-from-album buttons that reports the choice to
 * an IEditIconListener. It inflates its own layout instead of the shared confirm and cancel one,
 * but uses BaseAnimationWindow the same way: every button starts the exit animation, and the hooks
 * disable all three buttons while it plays and enable them again once the enter animation has
 * finished. The listener is called after dismiss has only started the exit animation, so it runs
 * while the window is still on screen.
 */
package zalvotia.net.cn.goodtype.widget.popwindow;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IEditIconListener;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 修改头像的对话框
 */
public class EditIconWindow extends BaseAnimationWindow implements View.OnClickListener {
    public static final int TAKE_PHOTO = 1;

    public static final int CROP_PHOTO = 2;

    public static final int CHOOSE_PHOTO = 3;
    private Button mCancel;
    private Button mTakeAPicture;
    private Button mSelectFromAlbum;
    private IEditIconListener editIconListener;
    public EditIconWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.translucence_bg));
        View view = LayoutInflater.from(context)
                .inflate(R.layout.edit_icon_window_layout, null);
        mCancel = (Button) view.findViewById(R.id.cancel);
        mTakeAPicture = (Button) view.findViewById(R.id.take_picture);
        mSelectFromAlbum = (Button) view.findViewById(R.id.select_photo);
        // setContentView must come after inflating and before show, because BaseAnimationWindow
        // animates whatever getContentView returns and GoodPopUpWindow attaches its back key
        // listener to that view.
        setContentView(view);
        mCancel.setOnClickListener(this);
        mTakeAPicture.setOnClickListener(this);
        mSelectFromAlbum.setOnClickListener(this);
    }

    @Override
    protected void onEnterAnimationStart() {

    }

    @Override
    protected void onEnterAnimationEnd() {
        mCancel.setEnabled(true);
        mTakeAPicture.setEnabled(true);
        mSelectFromAlbum.setEnabled(true);
    }

    @Override
    protected void onExitAnimationStart() {
        // Disabling stops a second tap from reaching the listener again while the window animates
        // out.
        mCancel.setEnabled(false);
        mTakeAPicture.setEnabled(false);
        mSelectFromAlbum.setEnabled(false);
    }

    @Override
    protected void onExitAnimationEnd() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.take_picture:
                // Dismiss comes first so the window starts closing even when no listener has been
                // set.
                dismiss();
                if (editIconListener != null){
                    editIconListener.takePicture();
                }
                break;
            case R.id.select_photo:
                dismiss();
                if (editIconListener != null){
                    editIconListener.selectAlbum();
                }
        }
    }
    public void show(View parent){
        if (!isShowing()){
            showAtLocation(parent, Gravity.BOTTOM,0,0);
        }
    }

    public void setEditIconListener(IEditIconListener editIconListener) {
        this.editIconListener = editIconListener;
    }
}
