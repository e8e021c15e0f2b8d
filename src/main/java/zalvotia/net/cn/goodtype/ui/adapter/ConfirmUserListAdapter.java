/*
 * Lists the candidate sub-users, showing each one's nickname in a larger size followed by a line
 * with their last recorded weight, plus an avatar. Weight text is read from BfrDao on the first
 * bind of a position, converted to the chosen unit and cached by position. Later binds of that
 * position skip the database entirely. A tap sends the row's adapter position to the optional
 * listener.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemOnClickListener;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * PackageName: zalvotia.net.cn.goodtype.ui.adapter
 */

public class ConfirmUserListAdapter extends RecyclerView.Adapter<ConfirmUserListAdapter.CUHolder> {
    private ArrayList<User> otherUsers;
    private IRvItemOnClickListener itemOnClickListener;
    /**
     * Caches the finished weight text per adapter position; entries are never removed, so a
     * position's text is computed once for the adapter's lifetime.
     */
    private SparseArray<String> lastWeightList;
    /**
     * Shared buffer reused by every bind and cleared at the start of each, so binds must run one
     * at a time on the same thread.
     */
    private StringBuilder sBuilder;

    public ConfirmUserListAdapter(ArrayList<User> users) {
        this.otherUsers = users;
        lastWeightList = new SparseArray<>();
        sBuilder = new StringBuilder();
    }

    public void setItemOnClickListener(IRvItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    class CUHolder extends RecyclerView.ViewHolder {


        private View itemView;
        private TextView name;
        private ImageView icon;

        CUHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = (TextView) itemView.findViewById(R.id.user_name);
            icon = (ImageView) itemView.findViewById(R.id.user_icon);
        }

    }

    @Override
    public CUHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CUHolder holder = new CUHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.confirm_user_rv_item_layout, parent, false));
        holder.itemView.setOnClickListener(v->{
            if (itemOnClickListener != null){
                itemOnClickListener.onClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    /**
     * Pixel size of the nickname span, filled lazily on the first bind because the constructor has
     * no Context; 0 means not yet read.
     */
    private int size;

    @Override
    public void onBindViewHolder(CUHolder holder, int position) {
        Context mContext = holder.itemView.getContext();

        if (size == 0) {
            size = mContext.getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        }
        sBuilder.delete(0, sBuilder.length());
        User user = otherUsers.get(position);
        String nickname = user.getNickname();
        // nameEnd is the nickname's length, which marks where the larger-size span ends before the
        // weight text is appended.
        int nameEnd = sBuilder.append(nickname).length();
        // 查询上次体重

        String weightSp = lastWeightList.get(position);
        if (weightSp == null) {
            Log.i("TAG", "查询用户最后一次的体重");
            float lastWeight = BfrDao.queryLastWeight(user.getSubUserId());
            Log.e("确认-->", String.valueOf(lastWeight));
            // A last weight of exactly 0 is taken as no record and shown with the never-weighed
            // text.
            if (lastWeight == 0.0f) {
                weightSp = mContext.getString(R.string.never_weighed);
            } else {
                int unit = GetPreferencesValue.getWeightUnit();
                // 从数据库取值出来，需要进行单位换算
                if (unit == 3) {
                    // Weight-unit preference 3 selects the jin format string with the stored value
                    // doubled, for example 60.0 becomes 120.0; any other unit formats the stored
                    // value as is.
                    weightSp = mContext.getString(R.string.last_weight_jin, lastWeight * 2.0f);
                } else {
                    weightSp = mContext.getString(R.string.last_weight_kg, lastWeight);
                }
            }
            lastWeightList.put(position, weightSp);
        }

        sBuilder.append(weightSp);

        holder.name.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, nameEnd, size)
                .builder(sBuilder.toString()));

        String photo = user.getPhoto();
        // An empty photo string is treated the same as null, so both fall back to the default
        // avatar chosen by sex.
        if (photo == null || photo.isEmpty()) {
            int iconId = user.getSex() == 1 ? R.drawable.man_avatar : R.drawable.women_avatar;
            ImageLoaderUtil.loadImageNoneDiskCache(mContext, iconId, holder.icon);
        } else {
            ImageLoaderUtil.loadUserIcon(mContext, photo, holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return otherUsers.size();
    }
}
