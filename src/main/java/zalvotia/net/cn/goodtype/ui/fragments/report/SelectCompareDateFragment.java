/*
 * Lets the user pick two Bfr records from a month calendar and opens or updates a
 * ShareStyleThreeFragment with them. initSomething wires the title arrows, the list and the
 * calendar listener, then starts a background load for the current month. Each month change loads
 * that month at most once, tracked in hasQueryMonth, and merges its records, grouped by day start
 * time, into allMonthData. Checking a calendar cell shows that day's records in
 * DayDataListAdapter, whose buttons fill or clear startBfr and endBfr. onClick, called by the
 * binding's compare button, orders the pair by creation time and hands it on.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.calendar.CalendarView;
import zalvotia.net.cn.goodtype.widget.calendar.OnCalendarListener;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class SelectCompareDateFragment extends BaseTitleFragment {

    /**
     * These five views are filled by the view binding and become null once it unbinds.
     */
    CalendarView calendarView;
    RecyclerView recyclerView;
    TextView startDateTv;
    TextView endDateTv;
    TextView compareBtn;

    /**
     * The two records picked for comparison. They are matched by identity against the list items,
     * and either may be null until it is picked.
     */
    private Bfr startBfr, endBfr;
    private User currentUser;
    private int subUserId;
    /**
     * Start and end of the month to query. It must be set before each getDate call, because
     * getDate reads it when the load is queued.
     */
    private long[] interval;
    /**
     * Records of every month loaded so far, keyed by the start time of their day, so a checked
     * date must equal that same day start to find its list.
     */
    private HashMap<Long, ArrayList<Bfr>> allMonthData;
    /**
     * Year-month strings already queued for loading. A month is added before its load finishes, so
     * it is never queued twice, even while its load is running or when it returns nothing.
     */
    private ArrayList<String> hasQueryMonth;
    private DayDataListAdapter dayDataListAdapter;

    @Override
    protected int setLayout() {
        return R.layout.fragment_select_compare_date;
    }

    @Override
    protected void initSomething() {
        // The arrows on both sides of the title act as previous and next month controls.
        Drawable leftDrawable = getContext().getDrawable(R.drawable.arrow_left);
        Drawable rightDrawable = getContext().getDrawable(R.drawable.arrow_right);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
        mTitle.setCompoundDrawablePadding(DimensionUtil.dp2px(5));
        // Tapping the left or right arrow of the title switches the calendar page
        mTitle.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Drawable leftD = mTitle.getCompoundDrawables()[0];
                Drawable rightD = mTitle.getCompoundDrawables()[2];
                if (leftD != null) {
                    int width = leftD.getBounds().width();
                    int xp = mTitle.getLeft() + width;
                    if (event.getRawX() <= xp) {
                        int calendarCurrentPos = calendarView.getCurPagePosition();
                        calendarView.setCurPagePosition(calendarCurrentPos - 1);
                    }
                }
                if (rightD != null) {
                    int width = rightD.getBounds().width();
                    int xp = mTitle.getRight() - width;
                    if (event.getRawX() >= xp) {
                        int calendarCurrentPos = calendarView.getCurPagePosition();
                        calendarView.setCurPagePosition(calendarCurrentPos + 1);
                    }
                }
            }
            return true;
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dayDataListAdapter = new DayDataListAdapter();
        recyclerView.setAdapter(dayDataListAdapter);
        allMonthData = new HashMap<>(32);
        hasQueryMonth = new ArrayList<>();

        calendarView.setOnCalendarListener(new OnCalendarListener() {
            @Override
            public void onMonthChange(Calendar calendar) {
                Log.i("TAG", "onMonthChange: month " + (calendar.get(Calendar.MONTH) + 1));
                // mTitle can be null once the view is gone, so a late month change is ignored.
                if (mTitle == null) {
                    return;
                }
                changeMonth(calendar);

            }

            @Override
            public void onCellChecked(Date date) {
                Log.i("TAG", "onCellChecked: checked date " + date.getTime());
                // A day with no entry gives a null list, which the adapter shows as the header row
                // alone.
                ArrayList<Bfr> list = allMonthData.get(date.getTime());
                dayDataListAdapter.setList(list);
            }
        });
        Calendar calendar = calendarView.getCurrentPageCalendar();
        interval = GetDateUtil.getMonthIntervalTime(calendar);
        // Only the first user in MainActivity's list is used, and its sub user id selects the
        // records for every query.
        currentUser = ((MainActivity) getActivity()).getUserList().get(0);
        subUserId = currentUser.getSubUserId();
        // The first month is marked as queried before its load, so changeMonth will not load it
        // again.
        hasQueryMonth.add(GetDateUtil.getYearMonth(calendar.getTimeInMillis()));
        getDate();
    }

    @Override
    protected String setTitleText() {
        return GetDateUtil.getYear_Month(calendarView.getCurrentCalendar().getTimeInMillis());
    }

    void onClick() {
        // Both records must be picked first. A toast names the missing one, and nothing else
        // happens.
        if (startBfr == null) {
            GoodToast.show(R.string.add_compare_one);
            return;
        }
        if (endBfr == null) {
            GoodToast.show(R.string.add_compare_two);
            return;
        }
        // The swap keeps the earlier record as start. For example, picking the 20th and then the
        // 5th passes the 5th as start.
        if (startBfr.getCreateTime() > endBfr.getCreateTime()) {
            Bfr temp = startBfr;
            startBfr = endBfr;
            endBfr = temp;
        }
        // With a target fragment of the share type, that page is updated and this one closed,
        // while a target of any other type leaves this page open. Without a target, this page is
        // popped and a new share page is pushed in its place.
        Fragment target = getTargetFragment();
        if (target != null) {
            if (target instanceof ShareStyleThreeFragment) {
                ((ShareStyleThreeFragment) target).setData(currentUser, startBfr, endBfr, false);
                popBackStack();
            }
        } else {
            ShareStyleThreeFragment fragment = new ShareStyleThreeFragment();
            fragment.setData(currentUser, startBfr, endBfr, false);
            popBackStack();
            replaceFragment(fragment, true);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 这个页面不做内存化恢复
            popBackStack();
        }
    }

    /**
     * A month not yet queued is loaded, and its days are labelled when the load is done. An
     * already queued month is relabelled from all stored days, since each load's result is not
     * kept separately.
     */
    private void changeMonth(Calendar calendar) {
        mTitle.setText(GetDateUtil.getYear_Month(calendar.getTimeInMillis()));
        String yearMonth = GetDateUtil.getYearMonth(calendar.getTimeInMillis());
        if (!hasQueryMonth.contains(yearMonth)) {
            interval = GetDateUtil.getMonthIntervalTime(calendar);
            hasQueryMonth.add(yearMonth);
            getDate();
        } else {
            calendarView.setHasLabelDateList(allMonthData.keySet());
        }
    }

    private void getDate() {
        // start and end are copied at call time, so a later change to interval does not alter a
        // load that is already queued.
        final long start = interval[0];
        final long end = interval[1];
        new AsyncTask<Void, Void, HashMap<Long, ArrayList<Bfr>>>() {


            @Override
            protected HashMap<Long, ArrayList<Bfr>> doInBackground(Void... voids) {
                // Records are grouped by the start of their day. For example, records at 08:00 and
                // 21:00 on the same day end up in one list under that day's start time. A null
                // query result yields a null map, and nothing is changed.
                ArrayList<Bfr> list = BfrDao.queryDateInterval(subUserId, start, end);
                HashMap<Long, ArrayList<Bfr>> map = null;
                if (list != null) {
                    map = new HashMap<>();
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0, size = list.size(); i < size; i++) {
                        Bfr bfr = list.get(i);
                        calendar.setTimeInMillis(bfr.getCreateTime());
                        long day = GetDateUtil.getDayStartTime(calendar);
                        ArrayList<Bfr> subList = map.get(day);
                        if (subList == null) {
                            ArrayList<Bfr> nl = new ArrayList<>();
                            nl.add(bfr);
                            map.put(day, nl);
                        } else {
                            subList.add(list.get(i));
                        }
                    }
                }
                return map;
            }

            @Override
            protected void onPostExecute(HashMap<Long, ArrayList<Bfr>> bfrs) {
                // onPostExecute runs on the main thread, so merging into allMonthData needs no
                // locking. The data is kept even when calendarView is already null after
                // unbinding.
                if (bfrs != null) {
                    allMonthData.putAll(bfrs);
                    Set<Long> days = bfrs.keySet();
                    if (calendarView != null) {
                        // Only this month's days are passed here, unlike the cached branch of
                        // changeMonth, which passes every loaded day.
                        calendarView.setHasLabelDateList(days);
                    }
                }
            }
        }.execute();
    }

    /**
     * Row 0 is a column header and row n shows list item n - 1, so the count is always one more
     * than the list size.
     */
    class DayDataListAdapter extends RecyclerView.Adapter<DayDataListAdapter.DHolder> {
        private ArrayList<Bfr> list;
        private String unit;
        private boolean isJin;

        DayDataListAdapter() {
            // The unit is read once, when the adapter is created. A unit setting of 3 shows
            // weights in jin, doubled from the stored value, and any other setting shows kg.
            int weightUnit = GetPreferencesValue.getWeightUnit();
            if (weightUnit == 3) {
                unit = getString(R.string.jin);
                isJin = true;
            } else {
                unit = getString(R.string.kg);
            }
        }

        public void setList(ArrayList<Bfr> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public DHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.i("TAG", "selectCompareDate onCreateViewHolder: ");
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_data_item_layout, parent, false);
            DHolder dHolder = new DHolder(view);
            dHolder.addBtn.setOnClickListener(v -> {
                // The position is read at click time because the holder may have been rebound to
                // another row. Values of 0 (the header) and below, including NO_POSITION, are
                // ignored.
                int adapterPosition = dHolder.getAdapterPosition();
                if (adapterPosition > 0) {
                    Bfr bfr = list.get(adapterPosition - 1);
                    // A tap clears the record if it is already start or end. Otherwise it fills
                    // the start slot first and then the end slot, and with both filled it only
                    // shows a toast. Only the tapped button's text is changed here.
                    if (startBfr == bfr) {
                        startBfr = null;
                        startDateTv.setText(getString(R.string.add_compare_one));
                        startDateTv.setTextColor(Color.parseColor("#7f7f7f"));
                        startDateTv.setBackgroundResource(R.drawable.logout_bt_bg);
                        ((Button) v).setText(getString(R.string.add_compare));
                    } else if (endBfr == bfr) {
                        endBfr = null;
                        endDateTv.setTextColor(Color.parseColor("#7f7f7f"));
                        endDateTv.setBackgroundResource(R.drawable.logout_bt_bg);
                        endDateTv.setText(getString(R.string.add_compare_two));
                        ((Button) v).setText(getString(R.string.add_compare));
                    } else if (startBfr == null) {
                        startBfr = bfr;
                        startDateTv.setText(GetDateUtil.getY_M_D(bfr.getCreateTime()));
                        startDateTv.setTextColor(Color.WHITE);
                        startDateTv.setBackgroundResource(R.drawable.report_item_status_green_bg);
                        ((Button) v).setText(getString(R.string.cancel_compare));
                    } else if (endBfr == null) {
                        endBfr = bfr;
                        endDateTv.setText(GetDateUtil.getY_M_D(bfr.getCreateTime()));
                        endDateTv.setTextColor(Color.WHITE);
                        endDateTv.setBackgroundResource(R.drawable.report_item_status_green_bg);
                        ((Button) v).setText(getString(R.string.cancel_compare));
                    } else {
                        GoodToast.show(R.string.add_compare_tip);
                    }
                }
            });
            return dHolder;
        }

        @Override
        public void onBindViewHolder(DHolder holder, int position) {
            Log.i("TAG", "selectCompareDate onBindViewHolder: ");
            if (position == 0) {
                holder.dateTv.setText(getString(R.string.time));
                holder.weightTv.setText(getString(R.string.weight));
                holder.bfrTv.setText(getString(R.string.bfr));
                holder.addBtn.setVisibility(View.INVISIBLE);
            } else {
                holder.addBtn.setVisibility(View.VISIBLE);
                Bfr bfr = list.get(position - 1);
                holder.dateTv.setText(GetDateUtil.getHourMinute(bfr.getCreateTime()));
                holder.bfrTv.setText(bfr.getBfr() + "%");
                // In jin mode, a stored 60.5 is doubled to 121 before rounding through outDecima2
                // and formatting with the unit label.
                float w = bfr.getWeight();
                if (isJin) {
                    w *= 2;
                }
                w = DecimalUtil.outDecima2(w);
                holder.weightTv.setText(DecimalUtil.format2point(w) + unit);
                // The button text is set again on every bind, so a recycled row shows cancel only
                // for the records currently picked.
                if (bfr == startBfr || bfr == endBfr) {
                    holder.addBtn.setText(getString(R.string.cancel_compare));
                } else {
                    holder.addBtn.setText(getString(R.string.add_compare));
                }
            }
        }

        @Override
        public int getItemCount() {
            return (list != null ? list.size() : 0) + 1;
        }

        class DHolder extends RecyclerView.ViewHolder {
            TextView dateTv, weightTv, bfrTv;
            Button addBtn;

            DHolder(View itemView) {
                super(itemView);
                dateTv = itemView.findViewById(R.id.date);
                weightTv = itemView.findViewById(R.id.weight_number);
                bfrTv = itemView.findViewById(R.id.bfr_number);
                addBtn = itemView.findViewById(R.id.add_compare);
            }
        }
    }


}
