/*
 * A centered text cell for the calendar grid that can draw a label line along its bottom edge. The
 * adapter switches the label on each bind through setHasLabel, which asks for a redraw; the label
 * color is set once when the cell is created.
 */
package zalvotia.net.cn.goodtype.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

public class CellView extends AppCompatTextView {

    private boolean hasLabel;

    private int labelColor;

    private Paint paint;


    public CellView(Context context) {
        this(context, null);
    }

    public CellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        labelColor = Color.WHITE;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasLabel) {
            paint.setColor(labelColor);
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            // The line is inset 4 dp from each side; at density 2 a 100 px wide cell draws from x
            // 8 to 92.
            canvas.drawLine(px, getHeight(), getWidth() - px, getHeight(), paint);
        }
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
        invalidate();
    }
}
