/*
 * Shows report date strings as text cells built in code and highlights one selected position.
 * Tapping another cell or calling setSelectPosition redraws only the old and new selected cells. A
 * tap also reports the new position to the IRvItemOnClickListener. Each cell shows its string from
 * the seventh character on.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemOnClickListener;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ReportDateAdapter extends RecyclerView.Adapter<ReportDateAdapter.RDHolder> {


    private ArrayList<String> dateList;
    private Context context;

    public ReportDateAdapter(ArrayList<String> dateList, Context context) {
        this.dateList = dateList;
        this.context = context;
    }

    private IRvItemOnClickListener itemOnClickListener;

    public void setItemOnClickListener(IRvItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public RDHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are built in code with no layout file: 10dp centred text, wrap-content width, full
        // height and 8dp margins on both sides.
        TextView textView = new TextView(context);
        int padding = DimensionUtil.dp2px(8);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(padding, 0, padding, 0);
        textView.setLayoutParams(layoutParams);
        final RDHolder holder = new RDHolder(textView);
        // Click handling is attached only if a listener exists when the holder is created, so
        // setItemOnClickListener must come before the first rows are made.
        if (itemOnClickListener != null) {
            holder.textView.setOnClickListener(v -> {
                // A tap on the selected cell does nothing. Otherwise the old cell is refreshed
                // first and then the new one, so both redraw with the updated highlight before the
                // listener hears of the change.
                if (selectPosition == holder.getAdapterPosition()) {
                    return;
                }
                notifyItemChanged(selectPosition);
                selectPosition = holder.getAdapterPosition();
                notifyItemChanged(selectPosition);
                itemOnClickListener.onClick(selectPosition);
            });
        }
        return holder;
    }

    /**
     * Starts at 0, so the first cell is highlighted until another one is chosen.
     */
    private int selectPosition;

    public void setSelectPosition(int selectPosition) {
        // Out-of-range values are clamped: with 5 dates, -2 becomes 0 and 9 becomes 4. An
        // unchanged position returns without redrawing.
        if (selectPosition < 0) {
            selectPosition = 0;
        }
        if (selectPosition >= dateList.size()) {
            selectPosition = dateList.size() - 1;
        }
        if (selectPosition == this.selectPosition) {
            return;
        }
        notifyItemChanged(this.selectPosition);
        this.selectPosition = selectPosition;
        notifyItemChanged(this.selectPosition);
    }

    @Override
    public void onBindViewHolder(RDHolder holder, int position) {
        if (position == selectPosition) {
            holder.textView.setTextColor(Color.BLACK);
            holder.textView.setBackgroundResource(R.drawable.date_selected_drawable);
        } else {
            holder.textView.setTextColor(Color.parseColor("#7f7f7f"));
            holder.textView.setBackgroundResource(R.drawable.date_drawable);
        }
        String s = dateList.get(position);
        // Each date string needs at least six characters, since substring(6) throws on shorter
        // ones; a string of exactly six gives an empty label.
        holder.textView.setText(s.substring(6));
    }


    @Override
    public int getItemCount() {
        return dateList.size();
    }

    /**
     * ViewHolder
     */
    class RDHolder extends RecyclerView.ViewHolder {
        //日期
        private TextView textView;

        RDHolder(View view) {
            super(view);
            textView = (TextView) view;
        }
    }

}
