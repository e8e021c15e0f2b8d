/*
 * Draws a horizontal gauge: a track drawable stretched across the full width, a thumb drawable
 * placed by the current value, and text labels for the value and its range. Two modes share
 * onDraw. After setProgress(progress, middle) the scale runs from 0 to twice the middle, with the
 * middle labelled at the center. After setProgress(progress) it runs from the styled min to max,
 * labelled at the bottom corners. Sizes captured in onSizeChanged feed every position, and the
 * value text sits just above the thumb.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * @说明: 自定义针对围度的动态显示添加自定义类
 */

public class GirthGradeSeekBar extends View {
    private int width;
    /**
     * Content height without bottom padding; half of it is the vertical center for track and
     * thumb, and it is also the baseline of the bottom labels.
     */
    private int height;

    private Drawable progressDrawable;
    private Drawable thumb;
    private int progressColor;
    private int maxColor;
    private Paint paint;

    private float floatProgress;
    private float middle;
    /**
     * Chooses the drawing mode; it is set by whichever setProgress overload ran last.
     */
    private boolean hasMiddle;

    private int minProgress;
    private int maxProgress;

    public GirthGradeSeekBar(Context context) {
        this(context, null);
    }

    public GirthGradeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GirthGradeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If min and max are missing, both default to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GirthGradeSeekBar);
        minProgress = typedArray.getInt(R.styleable.GirthGradeSeekBar_min, 0);
        maxProgress = typedArray.getInt(R.styleable.GirthGradeSeekBar_max, 0);
        progressDrawable = typedArray.getDrawable(R.styleable.GirthGradeSeekBar_progressDrawable);
        thumb = typedArray.getDrawable(R.styleable.GirthGradeSeekBar_thumb);
        progressColor = typedArray.getColor(R.styleable.GirthGradeSeekBar_progressColor, Color.RED);
        maxColor = typedArray.getColor(R.styleable.GirthGradeSeekBar_maxColor, Color.RED);
        // The fallback 10 is in pixels, since getDimensionPixelOffset returns pixels.
        int textSize = typedArray.getDimensionPixelOffset(R.styleable.GirthGradeSeekBar_textSize, 10);
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is not fixed (wrap_content or unspecified), it falls back to
        // DimensionUtil.dp2px(50), and the width is the spec size whatever its mode.
        if (heightMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, DimensionUtil.dp2px(50));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h - getPaddingBottom();
    }

    /**
     * Middle mode stores both values without requesting a redraw, so they show on the next draw
     * pass. Example: middle 50 maps 0..100 onto the width, and progress 25 on width 400 lands at x
     * 100.
     */
    public void setProgress(float progress, float middle) {
        this.middle = middle;
        floatProgress = progress;
        hasMiddle = true;
    }

    /**
     * Range mode is measured against the styled min and max; like the other overload, it only
     * stores state.
     */
    public void setProgress(float progress) {
        floatProgress = progress;
        hasMiddle = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without both drawables nothing is drawn, labels included.
        if (progressDrawable == null || thumb == null) {
            return;
        }
        int padding = DimensionUtil.dp2px(4);
        int left, top, right, bottom;

        top = height / 2 - progressDrawable.getIntrinsicHeight() / 2;
        bottom = height / 2 + progressDrawable.getIntrinsicHeight() / 2;
        left = 0;
        right = width;
        progressDrawable.setBounds(left, top, right, bottom);
        progressDrawable.draw(canvas);
        if (hasMiddle) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(maxColor);
            canvas.drawText(String.valueOf(middle), (width) / 2, height, paint);
            top = height / 2 - thumb.getIntrinsicHeight() / 2;
            bottom = height / 2 + thumb.getIntrinsicHeight() / 2;
            // Values at or below 0 pin the thumb to the left edge, and values at or beyond twice
            // the middle pin it to the right. The division below therefore only runs when 0 <
            // progress < 2*middle, so its divisor is positive.
            if (floatProgress <= 0) {
                left = 0;
                right = thumb.getIntrinsicWidth();
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (floatProgress >= 2 * middle) {
                left = width - thumb.getIntrinsicWidth();
                right = width;
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                int currentPosition = (int) (width * floatProgress / (2 * middle));
                left = currentPosition - thumb.getIntrinsicWidth() / 2;
                right = currentPosition + thumb.getIntrinsicWidth() / 2;
            }
            paint.setColor(progressColor);
            // The text x is the thumb's left edge; the alignment chosen above decides whether the
            // text starts there, ends there or is centered on it.
            canvas.drawText(String.valueOf(floatProgress), left, top - padding, paint);
            thumb.setBounds(left, top, right, bottom);
            thumb.draw(canvas);
        } else {
            paint.setColor(maxColor);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.valueOf(minProgress), 0, height, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf(maxProgress), width, height, paint);
            String text = String.valueOf(floatProgress);
            float textWidth;
            // Same clamping as above, against minProgress and maxProgress; the middle branch needs
            // min < progress < max, so the range divisor is positive there.
            if (floatProgress <= minProgress) {
                left = 0;
                right = thumb.getIntrinsicWidth();
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (floatProgress >= maxProgress) {
                left = width - thumb.getIntrinsicWidth();
                right = width;
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                // The position is measured from minProgress. For example, width 400, min 0,
                // max 120 and progress 60 give x = 200.
                int currentPosition = (int) (width * (floatProgress - minProgress) / (maxProgress - minProgress));
                // Half the text width, used to test whether text centered on the thumb would cross
                // an edge.
                textWidth = paint.measureText(text, 0, text.length()) / 2;
                paint.setTextAlign(Paint.Align.CENTER);
                int tempLeft = currentPosition - thumb.getIntrinsicWidth() / 2;
                int tempRight = currentPosition + thumb.getIntrinsicWidth() / 2;
                // Keeps the thumb inside the view near the ends. Example: width 400, thumb 40 and
                // position 390 give right 410, so the thumb moves to 360..400.
                if (tempRight > width) {
                    tempRight = width;
                    tempLeft = width - thumb.getIntrinsicWidth();
                }
                // This check runs after the right clamp, so if the thumb is wider than the view,
                // the left edge at 0 wins.
                if (tempLeft < 0) {
                    tempLeft = 0;
                    tempRight = thumb.getIntrinsicWidth();
                }
                left = tempLeft;
                right = tempRight;
                // Picks LEFT or RIGHT alignment when half the text would pass the left or right
                // edge beyond the thumb bounds, otherwise CENTER.
                if (left - textWidth < 0) {
                    paint.setTextAlign(Paint.Align.LEFT);
                } else if (right + textWidth > width) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                }
            }
            top = height / 2 - thumb.getIntrinsicHeight() / 2;
            bottom = height / 2 + thumb.getIntrinsicHeight() / 2;
            thumb.setBounds(left, top, right, bottom);
            thumb.draw(canvas);
            paint.setColor(progressColor);
            canvas.drawText(text, left, top - padding, paint);
        }

    }
}
