/*
 * Fills the report list's header row from the record that starts the current page: a body grade
 * worked out from its BMI, its weight in the chosen unit, its BMI, and the gap to the user's
 * target weight. isForItemType claims only the header view type, getItemViewLayout names its
 * layout, and convert binds it. convert reads the page, unit and user id from preferences and the
 * target weight from UserDao on every call, so changes there show on the next bind.
 */
package zalvotia.net.cn.goodtype.ui.adapter.delegate;

import zalvotia.net.cn.goodtype.ui.type.ViewType;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcBodyGrade;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.utils.spannable.NumberTypeFace;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.adapter.ItemViewDelegate;
import zalvotia.net.cn.goodtype.widget.adapter.VHolder;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

/**
 * Description: 报表页面 头部 比多少 bmi等显示
 */
public class HeadDelegate implements ItemViewDelegate<Integer> {

    private ArrayList<Bfr> weightList;
    //一页显示多少条数据
    private final int pageCount;

    /**
     * Rejects a null list up front because convert dereferences it on every bind.
     */
    public HeadDelegate(ArrayList<Bfr> weightList, int pageCount) {
        if (weightList == null) {
            throw new NullPointerException("weightList is null");
        }
        this.pageCount = pageCount;
        this.weightList = weightList;
    }

    @Override
    public boolean isForItemType(Integer item, int position) {
        return item == ViewType.HEAD;
    }

    @Override
    public void convert(VHolder holder, Integer item, int position) {
        Context context = holder.getContentView().getContext();
        // With no records the views keep whatever text they already had from the layout or an
        // earlier bind.
        if (weightList.isEmpty()) return;
        int page = GetPreferencesValue.getPage();
        int startIndex = 0;
        // Example: with pageCount 7, page 1 gives index 7; with 10 records, page 2 gives 14, which
        // the next check clamps to the last index 9.
        if (page > 0) {
            startIndex = page * pageCount;
        }
        if (startIndex > weightList.size() - 1) startIndex = weightList.size() - 1;

        Bfr bfr = weightList.get(startIndex);
        Log.i("TAG", "HeadDelegate convert: head bfr "+bfr);
        //用户信息
        int currentId = GetPreferencesValue.getCurrentId();
        float targetWeight = UserDao.getTargetWeight(currentId);
        
        float weight = bfr.getWeight();
        String unit;

        // 3 = jin unit
        if (GetPreferencesValue.getWeightUnit() == 3) {
            // Weight and target are both doubled, so the gap beside the target is in jin too: 60
            // and 55 give a gap of 5, and as 120 and 110 they give 10.
            weight *= 2;
            targetWeight *= 2;
            unit = context.getString(R.string.jin);
            holder.setText(R.id.target_weight, context.getString(R.string.jin_target_weight_is, targetWeight, Math.abs(targetWeight - weight)));
        } else {
            unit = context.getString(R.string.kg);
            holder.setText(R.id.target_weight, context.getString(R.string.kg_target_weight_is, targetWeight, Math.abs(targetWeight - weight)));
        }

        int highlightColor = Color.parseColor("#99cc00");

        int size = context.getResources().getDimensionPixelOffset(R.dimen.middle_number_size);

        float bodyGrade = CalcBodyGrade.bodyGrade(bfr.getBmi());
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.body_grade))
                .append("\n");
        
        // start and end bracket only the grade number, so the label before the newline and the
        // grade text after it keep the default style.
        int start = builder.length();
        builder.append(bodyGrade);
        int end = builder.length();
        builder.append(context.getString(R.string.grade));

        holder.setText(R.id.body_grade, SpannableUtil.getInstance()
                .setColorSpan(start, end, highlightColor)
                .setTypeFaceSpan(start, end, String.valueOf(bodyGrade), NumberTypeFace.getTypeFace())
                .setSizeSpan(start, end, size)
                .builder(builder.toString()));

        // Two decimals, so 60.5 shows as 60.50; end stops before the unit, so only the digits get
        // the color, typeface and 1.5 times the middle size.
        String value = String.format("%.2f", weight);
        start = 0;
        end = builder.delete(0, builder.length())
                .append(value)
                .length();
        builder.append(unit);
        holder.setText(R.id.weight_number, SpannableUtil.getInstance()
                .setColorSpan(start, end, highlightColor)
                .setTypeFaceSpan(start, end, value, NumberTypeFace.getTypeFace())
                .setSizeSpan(start, end, (int) (size * 1.5))
                .builder(builder.toString()));
        // Here start is the end of the label and newline, and end is the end of the string, so the
        // whole formatted BMI gets the spans.
        start = builder.delete(0, builder.length())
                .append(context.getString(R.string.bmi))
                .append("\n")
                .length();
        builder.append(DecimalUtil.outDecimal(bfr.getBmi()));
        end = builder.length();
        holder.setText(R.id.bmi_number, SpannableUtil.getInstance()
                .setSizeSpan(start, end, size)
                .setTypeFaceSpan(start, end, String.valueOf(bfr.getBmi()), NumberTypeFace.getTypeFace())
                .setColorSpan(start, end, highlightColor)
                .builder(builder.toString()));

    }

    @Override
    public int getItemViewLayout() {
        return R.layout.main_report_rv_item_head;
    }
}
