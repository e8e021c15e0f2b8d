/*
 * Binds the fat grade row of the report from one record of a list, chosen by the history page
 * saved in preferences. CalcFatGrade turns that record's BMI into a grade index. FatGradeTextView
 * displays the index, and the title reads the grade back from the view.
 */
package zalvotia.net.cn.goodtype.ui.adapter.delegate;

import zalvotia.net.cn.goodtype.ui.type.ViewType;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcFatGrade;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.adapter.ItemViewDelegate;
import zalvotia.net.cn.goodtype.widget.adapter.VHolder;
import zalvotia.net.cn.goodtype.widget.view.FatGradeTextView;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

public class FatGradeDelegate implements ItemViewDelegate<Integer> {

    private ArrayList<Bfr> weightList;
    private final int pageCount;

    /**
     * pageCount is the number of records per history page and sets how far each page moves the
     * chosen index.
     */
    public FatGradeDelegate(ArrayList<Bfr> weightList, int pageCount) {
        if (weightList == null) {
            throw new NullPointerException("weightList is null");
        }
        this.pageCount = pageCount;
        this.weightList = weightList;
    }

    @Override
    public boolean isForItemType(Integer item, int position) {
        return item == ViewType.FAT;
    }

    @Override
    public void convert(VHolder holder, Integer histItem, int position) {
        if (weightList.isEmpty()) {
            return;
        }
        int hisDateNumber = GetPreferencesValue.getPage();
        // Page p starts at p * pageCount, and a page of 0 or less uses 0; the next line clamps to
        // the last record, e.g. page 2 with pageCount 7 gives 14, and with 10 records that becomes
        // 9.
        int startIndex = hisDateNumber > 0 ? hisDateNumber * pageCount : 0;
        startIndex = startIndex > weightList.size() - 1 ? weightList.size() - 1 : startIndex;
        Bfr bfr = weightList.get(startIndex);
        FatGradeTextView tvFatGrade = holder.getView(R.id.fatGradeTextView);
        Context context = tvFatGrade.getContext();
        tvFatGrade.setFatGrade(CalcFatGrade.getFatGradeIndex(bfr.getBmi()));
        int color = Color.parseColor("#7f7f7f");
        String str = context.getString(R.string.fat_grade);
        holder.setText(R.id.item_title, SpannableUtil.getInstance()
                .setColorSpan(0, str.length(), color)
                .builder(str + tvFatGrade.getFatGrade()));
        holder.setTextViewDrawableLeft(R.id.item_title, R.drawable.bulletin_obesity_ic);
    }

    @Override
    public int getItemViewLayout() {
        return R.layout.main_report_rv_item_fatgrade;
    }
}
