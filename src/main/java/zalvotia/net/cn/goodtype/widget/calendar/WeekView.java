/*
 * Draws the strings given to setWeeks across the view in equal-width slots, each label centred
 * horizontally and vertically. The setters only store values, and onDraw applies size and colour
 * to the paint on every draw.
 */
package zalvotia.net.cn.goodtype.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WeekView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] weeks;
    private float textSize;
    private int textColor;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // The default size is 12 dp converted to pixels for the screen's density.
        textSize = dp2px(12);
        textColor = Color.WHITE;
        paint.setTextSize(textSize);
    }

    public void setWeeks(String[] weeks) {
        this.weeks = weeks;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until labels are set and the view has been laid out with a non-zero
        // size.
        if (weeks == null || getWidth() == 0 || getHeight() == 0) return;
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This baseline centres the text box vertically: half the height, plus half the font's
        // top-to-bottom span, minus its bottom descent.
        float y = getHeight() / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        float itemWidth = (1.0f * getWidth()) / weeks.length;
        // x starts at the centre of the first slot, as the centred alignment needs. With width 700
        // and seven labels, itemWidth is 100 and the centres fall at 50, 150 … 650.
        float x = itemWidth / 2;
        for (int i = 0, size = weeks.length; i < size; i++) {
            canvas.drawText(weeks[i], x + i * itemWidth, y, paint);
        }
    }

    private float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
