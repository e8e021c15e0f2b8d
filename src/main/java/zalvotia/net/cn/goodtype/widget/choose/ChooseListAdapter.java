/*
 * Supplies the picker's rows as centred text views built from a shared string list, and draws the
 * row at the selected index larger and in the selected colour. The widget changes the list and the
 * selected index, and setSelectedPosition triggers a redraw.
 */
package zalvotia.net.cn.goodtype.widget.choose;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ChooseListAdapter
 *
 */
class ChooseListAdapter extends BaseAdapter {
    private ArrayList<String> mDataList;
    private int mSelectedPosition;

    private int mItemHeight;
    private int mItemTextSize;
    private int mItemTextColor;
    private int mItemSelectedTextColor;

    ChooseListAdapter(ArrayList<String> dataList, int itemHeight, int itemTextSize, int itemTextColor, int itemSelectTextColor) {
        this.mDataList = dataList;
        this.mItemHeight = itemHeight;
        this.mItemTextSize = itemTextSize;
        this.mItemTextColor = itemTextColor;
        this.mItemSelectedTextColor = itemSelectTextColor;
    }

    public void setSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
        // Visible rows are rebound so the highlight moves to the new index.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids because the rows have no other identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is created only when none is recycled, with a fixed height that keeps every row
        // at the widget's row height.
        if (convertView == null) {
            TextView tv = new TextView(parent.getContext());
            convertView = tv;
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            tv.setHeight(mItemHeight);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(mItemTextSize);
        }
        TextView tv = (TextView) convertView;
        tv.setText(mDataList.get(position));
        // Both branches set colour and size because a recycled view may still carry the other
        // styling. The selected row is 1.2 times the pixel size, e.g. 60 px becomes 72 px.
        if (position == mSelectedPosition) {
            tv.setTextColor(mItemSelectedTextColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTextSize * 1.2f);
        } else {
            tv.setTextColor(mItemTextColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTextSize);
        }
        return convertView;
    }

}
