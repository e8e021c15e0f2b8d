/*
 * Draws the LinkedView chart in onDraw, using only the NodeBean tags on the visible children. For
 * each child it derives a centre point from CalcPointY and draws a line to the next child's point.
 * It then draws the normal or the checked node drawable, and the checked node can also carry a
 * value, a label and a unit. The value range comes from setMaxValue and starts at 0 and 0.
 * onDrawOver and getItemOffsets only call the base class, so columns get no extra spacing.
 */
package zalvotia.net.cn.goodtype.widget.graph;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.utils.DimensionUtil;
import zalvotia.net.cn.goodtype.utils.spannable.NumberTypeFace;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 绘制节点之间连线及节点的 ItemDecoration
 */

class LinkedViewDecoration extends RecyclerView.ItemDecoration {

    private Drawable nodeDrawable;
    private Drawable nodeCheckedDrawable;
    private int textColor;
    private int lineColor;
    private int textSize;
    private Paint paint;
    /**
     * These bounds are passed to CalcPointY for every point and stay 0 until setMaxValue is
     * called.
     */
    private float maxValue;
    private float minValue;
    /**
     * Sets the vertical distance between a node and its value text, and the spacing between value,
     * label and unit.
     */
    private int gap;
    /**
     * True only through the five-argument constructor.
     */
    private boolean whetherDrawText;

    LinkedViewDecoration(Drawable drawable,
                         Drawable nodeCheckedDrawable,
                         int textColor,
                         int lineColor,
                         int textSize) {
        this.nodeDrawable = drawable;
        this.nodeCheckedDrawable = nodeCheckedDrawable;
        this.lineColor = lineColor;
        this.textColor = textColor;
        this.textSize = textSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DimensionUtil.dp2px(1));

        gap = DimensionUtil.dp2px(6);
        whetherDrawText = true;
    }

    /**
     * Text-free variant: textColor and textSize stay 0 and whetherDrawText stays false, so the
     * checked branch draws only the drawable.
     */
    LinkedViewDecoration(Drawable drawable,
                         Drawable nodeCheckedDrawable,
                         int lineColor) {
        this.nodeDrawable = drawable;
        this.nodeCheckedDrawable = nodeCheckedDrawable;
        this.lineColor = lineColor;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DimensionUtil.dp2px(1));

        gap = DimensionUtil.dp2px(6);
    }

    void setMaxValue(float max, float min) {
        this.maxValue = max;
        this.minValue = min;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getChildCount();
        float halfWidth, halfHeight;
        View view;
        LinkedViewAdapter.NodeBean node;
        float cx;
        float cy;
        float halfNodeWidth;
        float halfNodeHeight;
        float pointY;
        int parentHeight = parent.getHeight();
        float lineTopY = 0;
        // Children are visited from the last index down, and each draws the line from itself to
        // child i-1, so index 0 draws no line and each adjacent pair is joined once.
        for (int i = count - 1; i >= 0; i--) {
            view = parent.getChildAt(i);
            node = (LinkedViewAdapter.NodeBean) view.getTag();

            halfWidth = view.getWidth() / 2f;
            halfHeight = view.getHeight() / 2f;
            cx = view.getRight() - halfWidth;
            // pointY is measured up from the column's bottom; for height 200, value 5 and range
            // 0–10 it is 200*(5/10*0.7+0.15) = 100, so the point sits 100px above the bottom.
            pointY = CalcPointY.getPointY(parentHeight, node.number, maxValue, minValue);
            cy = view.getBottom() - pointY;
            if (i != 0) {
                paint.setColor(lineColor);
                View nextView = parent.getChildAt(i - 1);
                LinkedViewAdapter.NodeBean nodeBean = (LinkedViewAdapter.NodeBean) nextView.getTag();
                lineTopY = nextView.getBottom() - CalcPointY.getPointY(parentHeight, nodeBean.number, maxValue, minValue);
                // The line ends one column width to the right of this centre, at the neighbour's
                // height; this matches the neighbour's centre when all columns share the nodeGap
                // width.
                c.drawLine(cx, cy, cx + view.getWidth(), lineTopY, paint);
            }
            if (node.isChecked) {
                //节点大小不超过子项大小
                halfNodeWidth = nodeCheckedDrawable.getIntrinsicWidth() / 2 > halfWidth ? halfWidth : nodeCheckedDrawable.getIntrinsicWidth() / 2;
                halfNodeHeight = nodeCheckedDrawable.getIntrinsicHeight() / 2 > halfHeight ? halfHeight : nodeCheckedDrawable.getIntrinsicHeight() / 2;
                nodeCheckedDrawable.setBounds((int) (cx - halfNodeWidth), (int) (cy - halfNodeHeight), (int) (cx + halfNodeWidth), (int) (cy + halfNodeHeight));
                nodeCheckedDrawable.draw(c);
                if (whetherDrawText) {
                    String label = parent.getContext().getString(R.string.weight);
                    String unit ;
                    String text;
                    // When the stored weight unit setting is 3, the value is doubled and paired
                    // with the jin string; otherwise it is shown unchanged with kg.
                    if (GetPreferencesValue.getWeightUnit() == 3) {
                        unit = parent.getContext().getString(R.string.jin);
                        text = String.format("%.2f", node.number*2);
                    } else {
                        unit = parent.getContext().getString(R.string.kg);
                        text = String.format("%.2f", node.number);
                    }
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(textColor);
                    // The number is drawn at twice textSize. The label and unit below use
                    // textSize and the line colour.
                    paint.setTextSize(textSize * 2f);
                    paint.setTypeface(NumberTypeFace.getTypeFace());
                    float textY = cy - halfNodeHeight - gap;
                    Rect textBound = new Rect();
                    // Only the first character's bounds are measured, so its height decides
                    // whether the text fits above the node.
                    paint.getTextBounds(text, 0, 1, textBound);
                    //上方空间不足时把文字画到节点下方
                    if (textY < textBound.height()) {
                        // Below the node, the baseline sits one character height past the node's
                        // bottom plus gap.
                        textY = cy + halfNodeHeight + gap + textBound.height();
                    }
                    c.drawText(text, cx, textY, paint);
                    // Half the width of the value at the larger size; the label and unit are
                    // positioned from it.
                    float numberWidth = paint.measureText(text) / 2;
                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setTypeface(null);
                    paint.setTextSize(textSize);
                    paint.setColor(lineColor);
                    // The label is right-aligned half a gap left of the number. gap is an int, so
                    // for gap 15 the half is 7.
                    c.drawText(label, cx - numberWidth - gap / 2, textY, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    // The unit's x works out to cx + numberWidth + gap - gap/2; for numberWidth 40
                    // and gap 15 that is cx+48, mirroring the label's right edge at cx-47.
                    c.drawText(unit, cx - numberWidth - gap / 2 + numberWidth*2 + gap , textY, paint);
                }
            } else {
                //画点
                halfNodeWidth = nodeDrawable.getIntrinsicWidth() / 2 > halfWidth ? halfWidth : nodeDrawable.getIntrinsicWidth() / 2;
                halfNodeHeight = nodeDrawable.getIntrinsicHeight() / 2 > halfHeight ? halfHeight : nodeDrawable.getIntrinsicHeight() / 2;
                nodeDrawable.setBounds((int) (cx - halfNodeWidth), (int) (cy - halfNodeHeight), (int) (cx + halfNodeWidth), (int) (cy + halfNodeHeight));
                nodeDrawable.draw(c);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
