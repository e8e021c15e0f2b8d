/*
 * Draws a dashed horizontal line across the middle of the view, with numberString at the left end
 * and tipString centred. The line is broken around both texts. Nothing is drawn until both strings
 * are set and the view has a size. The setters do not invalidate, so the caller must trigger a
 * redraw.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 文件描述：对比标准时候展示的横线<br>
 */
public class StandardLineView extends View {

    private Paint paint;

    private String numberString;
    private String tipString;
    private int width;
    private int height;
    private float baseLine;

    public StandardLineView(Context context) {
        this(context, null);
    }

    public StandardLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#7f7f7f"));
        int dimension = context.getResources().getDimensionPixelOffset(R.dimen.small_text_size);
        paint.setTextSize(dimension);

        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        int offset = DimensionUtil.dp2px(2);
        // The dash pattern is 2dp drawn and 4dp gap, repeated; offset is 2dp converted to pixels.
        paint.setPathEffect(new DashPathEffect(new float[]{offset, offset * 2, offset, offset * 2}, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This baseline centres the text on the middle line. Example: height 40, top -11 and
        // bottom 3 give 20 + 7 - 3 = 24.
        baseLine = height / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    public void setNumberString(String numberString) {
        this.numberString = numberString;
    }

    public void setTipString(String tipString) {
        this.tipString = tipString;
    }

    public String getNumberString() {
        return numberString;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0) {
            return;
        }
        if (tipString == null) {
            return;
        }
        if (numberString == null) {
            return;
        }
        float numberWidth = paint.measureText(numberString, 0, numberString.length());
        float tipWidth = paint.measureText(tipString, 0, tipString.length());

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(numberString, 0, baseLine, paint);

        // The paint is shared, so the alignment is reset before each text.
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(tipString, width / 2, baseLine, paint);

        //画线
        canvas.drawLine(numberWidth, height / 2, width / 2 - tipWidth / 2, height / 2, paint);

        // The gaps follow the measured text widths. Example: with width 300 and a 60-wide tip, the
        // left segment ends at 120 and this one starts at 180.
        canvas.drawLine(width / 2 + tipWidth / 2, height / 2, width, height / 2, paint);
    }
}
