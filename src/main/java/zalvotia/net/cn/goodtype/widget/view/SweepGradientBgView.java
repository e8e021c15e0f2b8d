/*
 * Draws a circle filled with a dark-to-grey sweep gradient and keeps it spinning. Each onDraw
 * rotates the canvas by offset degrees, then schedules a runnable 38 ms later that adds 2 degrees
 * and invalidates, which leads back to onDraw. Detaching from the window stops the loop.
 */
package zalvotia.net.cn.goodtype.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 文件描述：圆形背景<br>
 */
public class SweepGradientBgView extends View {

    private Paint mPaint;
    private SweepGradient mSweepGradient;
    private float mWidth;
    private float mHeight;
    /**
     * Starting at -90 puts the gradient's start at the top of the circle instead of the right.
     */
    private int offset = -90;
    private Runnable mRunnable;

    public SweepGradientBgView(Context context) {
        this(context, null);
    }

    public SweepGradientBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SweepGradientBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
        // The gradient is centred on the view, so it is rebuilt whenever the size changes.
        mSweepGradient = new SweepGradient(mWidth / 2, mHeight / 2, new int[]{Color.parseColor("#333333"), Color.parseColor("#aa7f7f7f")}, null);
        mPaint.setShader(mSweepGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.rotate(offset, mWidth / 2, mHeight / 2);
        canvas.drawCircle(mWidth / 2, mHeight / 2, Math.min(mWidth / 2, mHeight / 2), mPaint);
        canvas.restore();

        if (mRunnable == null) {
            mRunnable = () -> {
                offset += 2;
                // The angle wraps at a full turn: 358 + 2 = 360 resets to 0.
                if (offset >= 360) {
                    offset = 0;
                }
                invalidate();
            };
        }
        // Removing first keeps a single pending runnable even when another redraw arrives in
        // between.
        this.removeCallbacks(mRunnable);
        this.postDelayed(mRunnable, 38);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.removeCallbacks(mRunnable);
        mSweepGradient = null;
        // If the view is attached again, onDraw creates a new runnable and the spin resumes.
        mRunnable = null;
    }
}
