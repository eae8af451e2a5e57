// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): keeps the chart data and settings the app gives and draws them plainly.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Settings shared by the chart's parts (axes, legend, description). */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        // Kept as given, while MPAndroidChart clamps the size to 6..24 dp and stores it in pixels.
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
