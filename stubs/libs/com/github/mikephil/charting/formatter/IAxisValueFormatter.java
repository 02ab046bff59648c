/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter
 * (com.github.mikephil.charting.formatter.IAxisValueFormatter), which is not served.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
