// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): keeps the chart data and settings the app gives and draws them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A line chart drawn plainly: every data set of the LineData is a polyline in its colour with a dot per
 * entry, against the left axis (fixed minimum/maximum if set, else the data's range) and the x axis
 * (labels from its value formatter at whole x values). At most the visible x range is shown; a
 * horizontal drag scrolls through the rest. A tap picks the nearest point when highlight-per-tap is on.
 * No animation, scaling or description text.
 */
public class LineChart extends View {
    private LineData data;
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis only keeps its settings and is never drawn here, unlike MPAndroidChart, where
     * the right axis is enabled by default and draws its own labels and lines.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean highlightPerTapEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private float visibleXRangeMaximum;
    /** Left edge of the shown x range (clamped when drawing). */
    private float viewLeft = Float.NEGATIVE_INFINITY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(LineData data) {
        this.data = data;
        viewLeft = Float.NEGATIVE_INFINITY;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** Kept only: this stand-in never scales. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** Kept only: this stand-in never scales. */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Kept only: a drag stops when the finger lifts. */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    /** Fills the plot area with light grey when on. */
    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    /** Shows at most this many x units at once; the rest are reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** No animation in this stand-in: the chart is simply redrawn. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** Scrolls so that x is in the middle of the shown range (at once; no animation). */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        Frame f = frame();
        if (f != null) {
            viewLeft = xValue - f.visibleRange / 2f;
        }
        invalidate();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Where the data lies and how it maps onto the view. */
    private class Frame {
        float xMin, xMax, yMin, yMax, visibleRange, left;
        RectF content;

        float px(float x) {
            if (visibleRange <= 0f) {
                return content.centerX();
            }
            return content.left + (x - left) / visibleRange * content.width();
        }

        float py(float y) {
            if (yMax <= yMin) {
                return content.centerY();
            }
            return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
        }
    }

    private Frame frame() {
        if (data == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Frame f = new Frame();
        f.xMin = Float.MAX_VALUE;
        f.xMax = -Float.MAX_VALUE;
        f.yMin = Float.MAX_VALUE;
        f.yMax = -Float.MAX_VALUE;
        int count = 0;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                f.xMin = Math.min(f.xMin, e.getX());
                f.xMax = Math.max(f.xMax, e.getX());
                f.yMin = Math.min(f.yMin, e.getY());
                f.yMax = Math.max(f.yMax, e.getY());
                count++;
            }
        }
        if (count == 0) {
            return null;
        }
        // The y range is the exact minimum and maximum of the data unless fixed, whereas
        // MPAndroidChart by default adds spare space of 10% of the range above and below the data.
        if (axisLeft.isAxisMinCustom()) {
            f.yMin = axisLeft.getAxisMinimum();
        }
        if (axisLeft.isAxisMaxCustom()) {
            f.yMax = axisLeft.getAxisMaximum();
        }
        if (f.yMax <= f.yMin) {
            f.yMax = f.yMin + 1f;
        }
        float range = f.xMax - f.xMin;
        f.visibleRange = visibleXRangeMaximum > 0f && visibleXRangeMaximum < range ? visibleXRangeMaximum : range;
        f.left = Math.max(f.xMin, Math.min(viewLeft, f.xMax - f.visibleRange));
        viewLeft = f.left;

        paint.setTextSize(dp(axisLeft.getTextSize()));
        float yLabelWidth = 0f;
        if (axisLeft.isEnabled()) {
            for (float v : yLabelValues(f)) {
                String s = axisLeft.getFormattedLabel(v);
                if (s != null) {
                    yLabelWidth = Math.max(yLabelWidth, paint.measureText(s));
                }
            }
        }
        float bottomSpace = dp(8);
        if (xAxis.isEnabled()) {
            bottomSpace += dp(xAxis.getTextSize()) + dp(4);
        }
        if (legend.isEnabled()) {
            bottomSpace += legendHeight(getWidth());
        }
        f.content = new RectF(dp(8) + yLabelWidth + (yLabelWidth > 0 ? dp(4) : 0), dp(12),
                getWidth() - dp(12), getHeight() - bottomSpace);
        return f;
    }

    private float[] yLabelValues(Frame f) {
        int n = Math.max(2, axisLeft.getLabelCount());
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = f.yMin + i * (f.yMax - f.yMin) / (n - 1);
        }
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Frame f = frame();
        if (f == null) {
            return;
        }
        RectF c = f.content;
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }

        // y axis: grid lines, labels, axis line
        if (axisLeft.isEnabled()) {
            paint.setTextSize(dp(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float v : yLabelValues(f)) {
                float y = f.py(v);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(axisLeft.getGridColor());
                    paint.setStrokeWidth(dp(0.5f));
                    canvas.drawLine(c.left, y, c.right, y, paint);
                }
                String s = axisLeft.getFormattedLabel(v);
                if (s != null) {
                    paint.setColor(axisLeft.getTextColor());
                    canvas.drawText(s, c.left - dp(4), y + paint.getTextSize() / 3f, paint);
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(axisLeft.getAxisLineColor());
                paint.setStrokeWidth(dp(axisLeft.getAxisLineWidth()));
                canvas.drawLine(c.left, c.top, c.left, c.bottom, paint);
            }
        }

        // x axis: labels at whole x values, thinned out so they do not overlap
        if (xAxis.isEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            int first = (int) Math.ceil(f.left);
            int last = (int) Math.floor(f.left + f.visibleRange);
            float widest = 0f;
            for (int x = first; x <= last; x++) {
                String s = xAxis.getFormattedLabel(x);
                if (s != null) {
                    widest = Math.max(widest, paint.measureText(s));
                }
            }
            float unit = f.visibleRange > 0f ? c.width() / f.visibleRange : c.width();
            int step = Math.max(1, (int) Math.ceil((widest + dp(6)) / unit));
            for (int x = first; x <= last; x += step) {
                float px = f.px(x);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    paint.setStrokeWidth(dp(0.5f));
                    canvas.drawLine(px, c.top, px, c.bottom, paint);
                }
                String s = xAxis.getFormattedLabel(x);
                if (s != null) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(s, px, c.bottom + dp(4) + paint.getTextSize(), paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
                canvas.drawLine(c.left, c.bottom, c.right, c.bottom, paint);
            }
        }

        // the lines, clipped to the plot area
        canvas.save();
        canvas.clipRect(c.left - dp(4), c.top - dp(4), c.right + dp(4), c.bottom);
        Path path = new Path();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            path.reset();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (j == 0) {
                    path.moveTo(f.px(e.getX()), f.py(e.getY()));
                } else {
                    path.lineTo(f.px(e.getX()), f.py(e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(dp(data.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float px = f.px(e.getX());
                float py = f.py(e.getY());
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, dp(set.getCircleRadius()), paint);
                if (data.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    // Point values are labelled with the left axis formatter here, whereas
                    // MPAndroidChart labels them with the data set's own value formatter.
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), px, py - dp(set.getCircleRadius()) - dp(2), paint);
                }
            }
        }
        canvas.restore();

        if (legend.isEnabled()) {
            drawLegend(canvas, getHeight() - legendHeight(getWidth()));
        }
    }

    /** Legend rows under the chart: a LINE_CIRCLE mark in the set's colour, then its label. */
    private float legendHeight(int width) {
        return legendRows(width) * (dp(legend.getTextSize()) + dp(6)) + dp(4);
    }

    private int legendRows(int width) {
        if (data == null) {
            return 0;
        }
        paint.setTextSize(dp(legend.getTextSize()));
        float max = width * legend.getMaxSizePercent();
        float x = 0f;
        int rows = data.getDataSetCount() > 0 ? 1 : 0;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            float w = legendEntryWidth(data.getDataSetByIndex(i));
            if (legend.isWordWrapEnabled() && x > 0f && x + w > max) {
                rows++;
                x = 0f;
            }
            x += w;
        }
        return rows;
    }

    private float legendEntryWidth(ILineDataSet set) {
        String label = set.getLabel() == null ? "" : set.getLabel();
        return dp(16) + dp(4) + paint.measureText(label) + dp(10);
    }

    /**
     * The legend's form and horizontal alignment settings are never read here, so every entry is a
     * short line with a dot, laid out from the left; MPAndroidChart draws the form and alignment
     * that were set.
     */
    private void drawLegend(Canvas canvas, float top) {
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float rowHeight = dp(legend.getTextSize()) + dp(6);
        float max = getWidth() * legend.getMaxSizePercent();
        float x = 0f;
        float y = top + rowHeight / 2f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            float w = legendEntryWidth(set);
            if (legend.isWordWrapEnabled() && x > 0f && x + w > max) {
                x = 0f;
                y += rowHeight;
            }
            float left = dp(8) + x;
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(legend.getFormLineWidth()));
            canvas.drawLine(left, y, left + dp(16), y, paint);
            canvas.drawCircle(left + dp(8), y, dp(3), paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), left + dp(20), y + paint.getTextSize() / 3f, paint);
            x += w;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        Frame f = frame();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging && dragEnabled && f != null && f.visibleRange > 0f) {
                    viewLeft = f.left - (event.getX() - lastX) / f.content.width() * f.visibleRange;
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && highlightPerTapEnabled && f != null) {
                    pick(f, event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** Reports the point nearest to the tap (within 40dp) to the listener, or that nothing was hit. */
    private void pick(Frame f, float tx, float ty) {
        if (selectionListener == null) {
            return;
        }
        Entry best = null;
        int bestSet = -1;
        float bestDist = dp(40);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float d = (float) Math.hypot(f.px(e.getX()) - tx, f.py(e.getY()) - ty);
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                    bestSet = i;
                }
            }
        }
        if (best == null) {
            selectionListener.onNothingSelected();
        } else {
            selectionListener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
        }
    }
}
