/*
 * A ListView with no dividers, scroll bar or overscroll, a transparent selector and doubled fling
 * friction, which can also scroll by an exact pixel amount through its own Scroller. startScroll
 * starts the Scroller, and computeScroll feeds its progress into smoothScrollBy frame by frame
 * until it finishes or stopScroll cuts it short.
 */
package zalvotia.net.cn.goodtype.widget.choose;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

class ChooseListView extends ListView {

    private Scroller mScroller;
    private int mLastY;

    ChooseListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext(), new DecelerateInterpolator());
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDivider(null);
        setSelector(android.R.color.transparent);
        // Doubled friction makes flings stop sooner.
        setFriction(ViewConfiguration.getScrollFriction() * 2);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // While the Scroller runs, each frame passes the change since the last frame to
            // smoothScrollBy, and invalidate requests the next frame.
            int currY = mScroller.getCurrY();
            smoothScrollBy(currY - mLastY, 1);
            mLastY = currY;
            invalidate();
        }
    }

    public void stopScroll() {
        if (!mScroller.isFinished()) {
            // Forcing the Scroller to finish makes computeScrollOffset return false, which ends
            // the frame loop.
            mScroller.forceFinished(true);
        }
    }

    public void startScroll(int y) {
        // Recording the start y makes the first frame's delta relative to where the scroll began.
        // Over 20 ms the deltas add up to y, e.g. 30 pixels.
        mLastY = getScrollY();
        mScroller.startScroll(getScrollX(), mLastY, 0, y, 20);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

}
