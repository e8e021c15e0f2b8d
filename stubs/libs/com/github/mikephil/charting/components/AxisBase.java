// Stand-in for MPAndroidChart's axis base: line, grid, labels (values and text) and the axis range.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import android.graphics.Color;

import java.util.Locale;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = 1f;
    private float spaceMin;
    private float spaceMax;
    private Float axisMinimum;
    private Float axisMaximum;
    private IAxisValueFormatter valueFormatter;

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    /**
     * With granularity on, labels sit on whole numbers only.
     */
    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    public void setLabelCount(int labelCount) {
        // Stored as given here, so a count of 0 or 1 gives one interval over the whole range;
        // MPAndroidChart clamps the count to 2..25.
        this.labelCount = labelCount;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    /**
     * In dp.
     */
    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineWidth(float axisLineWidth) {
        this.axisLineWidth = axisLineWidth;
    }

    public float getSpaceMin() {
        return spaceMin;
    }

    public void setSpaceMin(float spaceMin) {
        this.spaceMin = spaceMin;
    }

    public float getSpaceMax() {
        return spaceMax;
    }

    public void setSpaceMax(float spaceMax) {
        this.spaceMax = spaceMax;
    }

    /**
     * The fixed lower end of the axis, else the given data minimum.
     */
    public float getAxisMinimum(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public float getAxisMaximum(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Label positions between min and max: labelCount evenly spaced values, or with granularity whole
     * numbers at least one apart.
     */
    public float[] getLabelValues(float min, float max) {
        // Even steps from the range's minimum here, e.g. 0..10 with 6 labels gives 0, 2, 4, 6, 8,
        // 10. MPAndroidChart rounds the step to a round number and starts at a multiple of it.
        float interval = (max - min) / Math.max(labelCount - 1, 1);
        float first = min;
        if (granularityEnabled) {
            interval = Math.max(1f, (float) Math.ceil(interval));
            first = (float) Math.ceil(min / interval) * interval;
        }
        int count = first > max ? 0 : (int) Math.floor((max - first) / interval + 1e-4) + 1;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = first + i * interval;
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        // With no formatter set, this stub always prints one decimal; MPAndroidChart's default
        // formatter picks its number of decimals from the axis range.
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.format(Locale.US, "%.1f", value);
    }
}
