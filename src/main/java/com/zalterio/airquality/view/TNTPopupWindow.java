/*
 * Every factory goes through make, which detaches the content view from any earlier parent and
 * wraps it in a focusable PopupWindow of the given size that closes on an outside tap. The
 * factories differ only in the background drawable and in whether they show the window themselves.
 * The context and anchor are used only for the colour lookup and the centred show.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builds the app's popup windows. The content view is often kept by the caller and passed again
 * on the next tap, so it is first taken out of the popup it sat in before.
 */
public class TNTPopupWindow {

	/** Over-standard row popup: transparent background, closes on a tap outside. The caller shows it. */
	public static PopupWindow makePopupWindowAlarm(Context context, View anchor, View content, int width, int height) {
		return make(content, width, height, new ColorDrawable(0x00000000));
	}

	/** Popup on a background colour (a colour resource). The caller shows it. */
	public static PopupWindow makePopupWindow(Context context, View anchor, View content, int width, int height,
			int bgColorRes) {
		return make(content, width, height, new ColorDrawable(context.getResources().getColor(bgColorRes)));
	}

	/** Popup shown at once in the middle of the anchor's window. */
	public static PopupWindow makePopupWindowCenter(Context context, View anchor, View content, int width, int height) {
		PopupWindow pw = make(content, width, height, new ColorDrawable(0x00000000));
		pw.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		return pw;
	}

	private static PopupWindow make(View content, int width, int height, ColorDrawable background) {
		// A view can have only one parent, so adding it to a new popup while it is still attached
		// to the old one's container would throw IllegalStateException.
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		// The final true makes the popup focusable, so it takes key events such as Back while
		// shown.
		PopupWindow pw = new PopupWindow(content, width, height, true);
		pw.setBackgroundDrawable(background);
		pw.setOutsideTouchable(true);
		return pw;
	}
}
