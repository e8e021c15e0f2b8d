/*
 * Turns one body-composition record (Bfr) and its User into the rows of a RecyclerView report.
 * Each row shows a label with its value enlarged and coloured green, and may also show a grade
 * badge chosen by CalcStatusBg. getItemCount picks the row layout for every bind: one weight row
 * when the user is under two years old, the short notADCReportDetailItem list when the body-fat
 * rate is 0, or the full reportDetailItem list with rows dropped for a missing subcutaneous-fat
 * rate and body age. It also loads itemNames, so it must run before any bind. onBindViewHolder
 * maps the adapter position to an item index before delegating to one of the two row writers.
 */
package zalvotia.net.cn.goodtype.ui.adapter;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmiGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBodyGrade;
import zalvotia.net.cn.goodtype.calc.CalcFatGrade;
import zalvotia.net.cn.goodtype.calc.CalcPp;
import zalvotia.net.cn.goodtype.calc.CalcRomGrade;
import zalvotia.net.cn.goodtype.calc.CalcSfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.calc.CalcUviGrade;
import zalvotia.net.cn.goodtype.calc.CalcVwcGrade;
import zalvotia.net.cn.goodtype.calc.CalcWeight;
import zalvotia.net.cn.goodtype.calc.CalcWeightGrade;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.callback.IRvItemOnClickListener;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * description: 检测报告详情适配器
 */

public class ReportDetailListAdapter extends RecyclerView.Adapter<ReportDetailListAdapter.RDHolder> {
    /**
     * Scratch buffer shared by both row writers and cleared at the start of each one, so a
     * recycled row never keeps the previous row's text.
     */
    private StringBuilder sBuilder;
    private Bfr bfr;
    private Context context;
    /**
     * Pixel size of the value span, read from big_text_size with getDimensionPixelOffset, which
     * truncates to an int.
     */
    private int size;
    /**
     * 绿色
     */
    private int green;
    /**
     * Set only by setUser, so it reflects whatever user was passed last.
     */
    private boolean isBaby;
    private User user;

    /**
     * Resolves the highlight colour and value text size once, so binding does not repeat resource
     * lookups.
     */
    public ReportDetailListAdapter(Context context) {
        this.context = context;
        green = Color.parseColor("#99cc00");
        size = context.getResources().getDimensionPixelOffset(R.dimen.big_text_size);
        sBuilder = new StringBuilder();
    }

    /**
     * Refreshes the list. Call setUser first: setUser does not notify, so a user set afterwards
     * only shows on the next refresh.
     */
    public void setBfr(Bfr bfr) {
        this.bfr = bfr;
        notifyDataSetChanged();
    }

    /**
     * A user whose computed age is 0 or 1 counts as a baby, which collapses the report to a single
     * weight row in both getItemCount and onBindViewHolder.
     */
    public void setUser(User user) {
        isBaby = CalcAge.getAge(user.getBirthday()) < 2;
        this.user = user;
    }

    /**
     * Optional. Every click callback checks it for null, and the index it receives is the item
     * index into itemNames, not the adapter position.
     */
    private IRvItemOnClickListener itemOnClickListener;

    public void setItemOnClickListener(IRvItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public RDHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot so the RecyclerView attaches the row itself while the row
        // still takes its layout params from the parent.
        return new RDHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_datail_rv_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RDHolder holder, int position) {
        // Nothing is drawn until both setUser and setBfr have been called. getItemCount already
        // returns 0 while bfr is null.
        if (null == user || null == bfr) return;
        // The baby row puts the label and the weight on separate lines and leaves the status view
        // and click listener untouched.
        if (isBaby) {
            float weight = bfr.getWeight();
            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.weight)).append("\n");
            int weightStartIndex = builder.length();
            int weightEndIndex;
            // Weight unit 3 means jin, so the kilogram value is doubled (for example 4.35 kg shows
            // as 8.70 jin). Any other unit value shows kilograms.
            if (GetPreferencesValue.getWeightUnit() == 3) {
                builder.append(DecimalUtil.format2point(DecimalUtil.outDecima2(weight * 2)));
                weightEndIndex = builder.length();
                builder.append(context.getString(R.string.jin));
            } else {
                builder.append(DecimalUtil.format2point(DecimalUtil.outDecima2(weight)));
                weightEndIndex = builder.length();
                builder.append(context.getString(R.string.kg));
            }
            // Only the numeric part, between weightStartIndex and weightEndIndex, gets the large
            // size and the green colour, so the label and unit keep the default style.
            holder.name.setText(SpannableUtil.getInstance()
                    .setSizeSpan(weightStartIndex, weightEndIndex, size)
                    .setColorSpan(weightStartIndex, weightEndIndex, green)
                    .builder(builder.toString()));
        } else {
            // A body-fat rate of 0 marks a record without a fat measurement, which gets the short
            // item list. This matches the branch getItemCount used to load itemNames.
            if (bfr.getBfr() == 0) setNotADCReportDetail(holder, position);
            else {
                // 跳过没有数据的皮下脂肪率和身体年龄项
                if (position >= 7 && bfr.getSfr() == 0) position++;
                // Turns the adapter position into an index into the full item list, matching the
                // rows getItemCount removed. If both sfr and body age are 0, position 10 becomes
                // 11 after the first check, then 12 after the second, so both missing rows are
                // skipped. If only body age is 0, position 11 becomes 12.
                if (position >= 11 && bfr.getBodyage() == 0) position++;
                // The remapped index is what the click listener later reports, so listeners see
                // stable item meanings whichever rows are hidden.
                setHasADCReportDetail(holder, position);
            }
        }
    }

    /**
     * Loaded as a side effect of getItemCount and indexed by both row writers, so its array must
     * belong to the same branch as the writer that reads it.
     */
    private String[] itemNames;

    /**
     * RecyclerView calls this before binding, which is why the label array is loaded here rather
     * than in setBfr.
     */
    @Override
    public int getItemCount() {
        if (null == bfr) return 0;
        else {
            // A baby always gets exactly one row, even when the record has fat data.
            if (isBaby) return 1;
            if (bfr.getBfr() == 0) {
                itemNames = context.getResources().getStringArray(R.array.notADCReportDetailItem);
                return itemNames.length;
            } else {
                itemNames = context.getResources().getStringArray(R.array.reportDetailItem);
                int length = itemNames.length;
                // Each missing optional measurement removes one row. A full list of 19 names
                // therefore yields 18 rows without sfr and 17 without both sfr and body age.
                if (bfr.getSfr() == 0) length -= 1;
                if (bfr.getBodyage() == 0) length -= 1;
                return length;
            }
        }
    }

    /**
     * Keeps the row root so a click listener can be attached or cleared on every bind.
     */
    class RDHolder extends RecyclerView.ViewHolder {
        private TextView name, status;
        private View itemView;

        public RDHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.item_name);
            this.status = (TextView) itemView.findViewById(R.id.item_status);
            this.itemView = itemView;
        }
    }

    /**
     * Builds a row for a record with fat data. position is already an item index from 0 to 18, not
     * an adapter position.
     */
    private void setHasADCReportDetail(RDHolder holder, int position) {
        sBuilder.delete(0, sBuilder.length());
        String status = null;//状态描述
        // Each case records start just after the label and end just after the value, so the span
        // covers only the value. For example, a 3-character label followed by 22.5 gives start 3
        // and end 7.
        int start = 0, end = 0;//description的起始位置
        // Rows that set this are informational: their listener is cleared so a recycled holder
        // does not keep a previous row's click handler.
        boolean isNoItemClick = false;//是否不设置item点击事件
        switch (position) {
            // The value is a grade derived from BMI alone. Its status combines the body-fat grade,
            // which depends on sex and age, with the muscle-rate grade.
            case 0://身体质量等级
                float bodyGrade = CalcBodyGrade.bodyGrade(bfr.getBmi());
                start = sBuilder.append(itemNames[0]).length();
                end = sBuilder.append(bodyGrade).length();
                status = CalcBodyGrade.getBodyTypeString(
                        CalcBfrGrade.getBfrGrade(user.getSex(), CalcAge.getAge(user.getBirthday()), bfr.getBfr()),
                        CalcRomGrade.getRomGrade(user.getSex(), bfr.getRom()));
                break;
            case 1://体重
                float weight = bfr.getWeight();
                status = CalcWeightGrade.getWeightGradeString(user.getHeight(), weight);
                start = sBuilder.append(itemNames[1]).length();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    // String.format here uses the device's default locale, so the decimal
                    // separator can be a comma.
                    end = sBuilder.append(String.format("%.2f", (weight * 2))).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    end = sBuilder.append(String.format("%.2f", weight)).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            case 2://bmi
                float bmi = bfr.getBmi();
                status = CalcBmiGrade.getBmiGradeString(bmi);
                start = sBuilder.append(itemNames[2]).length();
                end = sBuilder.append(bmi).length();
                break;
            case 3://体脂率
                float pbfr = bfr.getBfr();
                status = CalcBfrGrade.getBfrGradeString(user.getSex(),
                        CalcAge.getAge(user.getBirthday()), pbfr);
                start = sBuilder.append(itemNames[3]).length();
                end = sBuilder.append(pbfr).length();
                sBuilder.append("%");
                break;
            case 4://肌肉率
                float rom = bfr.getRom();
                status = CalcRomGrade.getRomGradeString(user.getSex(), rom);
                start = sBuilder.append(itemNames[4]).length();
                end = sBuilder.append(rom).length();
                sBuilder.append("%");
                break;
            case 5://水分(总水分)
                float vwc = bfr.getVwc();
                status = CalcVwcGrade.getVwcGradeString(user.getSex(), vwc);
                start = sBuilder.append(itemNames[5]).length();
                end = sBuilder.append(vwc).length();
                sBuilder.append("%");
                break;
            case 6://骨量(骨矿物质)
                float bm = bfr.getBm();
                // Bone-mass grading takes the body weight as well as the bone mass itself.
                status = CalcBmGrade.getBmGradeString(user.getSex(), bfr.getWeight(), bm);
                start = sBuilder.append(itemNames[6]).length();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    end = sBuilder.append(String.format("%.2f", bm * 2)).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    end = sBuilder.append(String.format("%.2f", bm)).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            case 7://皮下脂肪率
                float sfr = bfr.getSfr();
                status = CalcSfrGrade.getSfrGradeString(user.getSex(), sfr);
                start = sBuilder.append(itemNames[7]).length();
                end = sBuilder.append(sfr).length();
                sBuilder.append("%");
                break;
            // The BMR grade depends on age, sex and weight, and the value is shown in kcal.
            case 8://基础代谢
                float bmr = bfr.getBmr();
                status = CalcBmrGrade.getBmrGradeString(
                        CalcAge.getAge(user.getBirthday()), user.getSex(), bfr.getWeight(), bmr);
                start = sBuilder.append(itemNames[8]).length();
                end = sBuilder.append(bmr).length();
                sBuilder.append("kcal");
                break;
            case 9://蛋白质
                // Protein percentage is passed through DecimalUtil.outDecimal before it is both
                // graded and displayed, so the badge and the text use the same value.
                float pp = DecimalUtil.outDecimal(bfr.getPp());
                status = CalcPp.getPpGradeString(user.getSex(), pp);
                start = sBuilder.append(itemNames[9]).length();
                end = sBuilder.append(pp).length();
                sBuilder.append("%");
                break;
            case 10://uvi
                float uvi = bfr.getUvi();
                status = CalcUviGrade.getUviGradeString(uvi);
                start = sBuilder.append(itemNames[10]).length();
                end = sBuilder.append(uvi).length();
                break;
            // Body-age rows have no click action. This case is reached only when body age is
            // non-zero, because onBindViewHolder skips index 11 otherwise.
            case 11://身体年龄
                isNoItemClick = true;
                float bodyage = bfr.getBodyage();
                status = CalcBodyGrade.getBodyAgeGradeString(CalcAge.getAge(user.getBirthday()), bodyage);
                start = sBuilder.append(itemNames[11]).length();
                end = sBuilder.append(bodyage).length();
                break;
            // Standard weight comes from sex and height only, so no status badge is shown and the
            // row is not clickable.
            case 12://标准体重（适应肥胖度的标准体重）
                isNoItemClick = true;
                float normWeight = CalcWeight.getNormWeight(user.getSex(), user.getHeight());
                start = sBuilder.append(itemNames[12]).length();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    end = sBuilder.append(String.format("%.2f", normWeight * 2)).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    end = sBuilder.append(String.format("%.2f", normWeight)).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            case 13://体重控制量（适应肥胖度的标准体重-体重）
                isNoItemClick = true;
                float weightControl = CalcWeight.getWeightControl(user.getSex(), user.getHeight(), bfr.getWeight());
                start = sBuilder.append(itemNames[13]).length();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    end = sBuilder.append(String.format("%.2f", weightControl * 2)).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    end = sBuilder.append(String.format("%.2f", weightControl)).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            // Fat mass is derived from weight and body-fat rate, and it reuses the body-fat-rate
            // grade as its status.
            case 14://脂肪量，脂肪总量 = 体重 * 体脂率
                float fatMass = CalcWeight.getFatMass(bfr.getWeight(), bfr.getBfr());
                status = CalcBfrGrade.getBfrGradeString(user.getSex(),
                        CalcAge.getAge(user.getBirthday()), bfr.getBfr());
                start = sBuilder.append(itemNames[14]).length();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    end = sBuilder.append(String.format("%.2f", fatMass * 2)).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    end = sBuilder.append(String.format("%.2f", fatMass)).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            case 15://去脂体重，去脂肪总量 = 体重 - 脂肪总量
                isNoItemClick = true;
                float fatFreeMass = CalcWeight.getFatFreeMass(bfr.getWeight(), bfr.getBfr());
                start = sBuilder.append(itemNames[15]).length();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    end = sBuilder.append(String.format("%.2f", fatFreeMass * 2)).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    end = sBuilder.append(String.format("%.2f", fatFreeMass)).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            case 16://肌肉量，肌肉总量 = 体重 * 肌肉率
                // Muscle mass is derived from weight and muscle rate, and it reuses the
                // muscle-rate grade as its status.
                float muscleMass = CalcWeight.getMuscleMass(bfr.getWeight(), bfr.getRom());

                status = CalcRomGrade.getRomGradeString(user.getSex(), bfr.getRom());
                start = sBuilder.append(itemNames[16]).length();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    end = sBuilder.append(String.format("%.2f", muscleMass * 2)).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    end = sBuilder.append(String.format("%.2f", muscleMass)).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            case 17://蛋白质，蛋白质 = 体重 * 蛋白质百分比
                float protein = CalcWeight.getProtein(bfr.getWeight(), bfr.getPp());
                status = CalcPp.getPpGradeString(user.getSex(), bfr.getPp());
                start = sBuilder.append(itemNames[17]).length();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    end = sBuilder.append(protein * 2).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    end = sBuilder.append(protein).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            // The value here is a grade string derived from BMI, so the highlighted span is text,
            // and no status badge is set.
            case 18://脂肪等级
                start = sBuilder.append(itemNames[18]).length();
                end = sBuilder.append(CalcFatGrade.getFatGradeString(bfr.getBmi())).length();
                break;
        }
        // Applies the size and colour spans over [start, end). If no case matched, both stay 0 and
        // no span covers any text.
        holder.name.setText(SpannableUtil.getInstance()
                .setSizeSpan(start, end, size)
                .setColorSpan(start, end, green)
                .builder(sBuilder.toString()));
        // A null status hides the badge completely (GONE), so rows without a grade take no space
        // for it. Otherwise the text selects the badge background.
        if (null != status) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(status);
            int statusDrawableRes = CalcStatusBg.getStatusDrawableRes(status);
            holder.status.setBackground(context.getResources().getDrawable(statusDrawableRes));
        } else holder.status.setVisibility(View.GONE);
        // The lambda captures the remapped item index, so the listener receives the same index
        // that the switch used.
        if (!isNoItemClick) holder.itemView.setOnClickListener(v -> {
            if (null != itemOnClickListener) itemOnClickListener.onClick(position);
        });
        else holder.itemView.setOnClickListener(null);
    }

    /**
     * 设置未进行人体脂肪检测的详情项
     *
     * @param holder   holder
     * @param position 将要显示项的position
     */
    public void setNotADCReportDetail(RDHolder holder, int position) {
        // Builds a row for a record without fat data, using the short list's own indices 0 to 5.
        // The layout of start, end and status matches setHasADCReportDetail.
        sBuilder.delete(0, sBuilder.length());
        String status = null;
        boolean isNoItemClick = false;
        int start = 0, end = 0;//description的起始位置
        // Indices here refer to notADCReportDetailItem, so the same number means a different item
        // than in the full list.
        switch (position) {
            // Without fat data the body-quality row shows only the BMI-based grade, with no status
            // badge and no click action.
            case 0://身体质量等级
                isNoItemClick = true;
                float bodyGrade = CalcBodyGrade.bodyGrade(bfr.getBmi());
                start = sBuilder.append(itemNames[0]).length();
                end = sBuilder.append(bodyGrade).length();
                break;
            case 1://体重
                float weight = bfr.getWeight();
                status = CalcWeightGrade.getWeightGradeString(user.getHeight(), weight);
                start = sBuilder.append(itemNames[1]).length();
                // Values in this list are rounded with DecimalUtil.outDecima2 and formatted by
                // DecimalUtil.format2point rather than String.format, the same path as the baby
                // row.
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    float outDecima2 = DecimalUtil.outDecima2(weight * 2);
                    end = sBuilder.append(DecimalUtil.format2point(outDecima2)).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    float outDecima2 = DecimalUtil.outDecima2(weight);
                    end = sBuilder.append(DecimalUtil.format2point(outDecima2)).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            case 2://BMI
                float bmi = bfr.getBmi();
                status = CalcBmiGrade.getBmiGradeString(bmi);
                start = sBuilder.append(itemNames[2]).length();
                end = sBuilder.append(bmi).length();
                break;
            case 3://标准体重
                isNoItemClick = true;
                float normWeight = CalcWeight.getNormWeight(user.getSex(), user.getHeight());
                start = sBuilder.append(itemNames[3]).length();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    float outDecima2 = DecimalUtil.outDecima2(normWeight * 2);
                    end = sBuilder.append(DecimalUtil.format2point(outDecima2)).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    float outDecima2 = DecimalUtil.outDecima2(normWeight);
                    end = sBuilder.append(DecimalUtil.format2point(outDecima2)).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            // Weight control is derived from sex, height and current weight. It is informational
            // only, so the row is not clickable.
            case 4://体重控制量（适应肥胖度的标准体重-体重）
                isNoItemClick = true;
                float weightControl = CalcWeight.getWeightControl(user.getSex(), user.getHeight(), bfr.getWeight());
                start = sBuilder.append(itemNames[4]).length();
                if (GetPreferencesValue.getWeightUnit() == 3) {
                    float outDecima2 = DecimalUtil.outDecima2(weightControl * 2);
                    end = sBuilder.append(DecimalUtil.format2point(outDecima2)).length();
                    sBuilder.append(context.getString(R.string.jin));
                } else {
                    float outDecima2 = DecimalUtil.outDecima2(weightControl);
                    end = sBuilder.append(DecimalUtil.format2point(outDecima2)).length();
                    sBuilder.append(context.getString(R.string.kg));
                }
                break;
            case 5://脂肪等级
                start = sBuilder.append(itemNames[5]).length();
                end = sBuilder.append(CalcFatGrade.getFatGradeString(bfr.getBmi())).length();
                break;
            // Any index past the known items leaves the text empty (start and end stay 0) and the
            // row unclickable.
            default:
                isNoItemClick = true;
                break;
        }

        // Same span rule as the full list: only the value between start and end is enlarged and
        // coloured.
        holder.name.setText(SpannableUtil.getInstance()
                .setSizeSpan(start, end, size)
                .setColorSpan(start, end, green)
                .builder(sBuilder.toString()));
        if (null != status) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(status);
            int statusDrawableRes = CalcStatusBg.getStatusDrawableRes(status);
            holder.status.setBackground(context.getResources().getDrawable(statusDrawableRes));
        } else holder.status.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (null != itemOnClickListener) itemOnClickListener.onClick(position);
        });
        // Decides the final listener for the row: informational rows end up with none, so a
        // recycled holder keeps no click handler from an earlier row.
        if (!isNoItemClick) holder.itemView.setOnClickListener(v -> {
            if (null != itemOnClickListener) itemOnClickListener.onClick(position);
        });
        else holder.itemView.setOnClickListener(null);
    }
}
