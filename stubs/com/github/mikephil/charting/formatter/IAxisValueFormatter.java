// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): keeps the chart data and settings the app gives and draws them plainly.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns an axis value into its label text. */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
