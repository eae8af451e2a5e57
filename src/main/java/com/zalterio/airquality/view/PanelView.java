/*
 * A View with only the two standard constructors and no drawing, measuring or input handling of
 * its own, so it shows as an empty area of whatever size its layout gives it.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Panel (dial) view of the realtime page. The page only declares a field of this type and never
 * uses it, so it is a plain View here.
 */
public class PanelView extends View {

	public PanelView(Context context) {
		super(context);
	}

	public PanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
