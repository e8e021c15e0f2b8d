/*
 * Builds one text block for either the exercise or the diet advice row, chosen by the item value,
 * and sets it on the row's title view. Both branches start the text with three spaces, the first
 * later covered by an icon, then a title line in the middle text size. Spans are registered on one
 * SpannableUtil as offsets while text is still being appended, and builder applies them to the
 * finished string. Those offsets stay valid because text is only ever appended. Only the first
 * user and the first record are read.
 */
package zalvotia.net.cn.goodtype.ui.adapter.delegate;

import zalvotia.net.cn.goodtype.ui.type.ViewType;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcHeartRate;
import zalvotia.net.cn.goodtype.calc.CalcPp;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.adapter.ItemViewDelegate;
import zalvotia.net.cn.goodtype.widget.adapter.VHolder;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedList;

/*
    Description: 运动饮食建议
 */
public class SportDietDelegate implements ItemViewDelegate<Integer> {

    private ArrayList<Bfr> weightList;
    private LinkedList<User> users;

    public SportDietDelegate(LinkedList<User> users, ArrayList<Bfr> weightList) {
        if (weightList == null) {
            throw new NullPointerException("weightList is null");
        }
        this.weightList = weightList;
        this.users = users;
    }

    @Override
    public boolean isForItemType(Integer item, int position) {
        return item == ViewType.SPORT || item == ViewType.DIET;
    }

    @Override
    public void convert(VHolder holder, Integer item, int position) {
        // Needs at least one user, whose birthday gives the age for the heart-rate range, and one
        // record for the diet figures.
        if (weightList.isEmpty() || users.isEmpty()) return;
        Context context = holder.getContentView().getContext();
        int highlightColor = Color.parseColor("#99cc00");
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        int age = CalcAge.getAge(users.get(0).getBirthday());
        SpannableUtil spannableUtil = SpannableUtil.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append("   ");
        int start;
        int end;
        int resId;
        if (item == ViewType.SPORT) {
            resId = R.drawable.bulletin_sport_ic;
            builder.append(context.getString(R.string.sport))
                    .append("\n");
            // The size span runs from 0 to the end of the title line, so it covers the three
            // leading spaces and the title.
            spannableUtil.setSizeSpan(0, builder.length(), textSize);
            builder.append(context.getString(R.string.sport_heart_rate));
            // start and end enclose min-max plus the bpm suffix, so the whole range text is
            // colored.
            start = builder.length();
            builder.append(CalcHeartRate.getMinHeartRate(age))
                    .append("-")
                    .append(CalcHeartRate.getMaxHeartRate(age))
                    .append("bpm");
            end = builder.length();
            builder.append(context.getString(R.string.sport_time));

            // The second span colors the final 11 characters, which sit at the end of the appended
            // sport time text, so changing that string's wording moves what gets colored.
            spannableUtil.setColorSpan(start, end, highlightColor)
                    .setColorSpan(builder.length() - 11, builder.length(), highlightColor);
        } else {
            resId = R.drawable.bulletin_cooking_ic;
            builder.append(context.getString(R.string.diet))
                    .append("\n");
            spannableUtil.setSizeSpan(0, builder.length(), textSize);
            Bfr bfr = weightList.get(0);
            float nowWeight = bfr.getWeight();
            float targetWeight = users.get(0).getTargetWeight();
            int height = users.get(0).getHeight();
            // Uses the first user's sex, height and target weight with the first record's current
            // weight; range[0] and range[1] print as low-high followed by the gram unit.
            int[] range = CalcPp.getProteinRange(users.get(0).getSex(), nowWeight, targetWeight, height);
            // A zero BMR leaves out the BMR line and its newline, so the protein range follows the
            // title directly.
            if (bfr.getBmr() != 0) {
                builder.append(context.getString(R.string.diet_bmr));
                start = builder.length();
                builder.append(bfr.getBmr())
                        .append(context.getString(R.string.kcal));
                spannableUtil.setColorSpan(start, builder.length(), highlightColor);
                builder.append("\n");
            }
            builder.append(context.getString(R.string.protein_range));
            start = builder.length();
            builder.append(range[0])
                    .append("-")
                    .append(range[1])
                    .append(context.getString(R.string.g));
            spannableUtil.setColorSpan(start, builder.length(), highlightColor);
        }

        // Offsets 0 to 1 are the first of the three leading spaces, so the icon takes that space
        // and the other two separate it from the title.
        spannableUtil.setImageSpan(0, 1, resId);

        holder.setText(R.id.item_title, spannableUtil.builder(builder.toString()));
    }

    @Override
    public int getItemViewLayout() {
        return R.layout.main_report_rv_item_third;
    }
}
