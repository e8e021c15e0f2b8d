/*
 * Scrollable ruler: a vertical layout with a text view above a horizontal RecyclerView of ticks,
 * plus a triangle pointer drawn at the centre. setRange fills the dataList shared with
 * RulerAdapter in 0.1 steps. On each scroll, the first visible item becomes the selection, the
 * text updates, and the optional listener is called. setSelected maps a value to an index and
 * scrolls there. Listeners are dropped on detach and restored on attach.
 */
package zalvotia.net.cn.goodtype.widget.ruler;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IRulerScollListener;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Description: 刻度尺
 */
public class RulerView extends LinearLayoutCompat {

    private RecyclerView recyclerView;

    private LinearSnapHelper linearSnapHelper;
    private RecyclerView.OnScrollListener rulerScrollListener;

    private RecyclerView.Adapter adapter;

    /**
     * -1 means nothing is selected yet; getSelected returns 0 in that case.
     */
    private int selectedPosition = -1;

    private TextView selectedTv;
    private String unit;

    private int rulerColor;
    private int rulerGap;

    /**
     * This is the same list instance RulerAdapter reads, so setRange changes it in place and then
     * notifies the adapter.
     */
    private ArrayList<Float> dataList;

    private int selectedTextColor;
    private IRulerScollListener mScollListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerView);

        //刻度颜色
        rulerColor = typedArray.getColor(R.styleable.RulerView_rulerColor, 0xFFFFFFFF);
        //刻度文字颜色
        int rulerTextColor = typedArray.getColor(R.styleable.RulerView_rulerTextColor, rulerColor);

        //选中文字颜色
        selectedTextColor = typedArray.getColor(R.styleable.RulerView_selectedTextColor, rulerColor);
        //单位
        unit = typedArray.getString(R.styleable.RulerView_unit);
        // An absent unit attribute gives null, which is replaced by an empty suffix.
        if (unit == null) unit = "";
        //横刻度左右两边的padding相等
        rulerGap = typedArray.getDimensionPixelOffset(R.styleable.RulerView_rulerGap, DimensionUtil.dp2px(10));
        //文字大小
        int rulerTextSize = typedArray.getDimensionPixelSize(R.styleable.RulerView_rulerTextSize, DimensionUtil.dp2px(18));
        //选中文字大小
        int unitTextSize = typedArray.getDimensionPixelSize(R.styleable.RulerView_selectedTextSize, DimensionUtil.dp2px(24));
        //指示器的宽度
        int rulerWidth = typedArray.getDimensionPixelOffset(R.styleable.RulerView_rulerWidth, DimensionUtil.dp2px(1));
        //指示器高度
        int rulerHeight = typedArray.getDimensionPixelOffset(R.styleable.RulerView_rulerHeight, DimensionUtil.dp2px(60));

        typedArray.recycle();

        selectedTv = new TextView(context);
        selectedTv.setGravity(Gravity.CENTER);
        selectedTv.setTextColor(selectedTextColor);
        // The base size is half the selected size. The size span in onScrolled covers only the
        // number's characters, not the unit appended after them.
        selectedTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTextSize / 2f);
        //unit的容器list
        dataList = new ArrayList<>();

        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RulerAdapter(dataList, rulerColor, rulerWidth, rulerHeight);


        linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);
        recyclerView.setClipToPadding(false);

        recyclerView.addItemDecoration(new RulerDecoration(rulerGap, rulerTextSize, rulerTextColor));

        selectedTv.setPadding(0, 0, 0, DimensionUtil.dp2px(30));
        this.addView(selectedTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // List height is tick height + gap + text size, which leaves room for the labels under the
        // ticks. The bottom padding set in onGlobalLayout reserves that same space.
        this.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, rulerHeight + rulerGap + rulerTextSize));

        // The side padding depends on the measured width, so it is set after the first layout. The
        // listener removes itself so it runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Padding of half the width lets the first and last ticks reach the centre
                // pointer. For example, width 1080 and rulerWidth 3 give 537 on each side.
                int padding = getWidth() / 2 - rulerWidth;
                recyclerView.setPadding(padding, 0, padding, rulerGap + rulerTextSize);
            }
        });
        rulerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstPosition >= 0 && firstPosition < dataList.size()) {
                    //滚动到的位置和当前选中位置是否一致
                    if (selectedPosition != firstPosition) {
                        selectedPosition = firstPosition;
                        Float data = dataList.get(firstPosition);
                        // The value is formatted to one decimal, e.g. 65.5 shows as "65.5"
                        // followed by the unit.
                        String dataString = String.format("%.1f", data);
                        int len = dataString.length();
                        selectedTv.setText(SpannableUtil.getInstance().setColorSpan(0, len, selectedTextColor).
                                //字号
                                        setSizeSpan(0, len, unitTextSize).
                                        builder(dataString + unit));
                        if (mScollListener != null)
                            mScollListener.onScrolled(dataString);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(rulerScrollListener);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Values built by repeated += 0.1f carry float error, such as 0.30000001, so the result is
     * rounded to one decimal: round(x*10)/10.
     */
    public float getSelected() {
        if (selectedPosition >= 0 && selectedPosition < dataList.size()) {
            //保留一位小数
            return Math.round(dataList.get(selectedPosition) * 10) / 10f;
        }
        return 0;
    }

    /**
     * setRange must have been called first; on an empty list, get(0) throws.
     */
    public void setSelected(float data) {
        int i = dataList.size() - 1;
        float minV = dataList.get(0);
        float maxV = dataList.get(i);
        // Below the minimum selects index 0 and above the maximum keeps the last index. Otherwise
        // the index is the truncated tenths difference: min 30.0 and data 65.5 give 655 - 300 =
        // 355.
        if (data < minV) i = 0;
        else if (data > maxV) {
            //超出最大值时选中最后一项
        } else i = (int) (data * 10) - (int) (minV * 10);

        final int finalI = i;
        // Posted so it runs after pending layout. The one-pixel smoothScrollBy makes onScrolled
        // fire, which updates the text, and gives the snap helper a scroll to settle.
        post(() -> {
            recyclerView.scrollToPosition(finalI);
            recyclerView.smoothScrollBy(-1, 0);
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact width, the height is the sum of the children's measured heights, and
        // the width is taken from the spec size.
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        if (widthModel != MeasureSpec.EXACTLY) {
            int childCount = getChildCount();
            int height = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                height += child.getMeasuredHeight();//累加childView的高度作为RulerView的高度
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置范围，最小刻度 0.1
     */
    public void setRange(float min, float max) {
        // Clears old values so calling setRange again replaces the range. Adding 0.01 to max keeps
        // float drift from dropping the last step, so a range of 0 to 1 yields 11 entries, 0.0 to
        // 1.0.
        if (!dataList.isEmpty())
            dataList.clear();
        if (max > min) {
            max += 0.01f;
            for (float i = min; i < max; i += 0.1f) {
                dataList.add(i);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Equal or reversed bounds are rejected.
            throw new IllegalArgumentException("end must be greater than start");
        }
    }

    public void setRclNoScroll(final boolean result) {
        // Returning true consumes every touch so the list cannot be dragged; false passes touches
        // on to normal scrolling.
        recyclerView.setOnTouchListener((v, event) -> result);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Child 1 is the RecyclerView, because of the addView order.
        View view = getChildAt(1);
        if (view == null) return;

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path path = new Path();
        mPaint.setDither(true);
        mPaint.setColor(rulerColor);

        // Draws a triangle pointing up, centred horizontally. Its base is 16dp wide, 8dp above the
        // list's top, and its apex is 20dp above the list's top.
        int length = DimensionUtil.dp2px(8);
        path.moveTo(getWidth() / 2 - length, view.getTop() - length);
        path.lineTo(getWidth() / 2 + length, view.getTop() - length);
        path.lineTo(getWidth() / 2, view.getTop() - length * 2.5f);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the scroll and snap listeners dropped in onDetachedFromWindow.
        recyclerView.removeOnScrollListener(rulerScrollListener);
        recyclerView.addOnScrollListener(rulerScrollListener);
        // Attaching a snap helper to the same RecyclerView again does nothing. Detaching it first
        // re-registers the fling listener that onDetachedFromWindow cleared.
        linearSnapHelper.attachToRecyclerView(null);
        linearSnapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops scrolling and drops listeners so no callbacks arrive after detach. They are
        // restored in onAttachedToWindow.
        recyclerView.stopScroll();
        recyclerView.setOnFlingListener(null);
        // This removes every scroll listener, including the snap helper's own, which is why the
        // helper is reattached as well.
        recyclerView.clearOnScrollListeners();
        super.onDetachedFromWindow();
    }

    public IRulerScollListener getmScollListener() {
        return mScollListener;
    }

    /**
     * The callback receives the one-decimal string each time the selection changes.
     */
    public void setmScollListener(IRulerScollListener mScollListener) {
        this.mScollListener = mScollListener;
    }
}
