/*
 * Draws a gauge: a 240° arc from the lower left, clockwise over the top, to the lower right, with
 * 61 ticks along it, where ticks up to the current angle use the pointing color and the rest the
 * dial color. setPointing maps a value out of a maximum onto that angle and schedules a redraw.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class DialView extends View {

    private Paint paint;
    private int dialColor;
    private int pointingColor;
    private float pointingAngle;

    public DialView(Context context) {
        this(context, null);
    }

    public DialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both colors come from the DialView styleable, defaulting to gray for the dial and green
        // for lit ticks.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DialView);
        dialColor = typedArray.getColor(R.styleable.DialView_dialColor, Color.GRAY);
        pointingColor = typedArray.getColor(R.styleable.DialView_pointingColor, Color.GREEN);
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(dialColor);
        paint.setStrokeWidth(DimensionUtil.dp2px(1));
        paint.setStyle(Paint.Style.STROKE);

    }
    public void setPointing(int pointing,int max) {
        // Scales the value onto 240°, so 50 of 100 gives 120°; the division is in float, so a max
        // of 0 gives infinity, or NaN when the value is also 0, which lights no tick.
        this.pointingAngle = pointing * 240f / max;
        Log.i("TAG", "setPointing: "+pointingAngle);
        // postInvalidate can be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = DimensionUtil.dp2px(2);
        int height = DimensionUtil.dp2px(12);
        // Angles run clockwise from three o'clock, so the arc starts at 150° and ends at 390°,
        // that is 30°; the oval is inset 2dp on each side.
        canvas.drawArc(new RectF(0 + width, 0 + width, getWidth() - width, getHeight() - width), 150, 240, false, paint);
        canvas.save();
        // Ticks are drawn as a horizontal segment on the left at 180°; rotating −30° first places
        // tick 0 at 150°, the arc's start.
        canvas.rotate(-30, getWidth() / 2, getHeight() / 2);
        for (int i = 0; i < 61; i++) {
            // 4° per tick; i from 0 to 60 covers both ends of the arc, hence 61 ticks.
            float drawAngle = 240f / 60f * i;
            // Inclusive, so at 120° ticks 0 through 30 are lit.
            if (drawAngle <= pointingAngle) {
                paint.setColor(pointingColor);
            } else {
                paint.setColor(dialColor);
            }
            // The two end ticks run from 2dp to 12dp from the edge, the others from 6dp, so ends
            // are longer; the y is half the width, which meets the rotation pivot only when the
            // view is square.
            if (drawAngle == 0 || drawAngle == 240) {
                canvas.drawLine(width, getWidth() / 2, height, getWidth() / 2, paint);
            } else {
                canvas.drawLine(width * 3, getWidth() / 2, height, getWidth() / 2, paint);
            }
            // Each rotation adds 4°, so tick 60 lands at 150 + 240 = 390°, the arc's end.
            canvas.rotate(240f / 60, getWidth() / 2, getHeight() / 2);
        }
        // Undoes the initial −30° and all per-tick rotations at once.
        canvas.restore();
    }


}
