/*
 * Draws a stroked smooth curve through a list of points, filled with four default points the first
 * time the view gets a size. Each pair of neighbors is joined by a cubic segment whose two control
 * points share the horizontal midpoint, one at each end's height, so the curve is flat at every
 * point it passes through.
 */
package zalvotia.net.cn.goodtype.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CurveView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;
    private ArrayList<Point> points;

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
        // Capacity 4 matches the four default points.
        points = new ArrayList<>(4);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only filled while empty, so later size changes keep the coordinates computed for the
        // first size.
        if (points.isEmpty()) {
            points.add(new Point(0, h / 2));
            // The second point's y is a fixed 20px, not scaled with the height.
            points.add(new Point(w / 4, 20));
            points.add(new Point(w / 3, h));
            points.add(new Point(w, 0));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) return;
        // The path is rebuilt from the points on every draw.
        path.reset();
        Point point0, point1;
        // One segment per neighboring pair; with fewer than two points the loop never runs and an
        // empty path is drawn.
        for (int i = 0, length = points.size() - 1; i < length; i++) {
            point0 = points.get(i);
            point1 = points.get(i + 1);
            if (i == 0) {
                path.moveTo(point0.x, point0.y);
            }
            // From (0, 100) to (100, 20) in a 400×200 view, the control points are (50, 100) and
            // (50, 20); the midpoint x uses integer division.
            path.cubicTo((point0.x + point1.x) / 2, point0.y, (point0.x + point1.x) / 2, point1.y, point1.x, point1.y);
        }
        canvas.drawPath(path, paint);
    }
}
