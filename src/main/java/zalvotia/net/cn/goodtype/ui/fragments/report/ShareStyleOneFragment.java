/*
 * Builds a shareable report card for one body-fat record and hands it to ShareView. setData
 * supplies the user, the record and an optional girth record before the view is created.
 * onCreateView binds the views; when the user and record are present, init fills the header,
 * grade, weight, BMI, status badges and avatar. init then stacks a body-fat data view, an optional
 * girth view and a logo bar under one another in the content layout. Share callbacks show a toast
 * and pop the fragment after a delay. Those delayed pops are cancelled in onDestroyView, and a
 * fragment restored from saved state pops itself.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmiGrade;
import zalvotia.net.cn.goodtype.calc.CalcBodyGrade;
import zalvotia.net.cn.goodtype.calc.CalcRomGrade;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.calc.CalcWeightGrade;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseFragment;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.ImageLoaderUtil;
import zalvotia.net.cn.goodtype.utils.spannable.NumberTypeFace;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;
import zalvotia.net.cn.goodtype.widget.view.BfrDataView;
import zalvotia.net.cn.goodtype.widget.view.GirthDataView;
import zalvotia.net.cn.goodtype.widget.view.ShareView;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ShareStyleOneFragment extends BaseFragment {

    Unbinder unbinder;

    ConstraintLayout shareContentView;

    TextView bmiTv;
    TextView weightTv;
    TextView bodyGradeTv;
    TextView weightStatusTv;
    TextView bmiStatusTv;
    TextView userNameTv;
    TextView bodyTypeTv;
    ImageView iconIv;
    ShareView shareView;
    private User user;
    private Bfr bfr;
    private Bust bust;
    /**
     * Records whether the current Bust object's values have already been divided into inches, so
     * rebuilding the view does not convert them twice.
     */
    private boolean bustInInch;

    /**
     * Created with the fragment, so the delayed pops run on the thread that created it.
     */
    private Handler handler = new Handler();

    public void setData(User user, Bfr bfr, Bust bust) {
        this.user = user;
        this.bfr = bfr;
        this.bust = bust;
        // A newly passed Bust is still in centimetres, so the flag is reset.
        this.bustInInch = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data from setData is not saved, so a restored instance leaves at once instead of
        // binding null data.
        if (savedInstanceState != null) {
            popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_style_one, container, false);
        // Binding has to come before init, which writes into the bound views.
        unbinder = ButterKnife.bind(this, view);

        // Without data the card stays as inflated, but the share callbacks are still set.
        if (bfr != null && user != null) {
            init();
        }
        shareView.setOnCancelShareListener(new ShareView.OnCancelShareListener() {
            @Override
            public void onCancel() {
                GoodToast.show(R.string.share_cancel, Toast.LENGTH_SHORT);
                // The short delay leaves the toast visible as the screen closes; success waits
                // 1000 ms, cancel and failure 500 ms.
                handler.postDelayed(() -> popBackStack(), 500);
            }

            @Override
            public void onShareSucess() {
                GoodToast.show(R.string.share_success, Toast.LENGTH_SHORT);
                handler.postDelayed(() -> popBackStack(), 1000);
            }

            @Override
            public void onShareFail() {
                // The toast goes through runOnUiThread and is skipped when the fragment has no
                // activity; the delayed pop below is posted either way.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> GoodToast.show(R.string.share_fail, Toast.LENGTH_SHORT));
                }
                handler.postDelayed(() -> popBackStack(), 500);
            }
        });
        return view;
    }

    public void init() {

        // smalSize serves as a margin and padding, and times three as the tip line's text size;
        // biggerSize enlarges the main numbers.
        int smalSize = DimensionUtil.dp2px(4);
        int biggerSize = DimensionUtil.dp2px(30);
        //BodyType
        float bmi = bfr.getBmi();
        // The grade comes from BMI alone; the body type below also needs the body-fat and muscle
        // values.
        float bodyGrade = CalcBodyGrade.bodyGrade(bmi);
        // When the body-fat value is not positive, the body-type badge keeps the layout's text and
        // background.
        if (bfr.getBfr() > 0) {
            int bfrGrade = CalcBfrGrade.getBfrGrade(user.getSex(),
                    CalcAge.getAge(user.getBirthday()),
                    bfr.getBfr());
            int romGrade = CalcRomGrade.getRomGrade(user.getSex(),
                    bfr.getRom());
            String bodyType = CalcBodyGrade.getBodyTypeString(bfrGrade, romGrade);
            bodyTypeTv.setText(bodyType);
            bodyTypeTv.setBackgroundResource(CalcStatusBg.getStatusDrawableRes(bodyType));
        }

        StringBuilder userSp = new StringBuilder();
        userSp.append(user.getNickname()).append("\n");
        // start and end cover the tip line and its newline, so only that middle line gets the
        // smaller size.
        int start = userSp.length();
        userSp.append(getString(R.string.share_tip)).append("\n");
        int end = userSp.length();
        userSp.append(GetDateUtil.getCreateDate(bfr.getCreateTime()));

        userNameTv.setText(SpannableUtil.getInstance().setSizeSpan(start, end, smalSize * 3)
                .builder(userSp.toString()));

        // The builder is reused. gradeStart is the length of the label plus newline: with a
        // 4-character label it is 5, and a grade of "85.0" makes gradeEnd 9, so the spans cover
        // only the number.
        int gradeStart = userSp.delete(0, userSp.length()).append(getString(R.string.body_grade)).append("\n").length();
        userSp.append(bodyGrade);
        int gradeEnd = userSp.length();
        userSp.append(getString(R.string.grade));
        bodyGradeTv.setText(SpannableUtil.getInstance().setSizeSpan(gradeStart, gradeEnd, biggerSize).setTypeFaceSpan(gradeStart, gradeEnd, String.valueOf(bodyGrade), NumberTypeFace.getTypeFace()).builder(userSp.toString()));

        int weightStart = userSp.delete(0, userSp.length()).append(getString(R.string.weight)).append("\n").length();
        float weight = bfr.getWeight();
        //weight status
        String weightStatus =
                CalcWeightGrade.getWeightGradeString(user.getHeight(), bfr.getWeight());
        weightStatusTv.setText(weightStatus);
        weightStatusTv.setBackgroundResource(CalcStatusBg.getStatusDrawableRes(weightStatus));

        int weightEnd;
        // unit 3: jin
        if (GetPreferencesValue.getWeightUnit() == 3) {
            weight = weight * 2;
            userSp.append(DecimalUtil.format2point(weight));
            weightEnd = userSp.length();
            userSp.append(getString(R.string.jin));
        } else {
            userSp.append(DecimalUtil.format2point(weight));
            weightEnd = userSp.length();
            userSp.append(getString(R.string.kg));
        }
        // The typeface text is formatted from the same converted weight that was appended, so it
        // matches the spanned characters.
        weightTv.setText(SpannableUtil.getInstance().setSizeSpan(weightStart, weightEnd, biggerSize).setTypeFaceSpan(weightStart, weightEnd, DecimalUtil.format2point(weight), NumberTypeFace.getTypeFace()).builder(userSp.toString()));

        int bmiStart = userSp.delete(0, userSp.length()).append(getString(R.string.bmi)).append("\n").length();
        float bmitemp = bfr.getBmi();
        // Appends the float as Java prints it, so 22.5 becomes "22.5", matching the String.valueOf
        // passed to the typeface span.
        userSp.append(bmitemp);
        int bmiEnd = userSp.length();
        bmiTv.setText(SpannableUtil.getInstance().setSizeSpan(bmiStart, bmiEnd, biggerSize).setTypeFaceSpan(bmiStart, bmiEnd, String.valueOf(bfr.getBmi()), NumberTypeFace.getTypeFace()).builder(userSp.toString()));
        //BMI status
        bmiStatusTv.setText(CalcBmiGrade.getBmiGradeString(bfr.getBmi()));
        // The badge background is chosen from the status text just shown.
        bmiStatusTv.setBackgroundResource(CalcStatusBg.getStatusDrawableRes(bmiStatusTv.getText().toString()));

        //icon
        if (user.getPhoto() != null) {
            ImageLoaderUtil.loadUserIcon(getContext(), user.getPhoto(), iconIv);
        }else {
            if (user.getSex() == 1){
                ImageLoaderUtil.loadImageNoneDiskCache(getContext(),R.drawable.man_avatar,iconIv);
            }else {
                ImageLoaderUtil.loadImageNoneDiskCache(getContext(),R.drawable.women_avatar,iconIv);
            }
        }
        BfrDataView bfrDataView = new BfrDataView(getContext());
        // The id lets the girth view and the logo bar anchor below this view.
        bfrDataView.setId(R.id.bfrDataView);
        bfrDataView.setBfr(user, bfr);
        ConstraintLayout.LayoutParams bfrParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        bfrParams.setMargins(0, smalSize, 0, 0);
        // Placed directly under the weight status badge.
        bfrParams.topToBottom = R.id.weight_status;
        shareContentView.addView(bfrDataView, bfrParams);

        // Girth data only appears when a bust record was passed, that is, when girth sharing was
        // chosen.
        if (this.bust != null) {
            GirthDataView girthDataView = new GirthDataView(getContext());
            girthDataView.setId(R.id.girthDataView);
            girthDataView.setBackgroundColor(Color.WHITE);
            girthDataView.setTitleString(getString(R.string.girth_report));
            girthDataView.setItemName(new String[]{
                    getString(R.string.shoulder),
                    getString(R.string.upper_arm),
                    getString(R.string.bust),
                    getString(R.string.waistline),
                    getString(R.string.hipline),
                    getString(R.string.thigh),
                    getString(R.string.shank),
                    getString(R.string.whr)
            });
            girthDataView.setPadding(smalSize, smalSize, 0, 0);
            int girthUnit = GetPreferencesValue.getGirthUnit();
            // unit 2: inch
            if (girthUnit == 2) {
                // Converts the passed Bust object's fields in place (85 becomes about 33.46).
                // The conversion runs once per object passed to setData. The eighth item, whr,
                // is left as is.
                if (!bustInInch) {
                    bust.setShoudler(bust.getShoudler() / 2.54f);
                    bust.setUpperarmgirth(bust.getUpperarmgirth() / 2.54f);
                    bust.setBust(bust.getBust() / 2.54f);
                    bust.setWaistline(bust.getWaistline() / 2.54f);
                    bust.setHipline(bust.getHipline() / 2.54f);
                    bust.setThighgirth(bust.getThighgirth() / 2.54f);
                    bust.setCalfgirth(bust.getCalfgirth() / 2.54f);
                    bustInInch = true;
                }
                String inchString = getString(R.string.inch);

                girthDataView.setUnitString("(" + inchString + ")");
            }else {
                String cmString = getString(R.string.cm);
                girthDataView.setUnitString("(" + cmString + ")");
            }
            girthDataView.setBust(bust);
            // Fixed at 104dp high, with a 1px gap above it.
            ConstraintLayout.LayoutParams girthParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DimensionUtil.dp2px(104));
            girthParams.topToBottom = R.id.bfrDataView;
            girthParams.setMargins(0, 1, 0, 0);
            shareContentView.addView(girthDataView,girthParams);
        }

        //logo
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_marker_item_bottow, null);


        ConstraintLayout root = view.findViewById(R.id.root);
        root.setBackgroundColor(Color.parseColor("#51616e"));
        ConstraintLayout.LayoutParams logoParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The logo bar anchors under whichever view was added last.
        logoParams.topToBottom = bust != null ? R.id.girthDataView : R.id.bfrDataView;
        shareContentView.addView(view, logoParams);

        // Called after every child has been added, so ShareView gets the complete card.
        shareView.setShareContentView(shareContentView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending popBackStack calls so none runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (unbinder != null) {
            // The null check covers onDestroyView running before onCreateView has bound anything.
            unbinder.unbind();
        }
    }
}
