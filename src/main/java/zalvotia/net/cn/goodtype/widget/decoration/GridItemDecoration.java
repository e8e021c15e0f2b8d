/*
 * Spaces grid cells and can draw dividers between them, in one of two modes chosen by the
 * constructor. With a Drawable, getItemOffsets reserves the drawable's width to the left of every
 * cell except the first column, and its height below every cell. onDraw then paints vertical lines
 * to the right of the first mCount - 1 attached children, and horizontal lines under the first
 * child of each full row. With an int gap, no drawable is set, so onDraw returns at once and only
 * spacing is applied.
 */
package zalvotia.net.cn.goodtype.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * A null drawable selects gap-only mode. mGap stays 0 in drawable mode.
     */
    private Drawable mDrawable;
    private int mCount;
    private int mGap;


    /**
     * @param drawable   根据这个宽度来设置分割线
     * @param count 这个布局有几列
     */
    public GridItemDecoration(Drawable drawable, int count) {
        mDrawable = drawable;
        mCount = count;
    }

    public GridItemDecoration(int gap, int count) {
        mGap = gap;
        mCount = count;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

    }

    @Override

    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mDrawable == null) {
            return;
        }
        //获取item个数
        int childCount = parent.getChildCount();
        // Lines are drawn only when at least one full row of columns is attached.
        if (childCount < mCount) {
            return;
        }
        //获取渲染的上边界
        int top = parent.getPaddingTop();
        //获取到渲染最后一个item的，然后渲染下边界
        View childLast = parent.getChildAt(childCount - 1);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childLast.getLayoutParams();
        // The vertical dividers run from the padding top down to the bottom edge of the last
        // attached child.
        int bottom = childLast.getBottom() + params.bottomMargin;
        for (int i = 0; i < mCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams childParam = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + childParam.rightMargin;
            // Each vertical line occupies the left offset reserved for the next column.
            int right = left + mDrawable.getIntrinsicWidth();

            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        }
        // No line is drawn under the last row. Example with 3 columns: 7 children give 2 rows of
        // lines, and the line under child 6 is skipped. 6 children give 6/3 = 2, minus 1 because
        // the count divides evenly, so only one line is drawn.
        int rows = childCount / mCount;
        if (childCount % mCount == 0) {
            rows--;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < rows; i++) {
            View child = parent.getChildAt(mCount * i);
            RecyclerView.LayoutParams childParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top1 = child.getBottom() + childParams.bottomMargin;
            int bottom1 = top1 + mDrawable.getIntrinsicHeight();
            mDrawable.setBounds(left, top1, right, bottom1);
            mDrawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (mDrawable == null) {
            // A cell in the last column also gets a right gap. Example with 3 columns: positions
            // 2, 5 and 8.
            if ((position + 1) % mCount == 0) {
                outRect.set(mGap, 0, mGap, mGap);
            } else {
                outRect.set(mGap, 0, 0, mGap);
            }
        } else {
            //获取右下角渲染区域的大小
            int right = mDrawable.getIntrinsicWidth();
            int bottom = mDrawable.getIntrinsicHeight();
            // Cells in the first column get no left offset, because no divider is drawn to their
            // left.
            if (position % mCount == 0) {
                outRect.set(0, 0, 0, bottom);
            } else {
                outRect.set(right, 0, 0, bottom);
            }
        }
    }
}
