/*
 * Formats millisecond times into the app's date strings and computes day and month bounds, all in
 * the default locale and time zone.
 */
package zalvotia.net.cn.goodtype.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与日界、月界时间（毫秒）
 */
public class GetDateUtil {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String format(String pattern, long time) {
        // Creates a new SimpleDateFormat per call, since that class is not thread-safe and no
        // instance is shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String getDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * yyyyMMdd：按天分组的键，日期条显示 substring(6) 即日
     */
    public static String getYearMonthDay(long time) {
        return format("yyyyMMdd", time);
    }

    /**
     * yyyy年MM月dd日
     */
    public static String getCreateDate(long time) {
        return format("yyyy年MM月dd日", time);
    }

    public static String getY_M_D(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getMonthDay(long time) {
        return format("MM-dd", time);
    }

    public static String getHourMinute(long time) {
        return format("HH:mm", time);
    }

    /**
     * yyyyMM：按月的键与上传路径
     */
    public static String getYearMonth(long time) {
        return format("yyyyMM", time);
    }

    /**
     * yyyy-MM：月份标题
     */
    public static String getYear_Month(long time) {
        return format("yyyy-MM", time);
    }

    /**
     * HH:mm，可与饮水时段按字符串比较
     */
    public static String getCurrentTime() {
        // Hours and minutes are zero-padded, so string order equals time order: "09:30" sorts
        // before "10:00".
        return getHourMinute(System.currentTimeMillis());
    }

    public static long getAWeekAgo() {
        // Goes back exactly 168 hours, not seven calendar days, so across a daylight-saving change
        // the local clock time differs by an hour.
        return System.currentTimeMillis() - 7 * DAY;
    }

    /**
     * calendar 当天 00:00:00.000，不改动 calendar
     */
    public static long getDayStartTime(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * calendar 当天 23:59:59.999，不改动 calendar
     */
    public static long getDayEndTime(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    /**
     * 两个日起点之间相隔的天数
     */
    public static int getIntervalDays(long dayStart1, long dayStart2) {
        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes: 23 h / 24 h is 0.96,
        // which rounds to 1. The order of the two arguments does not matter.
        return (int) Math.round(Math.abs(dayStart2 - dayStart1) / (double) DAY);
    }

    /**
     * calendar 所在月的 {首日 00:00:00.000, 末日 23:59:59.999}
     */
    public static long[] getMonthIntervalTime(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        // The last day comes from the month's own length, for example 29 for February in a leap
        // year and 30 for April.
        c.set(Calendar.DAY_OF_MONTH, 1);
        long start = getDayStartTime(c);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new long[]{start, getDayEndTime(c)};
    }
}
