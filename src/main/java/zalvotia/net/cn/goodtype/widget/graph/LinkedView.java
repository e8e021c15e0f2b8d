/*
 * Builds a horizontal chart strip from one RecyclerView child, laid out in reverse, whose items
 * are blank columns that LinkedViewDecoration draws nodes and connecting lines over. The
 * constructor reads the styling attributes once. It passes the column width to LinkedViewAdapter
 * and the drawables, colours and text size to the decoration. Callers set the value range with
 * setReferValue and the data with setNodeData, and the adapter is attached only in setNodeData. A
 * scroll listener asks the registered LoadPreviousPageListener for more data when the strip is
 * scrollable and its horizontal offset is back at 0.
 */
package zalvotia.net.cn.goodtype.widget.graph;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class LinkedView extends LinearLayoutCompat {

    private RecyclerView mRecyclerView;
    private LinkedViewAdapter mAdapter;
    private LinkedViewDecoration mDecoration;
    //是否可以点击。
    private boolean mClickable;

    public LinkedView(Context context) {
        this(context, null);
    }

    public LinkedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are 12dp text, black text, a line colour equal to the text colour, 60dp column
        // width, text drawn and clicks allowed; the two node drawables have no default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinkedView);
        int textSize = (int) typedArray.getDimension(R.styleable.LinkedView_textSize, DimensionUtil.dp2px(12));
        int textColor = typedArray.getColor(R.styleable.LinkedView_textColor, Color.BLACK);
        int lineColor = typedArray.getColor(R.styleable.LinkedView_lineColor, textColor);
        int nodeGap = (int) typedArray.getDimension(R.styleable.LinkedView_xGap, DimensionUtil.dp2px(60));
        boolean whetherDrawText = typedArray.getBoolean(R.styleable.LinkedView_drawText, true);
        mClickable = typedArray.getBoolean(R.styleable.LinkedView_clickable, true);
        Drawable drawable = typedArray.getDrawable(R.styleable.LinkedView_node);
        Drawable drawableChecked = typedArray.getDrawable(R.styleable.LinkedView_nodeChecked);
        typedArray.recycle();
        //节点资源不能为空
        if (drawable == null || drawableChecked == null) {
            // Both drawables are required because the decoration draws one of them for every
            // visible column and does not check for null.
            throw new NullPointerException("LinkedView node drawable or nodeChecked drawable is null ");
        }

        mAdapter = new LinkedViewAdapter(nodeGap);
        mRecyclerView = new RecyclerView(context);
        // Padding is 12dp on the left and 40% of the display width on the right; with clipping
        // off, columns still draw inside that padding while scrolling.
        mRecyclerView.setClipToPadding(false);
        //设置左右留边
        mRecyclerView.setPadding(DimensionUtil.dp2px(12), 0, (int) (DimensionUtil.getDisplayWidth() * 0.4f), 0);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        //设置水平显示
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //反转布局，最右边显示第一个
        manager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Without text the shorter decoration constructor is used, which leaves its text colour
        // and size at 0.
        if (whetherDrawText) {
            mDecoration = new LinkedViewDecoration(drawable, drawableChecked, textColor, lineColor, textSize);
        } else {
            mDecoration = new LinkedViewDecoration(drawable, drawableChecked, lineColor);
        }
        mRecyclerView.addItemDecoration(mDecoration);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
                // This fires only when the content is wider than the visible extent, so a list
                // that fits on screen never triggers a load.
                if (recyclerview.computeHorizontalScrollRange() > recyclerview.computeHorizontalScrollExtent()) {
                    //可滑动
                    if (recyclerview.computeHorizontalScrollOffset() == 0) {
                        if (mLoadPreviousPageListener != null) {
                            mLoadPreviousPageListener.onLoad();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows the RecyclerView measured with the same specs, and width is the spec's
        // size whatever its mode.
        View view = getChildAt(0);
        if (view != null) {
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            final int height = view.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * The adapter stores the position without notifying, so items pick up the checked flag when
     * they are next bound; the scroll brings that position into view.
     */
    public void setCheckedNode(int position) {
        mAdapter.setCheckedPosition(position);
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * Until this is called both bounds are 0, and CalcPointY then places every node on the bottom
     * edge.
     */
    public void setReferValue(float max, float min) {
        mDecoration.setMaxValue(max, min);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Setting the adapter also makes the RecyclerView lay out again; because the adapter is
     * attached only here, its getItemCount never runs before a list is set.
     */
    public void setNodeData(ArrayList<Float> list) {
        mAdapter.setList(list);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setNodeOnClickListener(INodeOnClickListener listener) {
        mAdapter.setNodeOnClickListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch away from the RecyclerView, which stops both node
        // clicks and scrolling.
        if (!mClickable) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /* 加载前一页的接口 */
    private LoadPreviousPageListener mLoadPreviousPageListener;

    /**
     * Stores the single listener that the scroll listener in the constructor calls; a later call
     * replaces it.
     */
    public void setLoadNextPageListener(LoadPreviousPageListener listener) {
        mLoadPreviousPageListener = listener;
    }

    /**
     * 历史数据上一页的 接口
     */
    public interface LoadPreviousPageListener {
        void onLoad();
    }
}
