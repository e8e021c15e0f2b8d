/*
 * Shows each user in a list row with an avatar, a styled text line and edit and delete buttons.
 * onBindViewHolder uses a default avatar chosen by sex when no photo is stored. It builds the text
 * from the nickname, a main-user label on the first row and a last-weigh-time phrase, and styles
 * only the nickname part. The weigh-time phrase is read from BfrDao once per sub-user id and is
 * then served from a SparseArray cache that lasts as long as the adapter. Button clicks are passed
 * to the IEditDeleteListener with the row's current adapter position.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.ui.callback.IEditDeleteListener;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

public class HomeModeListAdapter extends RecyclerView.Adapter<HomeModeListAdapter.HMHolder> {

    /**
     * 用户数据集合
     */
    private LinkedList<User> mList;
    private Context context;
    private IEditDeleteListener editDeleteListener;

    //用户的最近秤重时间的缓存
    private SparseArray<String> lastWeightTime = new SparseArray<>();
    /**
     * Shared by every bind to build the row text, and emptied at the start of each bind before
     * anything is appended.
     */
    private StringBuilder sBuilder = new StringBuilder();
    /**
     * Pixel size read once from the middle text size dimension and applied only to the nickname
     * span.
     */
    private int size;
    private int black;

    public HomeModeListAdapter(Context context, LinkedList<User> mList) {
        this.context = context;
        this.mList = mList;
        size = context.getResources().getDimensionPixelOffset(R.dimen.middle_text_size);
        black = Color.BLACK;
    }

    public void setEditDeleteListener(IEditDeleteListener editDeleteListener) {
        this.editDeleteListener = editDeleteListener;
    }

    @Override
    public HMHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_more_rv_item_layout, parent, false);
        final HMHolder holder = new HMHolder(view);
        // The listener is read at click time, so one set after the holder was built still gets
        // clicks. The position is looked up on click rather than captured, so it stays right after
        // inserts and deletes.
        holder.edit.setOnClickListener(v -> {
            if (editDeleteListener != null) {
                int adapterPosition = holder.getAdapterPosition();
                editDeleteListener.onEdit(adapterPosition);
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (editDeleteListener != null) {
                int adapterPosition = holder.getAdapterPosition();
                editDeleteListener.onDelete(adapterPosition);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(HMHolder holder, int position) {
        User user = mList.get(position);
        String photo = user.getPhoto();
        // A null or empty photo falls back to a bundled avatar: sex 1 gets the man picture, and
        // any other value gets the woman picture.
        if (photo == null || photo.isEmpty()) {
            int resource_id;
            if (user.getSex() == 1) {
                resource_id = R.drawable.man_avatar;
            } else {
                resource_id = R.drawable.women_avatar;
            }

            ImageLoaderUtil.loadImageNoneDiskCache(context, resource_id,holder.icon);
        } else {
            ImageLoaderUtil.loadUserIcon(context, photo, holder.icon);
        }
        // Clearing first keeps text from the previously bound row out of this one.
        sBuilder.delete(0, sBuilder.length());
        // length is the nickname's character count, taken before the label and weigh-time text are
        // added. For a nickname of 3 characters, the size and colour spans cover 0 to 3 only.
        int length = sBuilder.append(user.getNickname()).length();
        // Only row 0 gets the main-user label and has its delete button hidden. Every other row
        // shows delete, and visibility is set on each bind because holders are recycled between
        // rows.
        if (position == 0) {
            holder.delete.setVisibility(View.GONE);
            sBuilder.append(context.getString(R.string.main_user));
        } else {
            holder.delete.setVisibility(View.VISIBLE);
        }
        // The text is cached per user, so the database is queried only on the first bind of each
        // user, wherever a delete moves the row.
        String s = lastWeightTime.get(user.getSubUserId());
        // A miss means this sub-user id has not been bound yet. The result, including the
        // never-weighed text, is stored so later binds skip the query.
        if (s == null) {
            long lastTime = BfrDao.queryLastTime(user.getSubUserId());
            // A last time of 0 is read as no weighing on record.
            if (lastTime == 0) {
                s = context.getString(R.string.never_weighed);
            } else {
                s = context.getString(R.string.last_weight_time, GetDateUtil.getDate(lastTime));
            }
            lastWeightTime.put(user.getSubUserId(), s);
            Log.i("TAG", "onBindViewHolder: 去数据库查询最近称重时间");
        }else{
            Log.i("TAG", "onBindViewHolder: 不用去数据库查询最近称重时间");
        }
        sBuilder.append(s);
        // Only the nickname range gets the middle size and black colour; the label and weigh-time
        // text keep the view's own style.
        holder.name.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, length, size)
                .setColorSpan(0, length, black)
                .builder(sBuilder.toString()));
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    class HMHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        Button edit;
        Button delete;

        public HMHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.user_icon);
            name = (TextView) view.findViewById(R.id.user_name);
            edit = (Button) view.findViewById(R.id.edit);
            delete = (Button) view.findViewById(R.id.delete);
        }
    }


}
