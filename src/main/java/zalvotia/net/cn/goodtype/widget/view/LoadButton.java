/*
 * A ProgressBar that shows either centered label text or, while loading, the normal progress
 * drawing. showLoad and dismissLoad flip a shared flag, toggle the enabled state and request a
 * redraw. onDraw picks what to paint from that flag.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * @说明: 自定义按钮
 */
public class LoadButton extends ProgressBar {
    private Paint paint;
    private String text;
    private float baseline;
    private boolean showLoad;

    public LoadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the font's top-to-bottom box vertically. Example: height 100, top -20 and bottom
        // 5 give 50 + 12.5 - 5 = 57.5.
        baseline = h / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (showLoad) {
            super.onDraw(canvas);
        } else if (text != null) {
            // With center alignment, this x is the view's horizontal middle.
            canvas.drawText(text, getWidth() / 2, baseline, paint);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadButton);
        text = typedArray.getString(R.styleable.LoadButton_text);
        int textColor = typedArray.getColor(R.styleable.LoadButton_textColor, Color.GRAY);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.LoadButton_textSize, DimensionUtil.dp2px(12));
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setDither(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    /**
     * 显示加载画面
     */
    public void showLoad() {
        // Repeated calls in the same state return early, so the enabled state and redraw change
        // only on real transitions; the button stays disabled while loading.
        if (showLoad) {
            return;
        }
        setEnabled(false);
        showLoad = true;
        // postInvalidate also works when called off the UI thread.
        postInvalidate();
    }

    /**
     * 取消加载画面
     */
    public void dismissLoad() {
        if (!showLoad) {
            return;
        }
        setEnabled(true);
        showLoad = false;
        postInvalidate();
    }
}
