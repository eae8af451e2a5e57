// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): keeps the chart data and settings the app gives and draws them plainly.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The axis a data set is drawn against (the stand-in draws every set against the left axis). */
    public enum AxisDependency {
        LEFT
    }
}
