/*
 * Vertical user list shown as a drop-down below an anchor, made by wrapping a GoodPopUpWindow. A
 * SwitchUserListAdapter renders the passed user list; a row tap or the add-user button closes the
 * window and then reports onSwitchUser with the row index, or onAddUser, to whatever
 * ISwitchUserListener is set at that moment. notifyUserListChange refreshes the rows after the
 * list has been changed.
 */
package zalvotia.net.cn.goodtype.widget.popwindow;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.ui.adapter.SwitchUserListAdapter;
import zalvotia.net.cn.goodtype.ui.callback.ISwitchUserListener;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.LinkedList;

/**
 * 报告界面点击头像弹出的窗口
 */
public class ReportSwitchUserWindow {
    private GoodPopUpWindow mPopupWindow;
    private ISwitchUserListener switchUserListener;
    private SwitchUserListAdapter mAdapter;

    /**
     * 构造方法里对布局进行初始化
     *
     * @param context
     * @param userLinkedList
     */
    public ReportSwitchUserWindow(Context context, LinkedList<User> userLinkedList) {
        mPopupWindow = new GoodPopUpWindow(context);
        // Fixed width of 188 dp and a height of half the display height, truncated to an int: a
        // 1920 px tall display gives 960 px.
        mPopupWindow.setWidth(DimensionUtil.dp2px(188));
        mPopupWindow.setHeight((int) (DimensionUtil.getDisplayHeight() * 0.5f));
        View view = LayoutInflater.from(context)
                .inflate(R.layout.report_switch_user_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        Button addUser = (Button) view.findViewById(R.id.add_user);
        mPopupWindow.setContentView(view);
        //新建一个LinearLayoutManager传入实现recyclerView滑动效果
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //传入数据源，设置item布局
        mAdapter = new SwitchUserListAdapter(context, userLinkedList,
                R.layout.report_switch_user_rv_item_layout);
        recyclerView.setAdapter(mAdapter);

        mPopupWindow.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.report_switch_user_window_bg));
        //添加监听，item事件和底下添加用户按钮的事件
        mAdapter.setItemOnClickListener(index -> {
            mPopupWindow.dismiss();
            if (switchUserListener != null) {
                switchUserListener.onSwitchUser(index);
            }
        });
        addUser.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            if (switchUserListener != null) {
                switchUserListener.onAddUser();
            }
        });
    }

    public void notifyUserListChange() {
        // The rows are refreshed whether or not the window is open.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSwitchUserListener(ISwitchUserListener switchUserListener) {
        this.switchUserListener = switchUserListener;
    }

    public void show(View parent) {
        // Shows directly below the anchor with no offset.
        mPopupWindow.showAsDropDown(parent, 0, 0);
    }

    public void dismiss() {
        // Closes the window at once, with no animation, since the wrapped GoodPopUpWindow has
        // none.
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }
}
