/*
 * The constructor parses the start and end bounds. show parses the initial time, clamps it into
 * the range, builds one NumberPicker and unit label per field, and opens an AlertDialog. Every
 * wheel change rebuilds selected from all five wheels through compose, then refresh resets each
 * wheel's range and value, so column limits always follow the current choice. The confirm button
 * formats compose's result and passes it to the ResultHandler; cancel only closes the dialog.
 */
package com.zalterio.airquality.view.dateview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time picker dialog: columns year, month, day, hour and minute (NumberPickers tagged "year",
 * "month", "day", "hour", "minute"), limited to the start..end range. showSpecificTime chooses the
 * columns shown after the year; hidden columns keep the initial value. "确定" hands the picked time
 * to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

	public interface ResultHandler {
		void handle(String time);
	}

	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * Index i in FIELDS, TAGS, UNITS, shown and pickers always refers to the same column, from
	 * year (0) to minute (4).
	 */
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE };
	private static final String[] TAGS = { "year", "month", "day", "hour", "minute" };
	private static final String[] UNITS = { "年", "月", "日", "时", "分" };

	private final Context context;
	private final ResultHandler handler;
	private final Calendar startCal;
	private final Calendar endCal;
	private Calendar selected;
	private final boolean[] shown = { true, true, true, true, true };
	private boolean isLoop = true;
	private final NumberPicker[] pickers = new NumberPicker[5];

	public CustomDatePicker(Context context, ResultHandler handler, String start, String end) {
		this.context = context;
		this.handler = handler;
		// A bound that fails to parse becomes the current time.
		this.startCal = parse(start, Calendar.getInstance());
		this.endCal = parse(end, Calendar.getInstance());
	}

	/** Which columns after the year are shown: month, day, hour, minute. */
	public void showSpecificTime(boolean month, boolean day, boolean hour, boolean minute) {
		shown[1] = month;
		shown[2] = day;
		shown[3] = hour;
		shown[4] = minute;
	}

	/** Whether the columns wrap around (e.g. from 12 back to 1). */
	public void setIsLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	/** Shows the dialog starting at initial ("yyyy-MM-dd HH:mm", a ":ss" suffix is ignored). */
	public void show(String initial, String title) {
		// An unparseable initial time falls back to a clone of the end bound, so later changes to
		// selected never alter endCal.
		selected = clamp(parse(initial, (Calendar) endCal.clone()));
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		for (int i = 0; i < FIELDS.length; i++) {
			final int index = i;
			NumberPicker picker = new NumberPicker(context);
			picker.setTag(TAGS[i]);
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			picker.setFormatter(new NumberPicker.Formatter() {
				@Override
				public String format(int value) {
					// The year is shown as is; the other columns use two digits, e.g. 5 as "05".
					return index == 0 ? String.valueOf(value) : String.format(Locale.CHINA, "%02d", value);
				}
			});
			// Each change needs a full recompute, because changing the year or month can change
			// the allowed range of every later column.
			picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker p, int oldVal, int newVal) {
					selected = compose();
					refresh();
				}
			});
			TextView unit = new TextView(context);
			unit.setText(UNITS[i]);
			int visibility = shown[i] ? View.VISIBLE : View.GONE;
			picker.setVisibility(visibility);
			unit.setVisibility(visibility);
			row.addView(picker);
			row.addView(unit);
			pickers[i] = picker;
		}
		refresh();
		new AlertDialog.Builder(context).setTitle(title).setView(row)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(compose().getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** The time the pickers show now, with the day cut to the month's length and kept in range. */
	private Calendar compose() {
		int[] v = new int[5];
		for (int i = 0; i < 5; i++) {
			v[i] = pickers[i].getValue();
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		// The day is set to 1 first so that getActualMaximum reads the chosen month's length and
		// no day overflows into the next month. Example: year 2024, month wheel 2, day wheel 31
		// gives 29 February.
		c.set(v[0], v[1] - 1, 1, v[3], v[4]);
		c.set(Calendar.DAY_OF_MONTH, Math.min(v[2], c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return clamp(c);
	}

	/** Sets each column's range from the bounds and the columns before it, and its value from selected. */
	private void refresh() {
		// atStart stays true only while every earlier column equals the start bound. Only then is
		// this column's minimum taken from startCal rather than the field's natural minimum; atEnd
		// does the same for the maximum. Example: with start 2023-05-10, year 2023 allows months
		// 5..12, while year 2024 allows 1..12.
		boolean atStart = true;
		boolean atEnd = true;
		for (int i = 0; i < FIELDS.length; i++) {
			int field = FIELDS[i];
			// Calendar months run 0..11 but the wheel shows 1..12.
			int offset = field == Calendar.MONTH ? 1 : 0;
			int min = atStart ? startCal.get(field) : selected.getActualMinimum(field);
			// Natural limits are read from selected, so the day column's maximum follows the
			// selected month and year.
			int max = atEnd ? endCal.get(field) : selected.getActualMaximum(field);
			int value = selected.get(field);
			NumberPicker picker = pickers[i];
			picker.setMinValue(min + offset);
			picker.setMaxValue(max + offset);
			picker.setValue(value + offset);
			picker.setWrapSelectorWheel(isLoop);
			atStart = atStart && value == startCal.get(field);
			atEnd = atEnd && value == endCal.get(field);
		}
	}

	/**
	 * Clones are returned so that later changes to the result never touch the bounds.
	 */
	private Calendar clamp(Calendar c) {
		if (c.before(startCal)) {
			return (Calendar) startCal.clone();
		}
		if (c.after(endCal)) {
			return (Calendar) endCal.clone();
		}
		return c;
	}

	private static Calendar parse(String time, Calendar fallback) {
		try {
			// Cutting to the pattern's length is what drops a trailing seconds part before
			// parsing.
			String t = time.length() > FORMAT.length() ? time.substring(0, FORMAT.length()) : time;
			Date date = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(t);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			return c;
		} catch (ParseException e) {
			return fallback;
		}
	}
}
