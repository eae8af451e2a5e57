// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): keeps the chart data and settings the app gives and draws them plainly.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** The lines of a chart, plus how their point values are labelled. */
public class LineData {
    private final List<ILineDataSet> dataSets;
    private float valueTextSize = 10f;
    private boolean drawValues = true;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** The data set at that index, or null when there is none. */
    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    /** Size of the value labels drawn at the points, in dp. */
    public void setValueTextSize(float size) {
        // Kept once for the whole chart here, while MPAndroidChart's LineData passes the size on
        // to each of its data sets.
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Whether each point's y value is written above it. */
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
