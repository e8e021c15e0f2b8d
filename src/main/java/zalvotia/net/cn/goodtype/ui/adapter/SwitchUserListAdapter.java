/*
 * Shows the users that can be switched to, each row with a nickname and an avatar, inflated from a
 * layout chosen by the caller. The row at position 0 is marked as the current user by its text
 * color, and the main user's name gets a suffix. Row clicks are forwarded to an optional
 * IRvItemOnClickListener with the row's adapter position.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemOnClickListener;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

public class SwitchUserListAdapter extends RecyclerView.Adapter<SwitchUserListAdapter.SUHolder> {

    private Context context;
    private LinkedList<User> mList;
    private int mLayoutRes;
    private IRvItemOnClickListener itemOnClickListener;

    /**
     * mList is kept as given, so row count and contents follow that list; mLayoutRes must contain
     * views with ids user_name and user_icon.
     */
    public SwitchUserListAdapter(Context context, LinkedList<User> mList, int mLayoutRes) {
        this.context = context;
        this.mList = mList;
        this.mLayoutRes = mLayoutRes;
    }

    @Override
    public SUHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(mLayoutRes, parent, false);
        final SUHolder susHolder = new SUHolder(view);
        // The listener is attached once per holder and reads both the field and getAdapterPosition
        // at click time, so it stays correct after the row is rebound and works even if
        // setItemOnClickListener is called after rows exist.
        susHolder.contentView.setOnClickListener(v -> {
            if (itemOnClickListener != null) {
                itemOnClickListener.onClick(susHolder.getAdapterPosition());
            }
        });
        return susHolder;
    }

    @Override
    public void onBindViewHolder(SUHolder holder, int position) {
        User user = mList.get(position);
        if (user.getSubUserId() == (GetPreferencesValue.getMainUserId()))//当用户是主用户的时候
            holder.nameTv.setText(user.getNickname() + context.getString(R.string.main_user));
        else
            holder.nameTv.setText(user.getNickname());
        //当点击位第一个的时候为当前选择用户并且相关界面显示不同的颜色
        if (position == 0)
            holder.nameTv.setTextColor(Color.parseColor("#99cc00"));
        else
            holder.nameTv.setTextColor(Color.parseColor("#7f7f7f"));
        String photo = user.getPhoto();
        // A null or empty photo falls back to a built-in avatar: sex 1 picks man_avatar, any other
        // value women_avatar.
        if (photo != null && !photo.isEmpty()) {
            ImageLoaderUtil.loadUserIcon(context, photo, holder.iconIm);
        } else {
            int iconId = user.getSex() == 1 ? R.drawable.man_avatar : R.drawable.women_avatar;
            ImageLoaderUtil.loadImageNoneDiskCache(context, iconId, holder.iconIm);
        }
    }

    /**
     * May be null or set at any time; clicks while no listener is set are ignored.
     */
    public void setItemOnClickListener(IRvItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class SUHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        ImageView iconIm;
        View contentView;

        public SUHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.user_name);
            iconIm = (ImageView) itemView.findViewById(R.id.user_icon);
            contentView = itemView;
        }
    }

}
