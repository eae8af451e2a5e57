/*
 * Gives an MPAndroidChart axis text labels: the chart asks for a label for each axis value and
 * gets the string at that index.
 */
package com.zalterio.airquality.util.mpchart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * X轴标签：横坐标值 i 显示第 i 个时间文字（Entry 的 x 即时间序号）。
 * A value outside the array gives an empty label; a null label stays null.
 */
public class MyValueFormatter implements IAxisValueFormatter {

    private final String[] mValues;

    public MyValueFormatter(String[] values) {
        this.mValues = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounds rather than truncates, so 2.6 maps to index 3 and -0.4 maps to index 0.
        int index = Math.round(value);
        if (mValues == null || index < 0 || index >= mValues.length) {
            return "";
        }
        return mValues[index];
    }
}
