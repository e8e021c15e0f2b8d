/*
 * Loads the number font from app assets on first request and keeps it in a static field, so later
 * calls reuse one Typeface.
 */
package zalvotia.net.cn.goodtype.utils.spannable;

import zalvotia.net.cn.goodtype.GoodApplication;

import android.graphics.Typeface;

/**
 * 封装数字字体
 */
public class NumberTypeFace {
    public static Typeface typeface;

    public static Typeface getTypeFace() {
        if (typeface == null)
            typeface = Typeface.createFromAsset(GoodApplication.getContext().getAssets(), "font/Anderson Supercar.ttf");
        return typeface;
    }

}
