// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): keeps the chart data and settings the app gives and draws them plainly.
package com.github.mikephil.charting.components;

/** The legend: one entry per data set (its colour and label), drawn under the chart when enabled. */
public class Legend extends ComponentBase {

    public enum LegendForm {
        /** A short line with a dot on it. */
        LINE_CIRCLE
    }

    public enum LegendHorizontalAlignment {
        LEFT
    }

    private LegendForm form = LegendForm.LINE_CIRCLE;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private boolean wordWrapEnabled;
    private float formLineWidth = 3f;
    private float maxSizePercent = 0.95f;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /** With word wrap, entries that do not fit on a row continue on the next one. */
    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    /** Line width of the LINE_CIRCLE form, in dp. */
    public void setFormLineWidth(float width) {
        this.formLineWidth = width;
    }

    public float getFormLineWidth() {
        return formLineWidth;
    }

    /** Share of the chart width the legend may take. */
    public void setMaxSizePercent(float percent) {
        this.maxSizePercent = percent;
    }

    public float getMaxSizePercent() {
        return maxSizePercent;
    }
}
