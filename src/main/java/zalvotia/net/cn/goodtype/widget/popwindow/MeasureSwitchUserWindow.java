/*
 * Horizontal user switcher shown below an anchor, built by wrapping a plain GoodPopUpWindow
 * instead of extending one, so it has no enter or exit animation. A SwitchUserListAdapter draws
 * the users from the given list; tapping a user or the add-user button closes the window and then
 * calls onSwitchUser with the tapped index, or onAddUser, on the ISwitchUserListener. Callers that
 * change the list call notifyUserListChange to refresh the rows.
 */
package zalvotia.net.cn.goodtype.widget.popwindow;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.ui.adapter.SwitchUserListAdapter;
import zalvotia.net.cn.goodtype.ui.callback.ISwitchUserListener;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.widget.decoration.VerOrHorItemDecoration;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.LinkedList;

/**
 * 测量界面点击头像弹出的窗口
 */
public class MeasureSwitchUserWindow {
    private GoodPopUpWindow popupWindow;
    private ISwitchUserListener switchUserListener;
    private SwitchUserListAdapter adapter;
    /**
     * 构造方法里对布局进行初始化
     *
     * @param context
     * @param userLinkedList
     */
    public MeasureSwitchUserWindow(Context context, LinkedList<User> userLinkedList) {
        popupWindow = new GoodPopUpWindow(context);
        // Width is 80 percent of the display width, truncated to an int: on a 1080 px wide display
        // that is 864 px; the height is fixed at 120 dp.
        popupWindow.setWidth((int)(DimensionUtil.getDisplayWidth() * 0.8f));
        popupWindow.setHeight(DimensionUtil.dp2px(120));
        View view = LayoutInflater.from(context)
                .inflate(R.layout.measure_switch_user_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        Button addUser = (Button) view.findViewById(R.id.add_user);
        //利用LinearLayoutManager像ListView那样构造出横向滚动效果
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //滑到头的时候，表示无效果，更加优美
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        //设置间隔
        recyclerView.addItemDecoration(new VerOrHorItemDecoration(0));
        //设置适配器和数据
        adapter = new SwitchUserListAdapter(context, userLinkedList,
                R.layout.measure_switch_user_rv_item_layout);
        recyclerView.setAdapter(adapter);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.switch_user_window_bg));
        //设置监听
        adapter.setItemOnClickListener(index -> {
            popupWindow.dismiss();
            if (switchUserListener != null) {
                switchUserListener.onSwitchUser(index);
            }
        });
        addUser.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (switchUserListener != null) {
                switchUserListener.onAddUser();
            }
        });
    }

    public void show(View parent) {
        if (!popupWindow.isShowing()) {
            // The negative x offset places the window 80 dp left of the anchor's left edge,
            // directly below it; the isShowing check keeps a repeated call from showing it again.
            popupWindow.showAsDropDown(parent, -DimensionUtil.dp2px(80), 0);
        }
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void setSwitchUserListener(ISwitchUserListener switchUserListener) {
        this.switchUserListener = switchUserListener;
    }

    public void notifyUserListChange(){
        // The rows are refreshed whether the window is open or closed, so changes made while it
        // is closed are shown when it opens.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public void dismiss() {
        // Only closes when open, so calling it on a closed window does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
