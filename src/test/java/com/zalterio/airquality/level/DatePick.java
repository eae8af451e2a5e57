/*
 * Works the latest AlertDialog's number pickers, found by their tags, the way a user would, then
 * confirms the choice. The tests call it right after the tap that opens a picker.
 */
package com.zalterio.airquality.level;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.NumberPicker;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNumberPicker;

/** Drives the shown CustomDatePicker as a user would: turns its columns (year first), then taps 确定. */
final class DatePick {
	private DatePick() {
	}

	/** month or day 0 = leave that column as it is (hidden in the year or month picker). */
	static void pick(int year, int month, int day) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		turn(d, "year", year);
		if (month > 0) {
			turn(d, "month", month);
		}
		if (day > 0) {
			turn(d, "day", day);
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
	}

	/**
	 * NumberPicker.setValue does not notify its listener. The listener the dialog registered is
	 * therefore taken from the Robolectric shadow and called with the old and new values, as a
	 * user's scroll would call it.
	 */
	private static void turn(AlertDialog d, String column, int value) {
		NumberPicker p = d.getWindow().getDecorView().findViewWithTag(column);
		int old = p.getValue();
		p.setValue(value);
		((ShadowNumberPicker) Shadow.extract(p)).getOnValueChangeListener().onValueChange(p, old, value);
	}
}
