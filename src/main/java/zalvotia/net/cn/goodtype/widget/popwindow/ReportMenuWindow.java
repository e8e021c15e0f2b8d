/*
 * Drop-down menu of share, input weight and input girth items, wrapped around a GoodPopUpWindow
 * sized to its content. One click handler serves all three items: it closes the window and passes
 * the tapped item view to MenuItemSelectedListener, so the listener tells the items apart from the
 * view it receives, for example by its id.
 */
package zalvotia.net.cn.goodtype.widget.popwindow;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 报告界面右上角菜单按钮，可以点击弹出的对话框
 */
public class ReportMenuWindow implements View.OnClickListener{
    private GoodPopUpWindow mPopupWindow;
    private TextView mShare;
    private TextView mWriteWeight;
    private TextView mWriteGirth;
    private MenuItemSelectedListener itemSelectedListener;
    public ReportMenuWindow(Context context, boolean isShow){
        mPopupWindow = new GoodPopUpWindow(context);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.report_menu_layout,null);
        mShare = (TextView) view.findViewById(R.id.share);
        // When isShow is false the share item is set to GONE, so it takes no space in the menu and
        // cannot be clicked.
        if (!isShow){
            mShare.setVisibility(View.GONE);
        }
        mWriteWeight = (TextView) view.findViewById(R.id.input_weight);
        mWriteGirth = (TextView) view.findViewById(R.id.input_girth);
        mWriteGirth.setOnClickListener(this);
        mWriteWeight.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mPopupWindow.setContentView(view);
        mPopupWindow.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.report_menu_window_bg));
    }

    public void setItemSelectedListener(MenuItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void show(View parent){
        // Places the menu directly below the anchor with no offset.
        mPopupWindow.showAsDropDown(parent,0,0);
    }

    public boolean isShowing(){
        return mPopupWindow.isShowing();
    }

    public void dismiss(){
        mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Closes first so the menu goes away even when no listener has been set.
        mPopupWindow.dismiss();
        if (itemSelectedListener != null){
            itemSelectedListener.itemSelected(v);
        }
    }

    public interface MenuItemSelectedListener{
        void itemSelected(View item);
    }
}
