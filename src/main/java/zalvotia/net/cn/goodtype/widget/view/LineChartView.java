/*
 * Draws a polyline chart over seven slots, with the first list entry at the right and a marker
 * drawable on each plotted point. setDataList stores the list and redraws. setReferValue sets the
 * range handed to CalcPointY for each point's height. onSizeChanged fixes the slot width and
 * content height. onDraw rebuilds one Path from the nonzero values and strokes it after drawing
 * the markers.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.widget.graph.CalcPointY;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * @说明: 绘制绿线自定义类，在父界面表明
 */
public class LineChartView extends View {
    private Path path;
    private Paint paint;
    private Drawable checkedDrawable;
    private Drawable unCheckedDrawable;

    /**
     * One seventh of the content width; a point's x is this times its distance from the last
     * index, plus the start padding.
     */
    private int itemWidth;
    private int height;

    private ArrayList<Float> dataList;
    private float maxValue;
    private float minValue;


    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        checkedDrawable = typedArray.getDrawable(R.styleable.LineChartView_checkedDrawable);
        unCheckedDrawable = typedArray.getDrawable(R.styleable.LineChartView_unCheckedDrawable);
        int mLineColor = typedArray.getColor(R.styleable.LineChartView_chartColor, Color.parseColor("#99cc00"));
        int strokeSize = typedArray.getDimensionPixelOffset(R.styleable.LineChartView_strokeSize, DimensionUtil.dp2px(1));
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeSize);
        paint.setColor(mLineColor);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemWidth = (w - getPaddingEnd() - getPaddingStart()) / 7;
        // This content height is passed to CalcPointY, and the result is subtracted from the content
        // bottom (getHeight() minus bottom padding) so that larger values sit higher.
        height = h - getPaddingBottom() - getPaddingTop();
    }

    /**
     * 设置数据
     *
     * @param dataList
     */
    public void setDataList(ArrayList<Float> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    /**
     * 设置参考值
     *
     * @param maxValue 最大值
     * @param minValue 最小值
     */
    public void setReferValue(float maxValue, float minValue) {
        // Stores the range without invalidating, so call it before setDataList if the first draw
        // should use it.
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until the view is laid out and given data.
        if (itemWidth == 0 || height == 0 || dataList == null) {
            return;
        }
        //重置路径
        path.reset();
        int dataListSize = dataList.size();
        float currentData;
        for (int i = 0; i < dataListSize; i++) {
            currentData = dataList.get(i);
            // Zero entries are not plotted, so the line joins the neighbouring nonzero points
            // directly across the gap.
            if (currentData != 0) {
                //y坐标
                int top = getHeight() - getPaddingBottom() - (int) CalcPointY.getPointY(height, currentData, maxValue, minValue);
                //x坐标，第一个数据绘制在最右侧
                int left = itemWidth * (dataListSize - 1 - i) + getPaddingStart();
                //当路径为空时 移动到当前坐标
                if (path.isEmpty()) {
                    path.moveTo(left, top);
                } else {
                    //否则连线到当前点
                    path.lineTo(left, top);
                }
                //设置图标
                if (i == 0 && checkedDrawable != null) {
                    // Half sizes center the marker on the point.
                    int dWidth = checkedDrawable.getIntrinsicWidth() / 2;
                    int dHeight = checkedDrawable.getIntrinsicHeight() / 2;
                    checkedDrawable.setBounds(left - dWidth, top - dHeight,
                            left + dWidth, top + dHeight);
                    checkedDrawable.draw(canvas);
                } else if (i != 0 && unCheckedDrawable != null) {
                    int dWidth = unCheckedDrawable.getIntrinsicWidth() / 2;
                    int dHeight = unCheckedDrawable.getIntrinsicHeight() / 2;
                    unCheckedDrawable.setBounds(left - dWidth, top - dHeight,
                            left + dWidth, top + dHeight);
                    unCheckedDrawable.draw(canvas);
                }
            }
        }

        // The path is stroked after the loop, so the line is painted over the markers drawn inside
        // it.
        canvas.drawPath(path, paint);
    }
}
