/*
 * Spaces a linear list and, when a Drawable is given, draws a divider after each attached child
 * except the last. The orientation must equal RecyclerView.HORIZONTAL or VERTICAL. Any other value
 * draws nothing and sets no offset. Without a drawable, getItemOffsets falls back to a 10dp gap
 * and onDraw returns early, so the list is only spaced.
 */
package zalvotia.net.cn.goodtype.widget.decoration;

import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerOrHorItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDrawable;
    private int mOrientation;

    public VerOrHorItemDecoration(int orientation) {
        mOrientation = orientation;
        mDrawable = null;
    }

    public VerOrHorItemDecoration(int orientation, Drawable drawable) {
        mOrientation = orientation;
        mDrawable = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mDrawable == null) {
            return;
        }

        int childCount = parent.getChildCount();
        if (mOrientation == RecyclerView.HORIZONTAL) {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            // The loop stops before the last child, so the gap that getItemOffsets reserves after
            // the last item stays blank.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int left = child.getRight() + params.rightMargin;
                int right = left + mDrawable.getIntrinsicWidth();
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            }
        } else if (mOrientation == RecyclerView.VERTICAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each divider starts where the child's bottom margin ends, which fills the bottom
                // offset reserved below that child.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDrawable.getIntrinsicHeight();
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            }
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The gap matches the drawable's thickness along the scroll axis, so each divider fits
        // exactly into the space reserved for it.
        int gap;
        if (mDrawable == null) {
            gap = DimensionUtil.dp2px(10);
        } else if (mOrientation == RecyclerView.HORIZONTAL) {
            gap = mDrawable.getIntrinsicWidth();
        } else {
            gap = mDrawable.getIntrinsicHeight();
        }

        if (mOrientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, gap, 0);
        }
        if (mOrientation == RecyclerView.VERTICAL) {
            // Only the item at layout position 0 gets an extra 15dp above it. This keeps the first
            // row off the top edge.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.set(0, DimensionUtil.dp2px(15), 0, gap);
            } else {
                outRect.set(0, 0, 0, gap);
            }
        }
    }
}
