/*
 * Callbacks from CalendarView for a tapped day cell and a newly shown month.
 */
package zalvotia.net.cn.goodtype.widget.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * @description: 日期的回调监听
 */
public interface OnCalendarListener {
    void onCellChecked(Date date);
    void onMonthChange(Calendar calendar);
}
