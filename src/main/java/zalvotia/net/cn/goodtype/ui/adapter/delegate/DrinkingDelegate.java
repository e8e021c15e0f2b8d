/*
 * Binds the drinking row of the report: an amount computed by CalcDrinking from a body weight,
 * drawn by DrinkingTextView and repeated in the title.
 */
package zalvotia.net.cn.goodtype.ui.adapter.delegate;

import zalvotia.net.cn.goodtype.ui.type.ViewType;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcDrinking;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.adapter.ItemViewDelegate;
import zalvotia.net.cn.goodtype.widget.adapter.VHolder;
import zalvotia.net.cn.goodtype.widget.view.DrinkingTextView;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

public class DrinkingDelegate implements ItemViewDelegate<Integer> {

    private ArrayList<Bfr> weightList;

    /**
     * Rejects a null list up front so convert only has to handle an empty one.
     */
    public DrinkingDelegate(ArrayList<Bfr> weightList) {
        if (weightList == null) {
            throw new NullPointerException("weightList is null");
        }
        this.weightList = weightList;
    }

    @Override
    public boolean isForItemType(Integer item, int position) {
        return item == ViewType.DRINKING;
    }

    @Override
    public void convert(VHolder holder, Integer histItem, int position) {
        // With no records nothing is set, leaving the row's views as inflated or as last bound.
        if (weightList.isEmpty()) {
            return;
        }
        DrinkingTextView tvDrinking = holder.getView(R.id.drinkingTextView);
        Context context = tvDrinking.getContext();
        int color = Color.parseColor("#7f7f7f");
        holder.setTextViewDrawableLeft(R.id.item_title, R.drawable.bulletin_drink_ic);
        // Only the first record's weight is used to compute the amount.
        Bfr bfr = weightList.get(0);
        int recDrinking = CalcDrinking.getDrinkingCount(bfr.getWeight());
        tvDrinking.setDrinkingCount(recDrinking);
        String str = context.getString(R.string.drinking);
        // Only the label part is gray; the amount and "ml" follow in the default color, e.g. an
        // amount of 2000 appends "2000ml".
        holder.setText(R.id.item_title, SpannableUtil.getInstance()
                .setColorSpan(0, str.length(), color)
                .builder(str + recDrinking + "ml"));
    }

    @Override
    public int getItemViewLayout() {
        return R.layout.main_report_rv_item_drinking;
    }
}
