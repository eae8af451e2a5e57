/*
 * Each setter stores one drawing parameter and invalidates. onDraw then rebuilds the whole picture
 * from the fields: first the full padded track, then a second rounded rectangle whose width is the
 * progress share, capped at 1. The corner radius is half the inner height, so both ends of the
 * track and of the fill are semicircles.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar: a round-cornered track in the background colour and, over it, the share
 * progress/max in the progress colour. Progress beyond max fills the bar; reverse grows it from
 * the right.
 */
public class ZzHorizontalProgressBar extends View {
	private int max = 100;
	private int progress = 0;
	private int progressColor = Color.rgb(0x00, 0xE4, 0x00);
	private int bgColor = Color.rgb(0xE0, 0xE0, 0xE0);
	private boolean reverse = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ZzHorizontalProgressBar(Context context) {
		super(context);
	}

	public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZzHorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		invalidate();
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float radius = (bottom - top) / 2;
		paint.setColor(bgColor);
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// Zero or negative progress leaves only the track, and the max check also keeps the
		// division below from dividing by zero.
		if (max <= 0 || progress <= 0) {
			return;
		}
		// Example: progress 30 of max 100 on a 200 px inner width gives a 60 px fill; progress 150
		// of 100 gives 1.5, cut to 1, a full bar.
		float share = Math.min(1f, (float) progress / max);
		float w = (right - left) * share;
		// Reverse anchors the same width at the right edge, so a 60 px fill runs from right - 60
		// to right.
		if (reverse) {
			rect.set(right - w, top, right, bottom);
		} else {
			rect.set(left, top, left + w, bottom);
		}
		paint.setColor(progressColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
