/*
 * Adds only the three standard constructors, each passing straight to AlwaysMarqueeTextView, so
 * all scrolling comes from that parent class.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text that scrolls sideways when it does not fit (an always running marquee).
 */
public class ScrollTextView extends AlwaysMarqueeTextView {

	public ScrollTextView(Context context) {
		super(context);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
