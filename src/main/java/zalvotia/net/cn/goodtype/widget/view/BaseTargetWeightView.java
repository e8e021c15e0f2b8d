/*
 * A two-wheel weight picker: a subclass supplies a layout holding an integer chooser and a decimal
 * chooser, the constructor fills them with number strings for the weight unit stored in
 * preferences, and callers read or preset each part as an int. Reading parses the selected string
 * back to an int. Presetting maps a value to a list index through calcPosition, which relies on
 * each list being a run of consecutive integers.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.widget.choose.ChooseItemWidget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.ArrayList;

public abstract class BaseTargetWeightView extends LinearLayoutCompat {
    private final ArrayList<String> mIntegerData;
    private final ArrayList<String> mDecimalData;
    private final ChooseItemWidget mChooseInteger;
    private final ChooseItemWidget mChooseDecimal;

    public BaseTargetWeightView(Context context) {
        this(context, null);
    }

    public BaseTargetWeightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTargetWeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setLayoutId() is called from this constructor, before subclass fields are initialised,
        // so an override should return a constant layout id.
        LayoutInflater.from(getContext()).inflate(setLayoutId(), this, true);
        mChooseInteger = (ChooseItemWidget) findViewById(R.id.choose_integer);
        mChooseDecimal = (ChooseItemWidget) findViewById(R.id.choose_decimal);
        if (mChooseInteger == null || mChooseDecimal == null) {
            throw new RuntimeException("not find view id R.id.choose_integer or R.id.choose_decimal");
        }
        mIntegerData = new ArrayList<>();
        mDecimalData = new ArrayList<>();
        initDate();
    }

    private void initDate() {
        int unitType = GetPreferencesValue.getWeightUnit();
        // Unit type 3 selects jin, with whole values 2 to 299; any other value selects kg, with 1
        // to 149.
        if (unitType == 3) {
            mChooseDecimal.setUnit(getContext().getString(R.string.jin));
            for (int i = 2; i < 300; i++) {
                mIntegerData.add(i + "");
            }
        } else {
            mChooseDecimal.setUnit(getContext().getString(R.string.kg));
            for (int i = 1; i < 150; i++) {
                mIntegerData.add(i + "");
            }
        }
        mChooseInteger.setDataList(mIntegerData);
        for (int i = 0; i < 10; i++) {
            mDecimalData.add(i + "");
        }
        mChooseDecimal.setDataList(mDecimalData);
    }

    protected abstract int setLayoutId();

    public int getSelectedInteger() {
        return Integer.valueOf(mChooseInteger.getSelectedItem());
    }

    public int getSelectedDecimal() {
        return Integer.valueOf(mChooseDecimal.getSelectedItem());
    }


    public void setSelectedInteger(int num) {
        int pos = calcPosition(mIntegerData, num);
        mChooseInteger.setSelectedPosition(pos);
    }

    public void setSelectedDecimal(int num) {
        int pos = calcPosition(mDecimalData, num);
        mChooseDecimal.setSelectedPosition(pos);
    }

    /**
     * 计算指定数值在集合中的位置
     * list 集合
     * num 指定数值, 大于等于集合最大值时取最后一个位置
     * <p>
     * return 值的位置 (0 为默认)
     */

    private int calcPosition(ArrayList<String> list, int num) {
        // Values at or below the first entry map to 0, values at or above the last map to the last
        // index, and values between them map to num - start; e.g. the kg list starts at 1, so 60
        // gives index 59, which holds "60", and 200 gives 148.
        int position = 0;
        try {
            int maxIndex = list.size() - 1;
            int start = Integer.valueOf(list.get(0));
            int end = Integer.valueOf(list.get(maxIndex));
            if (num > start) {
                position = (num >= end) ? maxIndex : num - start;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return position;
    }
}
