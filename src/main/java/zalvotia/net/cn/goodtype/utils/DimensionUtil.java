/*
 * Converts dp to pixels and reads the screen size, all from the current display metrics of the
 * GoodApplication context.
 */
package zalvotia.net.cn.goodtype.utils;

import zalvotia.net.cn.goodtype.GoodApplication;

import android.util.TypedValue;

/**
 * @功能描述 单位转换
 */
public class DimensionUtil {
    public static int dp2px( int dpVal) {
        // The cast truncates: at density 2.75, 10 dp gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, GoodApplication.getContext().getResources().getDisplayMetrics());
    }

    public static int getDisplayWidth() {
        return GoodApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return GoodApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

}
