/*
 * Shows picked question images as tiles. An entry with no URL is drawn as the empty pick
 * placeholder with its delete icon hidden, and other entries load the local image at their URL.
 * Taps on the image and on the delete icon both go to one IRvItemViewClickListener call, which
 * gets the position and the tapped view so it can tell the two apart.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemViewClickListener;
import zalvotia.net.cn.goodtype.ui.pojo.ImagePickInfo;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class QuestionImgPickAdapter extends RecyclerView.Adapter<QuestionImgPickAdapter.QPHolder> {

    private ArrayList<ImagePickInfo> mList;

    public QuestionImgPickAdapter(ArrayList<ImagePickInfo> mList) {
        this.mList = mList;
    }

    private IRvItemViewClickListener itemOnClickListener;

    public IRvItemViewClickListener getItemOnClickListener() {
        return itemOnClickListener;
    }

    public void setItemOnClickListener(IRvItemViewClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public QPHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_img_pick_list, parent, false);
        final QPHolder holder = new QPHolder(view);
        // The listener is read when a tap happens, so it has to be set before the first tap.
        // Passing the tapped view lets one callback handle both picking and deleting.
        holder.questionImg.setOnClickListener(v -> itemOnClickListener.onClick(holder.getAdapterPosition(), holder.questionImg));
        holder.delete.setOnClickListener(v -> itemOnClickListener.onClick(holder.getAdapterPosition(), holder.delete));
        return holder;
    }

    @Override
    public void onBindViewHolder(QPHolder holder, int position) {

        String url = mList.get(position).getUrl();
        // INVISIBLE rather than GONE keeps the delete icon's space, so placeholder tiles are laid
        // out like filled ones.
        if (url == null || url.isEmpty()) {
            holder.questionImg.setImageResource(R.drawable.img_pick_bg);
            holder.delete.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set in both branches because recycled holders carry the previous
            // tile's state.
            holder.delete.setVisibility(View.VISIBLE);
            //加载本地图片
            ImageLoaderUtil.loadLocalImage(holder.itemView.getContext(), url, holder.questionImg);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class QPHolder extends RecyclerView.ViewHolder {
        //删除
        AppCompatImageView delete;
        //整个条目
        View contentView;
        //图片
        AppCompatImageView questionImg;

        QPHolder(View view) {
            super(view);
            delete = (AppCompatImageView) view.findViewById(R.id.img_delete);
            contentView = view.findViewById(R.id.root);
            questionImg = (AppCompatImageView) view.findViewById(R.id.question_img);
        }
    }

}
