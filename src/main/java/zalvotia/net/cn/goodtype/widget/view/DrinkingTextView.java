/*
 * Draws a row of equal-width columns, one per drinkingTime string, each showing an amount in ml on
 * top, an icon in the middle and the time label below. Amounts come from
 * CalcDrinking.getDrinkingTimes through setDrinkingCount. The column that
 * CalcDrinking.getTimeIndex picks for the current time is drawn green with its alternate icon.
 * Nothing is drawn until the view has a size and setDrinkingCount has run.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcDrinking;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class DrinkingTextView extends View {

    private String[] times;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width,height;
    private int textColor,greenColor;
    /**
     * Resource ids from drinkingTimeIcon. onDraw reads index i for a normal column and i +
     * times.length for the highlighted one, so the array needs at least twice as many entries as
     * times.
     */
    private int[] icons;
    /**
     * Null until setDrinkingCount runs, and onDraw returns early while it is null; once set it
     * needs at least times.length entries.
     */
    private int[] numbers;

    public DrinkingTextView(Context context) {
        this(context,null);
    }

    public DrinkingTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DrinkingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.small_text_size));
        times = context.getResources().getStringArray(R.array.drinkingTime);
        textColor = context.getResources().getColor(R.color.body_type_report_no_select_color);
        greenColor = Color.parseColor("#99cc00");
        TypedArray t = context.getResources().obtainTypedArray(R.array.drinkingTimeIcon);
        icons = new int[t.length()];
        for (int i = 0, length = t.length(); i < length; i++) {
            icons[i] = t.getResourceId(i, 0);
        }
        t.recycle();
    }

    public void setDrinkingCount(int count){
        numbers = CalcDrinking.getDrinkingTimes(count);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0 || numbers == null) return;
        Rect rect = new Rect();
        // Only the first character is measured, and its height spaces both text rows.
        paint.getTextBounds(times[0], 0, 1, rect);
        int padding = DimensionUtil.dp2px(6);
        int numberY = getPaddingTop() + rect.height();
        // Top to bottom: the number baseline, a 6dp gap, an icon as tall as the first icon,
        // another 6dp gap, then the time baseline one text height lower.
        int iconBottom = numberY + padding + getContext().getResources().getDrawable(icons[0]).getIntrinsicHeight();
        int timeY = iconBottom + padding + rect.height();

        // Integer division: a width of 600 with six times gives columnWidth 100 and centers at 50,
        // 150, 250 and so on.
        int columnWidth = width / times.length;

        int currentIndex = CalcDrinking.getTimeIndex(GetDateUtil.getCurrentTime());
        for (int i = 0, length = times.length; i < length; i++) {
            int addWidth = columnWidth / 2 + i * columnWidth;
            Drawable d;
            if (currentIndex == i){
                paint.setColor(greenColor);
                d = getContext().getResources().getDrawable(icons[i+length]);
            }else {
                paint.setColor(textColor);
                d = getContext().getResources().getDrawable(icons[i]);
            }
            d.setBounds(addWidth - d.getIntrinsicWidth() / 2,numberY + padding, d.getIntrinsicWidth() / 2 + addWidth,iconBottom);
            d.draw(canvas);
            canvas.drawText(numbers[i] + "ml",addWidth,numberY,paint);
            canvas.drawText(times[i],addWidth,timeY,paint);
        }
    }
}
