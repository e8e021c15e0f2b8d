/*
 * Draws everything in onDraw with one reused Paint and RectF: a grey pill-shaped track, a green
 * pill over the completed part, and an optional centred percentage. The setters only store a value
 * and invalidate, so the next draw shows it.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分享卡片上的目标进度条：圆角轨道、绿色已完成部分和百分比文字
 */
public class ShareStyleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private boolean textVisible = true;

    public ShareStyleProgressBar(Context context) {
        this(context, null);
    }

    public ShareStyleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareStyleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress 0..100
     */
    public void setProgress(float progress) {
        // Clamped so the fill never exceeds the track: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setmTextVisibility(boolean visible) {
        textVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Nothing is drawn until layout has given the view a size.
        if (width == 0 || height == 0) {
            return;
        }
        float radius = height / 2;
        paint.setColor(Color.parseColor("#e5e5e5"));
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress > 0) {
            paint.setColor(Color.parseColor("#99cc00"));
            // The fill is at least as wide as it is tall, so a tiny progress still shows a round
            // end. With width 300, height 20 and progress 2, the width is 6, raised to 20.
            rect.set(0, 0, Math.max(height, width * progress / 100), height);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        if (textVisible) {
            paint.setColor(Color.parseColor("#333333"));
            paint.setTextSize(height * 0.6f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the text vertically on the bar.
            // The label is rounded, so 49.6 shows as 50%.
            canvas.drawText(Math.round(progress) + "%", width / 2, height / 2 - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
