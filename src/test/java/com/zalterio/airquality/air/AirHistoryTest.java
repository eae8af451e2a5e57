/*
 * Drives the history tab of the city air screen through the stub server. history() opens the tab
 * and waits until the base class's chart helper returns values. pickItem taps a row in the item
 * dialog, and pickPlace selects an entry in the picker that the title opens. redraw waits until
 * the chart container's first child has been replaced or the container hidden. The tests then
 * check the first and last drawn values, the unit label and the title after each change.
 */
package com.zalterio.airquality.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.AirMainActivity;
import com.zalterio.airquality.view.LineChartView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The history tab: 48 hours and 30 days of the city or a site, the item picker, line/bar and the site picker. */
public class AirHistoryTest extends AirTestBase {

	private AirMainActivity history() {
		AirMainActivity a = air();
		a.findViewById(R.id.air_ls).performClick();
		waitUntil(() -> chart(a) != null);
		return a;
	}

	private static void pickItem(AirMainActivity a, int i) {
		a.findViewById(R.id.air_pollutants).performClick();
		// The item list sits in the most recently shown dialog, which the tap on air_pollutants
		// just opened.
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item), i);
	}

	/** Runs the action and waits until the chart is drawn again (or hidden, for an empty reply). */
	private static void redraw(AirMainActivity a, Runnable action) {
		android.view.ViewGroup c = a.findViewById(R.id.air_chart);
		View old = c.getChildAt(0);
		action.run();
		// Capturing the old child first means the wait ends only on a freshly built chart, not on
		// the one already shown; a hidden container also ends it, for empty replies.
		waitUntil(() -> c.getVisibility() != View.VISIBLE || c.getChildCount() > 0 && c.getChildAt(0) != old);
	}

	/** Taps the title and picks city/district i, entry j in the picker it opens. */
	private static void pickPlace(AirMainActivity a, int i, int j) {
		tapTitle(a);
		// A one-element array lets the lambda hand out the picker it finds.
		OptionsPickerView<?>[] picker = new OptionsPickerView<?>[1];
		waitUntil(() -> {
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				// Every shown dialog is scanned and the last one that is a showing picker is kept,
				// so pickers opened earlier and since closed are passed over.
				picker[0] = d instanceof OptionsPickerView && d.isShowing() ? (OptionsPickerView<?>) d : picker[0];
			}
			return picker[0] != null;
		});
		picker[0].select(i, j);
	}

	@Test
	public void cityHistoryItemsChartTypeAndSitePicker() {
		AirMainActivity a = history();
		assertEquals(48, chart(a).length);
		assertEquals(95.0, last(chart(a)), 0);
		assertEquals(91.0, chart(a)[0], 0);

		// CO after AQI: values in mg/m3 and the unit shown
		pickItem(a, 5);
		// The wait is on the value, not only on a non-null chart, because the AQI chart stays in
		// place until the CO data arrives.
		waitUntil(() -> chart(a) != null && last(chart(a)) == 1.0);
		assertEquals("CO浓度", text(a, R.id.air_pollutants_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.mg_m3).getVisibility());
		assertEquals("单位：mg/m3", text(a, R.id.mg_m3));

		a.findViewById(R.id.char_change_view).performClick();
		// The type toggle must replace the chart with a LineChartView.
		waitUntil(() -> a.<android.view.ViewGroup>findViewById(R.id.air_chart).getChildAt(0) instanceof LineChartView);

		// title: city → district → site; the site keeps the item
		pickPlace(a, 4, 2);
		waitUntil(() -> "天桥区-科干所".equals(text(a, R.id.top_title)) && chart(a) != null && last(chart(a)) == 0.9);

		// the first entry of a district asks for the control level
		pickPlace(a, 3, 0);
		// Row 0 of the control-level dialog that the district's first entry opens.
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item), 0);
		waitUntil(() -> "槐荫区".equals(text(a, R.id.top_title)) && chart(a) != null && last(chart(a)) == 1.0);
	}

	/** Weather items are a site's; a 30-day view after an empty 48-hour load still draws the days. */
	@Test
	public void siteWeatherAndThirtyDaysAfterEmptyHours() {
		AirMainActivity a = history();
		redraw(a, () -> pickPlace(a, 1, 1));
		assertEquals("历下区-市监测站", text(a, R.id.top_title));
		assertEquals(103.0, last(chart(a)), 0);
		redraw(a, () -> pickItem(a, 7));
		assertEquals("单位：℃", text(a, R.id.mg_m3));
		assertEquals(1.5 + 3.5, last(chart(a)), 0); // drawn 3.5 above, as the lowest is -3.0
		assertEquals(View.GONE, a.findViewById(R.id.char_change_view).getVisibility());

		withTable("weather", "[]", () -> {
			redraw(a, () -> pickItem(a, 8));
			assertNull(chart(a));
			// With the hourly data empty, the 30-day switch must still load and draw a chart.
			a.findViewById(R.id.deep3).performClick();
			waitUntil(() -> chart(a) != null);
		});
		assertEquals(30, chart(a).length);
		assertEquals(89.0, last(chart(a)), 0);
	}
}
