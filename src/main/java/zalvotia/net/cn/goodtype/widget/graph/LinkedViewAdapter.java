/*
 * Supplies the blank fixed-width columns behind LinkedView and tracks which position is checked.
 * Each column's tag holds a NodeBean. Binding copies the value and the checked flag into it, and
 * LinkedViewDecoration reads those tags when it draws, so the columns themselves show nothing.
 */
package zalvotia.net.cn.goodtype.widget.graph;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

class LinkedViewAdapter extends RecyclerView.Adapter<LinkedViewAdapter.LVHolder> {

    /**
     * Read on every bind and item count, so it must be set before the adapter is attached.
     */
    private ArrayList<Float> mList;
    private int nodeGap;
    private int checkedPosition;

    LinkedViewAdapter(int nodeGap) {
        this.nodeGap = nodeGap;
    }

    public void setList(ArrayList<Float> list) {
        mList = list;
    }

    private INodeOnClickListener mNodeOnClickListener;

    public void setNodeOnClickListener(INodeOnClickListener nodeOnClickListener) {
        mNodeOnClickListener = nodeOnClickListener;
    }

    @Override
    public LVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A plain view nodeGap wide and as tall as the parent.
        View view = new View(parent.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nodeGap, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        final LVHolder holder = new LVHolder(view);
        holder.point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int pos = holder.getAdapterPosition();
                // A negative position means the holder is not tied to an adapter position;
                // clicking the already checked node does nothing.
                if (pos < 0 || checkedPosition == pos) {
                    return;
                }
                int previousChecked = checkedPosition;
                checkedPosition = pos;
                // Both the old and the new position are rebound so that their tags' isChecked
                // flags change and the decoration redraws them.
                notifyItemChanged(previousChecked, false);
                notifyItemChanged(pos, false);
                if (mNodeOnClickListener != null) {
                    mNodeOnClickListener.onClick(pos);
                }
            }
        });


        return holder;
    }

    void setCheckedPosition(int checkPos) {
        this.checkedPosition = checkPos;
    }

    @Override
    public void onBindViewHolder(LVHolder cVHolder, int pos) {
        // Each holder creates its tag once, so every bind overwrites that same NodeBean in place.
        NodeBean tag = (NodeBean) cVHolder.point.getTag();
        tag.number = mList.get(pos);
        tag.isChecked = checkedPosition == pos;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class LVHolder extends RecyclerView.ViewHolder {

        View point;

        LVHolder(View itemView) {
            super(itemView);
            point = itemView;
            NodeBean tag = new NodeBean();
            point.setTag(tag);
        }
    }

    /**
     * Per-column state that the adapter writes and the decoration reads.
     */
    static class NodeBean {
        float number;
        boolean isChecked;
    }
}
