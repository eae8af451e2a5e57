// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): keeps the chart data and settings the app gives and draws them plainly.
package com.github.mikephil.charting.components;

/** The chart's description text; the app only switches it off, and this stand-in draws none. */
public class Description extends ComponentBase {
}
