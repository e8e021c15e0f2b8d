/*
 * Draws one line-chart row for a single metric (weight, body fat rate or BMI) over the records of
 * the current page, and writes a title with the first value of that page. convert works out a
 * window of record indices from the stored page, copies the chosen metric into a list for
 * LineChartView.setDataList, and passes two bounds through setReferValue. The bounds come from
 * BfrDao for the current user on each bind or, when hasReferValue is false, from the max and min
 * of the visible window. The bound fields live on the delegate, so one instance can serve all
 * three metrics, and each bind overwrites only the pair it uses.
 */
package zalvotia.net.cn.goodtype.ui.adapter.delegate;

import zalvotia.net.cn.goodtype.ui.type.ViewType;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.adapter.ItemViewDelegate;
import zalvotia.net.cn.goodtype.widget.adapter.VHolder;
import zalvotia.net.cn.goodtype.widget.view.LineChartView;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

/**
 * Description: 报表页面 体重 脂肪率 BMI 三个折线图
 */
public class WeightBfrBMiDelegate implements ItemViewDelegate<Integer> {

    //体重数据
    private ArrayList<Bfr> weightList;
    //一页显示多少条数据
    private final int pageCount;
    //3个参考值
    private float maxWeight;
    private float minWeight;
    private float maxBfr;
    private float minBfr;
    private float maxBmi;
    private float minBmi;

    /**
     * True from the two-argument constructor; the three-argument one can turn it off to scale
     * charts to the page instead of to the values BfrDao returns.
     */
    private boolean hasReferValue;

    public WeightBfrBMiDelegate(ArrayList<Bfr> weightList, int pageCount) {
        if (weightList == null) {
            throw new NullPointerException("weightList is null");
        }
        this.pageCount = pageCount;
        this.weightList = weightList;
        hasReferValue = true;
    }

    public WeightBfrBMiDelegate(ArrayList<Bfr> weightList, int pageCount, boolean hasReferValue) {
        this(weightList, pageCount);
        this.hasReferValue = hasReferValue;
    }

    @Override
    public boolean isForItemType(Integer item, int position) {
        return item == ViewType.WEIGHT || item == ViewType.BFR || item == ViewType.BMI;
    }

    @Override
    public void convert(VHolder holder, Integer item, int position) {
        // With no records the row keeps its previous chart and title.
        if (weightList.isEmpty()) return;
        // All six queries run on every bind when reference values are on, although each row uses
        // only one pair.
        if (hasReferValue) {
            int currentId = GetPreferencesValue.getCurrentId();
            maxWeight = BfrDao.queryMaxWeight(currentId);
            minWeight = BfrDao.queryMinWeight(currentId);
            maxBfr = BfrDao.queryMaxBfr(currentId);
            minBfr = BfrDao.queryMinBfr(currentId);
            maxBmi = BfrDao.queryMaxBmi(currentId);
            minBmi = BfrDao.queryMinBmi(currentId);
        }
        LineChartView chartView = holder.getView(R.id.lineChartView);

        Context context = chartView.getContext();
        int highlightColor = Color.parseColor("#7f7f7f");
        ArrayList<Float> list = new ArrayList<>();
        // The window is [minLength, maxLength); with no paging it covers the first pageCount
        // records, and the page is read only when the list is longer than one page. Example:
        // pageCount 10, 25 records, page 2 gives 20 to 30, clamped to 25, so indices 20 to 24;
        // page 3 gives 30, clamped to 24, and 40, clamped to 25, so only index 24.
        int maxLength = pageCount;
        int minLength = 0;
        maxLength = maxLength > weightList.size() ? weightList.size() : maxLength;

        if (weightList.size() > pageCount) {
            int page = GetPreferencesValue.getPage();
            Log.i("TAG", "WeightBfrBMiDelegate convert: page " + page);
            if (page > 0) {
                minLength = page * pageCount;
                maxLength = minLength + pageCount;
            }
        }
        if (maxLength > weightList.size()) maxLength = weightList.size();
        minLength = minLength > weightList.size() - 1 ? weightList.size() - 1 : minLength;
        // The title value comes from the window's first record, not its last.
        Bfr bfr = weightList.get(minLength);

        String title = null;
        String unit = "";
        float value = 0;
        // The case constants select the metric; each case fills list in window order and sets the
        // title, value, unit and title icon.
        switch (item) {
            case 4:
                title = context.getString(R.string.weight);
                for (int i = minLength; i < maxLength; i++) {
                    float weight = weightList.get(i).getWeight();
                    if (!hasReferValue) {
                        // The max and min restart at the first index of the visible window.
                        if (i == minLength || weight > maxWeight) maxWeight = weight;
                        if (i == minLength) {
                            minWeight = weight;
                        } else {
                            if (weight < minWeight) minWeight = weight;
                        }
                        Log.i("TAG", "convert: 没有设置参考值 maxWeight " + maxWeight + "  minWeight " + minWeight);
                    }
                    list.add(weight);
                }
                chartView.setReferValue(maxWeight, minWeight);

                value = bfr.getWeight();
                // 3 = jin unit
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    // Only the title value is doubled for jin; the chart points and bounds stay as
                    // stored.
                    value *= 2;
                    unit = context.getString(R.string.jin);
                } else {
                    unit = context.getString(R.string.kg);
                }
                holder.setTextViewDrawableLeft(R.id.item_title, R.drawable.bulletin_weight_ic);
                break;
            case 5:
                title = context.getString(R.string.bfr);
                for (int i = minLength; i < maxLength; i++) {
                    float bfrValue = weightList.get(i).getBfr();
                    if (!hasReferValue) {
                        if (i == minLength || bfrValue > maxBfr) maxBfr = bfrValue;
                        if (i == minLength) {
                            minBfr = bfrValue;
                        } else {
                            if (bfrValue < minBfr) minBfr = bfrValue;
                        }
                        Log.i("TAG", "convert: 没有设置参考值 maxBfr " + maxBfr + "  minBfr " + minBfr);
                    }
                    list.add(bfrValue);
                }
                chartView.setReferValue(maxBfr, minBfr);
                value = bfr.getBfr();
                unit = "%";
                holder.setTextViewDrawableLeft(R.id.item_title, R.drawable.bulletin_bfr_ic);
                break;
            case 6:
                title = context.getString(R.string.bmi);
                for (int i = minLength; i < maxLength; i++) {
                    float bmiValue = weightList.get(i).getBmi();
                    if (!hasReferValue) {
                        if (i == minLength || bmiValue > maxBmi) maxBmi = bmiValue;
                        if (i == minLength) {
                            minBmi = bmiValue;
                        } else {
                            if (bmiValue < minBmi) minBmi = bmiValue;
                        }
                        Log.i("TAG", "convert: 没有设置参考值 maxBmi " + maxBmi + "  minBmi " + minBmi);
                    }
                    list.add(bmiValue);
                }
                chartView.setReferValue(maxBmi, minBmi);
                // BMI keeps the empty unit from its initialization, so only the number follows the
                // title.
                value = DecimalUtil.outDecimal(bfr.getBmi());
                holder.setTextViewDrawableLeft(R.id.item_title, R.drawable.bulletin_bmi_ic);
                break;
        }

        // A zero value shows the bare title in grey, with no number or unit.
        if (value == 0) {
            holder.setTextColor(R.id.item_title, Color.parseColor("#7f7f7f"));
            holder.setText(R.id.item_title, title);
        } else {
            // Weight is fixed to two decimals; body fat and BMI use Java's float-to-string form,
            // so 22.5 prints as 22.5 and a whole 22 prints as 22.0. Only the title part gets the
            // grey color span.
            if (item == ViewType.WEIGHT) {
                String weightText = String.format("%.2f", value);
                holder.setText(R.id.item_title, SpannableUtil.getInstance()
                        .setColorSpan(0, title.length(), highlightColor)
                        .builder(title + weightText + unit));
            } else {
                holder.setText(R.id.item_title, SpannableUtil.getInstance()
                        .setColorSpan(0, title.length(), highlightColor)
                        .builder(title + value + unit));
            }
        }

        chartView.setDataList(list);
    }

    @Override
    public int getItemViewLayout() {
        return R.layout.main_report_rv_item_one;
    }
}
