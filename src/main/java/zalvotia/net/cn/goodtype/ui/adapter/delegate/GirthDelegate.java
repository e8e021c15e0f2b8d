/*
 * Binds the girth row of the report. It loads the current user's latest girth values through
 * BustDao and converts them to inches when the girth unit setting is 2 and the first value is
 * nonzero. It then hands the values to GirthTextView.
 */
package zalvotia.net.cn.goodtype.ui.adapter.delegate;

import zalvotia.net.cn.goodtype.ui.type.ViewType;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.widget.adapter.ItemViewDelegate;
import zalvotia.net.cn.goodtype.widget.adapter.VHolder;
import zalvotia.net.cn.goodtype.widget.view.GirthTextView;

import android.content.Context;

public class GirthDelegate implements ItemViewDelegate<Integer> {

    public GirthDelegate() {

    }

    @Override
    public boolean isForItemType(Integer item, int position) {
        return item == ViewType.GIRTH;
    }

    @Override
    public void convert(VHolder holder, Integer histItem, int position) {
        int userid = GetPreferencesValue.getCurrentId();
        float[] numbers = BustDao.queryLastValues(userid);
        GirthTextView tvGirth = holder.getView(R.id.girthTextView);
        Context context = tvGirth.getContext();
        if (GetPreferencesValue.getGirthUnit() == 2) {//周围单位是英制的话 换算数据
            holder.setText(R.id.item_title, context.getString(R.string.girth_index_inch));
            // convert cm to inch only when the first value is set
            if (numbers[0] != 0) {
                // Each value is divided by 2.54, e.g. 90 becomes about 35.43; the array returned
                // by BustDao is changed in place before setNumbers.
                for (int i = 0; i < numbers.length; i++)
                    numbers[i] = numbers[i] / 2.54f;
            }
        } else {
            holder.setText(R.id.item_title, context.getString(R.string.girth_index_cm));

        }
        holder.setTextViewDrawableLeft(R.id.item_title, R.drawable.bulletin_girth_ic);
        tvGirth.setNumbers(numbers);
    }

    @Override
    public int getItemViewLayout() {
        return R.layout.main_report_rv_item_girth;
    }
}
