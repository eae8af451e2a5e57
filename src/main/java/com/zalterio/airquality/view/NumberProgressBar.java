/*
 * Draws a progress bar with its percentage text riding at the end of the filled part. setProgress
 * clamps the value to 0..100 and invalidates, and onDraw places the filled bar, the text and the
 * rest of the bar from left to right. The height wraps the taller of the bar and the text line.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Download progress: the reached part of a thin bar, then the percentage "n%", then the rest of
 * the bar.
 */
public class NumberProgressBar extends View {
	private int progress = 0;
	/**
	 * Fixed at 100, so progress reads directly as a percentage.
	 */
	private final int max = 100;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textOffset;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = getResources().getDisplayMetrics().density;
		barHeight = 2 * dp;
		textOffset = 3 * dp;
		reachedPaint.setColor(Color.rgb(0x3F, 0x8E, 0xF5));
		unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
		textPaint.setColor(Color.rgb(0x3F, 0x8E, 0xF5));
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) Math.ceil(Math.max(barHeight, textPaint.descent() - textPaint.ascent()))
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The width left for the bar after the text and a gap on each side of it, so the text
		// still fits at 100%.
		float usable = right - left - textWidth - 2 * textOffset;
		// For example, at 300 px wide with no padding, "50%" 30 px wide and 3 px gaps: usable is
		// 264, the filled part ends at 132, the text starts at 135, and the grey part runs from
		// 168 to 300.
		float reachedEnd = left + usable * progress / max;
		if (progress > 0) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		// At 0% no filled part is drawn and the text starts at the left edge.
		float textStart = progress > 0 ? reachedEnd + textOffset : left;
		// Subtracting half of descent plus ascent centres the text's glyph box vertically on the
		// bar.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		// At 100% the text reaches the right edge and no grey part remains.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}
}
