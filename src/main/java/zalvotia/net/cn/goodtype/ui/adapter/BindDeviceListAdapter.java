/*
 * Adapter for a list of scanned BLE devices, each row showing name and address, a picture, and a
 * signal-strength icon taken from the RSSI. Rows can be appended through addData while scanning;
 * the list is shared with the caller through getmList and setmList. Already-bound devices are
 * marked with extra text and have their row view disabled. Taps on the row's root view report the
 * adapter position to the registered listener.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemOnClickListener;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.iweightlibrary.entity.BroadData;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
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
public class BindDeviceListAdapter extends RecyclerView.Adapter<BindDeviceListAdapter.DHolder> {

    private Context context;
    private ArrayList<BroadData> mList;
    private IRvItemOnClickListener itemOnClickListener;

    /**
     * RSSI thresholds in dBm, from strongest to weakest; a reading at or above a threshold gets
     * that band's icon.
     */
    private int wifiRssiMax = -40;
    private int wifiRssiMid = -60;
    private int wifiRssiMin = -70;

    public void setItemOnClickListener(IRvItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public BindDeviceListAdapter(Context context, ArrayList<BroadData> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public DHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conn_device_rv_item_layout, parent, false);
        final DHolder holder = new DHolder(view);
        // The click target is the root layout inside the row rather than itemView.
        holder.root.setOnClickListener(v -> {
            if (itemOnClickListener != null) {
                int adapterPosition = holder.getAdapterPosition();
                // Skips taps while the holder has no adapter position (-1), which can happen
                // during layout changes.
                if (adapterPosition > -1) {
                    itemOnClickListener.onClick(adapterPosition);
                }
            }
        });
        return holder;
    }

    /**
     * Scratch value shared by all binds; it is rewritten on every bind before use.
     */
    private int rssiIcon;

    public void addData(BroadData data) {
        mList.add(data);
        // Notifies only the new row, so existing rows are not rebound.
        notifyItemInserted(mList.size() - 1);
        compatibilityDataSizeChanged(1);
    }

    public void addData(int position, BroadData data) {
        mList.add(position, data);
        notifyItemInserted(position);
        compatibilityDataSizeChanged(1);
    }

    /**
     * When the list size equals size after an insert (with size 1, the first item of an empty
     * list), a full notifyDataSetChanged is sent in addition to the insert notice.
     */
    private void compatibilityDataSizeChanged(int size) {
        final int dataSize = mList == null ? 0 : mList.size();
        if (dataSize == size) {
            notifyDataSetChanged();
        }
    }

    public ArrayList<BroadData> getmList() {
        return mList;
    }

    public void setmList(ArrayList<BroadData> mList) {
        // Replaces the list reference without notifying; the caller must send a notify call before
        // the list is drawn again.
        this.mList = mList;
    }

    @Override
    public void onBindViewHolder(DHolder holder, final int position) {
        BroadData data = mList.get(position);
        // Bright devices get a fixed highlight color and the girth picture. Others get the
        // holder's original text colors back, needed because recycled holders may still carry the
        // highlight.
        if (data.isBright()) {
            holder.tv.setTextColor(Color.parseColor("#99cc00"));
            ImageLoaderUtil.loadImageNoneDiskCache(context, R.drawable.girth_device_pic, holder.img);
        } else {
            holder.tv.setTextColor(holder.defaultTextColors);
            ImageLoaderUtil.loadImageNoneDiskCache(context, R.drawable.scales_conect_example, holder.img);
        }

        //scan rssi
        final int rssi = mList.get(position).getRssi();
        // Example: an RSSI of -65 fails -40 and -60 but meets -70, so it gets wifi_2; anything
        // below -70 gets wifi_1.
        if (rssi >= wifiRssiMax) {
            rssiIcon = R.drawable.wifi_4;
        } else if (rssi >= wifiRssiMid) {
            rssiIcon = R.drawable.wifi_3;
        } else if (rssi >= wifiRssiMin) {
            rssiIcon = R.drawable.wifi_2;
        } else {
            rssiIcon = R.drawable.wifi_1;
        }
        holder.ivRssi.setImageResource(rssiIcon);
        // A bound device gets the "has bind" suffix, no compound drawables and a disabled row
        // view; an unbound one is re-enabled, since holders are reused.
        if (data.isBind()) {
            holder.tv.setText(data.getName() + "\n"
                    + data.getAddress() + context.getString(R.string.has_bind));
            holder.tv.setCompoundDrawables(null, null, null, null);
            holder.itemView.setEnabled(false);
        } else {
            holder.tv.setText(data.getName() + "\n" + data.getAddress());
            holder.itemView.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class DHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tv;
        ImageView img;
        AppCompatImageView btnBind;
        ConstraintLayout root;
        AppCompatImageView ivRssi;
        ColorStateList defaultTextColors;

        public DHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv = itemView.findViewById(R.id.scales_name);
            // Captured before any bind changes the color, so it can be restored for non-bright
            // rows.
            defaultTextColors = tv.getTextColors();
            img = itemView.findViewById(R.id.scales_img);
            btnBind = itemView.findViewById(R.id.btn_icon_scan_connect);
            ivRssi = itemView.findViewById(R.id.btn_icon_scan_rssi);
            root = itemView.findViewById(R.id.bind_click_root);
        }
    }

}
