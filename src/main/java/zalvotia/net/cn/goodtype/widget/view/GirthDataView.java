/*
 * Draws a title with an optional unit, then a four-column grid of two rows, each row being labels
 * from itemName over Bust measurements formatted to one decimal. The first row shows shoulder,
 * upper arm, bust and waist; the second shows hip, thigh and calf. A waist-to-hip ratio is added
 * only when itemName has eight entries. Thin gray lines separate the columns and underline the
 * first row's values. Setters only store values, and drawing is skipped until a Bust and a title
 * are set and the view has a size.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class GirthDataView extends View {

    private String titleString,unitString;
    private int titleSize,textSize;
    /**
     * titleColor and textColor start as the same color, and gray is used only for the grid lines.
     */
    private int titleColor,textColor,gray;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Column labels in draw order; the array must hold at least seven entries, and exactly eight
     * adds the fourth column of the second row.
     */
    private String[] itemName;
    private Bust bust;

    public GirthDataView(Context context) {
        this(context, null);
    }

    public GirthDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GirthDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(1);
        titleSize = DimensionUtil.dp2px(12);
        textSize = DimensionUtil.dp2px(10);
        titleColor = textColor = Color.parseColor("#7f7f7f");
        gray = Color.parseColor("#aa7f7f7f");
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }

    public void setItemName(String[] itemName) {
        this.itemName = itemName;
    }

    public void setBust(Bust bust) {
        this.bust = bust;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bust == null || titleString == null || getHeight() == 0 || getWidth() == 0) return;
        int rowOffset = DimensionUtil.dp2px(6);

        paint.setColor(titleColor);
        paint.setTextSize(titleSize);
        Rect rect = new Rect();
        paint.setTextAlign(Paint.Align.LEFT);
        // rect is measured once on the title at titleSize, and its height is reused for every row
        // step below, even though the labels use textSize.
        paint.getTextBounds(titleString, 0, titleString.length(), rect);
        int titleWidth = getPaddingStart();
        int titleHeight = getPaddingTop() + rect.height();
        canvas.drawText(titleString, titleWidth, titleHeight, paint);
        if (unitString != null) {
            paint.setTextSize(textSize);
            // The unit starts right where the title's measured bounds end, at the smaller text
            // size.
            canvas.drawText(unitString, titleWidth + rect.width(), titleHeight, paint);
        }
        // Four equal columns inside the horizontal padding: 400 px wide with no padding gives
        // columnWidth 100 and centers col1..col4 at 50, 150, 250 and 350.
        int columnWidth = (getWidth() - getPaddingStart() - getPaddingEnd()) / 4;
        paint.setTextAlign(Paint.Align.CENTER);
        int textHeight = titleHeight + rowOffset + rect.height();
        int col1 = getPaddingStart() + columnWidth / 2;
        int col2 = columnWidth + col1;
        int col3 = columnWidth + col2;
        int col4 = columnWidth + col3;

        // Baselines step down by rowOffset and the title height. With no top padding, a 30 px
        // title height and rowOffset 12, the baselines are title 30, labels 72, values 114, second
        // labels 168 and second values 210.
        int dataHeight = textHeight + rect.height() + rowOffset;
        int textHeight2 = dataHeight + rowOffset * 2 + rect.height();
        int dataHeight2 = textHeight2 + rowOffset + rect.height();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        canvas.drawText(itemName[0], col1, textHeight, paint);
        canvas.drawText(itemName[1], col2, textHeight, paint);
        canvas.drawText(itemName[2], col3, textHeight, paint);
        canvas.drawText(itemName[3], col4, textHeight, paint);

        canvas.drawText(itemName[4], col1, textHeight2, paint);
        canvas.drawText(itemName[5], col2, textHeight2, paint);
        canvas.drawText(itemName[6], col3, textHeight2, paint);
        if (itemName.length == 8){
            canvas.drawText(itemName[7], col4, textHeight2, paint);
        }


        paint.setTextSize(titleSize);
        // Values use the default locale, so the decimal separator follows the device setting.
        canvas.drawText(String.format(Locale.getDefault(), "%.1f", bust.getShoudler()), col1, dataHeight, paint);
        canvas.drawText(String.format(Locale.getDefault(), "%.1f", bust.getUpperarmgirth()), col2, dataHeight, paint);
        canvas.drawText(String.format(Locale.getDefault(), "%.1f", bust.getBust()), col3, dataHeight, paint);
        canvas.drawText(String.format(Locale.getDefault(), "%.1f", bust.getWaistline()), col4, dataHeight, paint);


        canvas.drawText(String.format(Locale.getDefault(), "%.1f", bust.getHipline()), col1, dataHeight2, paint);
        canvas.drawText(String.format(Locale.getDefault(), "%.1f", bust.getThighgirth()), col2, dataHeight2, paint);
        canvas.drawText(String.format(Locale.getDefault(), "%.1f", bust.getCalfgirth()), col3, dataHeight2, paint);
        if (itemName.length == 8){
            // The ratio is waistline divided by hipline, formatted like the other values.
            canvas.drawText(String.format(Locale.getDefault(), "%.1f", bust.getWaistline() / bust.getHipline()), col4, dataHeight2, paint);
        }


        paint.setColor(gray);

        // Each first-row value gets an underline rowOffset below its baseline, inset by rowOffset
        // from both column edges.
        canvas.drawLine((getPaddingStart() + rowOffset), dataHeight + rowOffset, (getPaddingStart() + columnWidth - rowOffset), dataHeight + rowOffset, paint);
        canvas.drawLine((getPaddingStart() + rowOffset + columnWidth), dataHeight + rowOffset, (getPaddingStart() + columnWidth * 2 - rowOffset), dataHeight + rowOffset, paint);
        canvas.drawLine((getPaddingStart() + rowOffset + columnWidth * 2), dataHeight + rowOffset, (getPaddingStart() + columnWidth * 3 - rowOffset), dataHeight + rowOffset, paint);
        canvas.drawLine((getPaddingStart() + rowOffset + columnWidth * 3), dataHeight + rowOffset, (getPaddingStart() + columnWidth * 4 - rowOffset), dataHeight + rowOffset, paint);

        // Vertical separators at the three inner column borders run from the top of the label text
        // down to the value baseline.
        canvas.drawLine((getPaddingStart() + columnWidth), (textHeight - rect.height()), (getPaddingStart() + columnWidth), dataHeight, paint);
        canvas.drawLine((getPaddingStart() + columnWidth * 2), (textHeight - rect.height()), (getPaddingStart() + columnWidth * 2), dataHeight, paint);
        canvas.drawLine((getPaddingStart() + columnWidth * 3), (textHeight - rect.height()), (getPaddingStart() + columnWidth * 3), dataHeight, paint);


        // The same separators for the second row, which has no underline.
        canvas.drawLine((getPaddingStart() + columnWidth), (textHeight2 - rect.height()), (getPaddingStart() + columnWidth), dataHeight2, paint);
        canvas.drawLine((getPaddingStart() + columnWidth * 2), (textHeight2 - rect.height()), (getPaddingStart() + columnWidth * 2), dataHeight2, paint);
        canvas.drawLine((getPaddingStart() + columnWidth * 3), (textHeight2 - rect.height()), (getPaddingStart() + columnWidth * 3), dataHeight2, paint);
    }
}
