/*
 * A view that draws a horizontal axis line with up to one row of date labels laid out right to
 * left. Attributes set the colors, line thickness, text size and axis orientation. The width is
 * split into seven slots when the size changes, and onDraw places each date from setDateList at a
 * slot's x position.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class TimeAxis extends View {
    private final Paint mPaint;
    private int mAxisHeight;
    private int mAxisColor;
    private int mTimeColor;
    private int mTimeSize;
    private ArrayList<String> mDateList;
    private int mItemWidth;
    private int mAxisOrientation;

    public TimeAxis(Context context) {
        this(context,null);
    }

    public TimeAxis(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeAxis(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeAxis);
        // Without attributes, the axis is black, the text takes the axis color, the line is 1 px
        // thick, the text is 12dp and the orientation is -1.
        mAxisColor = a.getColor(R.styleable.TimeAxis_axisColor,context.getResources().getColor(android.R.color.black));
        mTimeColor = a.getColor(R.styleable.TimeAxis_timeColor,mAxisColor);
        mAxisHeight = (int) a.getDimension(R.styleable.TimeAxis_axisHeight,1);
        mTimeSize = (int) a.getDimension(R.styleable.TimeAxis_timeSize, DimensionUtil.dp2px(12));
        mAxisOrientation = a.getInteger(R.styleable.TimeAxis_axisOrientation,-1);
        a.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With center alignment, the x passed to drawText is the middle of each label, so labels
        // are centered on slot boundaries.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(mAxisHeight);
        mPaint.setTextSize(mTimeSize);
        mPaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An AT_MOST or UNSPECIFIED height gets a fixed 60dp, and the width is the spec's size
        // whatever its mode.
        if (heightMode != View.MeasureSpec.EXACTLY)
        {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, DimensionUtil.dp2px(60));
        } else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The axis is split into seven slots, one per date
        mItemWidth = (w - getPaddingEnd() - getPaddingStart()) / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until a non-empty list is set, not even the axis line is drawn.
        if (mDateList == null || mDateList.isEmpty()) {
            return;
        }
        mPaint.setColor(mAxisColor);
        float timeY;
        float offset = DimensionUtil.dp2px(20);
        if (mAxisOrientation == -1) {
            canvas.drawLine(0, getPaddingTop(), getWidth() - getPaddingEnd(), getPaddingTop(), mPaint);
            timeY = getPaddingTop()+mAxisHeight+offset;
        } else {
            canvas.drawLine(0, getHeight() - getPaddingBottom()-offset, getWidth() - getPaddingEnd(), getHeight() - getPaddingBottom()-offset, mPaint);
            timeY = getHeight() - getPaddingBottom()-mAxisHeight-offset*2;
        }
        mPaint.setColor(mTimeColor);
        int size = mDateList.size();
        // The first date in the list is drawn in the rightmost slot
        for (int i = 0; i < size; i++) {
            // With w=700, no padding and three dates, mItemWidth is 100, so index 0 is at x=200
            // and index 2 at x=0.
            float x = mItemWidth * (size - 1 - i) + getPaddingStart();
            canvas.drawText(mDateList.get(i),
                    x,
                    timeY,
                    mPaint);
        }
    }

    public void setDateList(ArrayList<String> dateList) {
        // A null list is ignored and leaves the old one in place; the list is kept by reference,
        // not copied.
        if(dateList==null)
            return;
        mDateList = dateList;
        postInvalidate();
    }
}
