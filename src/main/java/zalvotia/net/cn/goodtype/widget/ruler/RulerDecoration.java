/*
 * Draws the value label under each tagged tick and spaces all ticks evenly. It is attached to the
 * same RecyclerView whose items RulerAdapter tags.
 */
package zalvotia.net.cn.goodtype.widget.ruler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description: 刻度尺的装饰类
 */
class RulerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int rulerGap;
    private int textHeight;

    RulerDecoration(int rulerGap, int textSize, int textColor) {
        this.rulerGap = rulerGap;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Only major ticks carry a tag. The label is centred on the tick, and its baseline
            // sits textHeight + rulerGap below the tick's bottom edge, because drawText's y is the
            // baseline.
            if (child.getTag() != null) {
                //画笔数值
                String value = String.format("%.1f", child.getTag());
                // Height is measured once, from the first character of the first label drawn, and
                // cached; later labels reuse it.
                if (textHeight == 0) {
                    Rect rect = new Rect();
                    paint.getTextBounds(value, 0, 1, rect);
                    //文字高度
                    textHeight = rect.height();
                }
                //刻度尺底部高度
                int bottom = child.getBottom() + textHeight + rulerGap;
                //最左侧x值
                int left = child.getLeft();
                //最右侧x值
                int right = child.getRight();
                //绘制
                c.drawText(value, left + (right - left) / 2, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Half the gap on each side makes neighbouring ticks exactly rulerGap apart; for example,
        // 10px gives 5 left and 5 right.
        outRect.set(rulerGap / 2, 0, rulerGap / 2, 0);
    }
}
