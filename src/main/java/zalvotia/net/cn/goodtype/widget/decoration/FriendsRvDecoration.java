/*
 * Reserves space above the first two rows and draws the my_friends title in the band above the
 * second row. getItemOffsets marks the title row with a Boolean tag of true and every other row
 * with false. onDraw unboxes that tag for each attached child, so each child must have passed
 * through getItemOffsets before drawing. A child with a null tag would throw here.
 */
package zalvotia.net.cn.goodtype.widget.decoration;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FriendsRvDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint;
    private final Paint.FontMetrics mFontMetrics;
    private final int gap;

    public FriendsRvDecoration() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(DimensionUtil.dp2px(12));
        gap = DimensionUtil.dp2px(15);
        mFontMetrics = mPaint.getFontMetrics();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            Boolean tag = (Boolean) child.getTag();
            if (tag) {
                //获取当前view 的顶部
                int bottom = child.getTop();
                //获取 绘制文字的Y坐标
                int baseLine = (int) (bottom - gap + (mFontMetrics.bottom - mFontMetrics.top) / 2 - mFontMetrics.bottom);
                c.drawText(parent.getContext().getString(R.string.my_friends), gap, baseLine, mPaint);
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
            outRect.set(0, gap, 0, 0);
            view.setTag(false);
        } else if (position == 1) {
            // Example with gap at 15dp: 30dp is reserved above the second row, and the title sits
            // centred 15dp above it. Rows from here on are spaced 7.5dp apart at the bottom.
            outRect.set(0, gap*2, 0, gap/2);
            view.setTag(true);
        } else {
            outRect.set(0, 0, 0, gap/2);
            view.setTag(false);
        }
    }
}
