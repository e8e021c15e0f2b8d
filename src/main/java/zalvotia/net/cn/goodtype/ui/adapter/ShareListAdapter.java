/*
 * Fills a fixed list of ten share rows, one per body measurement, from a single User and a single
 * Bfr record. Each bind maps the row position to one metric. It takes the metric's label and icon
 * from resources and asks the matching Calc class for a grade string from the user's sex or age
 * and the record's values. It then formats the measured number with its unit. The grade string
 * also chooses the status background through CalcStatusBg, and a null grade clears the status
 * view. User and bfr are final with no setters, so new data needs a new adapter.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBodyGrade;
import zalvotia.net.cn.goodtype.calc.CalcFatGrade;
import zalvotia.net.cn.goodtype.calc.CalcPp;
import zalvotia.net.cn.goodtype.calc.CalcRomGrade;
import zalvotia.net.cn.goodtype.calc.CalcSfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.calc.CalcUviGrade;
import zalvotia.net.cn.goodtype.calc.CalcVwcGrade;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ShareListAdapter extends RecyclerView.Adapter<ShareListAdapter.SLHolder> {
    private Context context;
    private final User user;
    private final Bfr bfr;


    /**
     * Stores the three references as given; user or bfr may be null, in which case rows are still
     * inflated but left unbound.
     */
    public ShareListAdapter(Context context, User user, Bfr bfr) {
        this.context = context;
        this.user = user;
        this.bfr = bfr;
    }

    @Override
    public SLHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
        // layout's ids must match those SLHolder looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.share_item_layout, parent, false);
        return new SLHolder(view);
    }

    @Override
    public void onBindViewHolder(SLHolder holder, int position) {

        // With either source null nothing is set on the holder, so each row shows only what its
        // views already hold.
        if (bfr != null && user != null) {
            String name = null, grade = null, number = null;
            Drawable drawable = null;
            int age;
            // The cases are listed out of order, but 0 to 9 each appear exactly once, so every
            // position below getItemCount gets a metric; any other position would leave name,
            // grade and number null.
            switch (position) {
                case 0:
                    name = context.getString(R.string.bfr);
                    drawable = context.getResources().getDrawable(R.drawable.share_1);
                    // Age is recomputed from the birthday on every bind, as in cases 5 and 8.
                    grade = CalcBfrGrade.getBfrGradeString(user.getSex(), CalcAge.getAge(user.getBirthday()), bfr.getBfr());
                    number = bfr.getBfr() + "%";
                    break;
                case 5:
                    name = context.getString(R.string.bmr);
                    drawable = context.getResources().getDrawable(R.drawable.share_5);
                    age = CalcAge.getAge(user.getBirthday());
                    grade = CalcBmrGrade.getBmrGradeString(age, user.getSex(), bfr.getWeight(), bfr.getBmr());
                    number = bfr.getBmr() + "kcal";
                    break;
                case 7:
                    name = context.getString(R.string.uvi);
                    drawable = context.getResources().getDrawable(R.drawable.share_4);
                    grade = CalcUviGrade.getUviGradeString(bfr.getUvi());
                    number = String.valueOf(bfr.getUvi());
                    break;
                case 9:
                    name = context.getString(R.string.fat_grade);
                    drawable = context.getResources().getDrawable(R.drawable.share_2);
                    // This row has no separate grade: the grade string itself goes into the number
                    // view and grade stays null, so the status view is cleared below.
                    number = CalcFatGrade.getFatGradeString(bfr.getBmi());
                    grade = null;
                    break;
                case 3:
                    name = context.getString(R.string.bm);
                    drawable = context.getResources().getDrawable(R.drawable.share_8);
                    grade = CalcBmGrade.getBmGradeString(user.getSex(), bfr.getWeight(), bfr.getBm());
                    // With weight unit 3 the value is doubled and suffixed with R.string.jin, e.g.
                    // bm 2.5 becomes "5.0" plus that string; any other unit shows the raw value
                    // with R.string.kg.
                    if (GetPreferencesValue.getWeightUnit() == 3) {
                        float bm2jin = bfr.getBm() * 2;
                        number = bm2jin + context.getString(R.string.jin);
                    } else {
                        number = bfr.getBm() + context.getString(R.string.kg);
                    }
                    break;
                case 8:
                    name = context.getString(R.string.bodyAge);
                    drawable = context.getResources().getDrawable(R.drawable.share_11);
                    grade = CalcBodyGrade.getBodyAgeGradeString(CalcAge.getAge(user.getBirthday()), bfr.getBodyage());
                    // Appending "" turns the numeric body age into a string for setText.
                    number = bfr.getBodyage() + "";
                    break;
                case 4:
                    name = context.getString(R.string.sfr);
                    drawable = context.getResources().getDrawable(R.drawable.share_9);
                    grade = CalcSfrGrade.getSfrGradeString(user.getSex(), bfr.getSfr());
                    number = bfr.getSfr() + "%";
                    break;
                case 2:
                    name = context.getString(R.string.vwc);
                    drawable = context.getResources().getDrawable(R.drawable.share_7);
                    grade = CalcVwcGrade.getVwcGradeString(user.getSex(), bfr.getVwc());
                    number = bfr.getVwc() + "%";
                    break;
                case 1:
                    name = context.getString(R.string.rom);
                    drawable = context.getResources().getDrawable(R.drawable.share_6);
                    grade = CalcRomGrade.getRomGradeString(user.getSex(), bfr.getRom());
                    number = bfr.getRom() + "%";
                    break;
                case 6:
                    name = context.getString(R.string.pp);
                    drawable = context.getResources().getDrawable(R.drawable.share_10);
                    grade = CalcPp.getPpGradeString(user.getSex(), bfr.getPp());
                    number = bfr.getPp() + "%";
                    break;
            }
            holder.name.setText(name);
            if (drawable != null) {
                // setCompoundDrawables draws the drawable inside its own bounds, so they are set
                // to its intrinsic size first; with empty bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.name.setCompoundDrawables(drawable, null, null, null);
            }
            if (grade != null) {
                holder.status.setText(grade);
                // The background is looked up from the grade text itself, so it depends on the
                // exact strings the Calc classes return.
                holder.status.setBackgroundResource(CalcStatusBg.getStatusDrawableRes(grade));
            } else {
                // Clearing the text and setting background resource 0 removes both, so a reused
                // row that showed a graded metric keeps no old status.
                holder.status.setText(null);
                holder.status.setBackgroundResource(0);
            }
            holder.number.setText(number);
        }
    }


    @Override
    public int getItemCount() {
        // Fixed at ten to match the ten cases in onBindViewHolder; changing one requires changing
        // the other.
        return 10;
    }


    /**
     * Holds the three text views of share_item_layout, looked up once when a row is created and
     * reused on every bind.
     */
    class SLHolder extends RecyclerView.ViewHolder {
        private TextView name, number, status;

        SLHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name);
            number = (TextView) itemView.findViewById(R.id.item_number);
            status = (TextView) itemView.findViewById(R.id.item_status);
        }
    }
}
