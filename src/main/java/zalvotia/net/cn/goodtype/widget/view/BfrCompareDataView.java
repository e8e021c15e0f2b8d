/*
 * Draws a fixed-height table comparing a start and an end body measurement, one metric per row:
 * start value, start grade badge, centred metric name with a trend arrow, end value and end grade
 * badge. setBfr stores the records and fixes the row count, and onMeasure turns that count into
 * the view's height. onDraw computes the column positions, then draws the rows top-down through
 * drawItem, which reads those positions and the shared Paint. Detail rows appear only when both
 * records carry a positive bfr, and a closing waist-to-hip row appears when both girth records are
 * given.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmiGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBodyGrade;
import zalvotia.net.cn.goodtype.calc.CalcFatGrade;
import zalvotia.net.cn.goodtype.calc.CalcGirth;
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
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BfrCompareDataView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Recomputed from the width at each onDraw and read by drawItem, so drawItem only works inside
     * onDraw. Left to right: start value at marginX, start grade centred at startColumnX, title at
     * centerX, end value centred at endColumnX, end grade ending at rightX.
     */
    private float marginX;
    private float centerX;
    private float startColumnX;//称量数据  开始页
    private float endColumnX;// 称量数据  结束页
    private float rightX;

    private int black;
    private int gary;
    private int white;

    /**
     * Set by setBfr; drives both the measured height and the number of separator lines.
     */
    private int itemCount;// 列表项
    private int itemHeight;

    private Bfr startBfr;// 开始体脂数据
    private Bfr endBfr;// 结束体脂数据

    private Bust startBust;// 开始围度数据
    private Bust endBust;// 结束围度数据

    private User user;

    private Drawable statusDrawable;
    /**
     * Reused for each grade: receives the grade text bounds that size its badge.
     */
    private Rect rect;


    public BfrCompareDataView(Context context) {
        this(context, null);
    }

    public BfrCompareDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BfrCompareDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(0.5f);
        paint.setTextSize(getResources().getDimension(R.dimen.small_text_size));
        //颜色
        black = 0xff000000;
        gary = Color.parseColor("#7f7f7f");
        white = 0xffffffff;
        //列表项的高度
        itemHeight = DimensionUtil.dp2px(30);
        setBackgroundColor(white);
        rect = new Rect();
    }

    /**
     * Both Bfr records must be non-null, since their bfr is read here. Without a positive bfr in
     * both, only the weight, BMI and fat grade rows are shown (3). Otherwise 12 detail rows sit
     * between BMI and fat grade (15). Either count grows by one for the waist-to-hip row when both
     * Bust records are given.
     */
    public void setBfr(User user, Bfr startBfr, Bfr endBfr, Bust startBust, Bust endBust) {
        this.startBfr = startBfr;
        this.endBfr = endBfr;
        this.startBust = startBust;
        this.endBust = endBust;
        this.user = user;
        if (startBfr.getBfr()<=0||endBfr.getBfr()<=0){
            if (startBust!=null&&endBust!=null){
                itemCount = 4;
            }else {
                itemCount = 3;
            }
        }else {
            if (startBust!=null&&endBust!=null){
                itemCount = 16;
            }else {
                itemCount = 15;
            }
        }
        Log.i("TAG", "setBfr: itemCount "+itemCount);

    }

    /**
     * Height ignores the parent's height spec and is exactly itemCount rows; e.g. 16 rows of 30dp
     * give 480dp. Before setBfr, itemCount is 0 and the view has no height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量宽和高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = itemCount * itemHeight;// 每个条目的高度 * 条目的个数
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setBfr has supplied both records.
        if (startBfr == null || endBfr == null) {
            return;
        }
        marginX = DimensionUtil.dp2px(8);//8dp
        centerX = getWidth() / 2;//画布中间值, 项目名
        //开始页等级
        startColumnX = centerX - marginX;
        // The start grade column is the middle of the left half less the margin; e.g. width 400
        // and margin 8 give centerX 200 and (200 - 8) / 2 = 96.
        startColumnX = startColumnX / 2;
        //结束页
        endColumnX = getWidth() - marginX;
        // The end value column sits a quarter width left of the right margin: 400 - 8 - 100 = 292,
        // with rightX at 392.
        endColumnX = endColumnX - centerX / 2;
        rightX = getWidth() - marginX;// 末页x

        int offsetY = itemHeight / 2;// 每个条目高度的一半
        // 计算y轴的偏移量
        Paint.FontMetrics fm = paint.getFontMetrics();// 计算每个条目Y轴需要基准点
        // This baseline centres the text vertically on the row middle; e.g. font top -30 and
        // bottom 8 give offsetY + 19 - 8, i.e. 11 px below the centre.
        float baseY = offsetY + (fm.bottom - fm.top) / 2f - fm.bottom;// 文本的Ｙ轴开始点
        //体重
        String weightUnit;
        boolean isJin = false;
        int weightUnitType = GetPreferencesValue.getWeightUnit();
        // Preference value 3 selects jin. One jin is half a kilogram, so stored kg masses are
        // doubled for display below, while grade lookups still receive the stored kg values.
        if (weightUnitType == 3) {
            weightUnit = getContext().getString(R.string.jin);
            isJin = true;
        } else {
            weightUnit = getContext().getString(R.string.kg);
        }
        float startWeight = startBfr.getWeight();
        float endWeight = endBfr.getWeight();
        if (isJin) {
            startWeight = startWeight * 2;
            endWeight = endWeight * 2;
        }
        drawItem(canvas, getContext().getString(R.string.weight) + "(" + weightUnit + ")",
                DecimalUtil.outDecima2(startWeight), DecimalUtil.outDecima2(endWeight),
                CalcWeightGrade.getWeightGradeString(user.getHeight(), startBfr.getWeight()),
                CalcWeightGrade.getWeightGradeString(user.getHeight(), endBfr.getWeight()), offsetY,
                baseY);
        // Each row step moves both the row centre and the baseline down by one row height.
        offsetY += itemHeight;// y轴的偏移量
        baseY += itemHeight;

        //画BMI
        drawItem(canvas, getContext().getString(R.string.bmi), startBfr.getBmi(), endBfr.getBmi(),
                CalcBmiGrade.getBmiGradeString(startBfr.getBmi()),
                CalcBmiGrade.getBmiGradeString(endBfr.getBmi()), offsetY, baseY);

        //判断bfr是否大于0 大于0 才显示 bfr 等详细数据
        if (startBfr.getBfr() <= 0 || endBfr.getBfr() <= 0) {
            // Basic table: fat grade goes in row 2, right after BMI.
            offsetY += itemHeight;
            baseY += itemHeight;
        } else {
            // Detailed table: jump over the 12 detail rows to row 14 for fat grade; the detail
            // rows are drawn afterwards by stepping back.
            offsetY += itemHeight * 13;
            baseY += itemHeight * 13;
        }
        paint.setColor(gary);
        // Lines go only between rows, so n rows get n - 1 lines, one at each row boundary.
        for (int i = 1; i < itemCount; i++) {
            canvas.drawLine(marginX, itemHeight * i, rightX, itemHeight * i, paint);
        }
        // 画脂肪等级
        canvas.drawText(getContext().getString(R.string.fat_grade), centerX, baseY, paint);
        // The fat grade title above uses the gray set for the separators and the centre alignment
        // left by the BMI drawItem call. The grades themselves are plain black text without
        // badges, start flush left and end flush right, both derived from BMI.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(black);
        canvas.drawText(CalcFatGrade.getFatGradeString(startBfr.getBmi()), marginX, baseY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(CalcFatGrade.getFatGradeString(endBfr.getBmi()), rightX, baseY, paint);
        if (startBfr.getBfr() > 0 && endBfr.getBfr() > 0) {
            // Back to row 2, directly under BMI; the 12 detail rows follow in order down to row
            // 13.
            offsetY -= itemHeight * 12;
            baseY -= itemHeight * 12;
            // 画bfr
            drawItem(canvas, getContext().getString(R.string.bfr) + "(%)", startBfr.getBfr(),
                    endBfr.getBfr(),
                    CalcBfrGrade.getBfrGradeString(user.getSex(),
                            CalcAge.getAge(user.getBirthday()), startBfr.getBfr()),
                    CalcBfrGrade.getBfrGradeString(user.getSex(),
                            CalcAge.getAge(user.getBirthday()), endBfr.getBfr()), offsetY,
                    baseY);
            offsetY += itemHeight;
            baseY += itemHeight;
            //画rom
            drawItem(canvas, getContext().getString(R.string.rom) + "(%)", startBfr.getRom(),
                    endBfr.getRom(),
                    CalcRomGrade.getRomGradeString(user.getSex(), startBfr.getRom()),
                    CalcRomGrade.getRomGradeString(user.getSex(), endBfr.getRom()), offsetY,
                    baseY);
            offsetY += itemHeight;
            baseY += itemHeight;
            //画vwc
            drawItem(canvas, getContext().getString(R.string.vwc) + "(%)", startBfr.getVwc(),
                    endBfr.getVwc(),
                    CalcVwcGrade.getVwcGradeString(user.getSex(), startBfr.getVwc()),
                    CalcVwcGrade.getVwcGradeString(user.getSex(), endBfr.getVwc()), offsetY,
                    baseY);
            offsetY += itemHeight;
            baseY += itemHeight;
            //画bm
            float startBone = startBfr.getBm();
            float endBone = endBfr.getBm();
            // Bone mass gets the same jin doubling as weight, and its grade uses the stored
            // values.
            if (isJin) {
                startBone = startBfr.getBm() * 2;
                endBone = endBfr.getBm() * 2;
            }
            drawItem(canvas, getContext().getString(R.string.bm) + "(" + weightUnit + ")",
                    DecimalUtil.outDecima2(startBone), DecimalUtil.outDecima2(endBone),
                    CalcBmGrade.getBmGradeString(user.getSex(), startBfr.getWeight(),
                            startBfr.getBm()),
                    CalcBmGrade.getBmGradeString(user.getSex(), endBfr.getWeight(),
                            endBfr.getBm()), offsetY, baseY);
            offsetY += itemHeight;
            baseY += itemHeight;
            //画sfr
            drawItem(canvas, getContext().getString(R.string.sfr) + "(%)", startBfr.getSfr(),
                    endBfr.getSfr(), CalcSfrGrade.getSfrGradeString(user.getSex(), startBfr.getSfr()),
                    CalcSfrGrade.getSfrGradeString(user.getSex(), endBfr.getSfr()), offsetY,
                    baseY);
            offsetY += itemHeight;
            baseY += itemHeight;
            //画bmr
            drawItem(canvas, getContext().getString(R.string.bmr) + "(kcal)", startBfr.getBmr(),
                    endBfr.getBmr(),
                    CalcBmrGrade.getBmrGradeString(CalcAge.getAge(user.getBirthday()),
                            user.getSex(),

                            startBfr.getWeight(), startBfr.getBmr()),
                    CalcBmrGrade.getBmrGradeString(

                            CalcAge.getAge(user.getBirthday()), user.getSex(),
                            endBfr.getWeight(),
                            endBfr.getBmr()), offsetY, baseY);
            offsetY += itemHeight;
            baseY += itemHeight;
            //画pp
            drawItem(canvas, getContext().getString(R.string.pp) + "(%)", startBfr.getPp(),
                    endBfr.getPp(), CalcPp.getPpGradeString(user.getSex(), startBfr.getPp()),
                    CalcPp.getPpGradeString(user.getSex(), endBfr.getPp()),
                    offsetY,
                    baseY);
            offsetY += itemHeight;
            baseY += itemHeight;
            //画uvi
            drawItem(canvas, getContext().getString(R.string.uvi), startBfr.getUvi(),
                    endBfr.getUvi(),
                    CalcUviGrade.getUviGradeString(startBfr.getUvi()),
                    CalcUviGrade.getUviGradeString(endBfr.getUvi()),
                    offsetY,
                    baseY);

            offsetY += itemHeight;
            baseY += itemHeight;
            //画身体年龄
            drawItem(canvas, getContext().getString(R.string.bodyAge), startBfr.getBodyage(),
                    endBfr.getBodyage(),
                    CalcBodyGrade.getBodyAgeGradeString(
                            CalcAge.getAge(user.getBirthday()),
                            startBfr.getBodyage()),
                    CalcBodyGrade.getBodyAgeGradeString(
                            CalcAge.getAge(user.getBirthday()),
                            endBfr.getBodyage()), offsetY, baseY);
            offsetY += itemHeight;
            baseY += itemHeight;
            //画脂总量
            float startFatMass = CalcWeight.getFatMass(startBfr.getWeight(), startBfr.getBfr());//体脂总量
            float endFatMass = CalcWeight.getFatMass(endBfr.getWeight(), endBfr.getBfr());
            // Fat, muscle and protein masses are derived by CalcWeight from weight and the
            // matching percentage, then doubled for jin like the other masses. Their grades reuse
            // the bfr, rom and pp grades.
            if (isJin) {
                startFatMass = startFatMass * 2;
                endFatMass = endFatMass * 2;
            }
            drawItem(canvas, getContext().getString(R.string.fat_mass) + "(" + weightUnit + ")",
                    DecimalUtil.outDecima2(startFatMass), DecimalUtil.outDecima2(endFatMass),
                    CalcBfrGrade.getBfrGradeString(user.getSex(),
                            CalcAge.getAge(user.getBirthday()),
                            startBfr.getBfr()),
                    CalcBfrGrade.getBfrGradeString(user.getSex(),
                            CalcAge.getAge(user.getBirthday()), endBfr.getBfr()), offsetY,
                    baseY);
            offsetY += itemHeight;
            baseY += itemHeight;

            //画肌肉量
            float startMuscleMass = CalcWeight.getMuscleMass(startBfr.getWeight(), startBfr.getRom());
            float endMuscleMass = CalcWeight.getMuscleMass(endBfr.getWeight(), endBfr.getRom());
            if (isJin) {
                startMuscleMass = startMuscleMass * 2;
                endMuscleMass = endMuscleMass * 2;
            }
            drawItem(canvas, getContext().getString(R.string.rom_mass) + "(" + weightUnit + ")",
                    DecimalUtil.outDecima2(startMuscleMass), DecimalUtil.outDecima2(endMuscleMass),
                    CalcRomGrade.getRomGradeString(user.getSex(), startBfr.getRom()),
                    CalcRomGrade.getRomGradeString(user.getSex(), endBfr.getRom()), offsetY,
                    baseY);

            offsetY += itemHeight;
            baseY += itemHeight;

            //画蛋白量
            float startProtein = CalcWeight.getProtein(startBfr.getWeight(), startBfr.getPp());
            float endProtein = CalcWeight.getProtein(endBfr.getWeight(), endBfr.getPp());
            if (isJin) {
                startProtein = startProtein * 2;
                endProtein = endProtein * 2;
            }
            drawItem(canvas, getContext().getString(R.string.pp_mass) + "(" + weightUnit + ")",
                    startProtein, endProtein,
                    CalcPp.getPpGradeString(user.getSex(), startBfr.getPp()),
                    CalcPp.getPpGradeString(user.getSex(), endBfr.getPp()), offsetY,
                    baseY);
        }
        //腰臀比较
        if (startBust != null && endBust != null) {
            // The waist-to-hip row is always the last row, so its centre is taken from itemCount,
            // half a row above the bottom, rather than continued from offsetY.
            offsetY = itemCount * itemHeight - itemHeight / 2;
            baseY = offsetY + (fm.bottom - fm.top) / 2f - fm.bottom;// 文本的Ｙ轴开始点
            // Ratio of waistline to hipline, passed through DecimalUtil.outDecimal before display
            // and grading.
            float start = startBust.getWaistline() / startBust.getHipline();
            float startWhr = DecimalUtil.outDecimal(start);
            float end = endBust.getWaistline() / endBust.getHipline();
            float endWhr = DecimalUtil.outDecimal(end);
            drawItem(canvas, getContext().getString(R.string.whr), startWhr, endWhr,
                    CalcGirth.getWhrGradeString(user.getSex(), startWhr),
                    CalcGirth.getWhrGradeString(user.getSex(), endWhr), offsetY,
                    baseY);
        }
    }

    /**
     * @param offsetY 条目的中心Y坐标
     * @param baseY   条目的文本基线Y坐标
     */
    private void drawItem(
            Canvas canvas,
            String title, float startBfr, float endBfr,
            String startGrad, String endGrad, int offsetY,
            float baseY) {
        // Colour and alignment are reset here because onDraw changes the shared Paint between
        // rows.
        paint.setColor(black);
        paint.setTextAlign(Paint.Align.LEFT);
        // The arrow compares end to start: start 70.5 and end 68 give 2.5, a fall shown as ↓. An
        // end above the start shows ↑, and equal values show no arrow.
        float value = startBfr - endBfr;
        String grade = null;
        if (value < 0) {
            grade = "↑";
        } else if (value > 0) {
            grade = "↓";
        }
        if (grade == null) {
            grade = "";
        }
        canvas.drawText(String.valueOf(startBfr), marginX, baseY, paint);

        paint.setTextAlign(Paint.Align.CENTER);//居中
        canvas.drawText(String.valueOf(endBfr), endColumnX, baseY, paint);
        paint.setColor(gary);
        canvas.drawText(title + grade, centerX, baseY, paint);
        paint.setColor(white);
        paint.getTextBounds(startGrad, 0, startGrad.length(), rect);
        // Both grade strings must be non-null for the bounds call. The badge half-height is two
        // thirds of the grade text height, centred on the row middle.
        int h = (int) (rect.height() / 1.5f);
        statusDrawable = getResources().getDrawable(CalcStatusBg.getStatusDrawableRes(startGrad));
        // The start badge is the text width plus one margin, centred on startColumnX: text 40 px
        // wide, margin 8 and column 96 give left 72 and right 120.
        int left = (int) (startColumnX - rect.width() / 2f - marginX / 2);
        int top = offsetY - h;
        int right = (int) (startColumnX + rect.width() / 2f + marginX / 2);
        int bottom = offsetY + h;
        statusDrawable.setBounds(left, top, right, bottom);
        statusDrawable.draw(canvas);
        canvas.drawText(startGrad, startColumnX, baseY, paint);

        paint.getTextBounds(endGrad, 0, endGrad.length(), rect);
        // The badge background is chosen from the grade text itself by CalcStatusBg.
        statusDrawable = getResources().getDrawable(CalcStatusBg.getStatusDrawableRes(endGrad));
        // The end badge ends at rightX with the same text-plus-margin width. It reuses the start
        // badge's top and bottom, so both badges in a row share one height.
        statusDrawable.setBounds((int) (rightX - rect.width() - marginX), top, (int) rightX, bottom);
        statusDrawable.draw(canvas);
        // Centre alignment is still set from the value column, so the white grade text lands in
        // the middle of its badge; rect.width() / 2 is integer division.
        canvas.drawText(endGrad, rightX - rect.width() / 2 - marginX / 2, baseY, paint);
    }
}
