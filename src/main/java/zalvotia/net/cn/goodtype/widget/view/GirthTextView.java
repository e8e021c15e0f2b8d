/*
 * Draws a fixed row of seven columns, each with a formatted number on top and a name below. The
 * names come from the girthIndex string array and the numbers from setNumbers. onDraw splits the
 * width evenly by the name count and centers each pair in its column. Both rows are placed using
 * text bounds measured at the number size.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * @说明:自定义对围度信息的显示控件
 */

public class GirthTextView extends View {
    private Paint paint;
    private String[] strings;
    /**
     * Must hold at least seven values once set, since onDraw reads indexes 0 through 6.
     */
    private float[] numbers;
    private int width;
    private int height;

    private int textColor;
    private int textSize;
    private int numberColor;
    private int numberSize;


    public GirthTextView(Context context) {
        this(context, null);
    }

    public GirthTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GirthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Center alignment makes each x passed to drawText the middle of a column.
        paint.setTextAlign(Paint.Align.CENTER);//水平居中
        strings = context.getResources().getStringArray(R.array.girthIndex);
        textColor = Color.parseColor("#7f7f7f");
        textSize = context.getResources().getDimensionPixelOffset(R.dimen.small_text_size);
        numberColor = Color.parseColor("#99cc00");
        numberSize = context.getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * Only stores the array; nothing here invalidates, so it shows on the next draw pass.
     */
    public void setNumbers(float[] numbers) {
        this.numbers = numbers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first layout or while no numbers are set.
        if (width == 0 || height == 0 || numbers == null) {
            return;
        }
        paint.setColor(numberColor);
        paint.setTextSize(numberSize);
        Rect rect = new Rect();
        // Measures only the first character of the first name at the number size; that height
        // places the first baseline below the top padding and also sets the spacing to the second
        // row.
        paint.getTextBounds(strings[0], 0, 1, rect);
        int numberBaseline = getPaddingTop() + rect.height();//获取第一行字体绘制高度基准线y值
        int nameBaseline = rect.height() + numberBaseline + DimensionUtil.dp2px(4);//获取第二行字体绘制高度基准线y值
        // Integer division; for example, width 700 with seven names gives columns of 100 and
        // centers at 50, 150 and so on up to 650.
        int columnWidth = width / strings.length;
        int halfColumn = columnWidth / 2;
        //绘制数字信息
        canvas.drawText(String.format("%.1f", numbers[0]), halfColumn, numberBaseline, paint);
        canvas.drawText(String.format("%.1f", numbers[1]), halfColumn + columnWidth, numberBaseline, paint);
        canvas.drawText(String.format("%.1f", numbers[2]), halfColumn + columnWidth * 2, numberBaseline, paint);
        canvas.drawText(String.format("%.1f", numbers[3]), halfColumn + columnWidth * 3, numberBaseline, paint);
        canvas.drawText(String.format("%.1f", numbers[4]), halfColumn + columnWidth * 4, numberBaseline, paint);
        canvas.drawText(String.format("%.1f", numbers[5]), halfColumn + columnWidth * 5, numberBaseline, paint);
        canvas.drawText(String.format("%.1f", numbers[6]), halfColumn + columnWidth * 6, numberBaseline, paint);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        //绘制下方名称信息
        canvas.drawText(strings[0], halfColumn, nameBaseline, paint);
        canvas.drawText(strings[1], halfColumn + columnWidth, nameBaseline, paint);
        canvas.drawText(strings[2], halfColumn + columnWidth * 2, nameBaseline, paint);
        canvas.drawText(strings[3], halfColumn + columnWidth * 3, nameBaseline, paint);
        canvas.drawText(strings[4], halfColumn + columnWidth * 4, nameBaseline, paint);
        canvas.drawText(strings[5], halfColumn + columnWidth * 5, nameBaseline, paint);
        canvas.drawText(strings[6], halfColumn + columnWidth * 6, nameBaseline, paint);
    }
}
