/*
 * Draws a vertical table of one body-composition record for one user, one 30dp row per metric,
 * each row showing an icon, a title, a centered value and, for metric rows, a colored grade badge
 * on the right. setBfr only stores the user and record, so size and drawing reflect them on the
 * next measure and draw pass. onMeasure asks for thirteen rows when the record has a positive
 * body-fat rate and one row otherwise. onDraw first draws the BMI-based fat grade row, in the last
 * row or the only row, then walks back up to row 0 and draws twelve metric rows through drawItem.
 * The shared paint and the x0/x1/x2, dW/dH fields are set in onDraw and read by drawItem, so
 * drawItem must run after them.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.CalcAge;
import zalvotia.net.cn.goodtype.calc.CalcBfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmGrade;
import zalvotia.net.cn.goodtype.calc.CalcBmrGrade;
import zalvotia.net.cn.goodtype.calc.CalcBodyGrade;
import zalvotia.net.cn.goodtype.calc.CalcFatGrade;
import zalvotia.net.cn.goodtype.calc.CalcPp;
import zalvotia.net.cn.goodtype.calc.CalcRomGrade;
import zalvotia.net.cn.goodtype.calc.CalcSfrGrade;
import zalvotia.net.cn.goodtype.calc.CalcStatusBg;
import zalvotia.net.cn.goodtype.calc.CalcUviGrade;
import zalvotia.net.cn.goodtype.calc.CalcVwcGrade;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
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
import android.view.View;

public class BfrDataView extends View {
    /**
     * Shared by every draw step; color and alignment are changed constantly, so each step sets the
     * ones it needs before drawing text.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Horizontal columns: x0 is an 8dp left margin, x1 the view's center where values are drawn,
     * x2 the right edge minus that margin where badges end; set in onDraw and read by drawItem.
     */
    private int x0, x1, x2;
    private int gary, white;

    public BfrDataView(Context context) {
        this(context, null);
    }


    public BfrDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Row height in pixels; the measured height and every row offset in onDraw are multiples of
     * it.
     */
    private int itemHeight;


    public BfrDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(0.5f);
        paint.setTextSize(getResources().getDimension(R.dimen.small_text_size));
        gary = Color.parseColor("#7f7f7f");
        white = Color.WHITE;
        itemHeight = DimensionUtil.dp2px(30);
        setBackgroundColor(white);
        rect = new Rect();
    }

    private User user;
    private Bfr bfr;

    public void setBfr(User user, Bfr bfr) {
        this.bfr = bfr;
        this.user = user;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no record the view falls back to default measuring; once set, the measured height
        // ignores the height spec entirely.
        if (bfr == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (bfr.getBfr() > 0) {
                // Twelve metric rows plus the fat grade row; with 30dp rows at a density of 2 that
                // is 60 × 13 = 780px.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight * 13);
            } else {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight);
            }
        }

    }

    /**
     * 绘图相关
     */

    private int dW, dH;
    /**
     * dW is the full intrinsic icon width and dH half the intrinsic icon height, both taken from
     * the first icon only and reused to size every later icon.
     */
    private Drawable itemDrawable;
    private Rect rect;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both the user and the record are needed because most grade lookups take the user's sex
        // or age.
        if (bfr == null || user == null) return;
        x0 = DimensionUtil.dp2px(8);
        x1 = getWidth() / 2;
        x2 = getWidth() - x0;
        // itemY is the vertical center of a row; with 60px rows row 0 is centered at 30 and, when
        // the full table is shown, the fat grade row moves to 30 + 720 = 750, the last row.
        int y = itemHeight / 2;
        int itemY = y;
        if (bfr.getBfr() > 0) {
            itemY = y + itemHeight * 12;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Converts the row center into a text baseline: adding half the font height and
        // subtracting the descent centers the text box on itemY.
        float baseY = itemY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        paint.setColor(gary);

        itemDrawable = getResources().getDrawable(R.drawable.share_2);
        dW = itemDrawable.getIntrinsicWidth();
        dH = itemDrawable.getIntrinsicHeight() / 2;
        itemDrawable.setBounds(x0, itemY - dH, x0 + dW, itemY + dH);
        itemDrawable.draw(canvas);

        paint.setTextAlign(Paint.Align.CENTER);
        // The fat grade is taken from BMI, which is why this row is drawn even when there is no
        // body-fat rate.
        canvas.drawText(CalcFatGrade.getFatGradeString(bfr.getBmi()), x1, baseY, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        // Titles start half a margin past the icon's right edge, at 1.5 × x0 + dW.
        canvas.drawText(getContext().getString(R.string.fat_grade), x0 * 1.5f + dW, baseY, paint);
        // Without a positive body-fat rate the table stays one row tall, matching onMeasure.
        if (bfr.getBfr() <= 0) return;
        // Moves both center and baseline back to row 0 by the same amount so they stay paired;
        // every later row adds one itemHeight to each.
        itemY = itemY - itemHeight * 12;
        baseY = baseY - itemHeight * 12;

        //脂肪率-脂肪率等级
        drawItem(canvas, getContext().getString(R.string.bfr), bfr.getBfr() + "%",
                CalcBfrGrade.getBfrGradeString(user.getSex(), CalcAge.getAge(user.getBirthday()), bfr.getBfr()), R.drawable.share_1, itemY, baseY);

        //肌肉率-肌肉率等级
        itemY += itemHeight;
        baseY += itemHeight;
        drawItem(canvas, getContext().getString(R.string.rom), bfr.getRom() + "%",
                CalcRomGrade.getRomGradeString(user.getSex(), bfr.getRom()), R.drawable.share_6, itemY, baseY);

        //水含量-水含量等级
        itemY += itemHeight;
        baseY += itemHeight;
        drawItem(canvas, getContext().getString(R.string.vwc), bfr.getVwc() + "%",
                CalcVwcGrade.getVwcGradeString(user.getSex(), bfr.getVwc()), R.drawable.share_7, itemY, baseY);

        //骨骼-骨骼等级
        itemY += itemHeight;
        baseY += itemHeight;
        // When the weight unit setting equals 3, bone mass is doubled and labeled with the jin
        // string resource; any other setting shows it as stored with the kg resource.
        if (GetPreferencesValue.getWeightUnit() == 3) {
            drawItem(canvas, getContext().getString(R.string.bm),
                    DecimalUtil.format2point(bfr.getBm() * 2) + getContext().getString(R.string.jin),
                    CalcBmGrade.getBmGradeString(user.getSex(), bfr.getWeight(), bfr.getBm()),
                    R.drawable.share_8, itemY, baseY);
        } else {

            drawItem(canvas, getContext().getString(R.string.bm),
                    DecimalUtil.format2point(bfr.getBm()) + getContext().getString(R.string.kg),
                    CalcBmGrade.getBmGradeString(user.getSex(), bfr.getWeight(), bfr.getBm()),
                    R.drawable.share_8, itemY, baseY);
        }

        //皮下脂肪率-皮下脂肪率等级
        itemY += itemHeight;
        baseY += itemHeight;
        drawItem(canvas, getContext().getString(R.string.sfr), bfr.getSfr() + "%",
                CalcSfrGrade.getSfrGradeString(user.getSex(), bfr.getSfr()), R.drawable.share_9, itemY, baseY);

        //基础代谢-基础代谢等级
        itemY += itemHeight;
        baseY += itemHeight;
        // The BMR grade depends on age, sex, weight and the BMR value itself.
        drawItem(canvas, getContext().getString(R.string.bmr), bfr.getBmr() + "kcal",
                CalcBmrGrade.getBmrGradeString(CalcAge.getAge(user.getBirthday()), user.getSex(), bfr.getWeight(), bfr.getBmr()),
                R.drawable.share_5, itemY, baseY);

        //蛋白质-蛋白质等级
        itemY += itemHeight;
        baseY += itemHeight;
        // Protein goes through outDecimal, unlike the other percentages, which are concatenated as
        // stored.
        drawItem(canvas, getContext().getString(R.string.pp), DecimalUtil.outDecimal(bfr.getPp()) + "%",
                CalcPp.getPpGradeString(user.getSex(), bfr.getPp()), R.drawable.share_10, itemY, baseY);


        //内脏脂肪等级
        itemY += itemHeight;
        baseY += itemHeight;
        // Visceral fat is shown as a bare number with no unit.
        drawItem(canvas, getContext().getString(R.string.uvi), String.valueOf(bfr.getUvi()),
                CalcUviGrade.getUviGradeString(bfr.getUvi()), R.drawable.share_4, itemY, baseY);

        //身体年龄-身体年龄等级
        itemY += itemHeight;
        baseY += itemHeight;
        drawItem(canvas, getContext().getString(R.string.bodyAge), String.valueOf(bfr.getBodyage()),
                CalcBodyGrade.getBodyAgeGradeString(CalcAge.getAge(user.getBirthday()), bfr.getBodyage()), R.drawable.share_11, itemY, baseY);


        //脂肪量
        itemY += itemHeight;
        baseY += itemHeight;
        // Fat mass is weight × body-fat rate / 100, for example 70 × 20 / 100 = 14 kg, or 28 when
        // doubled under unit setting 3; its badge reuses the body-fat rate grade.
        if (GetPreferencesValue.getWeightUnit() == 3) {

            drawItem(canvas, getContext().getString(R.string.fat_mass),
                    DecimalUtil.format2point(bfr.getWeight()*bfr.getBfr()/ 100*2) + " 斤",
                    CalcBfrGrade.getBfrGradeString(user.getSex(), CalcAge.getAge(user.getBirthday()), bfr.getBfr()),
                    R.drawable.bfr_mass, itemY, baseY);
        }else{
            drawItem(canvas, getContext().getString(R.string.fat_mass),
                    DecimalUtil.format2point(bfr.getWeight() * bfr.getBfr()/ 100) + " kg",
                    CalcBfrGrade.getBfrGradeString(user.getSex(), CalcAge.getAge(user.getBirthday()), bfr.getBfr()),
                    R.drawable.bfr_mass, itemY, baseY);
        }
        //肌肉量
        itemY += itemHeight;
        baseY += itemHeight;
        if (GetPreferencesValue.getWeightUnit() == 3) {

            // Muscle mass follows the same pattern from the muscle rate, for example 70 × 40 / 100
            // = 28, and its badge reuses the muscle-rate grade.
            drawItem(canvas, getContext().getString(R.string.rom_mass),
                    DecimalUtil.format2point(bfr.getWeight() * bfr.getRom() /100*2 ) + " 斤",
                    CalcRomGrade.getRomGradeString(user.getSex(), bfr.getRom()),
                    R.drawable.rom_mass, itemY, baseY);
        }else{
            drawItem(canvas, getContext().getString(R.string.rom_mass),
                    DecimalUtil.format2point(bfr.getWeight() *bfr. getRom()/ 100) + " kg",
                    CalcRomGrade.getRomGradeString(user.getSex(), bfr.getRom()),
                    R.drawable.rom_mass, itemY, baseY);
        }

        //蛋白质量
        itemY += itemHeight;
        baseY += itemHeight;
        if (GetPreferencesValue.getWeightUnit() == 3) {


            // Protein mass is weight × protein rate / 100, with the protein-rate grade as its
            // badge.
            drawItem(canvas, getContext().getString(R.string.pp_mass),
                    DecimalUtil.format2point(bfr.getWeight()  *bfr.getPp() / 100*2) + " 斤",
                    CalcPp.getPpGradeString(user.getSex(), bfr.getPp()),
                    R.drawable.pp_mac, itemY, baseY);
        }else{
            drawItem(canvas, getContext().getString(R.string.pp_mass),
                    DecimalUtil.format2point(bfr.getWeight() *bfr.getPp() / 100) + " kg",
                    CalcPp.getPpGradeString(user.getSex(), bfr.getPp()),
                    R.drawable.pp_mac, itemY, baseY);
        }
        // drawItem leaves the paint white, so the separators need gray set again.
        paint.setColor(gary);
        // Separators sit at row boundaries 1 through 12.
        for (int i = 1; i < 13; i++) {
            canvas.drawLine(x0, itemHeight * i, x2, itemHeight * i, paint);
        }

    }

    /**
     * Draws one metric row: centered value, icon at the left margin sized by dW/dH, title after
     * the icon, and a grade badge right-aligned at x2 whose background is picked from the grade
     * string.
     */
    private void drawItem(Canvas canvas, String title, String value, String statusString, int drawableId, int itemY, float baseY) {
        paint.setColor(gary);
        paint.setTextAlign(Paint.Align.CENTER);
        //数值
        canvas.drawText(value, x1, baseY, paint);

        itemDrawable = getResources().getDrawable(drawableId);
        itemDrawable.setBounds(x0, itemY - dH, x0 + dW, itemY + dH);
        itemDrawable.draw(canvas);

        //画标题文字
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, x0 * 1.5f + dW, baseY, paint);
        //画等级背景和文字
        paint.getTextBounds(statusString, 0, statusString.length(), rect);
        // Half the badge height is the text height divided by 1.5, so 24px text gives a padding of
        // 16 and a 32px tall badge.
        int padding = (int) (rect.height() / 1.5f);
        itemDrawable = getResources().getDrawable(CalcStatusBg.getStatusDrawableRes(statusString));
        // The badge runs from x2 − textWidth − x0 to x2, leaving x0 of total horizontal room
        // around the text.
        itemDrawable.setBounds(x2 - rect.width() - x0, itemY - padding, x2, itemY + padding);
        itemDrawable.draw(canvas);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(white);
        // This x is the badge's midpoint, ((x2 − w − x0) + x2) / 2, so the centered white text
        // sits in the middle of the badge.
        canvas.drawText(statusString, x2 - rect.width() / 2f - x0 / 2f, baseY, paint);
    }
}
