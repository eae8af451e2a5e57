/*
 * Paints a rounded bar whose colour runs from one AQI level to another. setColor maps both level
 * names to colours and invalidates, and onDraw fills the padded area with a linear gradient
 * between the two colours.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Forecast colour bar: a horizontal gradient from the AQI colour of one level (优, 良, 轻度污染,
 * 中度污染, 重度污染, 严重污染, also without "污染") to that of another. An unknown level is grey.
 */
public class GredientColorView extends View {
	/**
	 * Matched by index with COLORS. The entries are prefixes, so "轻度污染" and "轻度" both get the
	 * third colour.
	 */
	private static final String[] LEVELS = { "优", "良", "轻度", "中度", "重度", "严重" };
	private static final int[] COLORS = { Color.parseColor("#00E400"), Color.parseColor("#FFFF00"),
			Color.parseColor("#FF7E00"), Color.parseColor("#FF0000"), Color.parseColor("#99004C"),
			Color.parseColor("#7E0023") };
	/**
	 * Used for null, blank or unknown level text, and before setColor is first called.
	 */
	private static final int UNKNOWN = Color.rgb(0xCC, 0xCC, 0xCC);

	private int fromColor = UNKNOWN;
	private int toColor = UNKNOWN;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public GredientColorView(Context context) {
		super(context);
	}

	public GredientColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GredientColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setColor(String fromLevel, String toLevel) {
		fromColor = levelColor(fromLevel);
		toColor = levelColor(toLevel);
		invalidate();
	}

	private static int levelColor(String level) {
		if (level != null) {
			level = level.trim();
			for (int i = 0; i < LEVELS.length; i++) {
				// A prefix test after trim: " 良 " matches "良", but text with anything in front,
				// such as "空气良", stays grey.
				if (level.startsWith(LEVELS[i])) {
					return COLORS[i];
				}
			}
		}
		return UNKNOWN;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom();
		// Nothing is drawn when the padding leaves no width or no height.
		if (right <= left || bottom <= top) {
			return;
		}
		// The shader is rebuilt on each draw from the current padded width; CLAMP matters only
		// outside that span.
		paint.setShader(new LinearGradient(left, 0, right, 0, fromColor, toColor, Shader.TileMode.CLAMP));
		rect.set(left, top, right, bottom);
		// A corner radius of half the height makes both ends semicircles.
		float radius = (bottom - top) / 2;
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
