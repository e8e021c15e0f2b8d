/*
 * Shows a month calendar: a weekday header over a three-page ViewPager whose pages are 7-column
 * grids of 42 day cells, each backed by a CellListAdapter holding one month's dates and Calendar.
 * Pages start as two months back, last month and this month, opened on page 2. Once a swipe to
 * page 0, or to page 2 before the current month, settles, adapters pass their data one page along,
 * the pager jumps silently to page 1 and the far page is rebuilt, so paging back never ends and
 * paging forward stops at the current month.
 */
package zalvotia.net.cn.goodtype.widget.calendar;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

public class CalendarView extends LinearLayout {
    private ViewPager pageContainer;
    private Calendar currentCalendar;
    private int textColor, textSize;
    private int cellTodayColor, cellCheckedColor,cellLabelColor;
    private CellListAdapter oneAdapter, twoAdapter, threeAdapter;
    private int cellHeight;
    /**
     * Kept by reference; cells look up exact epoch millis of local midnight, the form initCell
     * produces.
     */
    private Set<Long> hasLabelDateList;
    /**
     * Cell index 0–41 of the selected day, shared by all three adapters, so the same index is
     * highlighted on any page bound with it; -1 means none.
     */
    private int selectPosition = -1;
    private OnCalendarListener onCalendarListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        textColor = t.getColor(R.styleable.CalendarView_text_color, Color.WHITE);
        textSize = t.getDimensionPixelOffset(R.styleable.CalendarView_text_size, dp2px(12));
        cellLabelColor = t.getColor(R.styleable.CalendarView_label_color, Color.WHITE);
        cellTodayColor = t.getColor(R.styleable.CalendarView_today_color, Color.RED);
        cellCheckedColor = t.getColor(R.styleable.CalendarView_checked_color, Color.YELLOW);
        t.recycle();

        cellHeight = dp2px(35);

        WeekView weekView = new WeekView(context);
        weekView.setTextColor(textColor);
        weekView.setTextSize(textSize);
        weekView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        weekView.setWeeks(context.getResources().getStringArray(R.array.week));
        addView(weekView);

        pageContainer = new ViewPager(context);
        pageContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight * 6));
        addView(pageContainer);

        currentCalendar = Calendar.getInstance();
        // Today at 00:00:00, with milliseconds zeroed next, so it equals the midnight cell dates
        // built by initCell when bind checks for today.
        currentCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        Calendar threeCalendar = (Calendar) currentCalendar.clone();
        ArrayList<Date> threeList = initCell(threeCalendar);
        // Each adapter gets its own Calendar clone, separate from the local used to build its
        // cells.
        threeAdapter = new CellListAdapter(threeList, (Calendar) threeCalendar.clone());

        Calendar twoCalendar = (Calendar) currentCalendar.clone();
        // Month arithmetic clamps the day, e.g. 31 March minus one month gives the end of
        // February; initCell moves to day 1 anyway.
        twoCalendar.add(Calendar.MONTH, -1);
        ArrayList<Date> twoList = initCell(twoCalendar);
        twoAdapter = new CellListAdapter(twoList, (Calendar) twoCalendar.clone());

        Calendar oneCalendar = (Calendar) twoCalendar.clone();
        oneCalendar.add(Calendar.MONTH, -1);
        ArrayList<Date> oneList = initCell(oneCalendar);
        oneAdapter = new CellListAdapter(oneList, (Calendar) oneCalendar.clone());

        RecyclerView one = new RecyclerView(context);

        one.setOverScrollMode(OVER_SCROLL_NEVER);
        GridLayoutManager oneLayoutManager = new GridLayoutManager(context, 7);
        one.setLayoutManager(oneLayoutManager);
        one.setAdapter(oneAdapter);

        RecyclerView two = new RecyclerView(context);
        two.setOverScrollMode(OVER_SCROLL_NEVER);
        GridLayoutManager twoLayoutManager = new GridLayoutManager(context, 7);
        two.setLayoutManager(twoLayoutManager);
        two.setAdapter(twoAdapter);

        RecyclerView three = new RecyclerView(context);
        three.setOverScrollMode(OVER_SCROLL_NEVER);
        GridLayoutManager threeLayoutManager = new GridLayoutManager(context, 7);
        three.setLayoutManager(threeLayoutManager);
        three.setAdapter(threeAdapter);

        ArrayList<RecyclerView> pageList = new ArrayList<>(3);
        pageList.add(one);
        pageList.add(two);
        pageList.add(three);
        ContainerAdapter containerAdapter = new ContainerAdapter(pageList);
        pageContainer.setAdapter(containerAdapter);
        // Opens on this month; the adapters hold months in ascending order from page 0 to 2.
        pageContainer.setCurrentItem(2);
        pageContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set when the current-month page is reached and cleared by the next page-1 selection,
            // which is the only page-1 selection that reports a month; other page-1 selections,
            // such as the silent jump after a shift, report nothing.
            private boolean isFirstScroll = true;
            // Set when a settled scroll must shift the pages; read and cleared in
            // onPageScrollStateChanged.
            private boolean needChangeItem = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int selPosition) {
                int oldSelect = selectPosition;
                // Any page change clears the selection and refreshes the old index in every
                // adapter, since all three may show it.
                selectPosition = -1;
                if (oldSelect != -1) {
                    oneAdapter.notifyItemChanged(oldSelect);
                    twoAdapter.notifyItemChanged(oldSelect);
                    threeAdapter.notifyItemChanged(oldSelect);
                }
                if (selPosition == 1 && isFirstScroll) {
                    isFirstScroll = false;
                    notifyMonthChange((Calendar) twoAdapter.getCalendar().clone());
                } else if (selPosition == 0) {
                    needChangeItem = true;
                    // Reports the month now on screen before the shift; the shift keeps it visible
                    // on page 1.
                    notifyMonthChange((Calendar) oneAdapter.getCalendar().clone());
                } else if (selPosition == 2) {
                    // At the current month the pages stay put; only earlier months on page 2 call
                    // for a forward shift.
                    if (threeAdapter.getCalendar().get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                            && threeAdapter.getCalendar().get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)) {
                        isFirstScroll = true;
                    } else {
                        needChangeItem = true;
                    }
                    notifyMonthChange((Calendar) threeAdapter.getCalendar().clone());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Shifting waits for idle so page data is swapped only once the pager has stopped
                // moving.
                if (state == ViewPager.SCROLL_STATE_IDLE && needChangeItem) {
                    //滑动停止后移动各页数据，并回到中间页
                    needChangeItem = false;
                    switch (pageContainer.getCurrentItem()) {
                        case 0:
                            // Order matters: page 2 takes page 1's data before page 1 is
                            // overwritten with page 0's; lists and Calendars move by reference and
                            // page 0 then gets new objects, so none stays shared.
                            threeAdapter.updateCalendar(twoAdapter.getCellList(), twoAdapter.getCalendar());
                            twoAdapter.updateCalendar(oneAdapter.getCellList(), oneAdapter.getCalendar());
                            // Jumping without animation to page 1, which now holds the month just
                            // shown, keeps the screen unchanged and leaves page 0 free for the
                            // month before.
                            pageContainer.setCurrentItem(1, false);
                            Calendar oneCalendar = (Calendar) oneAdapter.getCalendar().clone();
                            // E.g. if page 1 now shows May, page 0 is rebuilt for April.
                            oneCalendar.add(Calendar.MONTH, -1);
                            ArrayList<Date> oneList = initCell(oneCalendar);
                            oneAdapter.updateCalendar(oneList, oneCalendar);
                            break;
                        case 2:
                            // Same current-month test as in onPageSelected; when it holds, the
                            // month is reported and no shift is made.
                            if (threeAdapter.getCalendar().get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                                    && threeAdapter.getCalendar().get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)) {
                                isFirstScroll = true;
                                notifyMonthChange((Calendar) threeAdapter.getCalendar().clone());
                            } else {
                                // Mirror of case 0: page 0 takes page 1's data first, then page 1
                                // takes page 2's, and page 2 is rebuilt for the following month.
                                oneAdapter.updateCalendar(twoAdapter.getCellList(), twoAdapter.getCalendar());
                                twoAdapter.updateCalendar(threeAdapter.getCellList(), threeAdapter.getCalendar());
                                pageContainer.setCurrentItem(1, false);
                                Calendar threeCalendar = (Calendar) threeAdapter.getCalendar().clone();
                                threeCalendar.add(Calendar.MONTH, 1);
                                ArrayList<Date> threeList = initCell(threeCalendar);
                                threeAdapter.updateCalendar(threeList, threeCalendar);
                            }
                            break;
                    }


                }
            }
        });


    }

    private void notifyMonthChange(Calendar calendar) {
        if (onCalendarListener != null)
            onCalendarListener.onMonthChange(calendar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width follows the parent's spec; height is fixed at seven rows, the header plus six cell
        // rows, e.g. 7 × 35 dp = 245 dp.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cellHeight * 7);
    }

    private int dp2px(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }


    class ContainerAdapter extends PagerAdapter {
        private ArrayList<RecyclerView> pageList;

        ContainerAdapter(ArrayList<RecyclerView> pageList) {
            this.pageList = pageList;
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            return arg0 == arg1;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The three RecyclerViews are made once and only attached and detached here, so each
            // page keeps its adapter.
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageList.get(position));
        }
    }

    public void setOnCalendarListener(OnCalendarListener onCalendarListener) {
        this.onCalendarListener = onCalendarListener;
    }

    public void setHasLabelDateList(Set<Long> dateList) {
        // The set is kept by reference, so later changes to it show only on the next bind.
        this.hasLabelDateList = dateList;
        // All adapters are refreshed, since neighbouring pages stay bound and are not rebound on
        // swipe.
        if (pageContainer.getCurrentItem() == 2) {
            threeAdapter.notifyDataSetChanged();
            twoAdapter.notifyDataSetChanged();
            oneAdapter.notifyDataSetChanged();
        } else {
            twoAdapter.notifyDataSetChanged();
            oneAdapter.notifyDataSetChanged();
            threeAdapter.notifyDataSetChanged();
        }
    }

    public Calendar getCurrentCalendar() {
        // A clone, so callers cannot move the today mark used for highlighting.
        return (Calendar) currentCalendar.clone();
    }

    public Calendar getCurrentPageCalendar() {
        // Any position other than 2, including page 0 before a shift finishes, reports the page-1
        // adapter's month.
        if (pageContainer.getCurrentItem() == 2) {
            return (Calendar) threeAdapter.getCalendar().clone();
        } else {
            return (Calendar) twoAdapter.getCalendar().clone();
        }
    }

    /**
     * The parameter shadows the today field; only the passed month is used, and it is cloned, not
     * changed.
     */
    private ArrayList<Date> initCell(Calendar currentCalendar) {
        ArrayList<Date> allCellDates = new ArrayList<>(42);
        Calendar firstCalendar = (Calendar) currentCalendar.clone();
        firstCalendar.set(Calendar.DATE, 1);
        // DAY_OF_WEEK is 1 for Sunday to 7 for Saturday, so stepping back that value minus one
        // starts the grid on the Sunday on or before the 1st; e.g. a Wednesday 1st (4) starts 3
        // days earlier.
        int defferIndex = firstCalendar.get(Calendar.DAY_OF_WEEK);
        Calendar temp = (Calendar) currentCalendar.clone();
        temp.set(Calendar.DATE, 1);
        temp.add(Calendar.DATE, -(defferIndex - 1));
        // 42 cells fill six full weeks, enough for any month however it starts, since at most 6
        // leading days plus 31 is 37.
        for (int i = 42; i > 0; i--) {
            allCellDates.add(temp.getTime());
            temp.add(Calendar.DATE, 1);
        }
        return allCellDates;
    }

    public int getCurPagePosition() {
        return pageContainer.getCurrentItem();
    }

    public void setCurPagePosition(int position){
        // Smooth scroll, so the page listener runs as for a swipe, including any shift.
        pageContainer.setCurrentItem(position);
    }

    class CellListAdapter extends RecyclerView.Adapter<CellListAdapter.ClViewHolder> {
        private ArrayList<Date> cellList;
        private Calendar calendar;

        CellListAdapter(ArrayList<Date> list, Calendar calendar) {
            this.cellList = list;
            this.calendar = calendar;
        }

        public void updateCalendar(ArrayList<Date> list, Calendar calendar) {
            this.cellList = list;
            this.calendar = calendar;
            notifyDataSetChanged();
        }

        public ArrayList<Date> getCellList() {
            return cellList;
        }

        public Calendar getCalendar() {
            return calendar;
        }

        @NonNull
        @Override
        public ClViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CellView cellView = new CellView(getContext());
            cellView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            cellView.setLabelColor(cellLabelColor);
            cellView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            ClViewHolder clViewHolder = new ClViewHolder(cellView);
            // Cells outside the page's month are disabled at bind, so only in-month days reach
            // this listener.
            cellView.setOnClickListener(v -> {
                int pos = clViewHolder.getAdapterPosition();
                if (pos < 0) return;
                // Tapping the selected cell again does nothing, so the listener hears each
                // selection once.
                if (pos == selectPosition) return;
                Log.i("TAG", "onCreateViewHolder: onClick position " + pos);
                int oldPos = selectPosition;
                selectPosition = pos;
                // Only this adapter is notified; the other pages had the selection cleared when
                // the page changed.
                notifyItemChanged(pos);
                if (oldPos != -1)
                    notifyItemChanged(oldPos);
                if (onCalendarListener != null) {
                    onCalendarListener.onCellChecked(cellList.get(pos));
                }
            });
            return clViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ClViewHolder holder, int position) {
            Date date = cellList.get(position);
            // Reset first because a recycled cell may still carry the today color.
            holder.cellView.setTextColor(textColor);
            // Date.getMonth and Calendar.MONTH are both 0-based in the default time zone, so this
            // marks days of the page's own month.
            if (date.getMonth() == calendar.get(Calendar.MONTH)) {
                holder.cellView.setEnabled(true);
                holder.cellView.setAlpha(1);
                if (date.getTime() == currentCalendar.getTimeInMillis())
                    holder.cellView.setTextColor(cellTodayColor);
                if (hasLabelDateList != null) {
                    if (hasLabelDateList.contains(date.getTime())) {
                        holder.cellView.setHasLabel(true);
                    } else {
                        holder.cellView.setHasLabel(false);
                    }
                } else {
                    holder.cellView.setHasLabel(false);
                }
            } else {
                holder.cellView.setEnabled(false);
                // Leading and trailing days of neighbouring months are dimmed, disabled and never
                // labelled.
                holder.cellView.setAlpha(0.5f);
                holder.cellView.setHasLabel(false);
            }
            holder.cellView.setText(String.valueOf(date.getDate()));

            // Highlight goes by index, not date, so the same slot would show on any page bound
            // while it is set.
            if (position == selectPosition) {
                holder.cellView.setBackgroundColor(cellCheckedColor);
            } else {
                holder.cellView.setBackground(null);
            }


        }

        @Override
        public int getItemCount() {
            return cellList.size();
        }

        class ClViewHolder extends RecyclerView.ViewHolder {
            CellView cellView;

            ClViewHolder(@NonNull CellView itemView) {
                super(itemView);
                cellView = itemView;
            }
        }
    }
}
