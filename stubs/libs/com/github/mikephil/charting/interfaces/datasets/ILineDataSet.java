/*
 * Stand-in for MPAndroidChart's ILineDataSet
 * (com.github.mikephil.charting.interfaces.datasets.ILineDataSet), which is not served: what
 * LineChart reads of a line's points and style.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    int getHighLightColor();

    boolean isVerticalHighlightIndicatorEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();

    float[] getDashedHighlightLine();
}
