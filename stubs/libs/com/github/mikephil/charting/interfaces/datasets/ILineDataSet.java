// Stand-in for MPAndroidChart's line data set interface: what the LineChart stand-in reads to draw a set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    int getCircleHoleColor();

    float getCircleRadius();

    boolean isDrawFilledEnabled();

    boolean isDrawValuesEnabled();

    boolean isHighlightEnabled();

    int getHighLightColor();
}
