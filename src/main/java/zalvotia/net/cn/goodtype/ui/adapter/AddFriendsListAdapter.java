/*
 * Adapter that shows a list of friend entries, each with an avatar, a name and a single action
 * button whose label, color and enabled state follow the entry's friend type. The caller supplies
 * the list and the row layout; that layout must contain the user_icon, add_status and user_name
 * views that the holder looks up. Button taps go to the listener registered through
 * setItemOnClickListener as the row's adapter position, so the caller maps the index back into the
 * same list it passed in.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.ui.type.FriendsType;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemOnClickListener;
import zalvotia.net.cn.goodtype.ui.pojo.IFriend;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * <p>邀请好友
 */
public class AddFriendsListAdapter<T extends IFriend> extends RecyclerView.Adapter<AddFriendsListAdapter.AFHolder> {
    private Context mContext;
    /**
     * Layout resource inflated for every row; it is chosen by the caller rather than fixed here.
     */
    private int mItemLayout;
    /**
     * Backing list held by reference, so item count and binding always reflect its current
     * contents.
     */
    private ArrayList<T> mList;

    /**
     * May stay null; taps are then ignored.
     */
    private IRvItemOnClickListener itemOnClickListener;

    public AddFriendsListAdapter(Context mContext, ArrayList<T> mList,int mItemLayout) {
        this.mContext = mContext;
        this.mList = mList;
        this.mItemLayout = mItemLayout;
    }

    public void setItemOnClickListener(IRvItemOnClickListener mListener) {
        this.itemOnClickListener = mListener;
    }

    @Override
    public AFHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself.
        View v = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
        final AFHolder holder = new AFHolder(v);
        // The listener is set once per holder and reads the position at tap time, so it stays
        // correct after the holder is recycled for another row.
        holder.addBtn.setOnClickListener(view -> {
            if (itemOnClickListener != null) {
                itemOnClickListener.onClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AFHolder holder, int position) {
        T t = mList.get(position);
        int friendType = t.getFriendType();
        boolean enable;
        // Defaults used by the actionable cases (add, accept, invite); the finished or waiting
        // cases override them with gray text and no background.
        int textColor = Color.WHITE;
        String text;
        int background = Color.parseColor("#99cc00");
        switch (friendType) {
            case FriendsType.ADD:
                enable = true;
                text = mContext.getString(R.string.add);
                break;
            case FriendsType.HAS_ADD:
                enable = false;
                textColor = Color.parseColor("#7f7f7f");
                text = mContext.getString(R.string.has_add);
                // A color value of 0 is fully transparent, so the disabled states show only their
                // gray label.
                background = 0;
                break;
            case FriendsType.ACCEPT:
                enable = true;
                text = mContext.getString(R.string.accept);
                break;
            case FriendsType.HAS_ACCEPT:
                enable = false;
                textColor = Color.parseColor("#7f7f7f");
                text = mContext.getString(R.string.has_accept);
                background = 0;
                break;
            case FriendsType.WAIT_ACCEPT:
                enable = false;
                textColor = Color.parseColor("#7f7f7f");
                text = mContext.getString(R.string.wait_accept);
                background = 0;
                break;
            case FriendsType.INVITE:
                enable = true;
                text = mContext.getString(R.string.invite);
                break;
            // Unknown types leave the button enabled with an empty label.
            default:
                enable = true;
                text = "";
                break;
        }
        // Every property is set on each bind, because recycled holders would otherwise keep the
        // previous row's button state.
        holder.addBtn.setEnabled(enable);
        holder.addBtn.setText(text);
        holder.addBtn.setTextColor(textColor);
        holder.addBtn.setBackgroundColor(background);
        holder.name.setText(t.getName());
        String photo = t.getPhoto();
        int sex = t.getSex();
        int resId;
        // Picks a drawable by sex: 1 gives the man avatar, 0 the woman avatar, and any other value
        // the generic contact icon.
        if (sex == 1){
            resId = R.drawable.man_avatar;
        }else if (sex == 0){
            resId = R.drawable.women_avatar;
        }else{
            resId = R.drawable.contact_icon;
        }
        // With no photo URL the chosen drawable itself is loaded; otherwise the photo is loaded
        // and the same drawable is handed to the loader as well.
        if (photo == null) {
            ImageLoaderUtil.loadImageNoneDiskCache(mContext, resId, holder.icon);
        } else {
            ImageLoaderUtil.loadUserIcon(mContext, photo, holder.icon, resId);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the three row views, which are looked up once per inflated row.
     */
    static class AFHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        Button addBtn;
        TextView name;

        public AFHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.user_icon);
            addBtn = itemView.findViewById(R.id.add_status);
            name = itemView.findViewById(R.id.user_name);
        }
    }
}
