/*
 * Draws a green dot at the view's centre with a gray line running up and down from it, each end
 * finished with a filled arrowhead. Each line and arrowhead is drawn once for the lower half and
 * then mirrored by rotating the canvas 180° about the centre. The centre point is cached in
 * onSizeChanged.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description ：中心圆点加上下双向箭头
 */

public class ArrowsView extends View {

    private Paint paint;
    private float weightC, heightC;
    private Path path;
    private int green, gray;

    public ArrowsView(Context context) {
        this(context, null);
    }

    public ArrowsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        paint.setStrokeWidth(DimensionUtil.dp2px(1));

        gray = Color.parseColor("#7f7f7f");
        green = Color.parseColor("#99cc00");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        weightC = w * 0.5f;
        heightC = h * 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a non-zero size has been recorded.
        if (weightC == 0 || heightC == 0) return;
        int arrowsR = DimensionUtil.dp2px(2);
        paint.setColor(green);
        canvas.drawCircle(weightC, heightC, arrowsR, paint);

        paint.setColor(gray);
        paint.setStyle(Paint.Style.STROKE);
        path.reset();
        // The line runs from 2r below the centre to 5r above the bottom edge. With r=4 and height
        // 200, that is y 108 to 180.
        path.moveTo(weightC, heightC + arrowsR * 2);
        path.lineTo(weightC, heightC * 2 - arrowsR * 5);
        canvas.drawPath(path, paint);
        // save and restore keep the rotation from affecting anything drawn afterwards.
        canvas.save();
        canvas.rotate(180, weightC, heightC);
        canvas.drawPath(path, paint);
        canvas.restore();

        path.reset();
        paint.setStyle(Paint.Style.FILL);
        // The arrowhead runs from 2r either side of the line's end down to the tip at the bottom
        // edge. It closes back through the line's end, so its back is notched.
        path.moveTo(weightC - arrowsR * 2, heightC * 2 - arrowsR * 5);
        path.lineTo(weightC, heightC * 2);
        path.lineTo(weightC + arrowsR * 2, heightC * 2 - arrowsR * 5);
        path.lineTo(weightC, heightC * 2 - arrowsR * 5);
        path.close();
        canvas.drawPath(path, paint);
        canvas.save();
        canvas.rotate(180, weightC, heightC);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
