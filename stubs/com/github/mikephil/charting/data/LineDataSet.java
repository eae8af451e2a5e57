// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): keeps the chart data and settings the app gives and draws them plainly.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** One line: keeps the given entry list (not a copy) and its label, colours and sizes. */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleHoleColor = Color.WHITE;
    private int valueTextColor = Color.BLACK;
    private float lineWidth = 1f;
    private float circleRadius = 4f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColorHole(int color) {
        this.circleHoleColor = color;
    }

    @Override
    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /** Point radius in dp. */
    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        // Always LEFT here, while MPAndroidChart's data set keeps a settable dependency that
        // starts at LEFT.
        return YAxis.AxisDependency.LEFT;
    }
}
