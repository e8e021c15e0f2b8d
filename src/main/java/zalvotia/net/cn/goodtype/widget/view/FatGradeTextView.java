/*
 * Draws one column per fatGrade label, with an icon above centered text. The column chosen by
 * setFatGrade is drawn green with its alternate icon. getFatGrade returns that column's label, and
 * drawing is skipped until the view has a size.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class FatGradeTextView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] strings;
    private int width,height;
    private int textColor,greenColor;
    /**
     * Ids from fatGradeIcon: the first strings.length entries are normal icons, and the next
     * strings.length are the highlighted ones used for the selected column.
     */
    private int[] icons;
    /**
     * Selected grade, 0 until set. It is used directly as an index into strings, so it must lie in
     * 0..strings.length-1 for getFatGrade.
     */
    private int index;

    public FatGradeTextView(Context context) {
        this(context, null);
    }

    public FatGradeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FatGradeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DimensionUtil.dp2px(10));
        textColor = Color.parseColor("#7f7f7f");
        greenColor = Color.parseColor("#99cc00");
        TypedArray t = context.getResources().obtainTypedArray(R.array.fatGradeIcon);
        icons = new int[t.length()];
        for (int i = 0, length = t.length(); i < length; i++) {
            icons[i] = t.getResourceId(i, 0);
        }
        t.recycle();
        strings = context.getResources().getStringArray(R.array.fatGrade);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void setFatGrade(int fatGrade){
        index = fatGrade;
    }

    public String getFatGrade(){
        return strings[index];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0) return;
        paint.setColor(textColor);

        Drawable drawable = getContext().getResources().getDrawable(icons[0]);

        // Icons start at the top padding and all share the first icon's intrinsic height. The
        // label baseline sits one character height plus 4dp below them.
        int iconBottom = getPaddingTop() + drawable.getIntrinsicHeight();
        Rect rect = new Rect();
        paint.getTextBounds(strings[0], 0, 1, rect);
        int marginTop = DimensionUtil.dp2px(4);
        int textY = iconBottom + rect.height() + marginTop;

        // A width of 500 with five grades gives columnWidth 100 and centers at 50, 150, 250, 350
        // and 450.
        int columnWidth = width / strings.length;
        for (int i = 0, length = strings.length; i < length; i++) {
            int addWidth = columnWidth / 2 + i * columnWidth;
            Drawable d;
            if (i == index){
                paint.setColor(greenColor);
                d = getContext().getResources().getDrawable(icons[i+length]);
            }else {
                paint.setColor(textColor);
                d = getContext().getResources().getDrawable(icons[i]);
            }
            d.setBounds(addWidth - d.getIntrinsicWidth() / 2, getPaddingTop(), d.getIntrinsicWidth() / 2 + addWidth,iconBottom);
            d.draw(canvas);
            canvas.drawText(strings[i],addWidth,textY,paint);
        }
    }
}
