/*
 * Shows the girth report for one saved measurement of the first user in the activity's user list.
 * initSomething reads the timestamp passed to newInstance and loads that record's seven values
 * through BustDao. It also gets normal values for the user's sex and height. The score is computed
 * in the stored unit, and only then may both arrays be divided into inches for display. The seven
 * indices always mean shoulder, upper arm, bust, waist, hip, thigh and shank, in that order. Every
 * view field is written, so GirthReportFragment_ViewBinding must have filled them before
 * initSomething runs.
 */
package zalvotia.net.cn.goodtype.ui.fragments.girth;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcGirth;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.view.GirthDataView;
import zalvotia.net.cn.goodtype.widget.view.GirthGradeSeekBar;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

public class GirthReportFragment extends BaseTitleFragment {


    /**
     * View fields set by GirthReportFragment_ViewBinding from the layout and set back to null on
     * unbind, so they are only usable while the view exists.
     */
    ImageView userIcon;
    TextView userNameTv;
    ImageView sexImg;
    TextView upperArmTv;
    TextView waistlineTv;
    TextView thighTv;
    TextView shankTv;
    TextView shoulderTv;
    TextView bustTv;
    TextView hiplineTv;
    TextView girthUnitTv;
    GirthDataView girthDataView;
    GirthGradeSeekBar gradeSeekBar;
    TextView girthGradeTv;
    TextView whrTv;
    GirthGradeSeekBar whrSeekBar;
    TextView indexGirthTv;

    @Override
    protected int setLayout() {
        return R.layout.fragment_girth_report;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.girth_report);
    }

    @Override
    protected void initSomething() {
        // Without arguments there is no timestamp to look up, so every view keeps its layout
        // defaults.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Highlight colour shared by the tip text, every measured number and the data view title.
        int indexColor = Color.parseColor("#99cc00");
        // Requires the host to be MainActivity and its user list to hold at least one user; only
        // the first entry is reported.
        User user = ((MainActivity) getActivity()).getUserList().get(0);

        // Only sex 0x01 takes the male tip and image; any other value falls to the female branch.
        // In both tips the first seven characters get the highlight colour and a 16dp size.
        if (user.getSex() == 0x01) {
            indexGirthTv.setText(SpannableUtil.getInstance()
                    .setColorSpan(0, 7, indexColor).setSizeSpan(0, 7,
                            DimensionUtil.dp2px(16))
                    .builder(getString(R.string.man_index_tip)));

            sexImg.setImageResource(R.drawable.girth_index_man_no);
        } else {
            indexGirthTv.setText(SpannableUtil.getInstance()
                    .setColorSpan(0, 7, indexColor).setSizeSpan(0, 7,
                            DimensionUtil.dp2px(16))
                    .builder(getString(R.string.woman_index_tip)));
            sexImg.setImageResource(R.drawable.girth_index_woman_no);
        }
        // TextUtils.isEmpty is true for both null and "", so a user without a photo gets the
        // default avatar for their sex instead of a load.
        if (TextUtils.isEmpty(user.getPhoto())) {
            if (user.getSex() == 0x01) {
                userIcon.setImageResource(R.drawable.man_avatar);
            } else {
                userIcon.setImageResource(R.drawable.women_avatar);
            }
        } else {
            ImageLoaderUtil.loadUserIcon(getContext(), user.getPhoto(), userIcon);
        }

        userNameTv.setText(user.getNickname());
        // Bundle.getLong returns 0 if the "t" key is absent; newInstance always puts it.
        long time = bundle.getLong("t");
        float[] values = BustDao.query(user.getSubUserId(), time);

        //体围正常值
        float[] norValues = CalcGirth.getNorValues(user.getSex(), user.getHeight());
        // The score is taken here, before the unit branch below, so it always compares values in
        // the stored unit whatever the display preference.
        float girthGrade = CalcGirth.getGirthGrade(norValues, values);
        Log.i("TAG", "initSomething: 体围得分 "+girthGrade);
        // Unit 0x02 shows inches: each of the seven entries in both arrays is divided by 2.54,
        // e.g. a stored 90 becomes about 35.43. Any other unit keeps the stored values and only
        // rounds the normal values through outDecimal, since measured values are rounded when
        // printed.
        if (GetPreferencesValue.getGirthUnit() == 0x02) {
            values[0] /= 2.54f;
            values[1] /= 2.54f;
            values[2] /= 2.54f;
            values[3] /= 2.54f;
            values[4] /= 2.54f;
            values[5] /= 2.54f;
            values[6] /= 2.54f;

            norValues[0] /= 2.54f;
            norValues[1] /= 2.54f;
            norValues[2] /= 2.54f;
            norValues[3] /= 2.54f;
            norValues[4] /= 2.54f;
            norValues[5] /= 2.54f;
            norValues[6] /= 2.54f;
        } else {
            norValues[0] = DecimalUtil.outDecimal(norValues[0]);
            norValues[1] = DecimalUtil.outDecimal(norValues[1]);
            norValues[2] = DecimalUtil.outDecimal(norValues[2]);
            norValues[3] = DecimalUtil.outDecimal(norValues[3]);
            norValues[4] = DecimalUtil.outDecimal(norValues[4]);
            norValues[5] = DecimalUtil.outDecimal(norValues[5]);
            norValues[6] = DecimalUtil.outDecimal(norValues[6]);
        }
        if (GetPreferencesValue.getGirthUnit() == 0x02) {
            girthUnitTv.setText(getString(R.string.unit) + getString(R.string.inch));
        } else {
            girthUnitTv.setText(getString(R.string.unit) + getString(R.string.cm));
        }
        Log.i("TAG", "initSomething: 测量体围值 " + Arrays.toString(values));
        // One builder is reused for each row. start marks the end of "label：" and end marks the
        // end of the number, so only the number is coloured. For example, a two-character label
        // gives start 3, and a value printed as 40.5 makes end 7.
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.shoulder)).append("：");
        int start = builder.length();
        builder.append(DecimalUtil.outDecimal(values[0]));
        int end = builder.length();
        shoulderTv.setText(SpannableUtil.getInstance().setColorSpan(start, end, indexColor)
                .builder(builder.toString()));
        // Clearing is needed because the next row's start is taken from the builder length;
        // leftover text would shift every span.
        builder.delete(0, builder.length());

        start = builder.append(getString(R.string.upper_arm)).append("：").length();
        builder.append(DecimalUtil.outDecimal(values[1]));
        end = builder.length();
        upperArmTv.setText(SpannableUtil.getInstance().setColorSpan(start, end, indexColor)
                .builder(builder.toString()));
        builder.delete(0, builder.length());

        start = builder.append(getString(R.string.bust)).append("：").length();
        builder.append(DecimalUtil.outDecimal(values[2]));
        end = builder.length();
        bustTv.setText(SpannableUtil.getInstance().setColorSpan(start, end, indexColor)
                .builder(builder.toString()));
        builder.delete(0, builder.length());

        start = builder.append(getString(R.string.waistline)).append("：").length();
        builder.append(DecimalUtil.outDecimal(values[3]));
        end = builder.length();
        waistlineTv.setText(SpannableUtil.getInstance().setColorSpan(start, end, indexColor)
                .builder(builder.toString()));
        builder.delete(0, builder.length());

        start = builder.append(getString(R.string.hipline)).append("：").length();
        builder.append(DecimalUtil.outDecimal(values[4]));
        end = builder.length();
        hiplineTv.setText(SpannableUtil.getInstance().setColorSpan(start, end, indexColor)
                .builder(builder.toString()));
        builder.delete(0, builder.length());

        start = builder.append(getString(R.string.thigh)).append("：").length();
        builder.append(DecimalUtil.outDecimal(values[5]));
        end = builder.length();
        thighTv.setText(SpannableUtil.getInstance().setColorSpan(start, end, indexColor)
                .builder(builder.toString()));
        builder.delete(0, builder.length());

        start = builder.append(getString(R.string.shank)).append("：").length();
        builder.append(DecimalUtil.outDecimal(values[6]));
        end = builder.length();
        shankTv.setText(SpannableUtil.getInstance().setColorSpan(start, end, indexColor)
                .builder(builder.toString()));
        builder.delete(0, builder.length());
        Log.i("TAG", "initSomething: 正常值体围值 "+Arrays.toString(norValues));
        // Names follow the same index order as norValues, so each row of the data view lines up
        // with the value set from the Bust below.
        String[] itemName = {getContext().getString(R.string.shoulder), getContext().getString(R.string.upper_arm), getContext().getString(R.string.bust),
                getContext().getString(R.string.waistline), getContext().getString(R.string.hipline),
                getContext().getString(R.string.thigh), getContext().getString(R.string.shank)};
        girthDataView.setItemName(itemName);
        girthDataView.setTitleString(getString(R.string.normal_girth));
        girthDataView.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.small_text_size));
        girthDataView.setTitleSize(getContext().getResources().getDimensionPixelOffset(R.dimen.middle_text_size));
        girthDataView.setTitleColor(indexColor);
        girthDataView.setTextColor(Color.parseColor("#7f7f7f"));

        // The Bust entity only carries the normal (reference) values into the data view; the
        // measured values are not stored here.
        Bust bust = new Bust();
        bust.setShoudler(norValues[0]);
        bust.setUpperarmgirth(norValues[1]);
        bust.setBust(norValues[2]);
        bust.setWaistline(norValues[3]);
        bust.setHipline(norValues[4]);
        bust.setThighgirth(norValues[5]);
        bust.setCalfgirth(norValues[6]);
        girthDataView.setBust(bust);
        // The grade text and the grade seek bar both come from the score taken before unit
        // conversion.
        String grade = CalcGirth.getGirthGradeString(user.getSex(), girthGrade);
        girthGradeTv.setText(getString(R.string.girth_grade, grade));
        gradeSeekBar.setProgress(girthGrade);
        //whr 腰臀比
        float whr = DecimalUtil.outDecimal(values[3] / values[4]);
        // The bar gets the ratio together with the healthy ratio for the user's sex.
        whrSeekBar.setProgress(whr, CalcGirth.getHealthWhr(user.getSex()));
        builder.delete(0, builder.length())
                .append(getString(R.string.whr)).append("：").append(CalcGirth.getWhrGradeString(user.getSex(), whr));
        whrTv.setText(builder.toString());
    }

    /**
     * Stores the measurement timestamp under "t", the key initSomething reads to query the record.
     */
    public static GirthReportFragment newInstance(long t) {
        GirthReportFragment mFragment = new GirthReportFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("t", t);
        mFragment.setArguments(bundle);
        return mFragment;
    }
}
