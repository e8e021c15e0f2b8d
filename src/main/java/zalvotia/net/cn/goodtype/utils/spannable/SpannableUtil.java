/*
 * Collects styled ranges in a shared singleton and applies them to a string in one pass: each set
 * call queues a span for a start–end range, and builder copies the text into a
 * SpannableStringBuilder, attaches every queued span, then clears the queue for the next chain.
 */
package zalvotia.net.cn.goodtype.utils.spannable;

import zalvotia.net.cn.goodtype.GoodApplication;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

public class SpannableUtil {
    private static SpannableUtil spannableUtil;

    public static SpannableUtil getInstance() {
        if (spannableUtil == null) spannableUtil = new SpannableUtil();
        return spannableUtil;
    }

    //为某一段文字设置characterStyle（objectType， el：ForegroundColorSpan）的map
    private final HashMap<Integer[], Object> spanMap = new HashMap<>();

    private SpannableUtil() {
    }

    //为某一段文字设置SizeSpan
    public SpannableUtil setSizeSpan(int startSlot, int endSlot, int size) {
        // Size is in pixels because dip is false; e.g. setSizeSpan(0, 3, 40) then builder("12345")
        // shows "123" at 40 px.
        spanMap.put(new Integer[]{startSlot, endSlot}, new AbsoluteSizeSpan(size, false));
        return this;
    }

    //为某一段文字设置ColorSpan
    public SpannableUtil setColorSpan(int startSlot, int endSlot,@ColorInt int color) {
        spanMap.put(new Integer[]{startSlot, endSlot}, new ForegroundColorSpan(color));
        return this;
    }

    //为某一段文字设置TypeFaceSpan
    public SpannableUtil setTypeFaceSpan(int startSlot, int endSlot,String fontName,Typeface typeface) {
        spanMap.put(new Integer[]{startSlot, endSlot}, new CustomTypeFaceSpan(fontName,typeface));
        return this;
    }

    //为某一段文字设置ImageSpan资源，默认以文字基线对齐
    public SpannableUtil setImageSpan(int startSlot, int endSlot,int drawId) {
        spanMap.put(new Integer[]{startSlot, endSlot},
                new ImageSpan(GoodApplication.getContext(), drawId,DynamicDrawableSpan.ALIGN_BASELINE));
        return this;
    }

    //设置完各样式后执行创建
    public CharSequence builder(String text) {
        // Returns before clearing, so spans queued for empty text carry over to the next builder
        // call.
        if (TextUtils.isEmpty(text)) return "";
        if (spanMap.isEmpty()) return text;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Array keys compare by identity, so two calls for the same range both stay queued;
        // HashMap order is unspecified, so spans are attached in no set order.
        for (Map.Entry<Integer[], Object> entry : spanMap.entrySet()) {
            Integer[] slotArray = entry.getKey();
            builder.setSpan(entry.getValue(), slotArray[0], slotArray[1],
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spanMap.clear();
        return builder;
    }
}
