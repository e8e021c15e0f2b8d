/*
 * Turns a list of float values into thin coloured tick views for a horizontal RecyclerView, one
 * tick per value. Every tenth item is a full-height major tick that carries its value as the
 * view's tag, and RulerDecoration reads that tag to draw a label. The other ticks are shortened by
 * a top margin.
 */
package zalvotia.net.cn.goodtype.widget.ruler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Description: 刻度尺数据适配器
 */
class RulerAdapter extends RecyclerView.Adapter<RulerAdapter.RAHolder> {

    private int rulerColor;
    private ArrayList<Float> list;
    private int rulerWidth;
    private int rulerHeight;

    RulerAdapter(ArrayList<Float> list, int rulerColor, int width, int height) {
        this.list = list;
        this.rulerColor = rulerColor;
        this.rulerWidth = width;
        this.rulerHeight = height;
    }

    @Override
    public RAHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = new View(parent.getContext());
        itemView.setBackgroundColor(rulerColor);
        // Width is the tick thickness. The height fills the list, so a top margin set in
        // onBindViewHolder is what shortens a tick.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(rulerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RAHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RAHolder rulerVh, int position) {
        // Holders are recycled, so the tag is cleared and the margins are set again on every bind;
        // otherwise a reused major tick could keep its label or its full height.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rulerVh.ruler.getLayoutParams();
        rulerVh.ruler.setTag(null);
        // Positions 0, 10, 20 get the tag and no margin. Positions 5, 15 get a top margin of
        // rulerHeight/5, and all others get rulerHeight/2.5. With a height of 60px those margins
        // are 12 and 24, so ordinary ticks are the shortest.
        if (position % 10 == 0) {
            //10整数  显示数字
            rulerVh.ruler.setTag(list.get(position));
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            //小数
            if (position % 5 == 0)
                //整0.5
                layoutParams.setMargins(0, rulerHeight / 5, 0, 0);
            else
                layoutParams.setMargins(0, (int) (rulerHeight / 2.5), 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class RAHolder extends RecyclerView.ViewHolder {
        View ruler;

        public RAHolder(View v) {
            super(v);
            ruler = v;
        }
    }
}
