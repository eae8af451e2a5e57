/*
 * Keeps a TextView's marquee running without the user giving it focus.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text always scrolls (marquee) when it is too long, even without
 * focus: it reports itself focused.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the scroll without end.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * TextView runs its marquee only while focused, so always returning true keeps it scrolling
	 * even when another view holds the real focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
