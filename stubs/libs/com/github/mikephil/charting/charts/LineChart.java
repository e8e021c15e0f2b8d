// Stand-in for MPAndroidChart's LineChart: keeps its data and settings and draws them plainly on a Canvas.
package com.github.mikephil.charting.charts;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Axes, grid, labels, lines, circles, highlights with their markers, legend and description. No
 * gestures, zoom or animation: it always shows all of its data.
 */
public class LineChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;
    private Highlight[] highlights;
    private MarkerView marker;
    private boolean drawMarkers = true;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private float borderWidth = 1f;
    private int noDataTextColor = Color.rgb(247, 189, 51);

    // Range and content area of the last draw.
    private float xMin, xMax, yMin, yMax;
    private final RectF content = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
    }

    /**
     * In dp.
     */
    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    // No gestures or zoom in the stand-in: these settings change nothing it does.

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void zoomToCenter(float scaleX, float scaleY) {
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        highlights = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /**
     * Highlights the entries at these x values; markers are drawn at them.
     */
    public void highlightValues(Highlight[] highlights) {
        this.highlights = highlights;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
        paint.setStrokeWidth(dp);
        // The no-data text also shows when data is set but holds no entries; MPAndroidChart shows
        // it only while no data is set at all.
        if (!findRange()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] xLabels = xAxis.getLabelValues(xMin, xMax);
        float[] yLabels = axisLeft.getLabelValues(yMin, yMax);
        float pad = 5 * dp;
        float textHeight = paint.getFontSpacing();
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? textHeight + pad : 0;
        boolean drawLegend = legend.isEnabled() && legend.getForm() != Legend.LegendForm.NONE;
        content.set(pad + labelWidth(axisLeft, yLabels, pad), pad + (xBottom ? 0 : xLabelHeight),
                getWidth() - pad - labelWidth(axisRight, yLabels, pad),
                getHeight() - pad - (xBottom ? xLabelHeight : 0) - (drawLegend ? textHeight + pad : 0));

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawGridAndAxes(canvas, xLabels, yLabels, dp);
        canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, dp);
        }
        canvas.restore();
        drawLabels(canvas, xLabels, yLabels, pad, textHeight, xBottom);
        if (drawLegend) {
            drawLegend(canvas, pad, dp);
        }
        if (description.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - pad, getHeight() - pad, paint);
        }
        drawHighlights(canvas, dp);
    }

    /**
     * Data range widened by the x axis spaces, the y range fixed by the left axis where set; false
     * without entries.
     */
    private boolean findRange() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (xMin > xMax) {
            return false;
        }
        // Any minimum or maximum fixed on the x axis is ignored here: only its spaces widen the
        // range, unlike MPAndroidChart, which honours a fixed x-axis minimum and maximum.
        xMin -= xAxis.getSpaceMin();
        xMax += xAxis.getSpaceMax();
        yMin = axisLeft.getAxisMinimum(yMin);
        // No extra room is added above or below the data here; MPAndroidChart's YAxis by default
        // widens the range by 10% at each end where no limit is fixed. For example, y data from 50
        // to 70 spans 50..70 here but 48..72 there.
        yMax = axisLeft.getAxisMaximum(yMax);
        if (xMax <= xMin) {
            xMin -= 1;
            xMax += 1;
        }
        if (yMax <= yMin) {
            yMin -= 1;
            yMax += 1;
        }
        return true;
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private float labelWidth(AxisBase axis, float[] values, float pad) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0;
        }
        float width = 0;
        for (float value : values) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(value)));
        }
        return width + pad;
    }

    private void drawGridAndAxes(Canvas canvas, float[] xLabels, float[] yLabels, float dp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float x : xLabels) {
                canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
            }
        }
        if ((axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled())) {
            for (float y : yLabels) {
                canvas.drawLine(content.left, py(y), content.right, py(y), paint);
            }
        }
        if (drawBorders) {
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(borderWidth * dp);
            canvas.drawRect(content, paint);
        }
        if (xAxis.isEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            drawAxisLine(canvas, xAxis, content.left, y, content.right, y, dp);
        }
        if (axisLeft.isEnabled()) {
            drawAxisLine(canvas, axisLeft, content.left, content.top, content.left, content.bottom, dp);
        }
        if (axisRight.isEnabled()) {
            drawAxisLine(canvas, axisRight, content.right, content.top, content.right, content.bottom, dp);
        }
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1, float dp) {
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(axis.getAxisLineWidth() * dp);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, float dp) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        path.reset();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) {
                path.moveTo(px(e.getX()), py(e.getY()));
            } else {
                path.lineTo(px(e.getX()), py(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(set.getEntryForIndex(count - 1).getX()), content.bottom);
            fill.lineTo(px(set.getEntryForIndex(0).getX()), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            // The fill takes the line colour here; MPAndroidChart fills with the set's own fill
            // colour, a light blue by default, at alpha 85.
            paint.setColor(set.getColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * dp);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float radius = set.getCircleRadius() * dp;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), radius, paint);
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), radius / 2, paint);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(Color.BLACK);
                // Values are drawn in black with String.valueOf, so 61.5 shows as "61.5" and 60 as
                // "60.0"; MPAndroidChart draws them through the set's value formatter and in its
                // value text colour and size.
                canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY()) - radius - 2 * dp, paint);
            }
        }
    }

    private void drawLabels(Canvas canvas, float[] xLabels, float[] yLabels, float pad, float textHeight, boolean xBottom) {
        paint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xBottom ? content.bottom + pad + textHeight - paint.descent() : content.top - pad - paint.descent();
            for (float x : xLabels) {
                canvas.drawText(xAxis.getFormattedLabel(x), px(x), y, paint);
            }
        }
        float shift = textHeight / 2 - paint.descent();
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float y : yLabels) {
                canvas.drawText(axisLeft.getFormattedLabel(y), content.left - pad, py(y) + shift, paint);
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            paint.setColor(axisRight.getTextColor());
            paint.setTextAlign(Paint.Align.LEFT);
            // The right axis reuses the left axis's range and label values here; in MPAndroidChart
            // each y axis computes its own range and labels.
            for (float y : yLabels) {
                canvas.drawText(axisRight.getFormattedLabel(y), content.right + pad, py(y) + shift, paint);
            }
        }
    }

    /**
     * One square and label per data set along the bottom, wrapped to new lines when word wrap is on.
     */
    private void drawLegend(Canvas canvas, float pad, float dp) {
        float size = 8 * dp;
        float x = pad;
        float y = getHeight() - pad;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            float width = size + pad + paint.measureText(label) + 2 * pad;
            if (legend.isWordWrapEnabled() && x > pad && x + width > getWidth()) {
                x = pad;
                y -= paint.getFontSpacing();
            }
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - size, x + size, y, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x + size + pad, y, paint);
            x += width;
        }
    }

    /**
     * A line in the set's highlight colour at each highlighted entry, then the marker there.
     */
    private void drawHighlights(Canvas canvas, float dp) {
        if (highlights == null) {
            return;
        }
        for (Highlight h : highlights) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Only x is compared here and the first entry with that x wins; MPAndroidChart
                // also matches the highlight's y unless that y is NaN.
                if (e.getX() != h.getX()) {
                    continue;
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp / 2);
                paint.setColor(set.getHighLightColor());
                canvas.drawLine(px(e.getX()), content.top, px(e.getX()), content.bottom, paint);
                if (drawMarkers && marker != null) {
                    marker.refreshContent(e, h);
                    marker.draw(canvas, px(e.getX()), py(e.getY()));
                }
                break;
            }
        }
    }
}
