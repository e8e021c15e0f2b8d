/*
 * Span that puts one Typeface on both the drawing and the measuring paint, so measured widths
 * match the drawn text; styles the old paint had but the new face lacks are faked.
 */
package zalvotia.net.cn.goodtype.utils.spannable;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * 用指定 Typeface 绘制和测量的 span；family 只交给父类，不参与绘制
 */
public class CustomTypeFaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypeFaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // A null typeface leaves the paint unchanged.
        if (typeface == null) {
            return;
        }
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Styles the old face had but the new one lacks, e.g. an old BOLD_ITALIC face and a plain
        // new face leave both bits set, so bold is faked and the text is skewed by -0.25.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
