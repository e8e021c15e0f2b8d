/*
 * Three-column date picker whose subclass supplies a layout holding year, month and day
 * ChooseItemWidgets. Year and month are kept in a Calendar. Whenever either changes, through a
 * setter or the change callback, notifyDays resizes the day list to that month's length. The day
 * itself is read only from the day widget.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.widget.choose.ChooseItemWidget;
import zalvotia.net.cn.goodtype.widget.choose.IChooseItemChangeListener;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Description: 选择日期的系统
 * <p>
 * 每月份的天数需要处理 
 */
public abstract class BaseScrollSelectDateView extends LinearLayoutCompat implements
        IChooseItemChangeListener {

    private final ChooseItemWidget mChooseDay;
    private final ChooseItemWidget mChooseMonth;
    private final ChooseItemWidget mChooseYear;

    private final Calendar mCalendar;

    private final ArrayList<String> mYearData;
    private final ArrayList<String> mMonthData;
    private final ArrayList<String> mDayData;

    public BaseScrollSelectDateView(Context context) {
        this(context, null);
    }

    public BaseScrollSelectDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScrollSelectDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setLayoutId runs inside this constructor, before the subclass's own fields are set, so
        // it should return a constant.
        LayoutInflater.from(context).inflate(setLayoutId(), this, true);

        mChooseYear = findViewById(R.id.choose_year);
        mChooseMonth = findViewById(R.id.choose_month);
        mChooseDay = findViewById(R.id.choose_day);

        // A layout that lacks any of the three ids fails immediately.
        if (mChooseYear == null || mChooseMonth == null || mChooseDay == null) {
            throw new RuntimeException("not find view id : R.id.choose_year or R.id.choose_month or R.id.choose_day");
        }
        mCalendar = Calendar.getInstance();

        mYearData = new ArrayList<>();
        mMonthData = new ArrayList<>();
        mDayData = new ArrayList<>();
        initDate();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        int currentYear = mCalendar.get(Calendar.YEAR);
        // Builds 101 years, from the current year minus 100 up to the current year.
        for (int i = currentYear - 100; i <= currentYear; i++) {
            mYearData.add(i + "");
        }
        for (int i = 1; i < 13; i++) {
            mMonthData.add(String.format("%02d", i));
        }

        mChooseYear.setDataList(mYearData);
        mChooseMonth.setDataList(mMonthData);

        // The calendar follows the widgets' initial selections. The date is set to 1 so that later
        // month changes cannot roll over; for example, Jan 31 set to February would otherwise
        // become March.
        mCalendar.set(Calendar.YEAR, Integer.valueOf(mChooseYear.getSelectedItem()));
        mCalendar.set(Calendar.MONTH, Integer.valueOf(mChooseMonth.getSelectedItem()) - 1);
        mCalendar.set(Calendar.DATE, 1);

        notifyDays();

        mChooseYear.setChooseItemChangeListener(this);
        mChooseMonth.setChooseItemChangeListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View childView = getChildAt(0);
        if (childView != null) {
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            height = childView.getMeasuredHeight();
        }
        setMeasuredDimension(widthSize, height);
    }

    /**
     * 刷新当前年月对应的天数 闰年 平年
     */
    private void notifyDays() {
        int dayDataCount = mDayData.size();
        // The day list is grown or trimmed to the month's length. For example, with 31 entries and
        // February 2024 (29 days), the last two are removed; an empty list is filled from "01".
        int maxDays = mCalendar.getActualMaximum(Calendar.DATE);
        // If the length already matches, the day widget is not reset.
        if (dayDataCount == maxDays) return;
        if (dayDataCount > maxDays) {
            for (int i = dayDataCount - maxDays; i > 0; i--) {
                int lastIndex = mDayData.size() - 1;
                mDayData.remove(lastIndex);
            }
        } else {
            for (int i = dayDataCount + 1; i < maxDays + 1; i++) {
                mDayData.add(String.format("%02d", i));
            }
        }
        mChooseDay.setDataList(mDayData);
    }

    /**
     * 设置年
     */
    public void setSelectYear(int year) {
        mCalendar.set(Calendar.YEAR, year);
        notifyDays();//日天数刷新
        // The year is clamped to the list: below the first year gives 0, above the last gives the
        // last index.
        int position = calcPosition(mYearData, year);
        mChooseYear.setSelectedPosition(position);
    }

    /**
     * 设置月
     */
    public void setSelectMonth(int month) {
        mCalendar.set(Calendar.MONTH, month - 1);
        notifyDays();//日天数刷新
        int position = calcPosition(mMonthData, month);
        mChooseMonth.setSelectedPosition(position);
    }

    /**
     * 设置日
     */
    public void setSelectDay(int day) {
        // The day is not stored in the calendar; getSelectDay reads it back from the widget.
        int position = calcPosition(mDayData, day);
        mChooseDay.setSelectedPosition(position);
    }

    /**
     * 获取当前选中的年
     */
    public int getSelectYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    /**
     * 获取当前选中的月
     */
    public int getSelectMonth() {
        return mCalendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前选中的日
     */
    public int getSelectDay() {
        return Integer.valueOf(mChooseDay.getSelectedItem());
    }

    /**
     * Assumes ascending, consecutive integer strings, so position = value - first, clamped at both
     * ends. With years 1925 to 2025, 2000 maps to 75. A parse failure leaves 0.
     */
    private int calcPosition(ArrayList<String> data, int selectedData) {
        int position = 0;
        try {
            int size = data.size() - 1;
            int min = Integer.valueOf(data.get(0));
            int max = Integer.valueOf(data.get(size));
            if (selectedData <= min) {
                position = 0;
            } else if (selectedData >= max) {
                position = size;
            } else {
                position = selectedData - min;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public void onChooseItemChange(ChooseItemWidget chooseItemWidget, int selectedPosition) {
        Log.i("TAG", "date  ---    onChooseItemChange: ");
        // Only year and month affect the day count; changes in the day column are ignored.
        switch (chooseItemWidget.getId()) {
            case R.id.choose_year:
                int year = Integer.valueOf(mYearData.get(selectedPosition));
                if (mCalendar.get(Calendar.YEAR) != year) {
                    //年发生变化
                    mCalendar.set(Calendar.YEAR, year);
                    notifyDays();//日天数刷新
                }
                break;
            case R.id.choose_month:
                int month = Integer.valueOf(mMonthData.get(selectedPosition)) - 1;
                if (mCalendar.get(Calendar.MONTH) != month) {
                    //月发生变化
                    mCalendar.set(Calendar.MONTH, month);
                    notifyDays();
                }
                break;
        }
    }

    /**
     * 设置布局id
     */
    protected abstract int setLayoutId();
}
