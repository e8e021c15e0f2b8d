/*
 * Lists a user's girth records. Each row shows the creation date, a sex-specific index label with
 * the value from CalcGirth, the waist-to-hip ratio, and bust, waist and hip figures in the unit
 * chosen in preferences. The user given to the constructor supplies sex and height for every row.
 * View-more and delete taps are forwarded through MyGirthListListenter with the row's adapter
 * position.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcGirth;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyGirthListAdapter extends RecyclerView.Adapter<MyGirthListAdapter.MGHolder> {

    private ArrayList<Bust> mList;
    private User currentUser;

    public MyGirthListAdapter(ArrayList<Bust> mList, User currentUser) {
        this.mList = mList;
        this.currentUser = currentUser;
    }

    /**
     * This listener is wired into holders only inside onCreateViewHolder, so it must be set before
     * the RecyclerView creates its first rows. Holders made earlier never get click handlers.
     */
    private MyGirthListListenter listenter;

    public void setListenter(MyGirthListListenter listenter) {
        this.listenter = listenter;
    }

    @Override
    public MGHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_girth_rv_item_layout, parent, false);
        final MGHolder holder = new MGHolder(view);
        if (listenter != null) {
            holder.viewMore.setOnClickListener(v -> listenter.viewMore(holder.getAdapterPosition()));
            holder.delete.setOnClickListener(v -> listenter.delete(holder.getAdapterPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MGHolder holder, int position) {
        Bust bust = mList.get(position);
        holder.date.setText(GetDateUtil.getCreateDate(bust.getCreateTime()));
        // 说明是男士
        if (currentUser.getSex() == 1) {
            // Sex 1 gets the man index label and any other value gets the woman index label,
            // matching the sex argument passed to CalcGirth below.
            holder.indexName.setText(holder.indexName.getContext().getString(R.string.man_index));
        } else {
            holder.indexName.setText(holder.indexName.getContext().getString(R.string.woman_index));
        }
        // The index is computed on each bind from the record together with the user's sex and
        // height; it is not read from the record.
        float value = CalcGirth.getGirthGrade(bust,currentUser.getSex(),currentUser.getHeight());
        holder.indexNumber.setText(String.valueOf(value));
        // A waist or hip of zero or less shows "0", which also avoids dividing by zero. Otherwise
        // the ratio is rounded to one decimal: waist 70 over hip 95 gives 0.7368 and shows "0.7".
        if (bust.getWaistline() <= 0 || bust.getHipline() <= 0) {
            holder.whr.setText("0");
        } else {
            holder.whr.setText(String.format("%.1f", bust.getWaistline() / bust.getHipline()));
        }
        // Unit 2 divides each stored figure by 2.54, converting centimetres to inches; 90 becomes
        // 35.43 and shows "35.4". Any other unit value shows the figures unchanged with one
        // decimal.
        if(GetPreferencesValue.getGirthUnit() == 2){//英寸
            holder.bust.setText(String.format("%.1f", bust.getBust() / 2.54f));
            holder.waistline.setText(String.format("%.1f", bust.getWaistline() / 2.54f));
            holder.hipline.setText(String.format("%.1f", bust.getHipline() / 2.54f));
        }else {
            holder.bust.setText(String.format("%.1f", bust.getBust()));
            holder.waistline.setText(String.format("%.1f", bust.getWaistline()));
            holder.hipline.setText(String.format("%.1f", bust.getHipline()));
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    static class MGHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView indexName;
        TextView indexNumber;
        TextView whr;
        TextView bust;
        TextView waistline;
        TextView hipline;
        TextView viewMore;
        ImageView delete;

        MGHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            indexName = view.findViewById(R.id.item_name);
            indexNumber = view.findViewById(R.id.index_number);
            whr = view.findViewById(R.id.whr);
            bust = view.findViewById(R.id.bust);
            waistline = view.findViewById(R.id.waistline);
            hipline = view.findViewById(R.id.hipline);
            viewMore = view.findViewById(R.id.view_more);
            delete = view.findViewById(R.id.delete);
        }
    }

    /**
     * Both methods receive the tapped row's adapter position, which can be
     * RecyclerView.NO_POSITION while that row is being removed.
     */
    public interface MyGirthListListenter {
        void viewMore(int position);

        void delete(int position);
    }

}
