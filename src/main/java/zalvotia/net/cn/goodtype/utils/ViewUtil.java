/*
 * Maps a progress value to a horizontal offset along an image split into three or two segments,
 * then animates the view's translationX to that offset over 500 ms. Both methods subtract startTY
 * from the offset and clamp it to [0, imageSize] before animating.
 */
package zalvotia.net.cn.goodtype.utils;

import android.animation.ObjectAnimator;
import android.support.v7.widget.AppCompatImageView;

public class ViewUtil {

    /**
     * 3段式滚动
     */
    public static void viewScrollToWith3Part(AppCompatImageView imageView, double imageSize, double progress, double min, double max,int startTY) {
        // The third segment spans another turn above max. For example, min 10, max 20, imageSize
        // 300 and progress 25 give p 5 and rate 0.5, so the offset is about 199.98 + 49.995 ≈ 250.
        double turn = max - min;

        double pro_move = 0;
        if (progress >= max) {
            double p = (progress - max);
            double rate = p / turn;
            //第3段
            if (p >= turn) {
                pro_move = imageSize;
            } else {
                pro_move = 0.6666 * imageSize + rate * imageSize * 0.3333;
            }

        } else if (progress >= min) {
            //第2段
            double p = (progress - min);
            double rate = p / turn;
            // The middle segment maps min..max onto roughly a third to two thirds of the image.
            pro_move = imageSize * 0.33 + rate * imageSize * 0.33;
        } else {
            //第1段
            pro_move = 0.333 * imageSize * progress / min;
        }

        // The shift by startTY comes before clamping, so the result always lands within [0,
        // imageSize].
        pro_move =  pro_move - startTY;
        if (pro_move < 0) {
            pro_move = 0;
        }
        if (pro_move > imageSize) {
            pro_move = imageSize;
        }


        // ObjectAnimator starts from the view's current translationX, so repeated calls slide from
        // the last position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationX", (float) pro_move);
        animator.setDuration(500);
        animator.start();
    }


    /**
     * 2段式滚动
     */
    public static void viewScrollToWith2Part(AppCompatImageView imageView, double imageSize, double progress, double min,int startTY) {
        double pro_move = 0;
        // The second segment spans 2*min above min, so any progress of at least 3*min puts the
        // image at full size.
        if (progress >= min) {
            double p = (progress - min);
            //第2段
            if (p >= min * 2.0) {
                pro_move = imageSize;
            } else {
                // For example, min 10 and progress 13 give p = 3, so the move is 0.5 + 0.075 = 0.575
                // of imageSize.
                pro_move = imageSize * 0.5 + p / (min * 2.0) * imageSize * 0.5;
            }

        } else {
            //第1段
            pro_move = 0.5 * imageSize * progress / min;
        }

        // As in the three-part version, subtracting startTY and then clamping keeps the offset
        // within [0, imageSize].
        pro_move = pro_move - startTY;
        if (pro_move < 0) {
            pro_move = 0;
        }
        if (pro_move > imageSize) {
            pro_move = imageSize;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationX", (float) pro_move);
        animator.setDuration(500);
        animator.start();
    }


}
