/*
 * Single-column height picker in centimetres. The subclass supplies a layout containing the
 * choose_height widget, and the widget is filled with values 50 to 250.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.widget.choose.ChooseItemWidget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import java.util.ArrayList;

/**
 * Description: 选择身高
 */
public abstract class BaseSelectHeightView extends LinearLayoutCompat {

    private final ChooseItemWidget mSelectHeight;//滚动选择身高

    private final ArrayList<String> mHeightData;//身高列表数据

    public BaseSelectHeightView(Context context) {
        this(context, null);
    }

    public BaseSelectHeightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSelectHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.i("TAG", "------------BaseSelectHeightView: ");
        // setLayoutId runs during construction, before the subclass's fields are set.
        LayoutInflater.from(getContext()).inflate(setLayoutId(), this, true);
        mSelectHeight = findViewById(R.id.choose_height);
        if (mSelectHeight == null) {
            throw new RuntimeException("not find view id R.id.choose_height");
        }
        mHeightData = new ArrayList<>();
        initDate();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // This gives 201 entries, "50" through "250".
        for (int i = 50; i < 251; i++) {
            mHeightData.add(i + "");
        }
        mSelectHeight.setDataList(mHeightData);
    }

    /**
     * 获取当前选中的身高 单位cm
     */
    public int getSelectedHeight() {
        // Parses the widget's selected string back to an int.
        return Integer.valueOf(mSelectHeight.getSelectedItem());
    }

    /**
     * 设置选中的身高 单位cm
     */
    public void setSelectHeight(int height) {
        // The height is clamped into the list: 175 selects index 125, 30 selects 0, and 300
        // selects 200.
        try {
            int size = mHeightData.size() - 1;
            int min = Integer.valueOf(mHeightData.get(0));
            int max = Integer.valueOf(mHeightData.get(size));
            int defHeight;
            if (height <= min) {
                defHeight = 0;
            } else if (height >= max) {
                defHeight = size;
            } else {
                defHeight = height - min;
            }
            mSelectHeight.setSelectedPosition(defHeight);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置布局id
     */
    protected abstract int setLayoutId();
}
