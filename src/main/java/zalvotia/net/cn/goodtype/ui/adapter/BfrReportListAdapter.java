/*
 * Adapter for a list of body-fat measurements, one card per entry showing its date and a stack of
 * metric rows built at bind time. Whether the user counts as a baby is decided once in the
 * constructor, from an age under 2 computed from the birthday. Baby cards show only a weight row.
 * Other cards show status index, weight, BMI, fat grade and body-fat rows, and drop the last of
 * these when the entry's body-fat value is 0. Each row compares its entry with the next list
 * entry, except on the last card, which shows the graded text from getReportData instead. Row taps
 * and "view more" taps go to a BfrReportItemOnClickListener.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmiGrade;
import zalvotia.net.cn.goodtype.calc.CalcBodyGrade;
import zalvotia.net.cn.goodtype.calc.CalcFatGrade;
import zalvotia.net.cn.goodtype.calc.CalcRomGrade;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * <p>
 * 体脂报告适配器
 */
public class BfrReportListAdapter extends RecyclerView.Adapter<BfrReportListAdapter.BRHolder> {
    private ArrayList<Bfr> list;
    private LayoutInflater inflater;
    /**
     * Icons indexed in parallel with names: 0 status index, 1 weight, 2 BMI, 3 fat grade, 4 body
     * fat.
     */
    private Drawable[] icons;
    private int[] names;
    private BfrReportItemOnClickListener itemOnClickListener;
    /**
     * Fixed for the adapter's lifetime, so every card uses the same layout mode.
     */
    private boolean isBaby;
    private Drawable drawable;
    /**
     * Supplies sex and birthday for the age-dependent and sex-dependent grade calculations.
     */
    private User currentUser;
    private Context context;

    public BfrReportListAdapter(Context context, ArrayList<Bfr> list, User currentUser) {
        this.list = list;
        this.currentUser = currentUser;
        // The age is computed once here, so it is not refreshed if the adapter outlives a
        // birthday.
        isBaby = CalcAge.getAge(currentUser.getBirthday()) < 2;
        inflater = LayoutInflater.from(context);
        icons = new Drawable[5];
        names = new int[]{
                R.string.status_index,
                R.string.weight,
                R.string.bmi,
                R.string.fat_grade,
                R.string.bfr
        };
        // Bounds must be set before setCompoundDrawables, which draws a drawable at its own
        // bounds; each icon gets its intrinsic size.
        icons[0] = context.getResources().getDrawable(R.drawable.report_state_index_ic);
        icons[0].setBounds(0, 0, icons[0].getIntrinsicWidth(), icons[0].getIntrinsicHeight());
        icons[1] = context.getResources().getDrawable(R.drawable.report_weight_ic);
        icons[1].setBounds(0, 0, icons[1].getIntrinsicWidth(), icons[1].getIntrinsicHeight());
        icons[2] = context.getResources().getDrawable(R.drawable.report_bmi_ic);
        icons[2].setBounds(0, 0, icons[2].getIntrinsicWidth(), icons[2].getIntrinsicHeight());
        icons[3] = context.getResources().getDrawable(R.drawable.report_obesity_ic);
        icons[3].setBounds(0, 0, icons[3].getIntrinsicWidth(), icons[3].getIntrinsicHeight());
        icons[4] = context.getResources().getDrawable(R.drawable.report_bfr_ic);
        icons[4].setBounds(0, 0, icons[4].getIntrinsicWidth(), icons[4].getIntrinsicHeight());
        this.context = context;
    }

    public void setItemOnClickListener(BfrReportItemOnClickListener listener) {
        this.itemOnClickListener = listener;
    }

    @Override
    public BRHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bfr_report_rv_item_layout, parent, false);
        final BRHolder holder = new BRHolder(v);
        // Reads the position at tap time, so a recycled holder reports its current row.
        holder.viewMore.setOnClickListener(view -> {
            if (itemOnClickListener != null)
                itemOnClickListener.onClickMore(holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BRHolder holder, int position) {
        Bfr bfr = list.get(position);
        holder.date.setText(GetDateUtil.getDate(bfr.getCreateTime()));
        // Holders are recycled, so old metric rows are cleared before new ones are inflated into
        // the container.
        holder.itemContains.removeAllViews();
        if (isBaby) {
            // viewMore is hidden here and never shown again, which works only because isBaby
            // cannot change for this adapter.
            holder.viewMore.setVisibility(View.GONE);
            View view = inflater.inflate(R.layout.bfr_report_item_layout, holder.itemContains, false);
            TextView name = view.findViewById(R.id.item_name);
            TextView number = view.findViewById(R.id.item_number);
            TextView status = view.findViewById(R.id.item_status);
            // The single weight row reuses index 1's label and icon, and it reports index 1 on
            // tap.
            name.setText(name.getContext().getString(R.string.weight));
            name.setCompoundDrawables(icons[1], null, null, null);
            float value = bfr.getWeight();
            // unit 3 is jin (1 kg = 2 jin)
            if (GetPreferencesValue.getWeightUnit() == 3) {
                number.setText(DecimalUtil.format2point(value * 2.0F) + name.getContext().getString(R.string.jin));
            } else {
                number.setText(DecimalUtil.format2point(value) + name.getContext().getString(R.string.kg));
            }
            // The last entry has no following entry to compare with, so its status text is left as
            // the layout gives it.
            if (position != list.size() - 1) {
                Bfr next = list.get(position + 1);
                float nextWeight = next.getWeight();
                // Difference from the next entry: for 12.4 and 12.0 kg this gives 0.4 kg, or 0.8
                // in unit 3 after the doubling below.
                float weight = bfr.getWeight() - nextWeight;
                String danwei;
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    danwei = status.getContext().getString(R.string.jin);
                    weight *= 2.0F;
                } else {
                    danwei = status.getContext().getString(R.string.kg);
                }
                // A negative change is shown with the "less" string and its sign removed, so both
                // strings receive a non-negative amount.
                if (weight >= 0) {
                    status.setText(status.getContext().getString(R.string.weight_compare_more, weight) + danwei);
                } else {
                    status.setText(status.getContext().getString(R.string.weight_compare_less, -weight) + danwei);
                }
            }
            // The lambda captures the bind-time position, so the index sent to the listener comes
            // from the last bind of this holder.
            view.setOnClickListener(view1 -> {
                if (itemOnClickListener != null)
                    itemOnClickListener.onClickItem(position, 1);
            });
            holder.itemContains.addView(view);
        } else {
            int count = names.length;
            // Dropping the count by one removes the final row, index 4 (body fat), when no
            // body-fat value was measured.
            if (bfr.getBfr() == 0) count--;
            for (int i = 0; i < count; i++) {
                View item = inflater.inflate(R.layout.bfr_report_item_layout, holder.itemContains, false);
                TextView name = item.findViewById(R.id.item_name);
                TextView number = item.findViewById(R.id.item_number);
                TextView status = item.findViewById(R.id.item_status);
                name.setText(names[i]);
                name.setCompoundDrawables(icons[i], null, null, null);
                String[] report = getReportData(bfr, i);
                number.setText(report[0]);
                // The last card shows the graded text; every other card shows a change against the
                // next entry for weight and BMI, and the graded text for the rest.
                if (position == list.size() - 1) {
                    String str = report[1];
                    // A null grade hides the status line; index 0 yields null when body fat is 0.
                    // Index 3 yields an empty string and stays visible.
                    if (str == null) {
                        status.setVisibility(View.GONE);
                    } else {
                        status.setText(str);
                    }
                } else {
                    // Same weight difference and unit handling as on the baby card.
                    if (i == 1) {
                        float nextWeight = list.get(position + 1).getWeight();
                        String danwei;
                        float weight = bfr.getWeight() - nextWeight;
                        if (GetPreferencesValue.getWeightUnit() == 3) {
                            danwei = status.getContext().getString(R.string.jin);
                            weight *= 2.0F;
                        } else {
                            danwei = status.getContext().getString(R.string.kg);
                        }
                        if (weight >= 0) {
                            status.setText(status.getContext().getString(R.string.weight_compare_more, weight) + danwei);
                        } else {
                            status.setText(status.getContext().getString(R.string.weight_compare_less, -weight) + danwei);
                        }
                    } else if (i == 2) {
                        float next = list.get(position + 1).getBmi();
                        float bmi = bfr.getBmi();
                        // BMI change against the next entry: 22.5 minus 22.1 gives 0.4, shown with
                        // the "more" string.
                        float bmiChange = bmi - next;
                        if (bmiChange >= 0) {
                            status.setText(status.getContext().getString(R.string.bmi_compare_more, bmiChange));
                        } else {
                            status.setText(status.getContext().getString(R.string.bmi_compare_less, -bmiChange));
                        }
                    } else {
                        String str = report[1];
                        if (str == null) {
                            status.setVisibility(View.GONE);
                        } else {
                            status.setText(str);
                        }
                    }
                }
                // Only rows whose status is still visible become clickable; these views are
                // freshly inflated on every bind, so no visibility carries over from a previous
                // row.
                if (status.getVisibility() == View.VISIBLE) {
                    final int index = i;
                    item.setOnClickListener(view -> {
                        if (itemOnClickListener != null)
                            itemOnClickListener.onClickItem(position, index);
                    });
                }
                holder.itemContains.addView(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Builds a two-element array for one metric row: element 0 is the value text and element 1 is
     * the grade text, which may remain null. The index follows the names and icons order.
     */
    private String[] getReportData(Bfr value, int index) {
        String[] report = new String[2];
        switch (index) {
            case 0:
                // The body grade is taken from BMI alone; the body-type text needs body fat, so it
                // is filled only when body fat is nonzero.
                report[0] = CalcBodyGrade.bodyGrade(value.getBmi()) + context.getString(R.string.grade);
                if (value.getBfr() != 0) {
                    // Combines the body-fat grade (from sex, age and body-fat value) with the
                    // grade CalcRomGrade gives for sex and getRom, and turns the pair into a
                    // body-type string.
                    String type = CalcBodyGrade.getBodyTypeString(
                            CalcBfrGrade.getBfrGrade(currentUser.getSex(),
                                    CalcAge.getAge(currentUser.getBirthday()),
                                    value.getBfr()), CalcRomGrade.getRomGrade(currentUser.getSex(), value.getRom()));
                    report[1] = type;
                }
                break;
            case 1:
                float weight = value.getWeight();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    // Unit 3 doubles the stored kilograms, as the display code does elsewhere.
                    report[0] = DecimalUtil.format2point(weight * 2.0F) + context.getString(R.string.jin);
                } else {
                    report[0] = DecimalUtil.format2point(weight) + context.getString(R.string.kg);
                }
                // The weight row's grade text comes from BMI, the same text the BMI row shows.
                report[1] = CalcBmiGrade.getBmiGradeString(value.getBmi());
                break;
            case 2:
                report[0] = String.valueOf(DecimalUtil.outDecimal(value.getBmi()));
                report[1] = CalcBmiGrade.getBmiGradeString(value.getBmi());
                break;
            case 3:
                report[0] = CalcFatGrade.getFatGradeString(value.getBmi());
                // An empty rather than null grade keeps this row's status visible and therefore
                // clickable.
                report[1] = "";
                break;
            case 4:
                report[0] = value.getBfr() + "%";
                report[1] = CalcBfrGrade.getBfrGradeString(currentUser.getSex(), CalcAge.getAge(currentUser.getBirthday()), value.getBfr());
                break;
        }
        return report;
    }

    /**
     * itemIndex is the metric row's index in names (0 to 4); position is the card's adapter
     * position.
     */
    public interface BfrReportItemOnClickListener {
        void onClickItem(int position, int itemIndex);

        void onClickMore(int position);
    }

    /**
     * Holds the card's date, the container that metric rows are added to, and the "view more"
     * link.
     */
    static class BRHolder extends RecyclerView.ViewHolder {
        TextView date;
        LinearLayoutCompat itemContains;
        TextView viewMore;

        public BRHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            itemContains = itemView.findViewById(R.id.item_contains);
            viewMore = itemView.findViewById(R.id.view_more);
        }
    }
}
