/*
 * Draws group headers in a list of contacts: one header above the first row, and one above the
 * first INVITE row that follows a row of another type. getItemOffsets runs during layout, reserves
 * a band of height gap above each row that starts a group, and stores the header text in that
 * row's view tag. onDraw then reads each attached child's tag and draws the text inside that band.
 * The list passed in must line up with adapter positions, because getItemOffsets reads mList at
 * the view's position and at the position before it.
 */
package zalvotia.net.cn.goodtype.widget.decoration;

import zalvotia.net.cn.goodtype.ui.type.FriendsType;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.entity.FindFriends;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public class ContactRvDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint;
    private final Paint.FontMetrics mFontMetrics;
    private final ArrayList<FindFriends.Data> mList;
    private final int gap;

    public ContactRvDecoration(ArrayList<FindFriends.Data> list) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(DimensionUtil.dp2px(12));
        mList = list;
        gap = DimensionUtil.dp2px(30);
        mFontMetrics = mPaint.getFontMetrics();

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            Object tag = child.getTag();
            if (tag != null) {
                //获取当前view 的顶部
                int bottom = child.getTop();
                //获取 绘制文字的Y坐标
                int baseLine = (int) (bottom - gap / 2 + (mFontMetrics.bottom - mFontMetrics.top) / 2 - mFontMetrics.bottom);
                c.drawText((String) tag, gap, baseLine, mPaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            // The 1px bottom offset leaves a thin gap between rows. The band above this row is
            // filled by onDraw using the tag set below.
            outRect.set(0, gap, 0, 1);
            if (mList.get(position).getFriendType() == FriendsType.INVITE) {
                view.setTag(parent.getContext().getString(R.string.not_to_join));
            } else {
                view.setTag(parent.getContext().getString(R.string.has_joined));
            }
        } else if (mList.get(position).getFriendType() == FriendsType.INVITE) {
            if (mList.get(position - 1).getFriendType() != FriendsType.INVITE) {
                outRect.set(0, gap, 0, 1);
                view.setTag(parent.getContext().getString(R.string.not_to_join));
            } else {
                outRect.set(0, 0, 0, 1);
                // Views are recycled, so the tag must be cleared here. Otherwise a header left on
                // a reused view would be drawn again.
                view.setTag(null);
            }
        } else {
            outRect.set(0, 0, 0, 1);
            view.setTag(null);
        }
    }
}
