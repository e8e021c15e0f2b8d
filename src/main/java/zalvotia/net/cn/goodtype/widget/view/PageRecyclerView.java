/*
 * A RecyclerView that calls a registered listener whenever a scroll leaves the view at the bottom
 * of its vertical content.
 */
package zalvotia.net.cn.goodtype.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PageRecyclerView extends RecyclerView {

    private LoadMoreListener loadMoreListener;

    public PageRecyclerView(Context context) {
        super(context);
        initEvent();
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEvent();
    }

    private void initEvent() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int rangeHeight = recyclerView.computeVerticalScrollRange();
                int extentHeight = recyclerView.computeVerticalScrollExtent();
                // Content that fits entirely in view never triggers loading.
                if (rangeHeight <= extentHeight) {
                    return;
                }
                int offset = recyclerView.computeVerticalScrollOffset();
                // Fires on each scroll event while at the bottom, so load() can run several times
                // in a row; the listener should guard against starting a second load.
                if (offset + extentHeight >= rangeHeight) {
                    if (loadMoreListener != null)
                        loadMoreListener.load();
                }
            }
        });
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEvent();
    }

    /**
     * May be null; scrolling to the bottom then does nothing.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener {
        void load();
    }
}
