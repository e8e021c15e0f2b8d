/*
 * Horizontal ruler picker with a tick every 0.1 under a fixed center pointer. currentScale,
 * clamped to the range from firstScale to maxScale, is the one value that drawing, dragging and
 * flinging all read and write. A drag turns finger movement into pixels of scroll and back into a
 * value; a fast release starts an OverScroller fling that computeScroll follows frame by frame;
 * when movement stops, settle re-applies the value as returned by DecimalUtil.outDecimal.
 * Listeners hear onScrollResult on each move and onEndResult once after a drag or fling ends.
 */
package zalvotia.net.cn.goodtype.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import zalvotia.net.cn.goodtype.calc.DecimalUtil;

/**
 * 皮尺：横向刻度，每格0.1，中间指针处的值为 currentScale；拖动和惯性滑动后对齐到0.1
 */
public class RulerView extends View {

    /**
     * Both callbacks get currentScale passed through DecimalUtil.outDecimal and String.valueOf,
     * without the unit.
     */
    public interface OnChooseResulterListener {
        /**
         * 手动拖动或惯性滑动停止后
         */
        void onEndResult(String result);

        /**
         * 刻度移动时
         */
        void onScrollResult(String result);
    }

    /**
     * 指针处的值（当前单位）
     */
    public float currentScale;

    /**
     * Lowest value, at pixel offset 0; toPx and toScale measure from it.
     */
    private float firstScale;
    /**
     * Highest reachable value; onDraw draws no tick beyond it.
     */
    private int maxScale = 165;
    private String unit = "";
    private boolean showScaleResult = true;
    private OnChooseResulterListener listener;

    private final float density;
    /**
     * Gap between two 0.1 ticks, 6dp, so one whole unit spans 10 gaps, 60dp.
     */
    private final float spacing;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFling;
    private final int maxFling;
    /**
     * Finger x at the previous event, so each ACTION_MOVE moves only by the difference.
     */
    private float lastX;
    /**
     * True only while a fling started on ACTION_UP runs; computeScroll does nothing otherwise.
     */
    private boolean flinging;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        spacing = 6 * density;
        tickPaint.setColor(Color.parseColor("#4a4a4a"));
        tickPaint.setStrokeWidth(density);
        textPaint.setColor(Color.parseColor("#4a4a4a"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        pointerPaint.setColor(Color.parseColor("#99cc00"));
        pointerPaint.setStrokeWidth(3 * density);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
        setBackgroundColor(Color.parseColor("#fff3c4"));
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
        // Re-clamps the current value, so lowering the maximum pulls the pointer back inside the
        // range.
        setScale(currentScale);
    }

    public void setFirstScale(float firstScale) {
        this.firstScale = firstScale;
        // Unlike setMaxScale, this moves the pointer to the new minimum rather than only
        // re-clamping.
        setScale(firstScale);
    }

    public void setShowScaleResult(boolean showScaleResult) {
        this.showScaleResult = showScaleResult;
        invalidate();
    }

    public void setOnChooseResulterListener(OnChooseResulterListener listener) {
        this.listener = listener;
    }

    /**
     * 移动刻度使 value 位于指针处
     */
    public void computeScrollTo(float value) {
        // Stops any running fling first, so the next frame's computeScroll does not overwrite the
        // value; no onEndResult is sent.
        scroller.forceFinished(true);
        flinging = false;
        setScale(value);
        if (listener != null) {
            listener.onScrollResult(result());
        }
    }

    private void setScale(float value) {
        // With firstScale 0 and maxScale 165, 170 becomes 165 and -3 becomes 0.
        currentScale = Math.max(firstScale, Math.min(maxScale, value));
        invalidate();
    }

    private String result() {
        return String.valueOf(DecimalUtil.outDecimal(currentScale));
    }

    private void moveTo(float value) {
        setScale(value);
        if (listener != null) {
            listener.onScrollResult(result());
        }
    }

    private void settle() {
        flinging = false;
        // Going through moveTo sends one last onScrollResult with the adjusted value before
        // onEndResult.
        moveTo(DecimalUtil.outDecimal(currentScale));
        if (listener != null) {
            listener.onEndResult(result());
        }
    }

    private float toPx(float value) {
        // With density 2, spacing is 12px, so value 1.5 with firstScale 0 lies 1.5 * 10 * 12 =
        // 180px from the start.
        return (value - firstScale) * 10 * spacing;
    }

    private float toScale(float px) {
        // Inverse of toPx: with the same numbers, 180px gives back 1.5.
        return firstScale + px / spacing / 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching during a fling halts it, so the finger takes over where the ruler
                // stopped.
                scroller.forceFinished(true);
                flinging = false;
                lastX = event.getX();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the value: with spacing 12px, 24px to the left
                // adds 0.2; clamping happens in setScale.
                moveTo(toScale(toPx(currentScale) + lastX - event.getX()));
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Pixels per second, capped at the system's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int velocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(velocity) > minFling) {
                    flinging = true;
                    // The velocity is negated so a leftward swipe scrolls toward larger values;
                    // the bounds 0 and toPx(maxScale) match setScale's clamp.
                    scroller.fling((int) toPx(currentScale), 0, -velocity, 0,
                            0, (int) toPx(maxScale), 0, 0);
                    // Requests the first frame so computeScroll starts reading the scroller.
                    postInvalidateOnAnimation();
                } else {
                    // A slow release settles at once, without a fling.
                    settle();
                }
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles like a slow release and still ends with onEndResult.
                settle();
                releaseTracker();
                break;
        }
        // Consuming every event keeps MOVE and UP events coming after DOWN.
        return true;
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // computeScroll also runs on ordinary redraws; without this flag a finished scroller would
        // make settle, and so onEndResult, run on every draw.
        if (!flinging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            // The scroller's pixel position becomes the value, so currentScale follows the fling
            // frame by frame.
            moveTo(toScale(scroller.getCurrX()));
            postInvalidateOnAnimation();
        } else {
            // The fling is over, so the value is settled and the end reported.
            settle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float center = width / 2f;
        // Visible tick indexes, counted in tenths from firstScale, half a width either side of the
        // pointer: width 240px, spacing 12px and current 5.0 from 0 give center 120, first 40 and
        // last 60.
        int first = (int) Math.floor((currentScale - firstScale) * 10 - center / spacing);
        int last = (int) Math.ceil((currentScale - firstScale) * 10 + center / spacing);
        // Rounded so that a float product such as 1649.9999 still counts tick 1650.
        int maxTick = Math.round((maxScale - firstScale) * 10);
        for (int i = Math.max(0, first); i <= Math.min(maxTick, last); i++) {
            // Tick i sits under the pointer when i equals the current value in tenths; each tick
            // further off is shifted by one spacing.
            float x = center + (i - (currentScale - firstScale) * 10) * spacing;
            float length;
            // Every 10th tick is a whole unit, drawn longest with a label; every 5th is medium.
            if (i % 10 == 0) {
                length = height * 0.45f;
                // The label is the tick's value rounded to a whole number.
                canvas.drawText(String.valueOf(Math.round(firstScale + i / 10f)), x,
                        length + textPaint.getTextSize() + 2 * density, textPaint);
            } else if (i % 5 == 0) {
                length = height * 0.3f;
            } else {
                length = height * 0.18f;
            }
            canvas.drawLine(x, 0, x, length, tickPaint);
        }
        canvas.drawLine(center, 0, center, height * 0.6f, pointerPaint);
        float bottom = height - 6 * density;
        if (showScaleResult) {
            canvas.drawText(result() + unit, center, bottom, textPaint);
        }
        // The unit is drawn left-aligned at the left edge, then CENTER is restored because the
        // same paint draws centered labels on the next frame.
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(unit, 6 * density, bottom, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends a running fling and frees the tracker if the view is detached mid-gesture, so a
        // later attach does not resume an old fling.
        scroller.forceFinished(true);
        flinging = false;
        releaseTracker();
    }
}
