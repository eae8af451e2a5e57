/*
 * Shared helpers for the city-air tests. They start AirMainActivity and wait until its first
 * replies are drawn, find ViewPager pages, read the AQI arc and chart values through reflection,
 * tap rows and the title, idle the main looper, and swap a stub-server table for one test body.
 * The readers return an empty string or null while nothing is drawn, so they can sit inside
 * waitUntil conditions.
 */
package com.zalterio.airquality.air;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.air.AirMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import server.StubServer;

/** The city-air screen as the home tile opens it, and what its pages show. */
abstract class AirTestBase extends StubServerTest {

	/** AirMainActivity with its first two district pages and the site list loaded. */
	AirMainActivity air() {
		// Hit counts are read before the activity is built, so the waits below need fresh requests
		// and not those of an earlier test.
		int cities = server.hits("/AirService/GetCitysModel");
		int sites = server.hits("/AirService/GetCitySubList_new");
		AirMainActivity a = Robolectric.buildActivity(AirMainActivity.class, new Intent()).setup().get();
		waitForRequest("/AirService/GetCitysModel", cities);
		waitForRequest("/AirService/GetCitySubList_new", sites);
		// category2 and both pages' AQI text mark that the site list and the first two pages have
		// loaded.
		waitUntil(() -> a.category2 != null && aqiText(page(a, 0)).length() > 0 && aqiText(page(a, 1)).length() > 0);
		return a;
	}

	/** Taps the title; the app's double-tap guard keeps its last tap in a static, so it is cleared first. */
	static void tapTitle(Activity a) {
		// Sets a last-tap time far in the past that still leaves room below it, so a time
		// difference taken against it does not wrap the way one taken against Long.MIN_VALUE
		// would.
		ReflectionHelpers.setStaticField(com.zalterio.airquality.util.UtilTool.class, "lastClickTime", Long.MIN_VALUE / 2);
		a.findViewById(R.id.top_title).performClick();
	}

	static View page(Activity a, int i) {
		ViewPager pager = a.findViewById(R.id.mViewPager);
		// Relies on the adapter's getItem returning the fragment already shown; getView is null
		// until that fragment has a view, and aqiText turns a null page into an empty string.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** The text in the AQI arc, e.g. "95良". */
	static String aqiText(View page) {
		// valueText is read by reflection from the arc view's own field.
		return page == null ? "" : ReflectionHelpers.getField(page.findViewById(R.id.AQIBar), "valueText").toString();
	}

	/** The values the history chart of the screen draws (null while none is drawn). */
	static Double[] chart(Activity a) {
		android.view.ViewGroup c = a.findViewById(R.id.air_chart);
		// A chart that is missing, empty or not visible counts as none, so a wait on chart() !=
		// null waits for a visible drawing; the values come from the first child's nums field.
		return c == null || c.getChildCount() == 0 || c.getVisibility() != View.VISIBLE ? null
				: ReflectionHelpers.<Double[]>getField(c.getChildAt(0), "nums");
	}

	static double last(Double[] nums) {
		// Throws on an empty array, so callers use it only after waiting for a chart.
		return nums[nums.length - 1];
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps row i of a list as the user would. */
	static void tapRow(ListView list, int i) {
		// Position and id are both i; the looper is then idled so that work posted by the click is
		// done before the caller checks.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs what falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs body with the records of one air.json table replaced, then puts the records back. */
	static void withTable(String table, String records, Runnable body) {
		JsonArray t = StubServer.table("air", table);
		// The table is emptied and refilled in place because the server reads this same JsonArray;
		// the deep copy taken first is restored in finally, even when body fails, so later tests
		// see the original records.
		JsonArray saved = t.deepCopy();
		while (t.size() > 0) {
			t.remove(0);
		}
		t.addAll(JsonParser.parseString(records).getAsJsonArray());
		try {
			body.run();
		} finally {
			while (t.size() > 0) {
				t.remove(0);
			}
			t.addAll(saved);
		}
	}
}
