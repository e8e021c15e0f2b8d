/*
 * Shows one row per body-fat record, with nine labelled body-type cells in each row, and
 * highlights the cell that matches the record. The constructor loads the icon drawables and fixes
 * the colours. On each bind, the record's body-fat value is graded by sex and age and its rom
 * value by sex. The two grades are combined into one body-type index, and that index picks which
 * cell is green and gets the alternate icon.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcBfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBodyGrade;
import zalvotia.net.cn.goodtype.calc.CalcRomGrade;
import zalvotia.net.cn.goodtype.db.entity.Bfr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class BodyTypeAdapter extends RecyclerView.Adapter<BodyTypeAdapter.BTHolder> {

    /**
     * The icons come in two halves: entries 0 to names.length-1 are the normal icons, and the
     * highlighted icons follow at an offset of names.length, so the typed array must hold at least
     * names.length + 9 drawables.
     */
    private Drawable[] imgDrawable;
    private String[] names;
    private int sex;
    private int age;
    private ArrayList<Bfr> listData;
    private int green;
    private int gray;

    public BodyTypeAdapter(Context mContext, ArrayList<Bfr> listData, String[] names, int age, int sex) {
        TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.bodyTypeIcon);
        imgDrawable = new Drawable[typedArray.length()];
        for (int i = 0, length = typedArray.length(); i < length; i++) {
            int resourceId = typedArray.getResourceId(i, 0);
            Drawable drawable = mContext.getResources().getDrawable(resourceId);
            // setCompoundDrawables draws using each drawable's own bounds, so bounds are set here
            // to the intrinsic size; without them the icons would not show at their intrinsic
            // size.
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            imgDrawable[i] = drawable;
        }
        // TypedArray is a shared resource and must be released once the ids have been read.
        typedArray.recycle();
        this.names = names;
        this.sex = sex;
        this.age = age;
        this.listData = listData;
        // Parsed once here rather than on every bind.
        gray = Color.parseColor("#7f7f7f");
        green = Color.parseColor("#99cc00");

    }

    @Override
    public BTHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BTHolder holder = new BTHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.body_type_item_layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(BTHolder holder, int position) {
        Bfr bfr = listData.get(position);
        int bfrGrade = CalcBfrGrade.getBfrGrade(sex, age, bfr.getBfr());
        int romGrade = CalcRomGrade.getRomGrade(sex, bfr.getRom());
        // The body-type index is compared against cell indexes 0 to 8; a value outside that range
        // leaves every cell grey.
        int bodyType = CalcBodyGrade.getBodyType(bfrGrade, romGrade);
        // Every cell is rewritten on each bind, both colour and icon, so a recycled holder keeps
        // no highlight from its previous record; names must have at least nine entries.
        for (int i = 0, length = holder.textViews.length; i < length; i++) {
            holder.textViews[i].setText(names[i]);
            if (i == bodyType) {
                holder.textViews[i].setTextColor(green);
                // For example, with nine names and bodyType 4, cell 4 gets drawable 13 while the
                // other cells get drawables 0 to 8 at their own index.
                holder.textViews[i].setCompoundDrawables(imgDrawable[names.length + i], null, null, null);
            } else {
                holder.textViews[i].setTextColor(gray);
                holder.textViews[i].setCompoundDrawables(imgDrawable[i], null, null, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Collects the nine type cells into an array whose index matches the body-type index from
     * CalcBodyGrade.
     */
    class BTHolder extends RecyclerView.ViewHolder {
        TextView[] textViews;

        public BTHolder(View itemView) {
            super(itemView);
            TextView type0 = (TextView) itemView.findViewById(R.id.type0);
            TextView type1 = (TextView) itemView.findViewById(R.id.type1);
            TextView type2 = (TextView) itemView.findViewById(R.id.type2);
            TextView type3 = (TextView) itemView.findViewById(R.id.type3);
            TextView type4 = (TextView) itemView.findViewById(R.id.type4);
            TextView type5 = (TextView) itemView.findViewById(R.id.type5);
            TextView type6 = (TextView) itemView.findViewById(R.id.type6);
            TextView type7 = (TextView) itemView.findViewById(R.id.type7);
            TextView type8 = (TextView) itemView.findViewById(R.id.type8);
            textViews = new TextView[9];
            textViews[0] = type0;
            textViews[1] = type1;
            textViews[2] = type2;
            textViews[3] = type3;
            textViews[4] = type4;
            textViews[5] = type5;
            textViews[6] = type6;
            textViews[7] = type7;
            textViews[8] = type8;
        }
    }
}
