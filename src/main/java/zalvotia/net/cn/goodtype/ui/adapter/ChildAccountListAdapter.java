/*
 * Lists accounts as avatar and name cells, with the final position kept as an add slot showing a
 * large plus icon. Both the delete button and the avatar report only the adapter position to the
 * single IRvItemOnClickListener. The listener therefore tells an add-slot tap from a delete tap by
 * whether the position is the last one. Avatars come from the photo address when one is present,
 * otherwise from a default picked by sex.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemOnClickListener;
import zalvotia.net.cn.goodtype.ui.pojo.AddFriendData;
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

public class ChildAccountListAdapter extends RecyclerView.Adapter<ChildAccountListAdapter.CAHolder>{

    private Context mContext;
    /**
     * The last element stands for the add slot; its data is never read, so callers keep one extra
     * trailing entry.
     */
    private ArrayList<AddFriendData> mList;
    private IRvItemOnClickListener itemOnClickListener;

    public ChildAccountListAdapter(Context mContext,ArrayList<AddFriendData> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * May be set after holders exist, since each click handler reads the field at click time and
     * does nothing while it is null.
     */
    public void setItemOnClickListener(IRvItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    static class CAHolder extends RecyclerView.ViewHolder {
        private ImageButton delete;
        private ImageView icon;
        private TextView name;

        public CAHolder(View itemView) {
            super(itemView);
            delete = (ImageButton) itemView.findViewById(R.id.delete);
            icon = (ImageView) itemView.findViewById(R.id.user_icon);
            name = (TextView) itemView.findViewById(R.id.user_name);
        }
    }

    @Override
    public CAHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.allow_view_child_account_rv_item_layout,parent,false);
        CAHolder holder = new CAHolder(view);
        holder.delete.setOnClickListener(v->{
            if (itemOnClickListener != null){
                // getAdapterPosition is read at click time, not captured at creation, so the
                // position stays correct after the holder is rebound or items shift.
                itemOnClickListener.onClick(holder.getAdapterPosition());
            }
        });

        holder.icon.setOnClickListener(v->{
            if (itemOnClickListener != null){
                itemOnClickListener.onClick(holder.getAdapterPosition());

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CAHolder holder, int position) {
        // The add slot is the only row whose icon is enabled, so taps on the icon are delivered
        // only there.
        if (position==mList.size()-1){
            holder.delete.setVisibility(View.GONE);
            holder.icon.setImageResource(R.drawable.ic_big_add);
            holder.icon.setEnabled(true);
            holder.name.setText("");
        }else {
            AddFriendData data = mList.get(position);
            // A disabled view does not perform clicks, so the avatar of a real account ignores
            // taps and only its delete button reaches the listener.
            holder.icon.setEnabled(false);
            //好友头像
            String photo = data.getPhoto();
            holder.name.setText(data.getName());
            // Sex 1 selects the male default avatar; any other value selects the female one.
            int iconId = data.getSex() == 1 ? R.drawable.man_avatar : R.drawable.women_avatar;
            if (photo==null){
                holder.icon.setImageResource(iconId);
            }else {
                ImageLoaderUtil.loadUserIcon(mContext,photo,holder.icon);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
