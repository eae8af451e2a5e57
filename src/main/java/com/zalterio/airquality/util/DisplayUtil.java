/*
 * Converts dp and sp sizes to pixels using the display's density and font scale, rounding to the
 * nearest pixel.
 */
package com.zalterio.airquality.util;

import android.content.Context;

public class DisplayUtil {

	/** dp 转 px */
	public static int dip2px(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds the result: 10 dp at density 2.75 is 27.5, plus 0.5
		// gives 28 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/** sp 转 px */
	public static int sp2px(Context context, int spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
