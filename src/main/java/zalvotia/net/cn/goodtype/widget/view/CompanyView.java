/*
 * Draws the company string centered in the view in small gray text, with a horizontal line on each
 * side of it at mid-height, each stopping a 6dp gap short of the text and of the view edges.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CompanyView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String string;

    public CompanyView(Context context) {
        this(context, null);
    }

    public CompanyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompanyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DimensionUtil.dp2px(8));
        paint.setColor(Color.parseColor("#7f7f7f"));
        string = context.getString(R.string.company);
    }

    private int width;
    private int height;
    private float baseLine;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size and baseline are cached here, so drawing before the first size change uses zeros.
        height = h;
        width = w;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Baseline that centers the text box vertically: half the height plus half the font height
        // minus the descent.
        baseLine = height / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int space = DimensionUtil.dp2px(6);
        // The text width decides where the two lines stop.
        float measureText = paint.measureText(string);
        canvas.drawText(string, width / 2, baseLine, paint);
        // With width 400, text width 100 and a 12px gap, the left line runs from 12 to 138 and the
        // right one from 262 to 388.
        canvas.drawLine(space, height / 2, width / 2 - measureText / 2 - space, height / 2, paint);
        canvas.drawLine(width / 2 + measureText / 2 + space, height / 2, width - space, height / 2, paint);
    }
}
