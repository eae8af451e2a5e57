/*
 * Draws an AQI gauge from three inputs set by the caller: setCurrentValues sets how much of the
 * arc is coloured, setValue the styled centre text, and setUnit the bottom line. Each setter only
 * stores its value and calls invalidate, and onDraw rebuilds the whole picture from the stored
 * state. The default size is 200 dp square.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zalterio.airquality.util.UtilTool;

/**
 * AQI dial: a 270° arc whose coloured part is the current value out of 500 (AQI scale) in the
 * value's level colour; in the middle the value text (digits enlarged three times) and below it
 * the unit line (update time).
 */
public class ColorArcProgressBar extends View {
	private static final float MAX_VALUE = 500f;
	/**
	 * Angles run clockwise from 3 o'clock. The arc starts at the lower left, passes over the top
	 * and ends at the lower right, leaving a 90° gap at the bottom.
	 */
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;

	private float currentValue = 0f;
	private CharSequence valueText = "";
	private String unit = "";
	private final Paint bgArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	/**
	 * Used to turn dp into pixels for the stroke width and the default size.
	 */
	private final float density;

	public ColorArcProgressBar(Context context) {
		this(context, null);
	}

	public ColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		// Both arcs share this 10 dp stroke, which onDraw subtracts from the diameter.
		float stroke = 10 * density;
		bgArcPaint.setStyle(Paint.Style.STROKE);
		bgArcPaint.setStrokeWidth(stroke);
		bgArcPaint.setStrokeCap(Paint.Cap.ROUND);
		bgArcPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		valuePaint.setColor(Color.WHITE);
		valuePaint.setTextSize(sp(14));
		unitPaint.setColor(Color.WHITE);
		unitPaint.setTextSize(sp(12));
		unitPaint.setTextAlign(Paint.Align.CENTER);
	}

	private float sp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
	}

	/** The line under the value, e.g. "更新于05-12日15时". */
	public void setUnit(String unit) {
		this.unit = unit == null ? "" : unit;
		invalidate();
	}

	/** The AQI the arc shows (0..500; larger values fill the arc). */
	public void setCurrentValues(float currentValues) {
		this.currentValue = currentValues;
		invalidate();
	}

	/** The centre text, e.g. "85良"; the characters start..end (the digits) are drawn three times larger. */
	public void setValue(String text, int start, int end) {
		// UtilTool.SetStringSizeAndColor builds the styled text, and onDraw lays it out unchanged.
		this.valueText = UtilTool.SetStringSizeAndColor(text, start, end);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (200 * density);
		// resolveSize keeps 200 dp unless the parent's spec is exact or smaller.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Taking the stroke width off the diameter keeps the round stroke inside the view, since
		// half of the stroke lies outside the arc's path.
		float d = Math.min(w, h) - bgArcPaint.getStrokeWidth();
		if (d <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2;
		float cy = getPaddingTop() + h / 2;
		arcRect.set(cx - d / 2, cy - d / 2, cx + d / 2, cy + d / 2);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, bgArcPaint);
		// The share is clamped to 0..1: a value of 250 gives 0.5 and sweeps 135°, 600 fills the
		// arc, and a negative value draws no coloured arc.
		float share = Math.max(0f, Math.min(1f, currentValue / MAX_VALUE));
		if (share > 0) {
			// The colour comes from the value truncated to an int; 85.9 is passed as "85".
			arcPaint.setColor(UtilTool.getAQLLevelColor(String.valueOf((int) currentValue)));
			canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * share, false, arcPaint);
		}
		// The centre text wraps within 80% of the diameter and is centred inside that width.
		int textWidth = (int) (d * 0.8f);
		StaticLayout layout = StaticLayout.Builder.obtain(valueText, 0, valueText.length(), valuePaint, textWidth)
				.setAlignment(Layout.Alignment.ALIGN_CENTER).build();
		canvas.save();
		// Moves the origin so the layout's box is centred on the middle of the dial.
		canvas.translate(cx - textWidth / 2f, cy - layout.getHeight() / 2f);
		layout.draw(canvas);
		canvas.restore();
		// The baseline sits at the bottom of the arc's square, raised by the descent so the
		// letters end there, which puts the line in the arc's gap.
		canvas.drawText(unit, cx, cy + d / 2 - unitPaint.descent(), unitPaint);
	}
}
