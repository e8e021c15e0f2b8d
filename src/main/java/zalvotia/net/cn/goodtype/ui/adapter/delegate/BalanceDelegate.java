/*
 * Binds the balance row of the main report list to one Balance record. The record is held in a
 * field that setBalance can replace before the next bind. A bar shows the left and right
 * percentages side by side, with widths set by layout weights. A text line shows both side weights
 * in the unit chosen in preferences.
 */
package zalvotia.net.cn.goodtype.ui.adapter.delegate;

import zalvotia.net.cn.goodtype.ui.type.ViewType;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.Balance;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.widget.adapter.ItemViewDelegate;
import zalvotia.net.cn.goodtype.widget.adapter.VHolder;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;

public class BalanceDelegate implements ItemViewDelegate<Integer> {

    private Balance balance;

    public BalanceDelegate(Balance balance) {
        this.balance = balance;
    }

    public Balance getBalance() {
        return balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    @Override
    public boolean isForItemType(Integer item, int position) {
        return item == ViewType.BALANCE;
    }

    @Override
    public void convert(VHolder holder, Integer item, int position) {
        LinearLayoutCompat bar = holder.getView(R.id.ll_balance_bar);
        // INVISIBLE rather than GONE keeps the row's space when there is no record.
        if (balance == null) {
            bar.setVisibility(View.INVISIBLE);
            return;
        }
        bar.setVisibility(View.VISIBLE);
        float leftWeight = balance.getLeftWeight();
        float rightWeight = balance.getRightWeight();
        AppCompatTextView tvValue = holder.getView(R.id.item_value);
        AppCompatTextView leftView = holder.getView(R.id.balance_left_per);
        AppCompatTextView rightView = holder.getView(R.id.balance_right_per);
        // When one side is 0 only the other label is shown, and if both are 0 the right one is
        // shown. Weights are set only when both are nonzero; e.g. 40 and 60 give the left label 40
        // of 100 parts of the bar's width.
        if (balance.getLeftPer() == 0 || balance.getRightPer() == 0) {
            if (balance.getLeftPer() == 0) {
                rightView.setVisibility(View.VISIBLE);
                leftView.setVisibility(View.GONE);
            } else {
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
            }
        } else {
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
            leftView.setLayoutParams(new LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, balance.getLeftPer()));
            rightView.setLayoutParams(new LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, balance.getRightPer()));
        }
        leftView.setText(balance.getLeftPer() + "%");
        rightView.setText(balance.getRightPer() + "%");

        Context mContext = tvValue.getContext();

        String unitStr;
        // Weight unit 3 doubles both sides, e.g. 30.5 becomes 61.0, with R.string.jin as the
        // suffix; other units keep the values with R.string.kg.
        if (GetPreferencesValue.getWeightUnit() == 3) {
            leftWeight *= 2;
            rightWeight *= 2;
            unitStr = mContext.getString(R.string.jin);
        } else {
            unitStr = mContext.getString(R.string.kg);
        }
        // The side labels are fixed characters in the code, not string resources, so they do not
        // follow the locale.
        tvValue.setText("\u5de6 : " + String.valueOf(leftWeight) + unitStr + "    \u53f3 : " + String.valueOf(rightWeight) + unitStr);
    }

    @Override
    public int getItemViewLayout() {
        return R.layout.main_report_rv_item_balance;
    }
}
