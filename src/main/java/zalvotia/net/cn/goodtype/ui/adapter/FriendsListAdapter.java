/*
 * Shows the main account and its friends, each with an avatar, a name and three figures: body
 * grade, weight and body-fat rate. Position 0 always uses the main layout and has its name
 * prefixed with the main-account label. All other positions use the plain friend layout. The
 * weight unit is read from preferences when the adapter is attached to a RecyclerView, so
 * attachment must come before any bind. Each figure is built with one StringBuilder as a number,
 * then a newline, then a label. Only the number part gets the large size, green colour and number
 * typeface.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcBodyGrade;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.net.entity.FriendList;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemOnClickListener;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.spannable.NumberTypeFace;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.FLHolder> {

    private Context mContext;
    private ArrayList<FriendList.Data> mList;
    private IRvItemOnClickListener itemOnClickListener;
    private int bigSize;
    private int green;
    /**
     * Unit label appended after the weight; stays null until onAttachedToRecyclerView runs.
     */
    private String unit;
    /**
     * When true, bound weights are doubled to show them in jin.
     */
    private boolean isJin;
    public FriendsListAdapter(Context mContext, ArrayList<FriendList.Data> mList) {
        this.mContext = mContext;
        this.mList = mList;
        bigSize = mContext.getResources().getDimensionPixelOffset(R.dimen.middle_number_size);
        green = Color.parseColor("#99cc00");
    }

    public void setItemOnClickListener(IRvItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    static class FLHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView bodyGrade;
        TextView weight;
        TextView bfrTv;
        View itemView;

        public FLHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.user_icon);
            name = (TextView) itemView.findViewById(R.id.user_name);
            bodyGrade = (TextView) itemView.findViewById(R.id.body_grade);
            weight = (TextView) itemView.findViewById(R.id.weight_number);
            bfrTv = (TextView) itemView.findViewById(R.id.bfr_number);
            this.itemView = itemView;
        }
    }


    @Override
    public FLHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // viewType comes from getItemViewType, which only returns 1 or 2, so view is never left
        // null for this adapter's own types.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.friends_rv_main_item_layout, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.friends_rv_item_layout, parent, false);
                break;
        }
        FLHolder holder = new FLHolder(view);
        // The lambda reads the holder's adapter position at click time, so it stays correct after
        // rebinds.
        holder.itemView.setOnClickListener(v -> {
            if (itemOnClickListener != null) {
                itemOnClickListener.onClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        int weightUnit = GetPreferencesValue.getWeightUnit();
        // Preference 3 selects jin; the value is captured once per attach, so a unit change shows
        // only after the adapter is attached again.
        if (weightUnit == 3) {
            unit = mContext.getString(R.string.jin);
            isJin = true;
        } else {
            unit = mContext.getString(R.string.kg);
            isJin = false;
        }
    }

    @Override
    public void onBindViewHolder(FLHolder holder, int position) {
        FriendList.Data data = mList.get(position);

        // Weight arrives in tenths and is scaled here, then passed through DecimalUtil.outDecimal;
        // for example 653 becomes 65.3, and 130.6 when shown in jin.
        float weight = DecimalUtil.outDecimal(data.getWeight() / 10.0F);
        if (isJin) {
            weight = weight * 2;
        }
        String placeholder = mContext.getString(R.string.__);
        // Status 0 means no measurement is shown: all three figures use the placeholder string
        // instead of numbers.
        int flag = data.getStatus();

        if (position == 0) {
            holder.name.setText(mContext.getString(R.string.main_account) + data.getNickname());
        } else {
            holder.name.setText(data.getNickname());
        }

        StringBuilder stringBuilder = new StringBuilder();
        int grade;
        if (flag == 0) {
            stringBuilder.append(placeholder);
            // grade marks the end of the number part, and every span below covers only characters
            // 0 to grade; for example a grade of 85 gives "85分\n" plus the label, with only "85"
            // styled.
            grade = stringBuilder.length();
            stringBuilder.append("\n");
            String gradeStr = mContext.getString(R.string.body_grade);
            stringBuilder.append(gradeStr);
        } else {
            stringBuilder.append(CalcBodyGrade.bodyGrade(data.getBmi()));
            grade = stringBuilder.length();
            stringBuilder.append("分");
            stringBuilder.append("\n");
            String gradeStr = mContext.getString(R.string.body_grade);
            stringBuilder.append(gradeStr);
        }
        holder.bodyGrade.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, grade, bigSize)
                .setColorSpan(0, grade, green)
                .setTypeFaceSpan(0, grade, stringBuilder.toString(), NumberTypeFace.getTypeFace())
                .builder(stringBuilder.toString()));

        // The builder is cleared before each figure so the span indexes always start at 0.
        stringBuilder.delete(0, stringBuilder.length());
        if (flag == 0) {
            stringBuilder.append(placeholder );
        } else {
            stringBuilder.append(weight);
        }
        // Recorded before the unit is appended, so the unit text stays outside the enlarged green
        // span.
        int weightAfter = stringBuilder.length();
        stringBuilder.append(unit);
        stringBuilder.append("\n");
        String weightStr = mContext.getString(R.string.weight);
        stringBuilder.append(weightStr);
        holder.weight.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, weightAfter, bigSize)
                .setColorSpan(0, weightAfter, green)
                .setTypeFaceSpan(0, weightAfter, stringBuilder.toString(), NumberTypeFace.getTypeFace())
                .builder(stringBuilder.toString()));
        stringBuilder.delete(0, stringBuilder.length());
        if (flag == 0) {
            stringBuilder.append(placeholder);
        } else {
            // The body-fat value is appended as given, with no scaling, unlike the weight.
            stringBuilder.append(data.getBfr());
        }
        int bfrAfter = stringBuilder.length();
        stringBuilder.append("\n");
        String bfrStr = mContext.getString(R.string.bfr);
        stringBuilder.append(bfrStr);

        holder.bfrTv.setText(SpannableUtil.getInstance()
                .setSizeSpan(0, bfrAfter, bigSize)
                .setColorSpan(0, bfrAfter, green)
                .setTypeFaceSpan(0, bfrAfter, stringBuilder.toString(), NumberTypeFace.getTypeFace())
                .builder(stringBuilder.toString()));

        String photo = data.getPhoto();//好友头像

        int iconId = data.getSex() == 1 ? R.drawable.man_avatar : R.drawable.women_avatar;
        // Only null falls back to the default avatar here; when a photo is set, the same default
        // id is also passed to the loader.
        if (photo == null) {
            ImageLoaderUtil.loadImageNoneDiskCache(mContext, iconId, holder.icon);
        } else {
            ImageLoaderUtil.loadUserIcon(mContext, photo, holder.icon, iconId);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Gives the first row its own view type so onCreateViewHolder inflates the main-account
        // layout for it.
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
