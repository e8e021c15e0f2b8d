/*
 * Shows messages through one shared Toast kept in a lazily loaded holder class, so each call
 * updates and reshows that toast rather than stacking new ones. Every show overload follows the
 * same steps: take the holder's toast, make a one-off toast if reset cleared it, optionally set
 * the duration, then set the text and show.
 */
package zalvotia.net.cn.goodtype.widget;

import zalvotia.net.cn.goodtype.GoodApplication;

import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.widget.Toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GoodToast {

    public static void show(String msg) {
        Toast toast = ToastHolder.TOAST;
        if (toast == null) {
            toast = Toast.makeText(GoodApplication.getContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * The duration stays on the shared toast, so a later show without one keeps, for example,
     * LENGTH_LONG.
     */
    public static void show(String msg, @Duration int duration) {
        Toast toast = ToastHolder.TOAST;
        if (toast == null) {
            toast = Toast.makeText(GoodApplication.getContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setDuration(duration);
        toast.setText(msg);
        toast.show();
    }

    public static void show(@StringRes int resId) {
        Toast toast = ToastHolder.TOAST;
        if (toast == null) {
            toast = Toast.makeText(GoodApplication.getContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        toast.show();
    }

    public static void show(@StringRes int resId, @Duration int duration) {
        Toast toast = ToastHolder.TOAST;
        if (toast == null) {
            toast = Toast.makeText(GoodApplication.getContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setDuration(duration);
        toast.setText(resId);
        toast.show();
    }

    // 延迟创建并复用的Toast实例
    private static final class ToastHolder {
        private static Toast TOAST = Toast.makeText(GoodApplication.getContext(), "", Toast.LENGTH_SHORT);
    }

    /**
     * After this, each show call builds a separate toast, since nothing stores a new one in the
     * holder.
     */
    public static void reset() {
        ToastHolder.TOAST = null;
    }

    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    @interface Duration {
    }
}
