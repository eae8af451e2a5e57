/*
 * Turns an AlertDialog into a centred list picker. Both public methods show the dialog, put the
 * dialog_handler layout in its window and size the window; they differ only in height.
 */
package com.zalterio.airquality.view;

import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalterio.airquality.R;

/**
 * Shows a picker list in an AlertDialog. The caller fills the ListView R.id.lv_his_item in the
 * returned content view and dismisses the dialog after a pick.
 */
public class DialogHandler {

	/** Centred list dialog, 4/5 of the screen wide, as tall as its rows (at most the screen). */
	public static View getDialogWindow(AlertDialog dialog) {
		return show(dialog, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** The same dialog with a fixed height of half the screen, for the long item lists; they scroll inside. */
	public static View getDialogWindow1(AlertDialog dialog) {
		DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
		// Half the display height in pixels, e.g. 960 on a 1920 px screen.
		return show(dialog, dm.heightPixels / 2);
	}

	private static View show(AlertDialog dialog, int height) {
		// show() runs first. The layout and size are then set on the window it displayed,
		// replacing the content the AlertDialog had built.
		dialog.show();
		Window window = dialog.getWindow();
		View content = View.inflate(dialog.getContext(), R.layout.dialog_handler, null);
		window.setContentView(content);
		DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = window.getAttributes();
		// For example, a 1080 px wide screen gives 864 px.
		lp.width = dm.widthPixels * 4 / 5;
		lp.height = height;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		return content;
	}
}
