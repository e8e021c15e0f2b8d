/*
 * Lists devices with a picture chosen by device type, a name line and edit and delete controls.
 * Each bind loads either the scale picture or the girth-device picture. It labels the delete
 * control by connection state and shows the remark name above the MAC address. Clicks go to the
 * IEditDeleteListener with the holder's current adapter position.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IEditDeleteListener;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyDeviceListAdapter extends RecyclerView.Adapter<MyDeviceListAdapter.DHolder> {

    private Context context;
    private ArrayList<DeviceInfo> mList;
    private IEditDeleteListener editDeleteListener;

    public void setEditDeleteListener(IEditDeleteListener editDeleteListener) {
        this.editDeleteListener = editDeleteListener;
    }

    public MyDeviceListAdapter(Context context, ArrayList<DeviceInfo> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public DHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_device_rv_item_layout, parent, false);
        final DHolder holder = new DHolder(view);
        // The listener is checked at click time, so it may be set before or after holders are
        // created. getAdapterPosition is read on click, so the index follows later list changes.
        holder.mEdit.setOnClickListener(v -> {
            if (editDeleteListener != null) {
                editDeleteListener.onEdit(holder.getAdapterPosition());
            }
        });
        holder.mDelete.setOnClickListener(v -> {
            if (editDeleteListener != null) {
                editDeleteListener.onDelete(holder.getAdapterPosition());
            }

        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DHolder holder, int position) {
        // Each view below is set in both branches on every bind, since a recycled holder still
        // shows the previous device's picture and label.
        DeviceInfo info = mList.get(position);
        // device types 1, 3 and 4 are scales, the rest are girth devices
        if(info.getDeviceType() == 1 || info.getDeviceType() == 3
                || info.getDeviceType() == 4 ){
            ImageLoaderUtil.loadImageNoneDiskCache(context,R.drawable.scales_conect_example,holder.mScalesImg);
        }else {
            ImageLoaderUtil.loadImageNoneDiskCache(context,R.drawable.girth_device_pic,holder.mScalesImg);
        }
        // A connected device shows the close-connection text instead of delete. Both cases call
        // the same onDelete, so the listener has to check the item's connection state to tell them
        // apart.
        if(info.isConnect()){
            holder.mDelete.setText(R.string.close_conn);
        }else{
            holder.mDelete.setText(R.string.delete);
        }
        //名称=remark+mac
        holder.mScalesName.setText(info.getRemarkName()+"\n"+info.getMacAddress());
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds one row's views, looked up once when the holder is created so binds do not search the
     * layout again.
     */
    class DHolder extends RecyclerView.ViewHolder {
        ImageView mScalesImg;
        TextView mScalesName;
        ImageButton mEdit;
        TextView mDelete;

        public DHolder(View view) {
            super(view);
            mScalesImg = (ImageView) view.findViewById(R.id.scales_img);
            mScalesName = (TextView) view.findViewById(R.id.scales_name);
            mEdit = (ImageButton) view.findViewById(R.id.edit);
            mDelete = (TextView) view.findViewById(R.id.delete);
        }
    }

}
