/*
 * Shows or hides the soft keyboard through the InputMethodManager taken from the GoodApplication
 * context. closeKeyBoard and openKeyBoard return silently when the view is null or not attached to
 * a window, since both need its window token.
 */
package zalvotia.net.cn.goodtype.utils;

import zalvotia.net.cn.goodtype.GoodApplication;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @功能描述 打开、隐藏键盘
 */
public class CloseKeyBoardUtil {


    public static void closeKeyBoard(View view) {
        if (view == null) {
            return;
        }
        IBinder windowToken = view.getWindowToken();
        if (windowToken == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) GoodApplication.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
            inputManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void openKeyBoard(View view) {
        if (view == null) {
            return;
        }

        IBinder windowToken = view.getWindowToken();
        if(windowToken==null){
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) GoodApplication.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);

        if (inputManager != null) {
            // Focus is requested first because the input method shows only for the view that has
            // focus.
            view.requestFocus();
            inputManager.showSoftInput(view,0);
        }
    }

    /**
     * 关闭键盘
     */
    public static void hideKeyBorad(View view) {
        InputMethodManager imm = (InputMethodManager) GoodApplication.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Unlike closeKeyBoard, flag 0 hides the keyboard even when it was shown with SHOW_FORCED;
        // the view must be non-null, since it is dereferenced without a check.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
