/*
 * Binds featured-content entries to cards holding a title, a formatted creation date, a cover
 * image and a two-line text of title and subtitle. A play marker is shown only on entries of type
 * 0. Tapping anywhere on a card sends its current adapter position to the optional
 * IRvItemOnClickListener.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.entity.Choiceness;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemOnClickListener;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChoicenessListAdapter extends RecyclerView.Adapter<ChoicenessListAdapter.CLHolder> {
    private Context mContext;
    private ArrayList<Choiceness.Data> mList;
    private IRvItemOnClickListener itemOnClickListener;
    /**
     * getDimension returns pixels as a float; the cast truncates it, and the result is the size
     * applied to the title part of the content text.
     */
    private int bigSize;

    public ChoicenessListAdapter(Context mContext, ArrayList<Choiceness.Data> mList) {
        this.mList = mList;
        this.mContext = mContext;
        bigSize = (int)mContext.getResources().getDimension(R.dimen.middle_text_size);
    }

    public void setItemOnClickListener(IRvItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    static class CLHolder extends RecyclerView.ViewHolder {
        /**
         * Overlay marker toggled per entry type; the rest of the card is the same for every type.
         */
        View player;
        TextView title;
        TextView date;
        ImageView imageView;
        TextView content;
        View item;
        public CLHolder(View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.player);
            title = (TextView) itemView.findViewById(R.id.item_title);
            date = (TextView) itemView.findViewById(R.id.item_date);
            imageView = (ImageView) itemView.findViewById(R.id.item_img);
            content = (TextView) itemView.findViewById(R.id.item_content);
            item = itemView;
        }
    }


    @Override
    public CLHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choiceness_rv_item_layout,parent,false);
        CLHolder holder = new CLHolder(view);
        // The whole card view is the click target, and the lambda reads the listener field at
        // click time.
        holder.item.setOnClickListener(v->{
            if (itemOnClickListener != null){
                itemOnClickListener.onClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CLHolder holder, int position) {
        Choiceness.Data data = mList.get(position);
        holder.title.setText(data.getTopTitle());
        holder.date.setText(GetDateUtil.getDate(data.getCreateTime()));
        // Both branches set visibility, because a recycled holder may still show the marker from
        // its previous entry.
        if (data.getType() == 0){
            holder.player.setVisibility(View.VISIBLE);
        }else {
            holder.player.setVisibility(View.GONE);
        }
        ImageLoaderUtil.loadImage(mContext,data.getShowImg(),holder.imageView);
        String title = data.getTitle();
        // The size span runs from 0 to title.length(), so only the title line is enlarged; for
        // title "Run" and subtitle "Daily", the text is "Run\nDaily" with characters 0 to 3 at
        // bigSize.
        holder.content.setText(SpannableUtil.getInstance().setSizeSpan(0,title.length(), bigSize)
                .builder(title+"\n"+data.getSubTitle()));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
