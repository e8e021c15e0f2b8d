/*
 * Lists sports as rows of an icon and a name, taken from parallel collections at the same
 * position. The name's text before its first space is drawn gray through SpannableUtil, and icons
 * load through ImageLoaderUtil without its cache.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SportListAdapter extends RecyclerView.Adapter<SportListAdapter.SLHolder> {
    private String[] mNames;
    private ArrayList<Integer> mIcons;
    private Context mContext;
    private Pattern pattern;
    private int gray;


    /**
     * mIcons must hold at least as many entries as mNames, since the row count comes from mNames
     * and each bind indexes mIcons with the same position. The pattern and gray color are built
     * once here and reused on every bind.
     */
    public SportListAdapter(Context mContext, String[] mNames, ArrayList<Integer> mIcons) {
        this.mContext = mContext;
        this.mNames = mNames;
        this.mIcons = mIcons;
        pattern = Pattern.compile(" ");
        gray = Color.parseColor("#7f7f7f");
    }

    @Override
    public SLHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sport_rv_item_layout, parent, false);
        return new SLHolder(view);
    }

    @Override
    public void onBindViewHolder(SLHolder holder, int position) {
        int resId = mIcons.get(position);
        // A resource id of 0 means no icon; the image is cleared so a reused row does not keep the
        // previous sport's icon.
        if (resId != 0) {
            ImageLoaderUtil.loadImageSkipCache(mContext, resId, holder.img);
        } else {
            holder.img.setImageDrawable(null);
        }
        String name = mNames[position];
        Matcher matcher = pattern.matcher(name);
        // Only the text before the first space is coloured gray. "A B" grays "A". A name with no
        // space is shown as plain text.
        if (matcher.find()) {
            // matcher.start() is the index of the first space, so the span covers [0, start); a
            // name that begins with a space gets an empty span.
            holder.name.setText(SpannableUtil.getInstance()
                    .setColorSpan(0, matcher.start(), gray)// 设置span
                    .builder(name));// 获取spannable
        } else {
            holder.name.setText(name);
        }
    }

    @Override
    public int getItemCount() {
        return mNames.length;
    }


    static class SLHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView img;

        SLHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name);
            img = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }
}
