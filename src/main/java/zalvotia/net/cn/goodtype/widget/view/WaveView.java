/*
 * Ripple animation: while running, onDraw records a birth time every speed ms and draws each live
 * wave as a circle growing from the center and fading out, then requests the next frame, so the
 * view redraws itself from start until stop. Waves older than duration are dropped, and the paint
 * color's own alpha caps each ripple's opacity.
 */
package zalvotia.net.cn.goodtype.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 扫描时的水波纹：每隔 speed 毫秒从中心生成一个圆，duration 毫秒内扩到半宽（取宽高较小者）并淡出
 */
public class WaveView extends View {

    private long duration = 2000;
    private int speed = 500;
    private Interpolator interpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Birth times in ms of live ripples, oldest first; only onDraw and stop change the list.
     */
    private final ArrayList<Long> waves = new ArrayList<>();
    private boolean running;
    private long lastSpawn;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#99cc00"));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            // Zero makes the first frame spawn a wave at once.
            lastSpawn = 0;
            postInvalidateOnAnimation();
        }
    }

    public void stop() {
        running = false;
        waves.clear();
        // The cleared list and false flag leave the next draw blank.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastSpawn >= speed) {
            waves.add(now);
            lastSpawn = now;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // setAlpha below changes the paint's color, so the original is kept here and restored
        // after the loop.
        int color = paint.getColor();
        Iterator<Long> it = waves.iterator();
        while (it.hasNext()) {
            // With duration 2000, a wave born 500ms ago has fraction 0.25: with a linear
            // interpolator it is drawn at 25% of the maximum radius with 75% of the color's alpha.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            paint.setAlpha((int) (Color.alpha(color) * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    maxRadius * interpolator.getInterpolation(fraction), paint);
        }
        paint.setColor(color);
        // Frames keep being requested while running; after stop the next draw returns early and
        // the loop ends.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach ends the frame loop and drops the waves.
        stop();
    }
}
