/*
 * Suggests a daily amount of water from weight and splits it over the time slots listed in the
 * drinkingTime resource. getTimes reads that array again on each call, so the slot count used for
 * the split and for the index stay in step.
 */
package zalvotia.net.cn.goodtype.calc;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;

/**
 * 饮水建议
 */
public class CalcDrinking {

    /**
     * 每日饮水量 ml，按成人每公斤体重30ml（ESPEN 30-35 ml/kg/日的下限）
     *
     * @param weight kg
     */
    public static int getDrinkingCount(float weight) {
        // A negative weight counts as 0. 60 kg gives 1800 ml.
        return Math.round(Math.max(weight, 0) * 30f);
    }

    /**
     * 把每日饮水量平均分到 drinkingTime 的各时段，余数给前面的时段
     */
    public static int[] getDrinkingTimes(int count) {
        int n = getTimes().length;
        int[] times = new int[n];
        for (int i = 0; i < n; i++) {
            // For 1800 ml over 7 slots, each slot gets 257 and the first slot gets 258, so the
            // parts always add back up to count.
            times[i] = count / n + (i < count % n ? 1 : 0);
        }
        return times;
    }

    /**
     * 当前时间（HH:mm）所在时段：开始时间不晚于它的最后一个时段，早于第一个时段时为0
     */
    public static int getTimeIndex(String time) {
        String[] times = getTimes();
        int index = 0;
        for (int i = 0; i < times.length; i++) {
            // Plain string comparison is only chronological when every entry and the argument are
            // zero-padded HH:mm.
            if (times[i].compareTo(time) <= 0) {
                index = i;
            }
        }
        return index;
    }

    private static String[] getTimes() {
        return GoodApplication.getContext().getResources().getStringArray(R.array.drinkingTime);
    }
}
