/*
 * A View with only the two standard constructors and no drawing, measuring or input handling of
 * its own.
 */
package com.zalterio.airquality.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that OnWheelChangedListener, OnWheelScrollListener and WheelAdapter refer to. No
 * screen uses a wheel, so it is a plain View.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
