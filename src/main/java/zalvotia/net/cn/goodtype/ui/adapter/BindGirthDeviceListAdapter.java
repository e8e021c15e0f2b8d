/*
 * Adapter for a list of girth-measuring devices found by scanning, showing each device's name and
 * address with an "enter" arrow and the same device picture on every row. It reuses the scan row
 * layout from BindDeviceListAdapter, but every row is enabled and none shows a bound state. Row
 * taps report the adapter position to the registered listener.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemOnClickListener;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.iweightlibrary.entity.BroadData;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 连接设备列表BLE数据适配器
 */
public class BindGirthDeviceListAdapter extends RecyclerView.Adapter<BindGirthDeviceListAdapter.DHolder> {

    private Context context;
    private ArrayList<BroadData> mList;
    private Drawable enterDrawable;
    private IRvItemOnClickListener itemOnClickListener;
    public void setItemOnClickListener(IRvItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public BindGirthDeviceListAdapter(Context context, ArrayList<BroadData> mList) {
        this.context = context;
        this.mList = mList;
        // Loaded and sized once so every row can share it; setCompoundDrawables draws a drawable
        // at its own bounds, so the bounds must be set first.
        enterDrawable = context.getResources().getDrawable(R.drawable.ic_enter);
        enterDrawable.setBounds(0, 0, enterDrawable.getIntrinsicWidth(), enterDrawable.getIntrinsicHeight());
    }

    @Override
    public DHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conn_device_rv_item_layout, parent, false);
        final DHolder holder = new DHolder(view);
        // The listener is attached once per holder and reads the position at tap time, so
        // recycling keeps it accurate.
        holder.itemView.setOnClickListener(v -> {
            if (itemOnClickListener != null){
                itemOnClickListener.onClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DHolder holder, final int position) {
        BroadData data = mList.get(position);
        holder.tv.setText(data.getName() + "\n" + data.getAddress());
        // The arrow is placed on the right side of the text.
        holder.tv.setCompoundDrawables(null, null, enterDrawable, null);
        // Re-enabled on every bind, so a recycled row never stays disabled.
        holder.itemView.setEnabled(true);
        ImageLoaderUtil.loadImageNoneDiskCache(context, R.drawable.girth_device_pic, holder.img);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class DHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows the inherited itemView field with the same row view.
         */
        View itemView;
        TextView tv;
        ImageView img;

        public DHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv = itemView.findViewById(R.id.scales_name);
            img = itemView.findViewById(R.id.scales_img);
        }
    }
}
