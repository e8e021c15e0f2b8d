/*
 * Lets one RecyclerView show several row layouts by routing each item to a registered delegate.
 * getItemViewType asks the delegates which one claims an item and returns its key as the view
 * type; onCreateViewHolder inflates that delegate's layout and onBindViewHolder passes the row to
 * its convert. The given list is used in place, and the add and remove helpers edit it without
 * notifying the adapter. Row clicks reach one optional listener with the current adapter position.
 */
package zalvotia.net.cn.goodtype.widget.adapter;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 支持多种Item的RecyclerView的Adapter
 */
public class MultipleItemRvAdapter<T> extends RecyclerView.Adapter<VHolder> {
    private final SparseArrayCompat<ItemViewDelegate<T>> DELEGATES = new SparseArrayCompat<>();
    private final ArrayList<T> mList;

    public MultipleItemRvAdapter(ArrayList<T> data) {
        mList = data;
    }

    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Keys follow add order, so the first delegate gets view type 0, the second 1.
        DELEGATES.put(DELEGATES.size(), delegate);
    }

    /**
     * 是否包括某数据
     */
    public boolean isContainItem(T t) {
        if (mList == null) return false;
        return mList.contains(t);
    }

    /**
     * 删除某一数据
     */
    public void removeData(T t) {
        if (mList != null) mList.remove(t);
    }

    /**
     * 添加数据
     */
    public void addData(int pos, T t) {
        if (mList != null) mList.add(pos, t);
    }

    /**
     * item点击事件
     */
    private ItemOnClickListener itemOnClickListener;


    @NonNull
    @Override
    public VHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = DELEGATES.get(viewType).getItemViewLayout();
        View view = LayoutInflater.from(parent.getContext()).inflate(
                layoutId, parent, false);
        VHolder holder = new VHolder(view);
        holder.getContentView().setOnClickListener((View v) -> {
            // Position is read at click time, so it follows later inserts and removals; -1 means
            // the row has left the adapter and the click is dropped.
            if (itemOnClickListener != null && holder.getAdapterPosition() > -1)
                itemOnClickListener.onClick(holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VHolder holder, int position) {
        int itemType = getItemViewType(position);
        DELEGATES.get(itemType).convert(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public int getItemViewType(int position) {
        int delegatesCount = DELEGATES.size();
        // Scans from the last-added delegate, so it wins when two claim an item; if none does,
        // super returns 0, the first delegate's type.
        for (int i = delegatesCount - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = DELEGATES.valueAt(i);
            if (delegate.isForItemType(mList.get(position), position)) {
                return DELEGATES.keyAt(i);
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * 设置item的点击事件
     *
     * @param itemOnClickListener item的点击事件
     */
    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * item的点击事件监听器
     */
    public interface ItemOnClickListener {
        /**
         * 点击事件
         *
         * @param pos item位置
         */
        void onClick(int pos);
    }

}
