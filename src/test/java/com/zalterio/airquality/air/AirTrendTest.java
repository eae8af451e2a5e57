/*
 * Checks the AQI trend screens, which draw one line per monitoring station of the chosen cities
 * from the CitySubHourAQI reply: AirQuShi opened from the realtime page, and CompareSite started
 * on its own. start() builds a screen and waits for its first request and for the LineChart in
 * air_chart. tap() lays out a tab RecyclerView so that its holders exist, taps one and, when
 * asked, waits for a new request. The assertions read the MPAndroidChart data sets directly: their
 * count, label, entry count and last Y value.
 */
package com.zalterio.airquality.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.AirQuShi.AirQuShi;
import com.zalterio.airquality.activity.air.AirMainActivity;
import com.zalterio.airquality.activity.compare.CompareSite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The AQI trend of the stations of chosen cities (from the realtime page), and CompareSite started by the host. */
public class AirTrendTest extends AirTestBase {

	private static final String PATH = "/stationaqi/CitySubHourAQI.ashx";

	private <T extends Activity> T start(Class<T> c, Intent intent) {
		int before = server.hits(PATH);
		T t = Robolectric.buildActivity(c, intent).setup().get();
		waitForRequest(PATH, before);
		// The chart view is added after the reply is handled, so the request wait alone is not
		// enough.
		waitUntil(() -> lineChart(t) != null);
		return t;
	}

	private static LineChart lineChart(Activity q) {
		ViewGroup c = q.findViewById(R.id.air_chart);
		// No child means no chart yet; the first child is cast to LineChart.
		return c.getChildCount() == 0 ? null : (LineChart) c.getChildAt(0);
	}

	private static ILineDataSet line(Activity q, int i) {
		return lineChart(q).getData().getDataSetByIndex(i);
	}

	private static float lastY(ILineDataSet s) {
		// The last entry's Y, used as a station's latest value.
		return s.getEntryForIndex(s.getEntryCount() - 1).getY();
	}

	/** Taps tab i of a tab row and waits for the request it sends (if any). */
	private void tap(Activity q, int row, int i, boolean request) {
		int before = server.hits(PATH);
		RecyclerView r = q.findViewById(row);
		// A RecyclerView has no view holders until it is measured and laid out; the 5000-pixel
		// width gives every tapped tab, up to position 8, a holder, where
		// findViewHolderForAdapterPosition would otherwise return null.
		r.measure(0, 0);
		r.layout(0, 0, 5000, 100);
		r.findViewHolderForAdapterPosition(i).itemView.performClick();
		// Tabs that only change the drawing send no request, so callers pass false for them.
		if (request) {
			waitForRequest(PATH, before);
		}
	}

	@Test
	public void stationLinesByHourAndDayAndTabs() {
		AirMainActivity a = air();
		page(a, 0).findViewById(R.id.tv_air_trend).performClick();
		// The trend link starts AirQuShi by startActivity; idling lets the start go through before
		// its Intent is taken.
		idle(1000);
		AirQuShi q = start(AirQuShi.class, shadowOf(a).getNextStartedActivity());
		// 12 data sets, matched by 12 station tabs.
		assertEquals(12, lineChart(q).getData().getDataSetCount());
		assertEquals("济南市监测站", line(q, 0).getLabel());
		assertEquals(48, line(q, 0).getEntryCount());
		assertEquals(103f, lastY(line(q, 0)), 0);
		assertEquals(12, ((RecyclerView) q.findViewById(R.id.recycler_zhandian)).getAdapter().getItemCount());

		// a station tab hides its line (drawn at -1 below the axis) and shows it again
		tap(q, R.id.recycler_zhandian, 0, false);
		// The hidden line keeps its data set, so the other lines' indexes hold; a second tap
		// brings back 103.
		assertEquals(-1f, lastY(line(q, 0)), 0);
		tap(q, R.id.recycler_zhandian, 0, false);
		assertEquals(103f, lastY(line(q, 0)), 0);

		// up to 8 cities
		for (int i = 1; i < 8; i++) {
			// Each of tabs 1 to 7 adds a city and sends a request, giving eight cities with the
			// first.
			tap(q, R.id.recycler_city, i, true);
		}
		assertEquals(12, lineChart(q).getData().getDataSetCount());
		// The ninth city is refused with a toast and sends nothing, hence false.
		tap(q, R.id.recycler_city, 8, false);
		assertEquals("抱歉，最多只能选择8个城市！", ShadowToast.getTextOfLatestToast());

		int before = server.hits(PATH);
		q.findViewById(R.id.deep3).performClick();
		waitForRequest(PATH, before);
		// The wait is on the entry count because the old 48-point lines stay until the daily reply
		// is drawn.
		waitUntil(() -> line(q, 0).getEntryCount() == 30);
		assertEquals(89f, lastY(line(q, 0)), 0);
	}

	/** No city: no request and no chart; a city without stations ("[]"): the error text, not the old lines. */
	@Test
	public void cityWithoutStations() {
		// Even with an empty Intent the screen loads a city, since start() waits for a request and
		// a chart.
		AirQuShi q = start(AirQuShi.class, new Intent());
		int before = server.hits(PATH);
		// Tapping tab 0 leaves no city chosen: the hit count must not move and the chart child is
		// removed.
		tap(q, R.id.recycler_city, 0, false);
		assertEquals(before, server.hits(PATH));
		assertEquals(null, lineChart(q));
		// Tab 1's city has an empty station array; the chart is set GONE and error_tv is shown.
		tap(q, R.id.recycler_city, 1, true);
		waitUntil(() -> q.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, q.findViewById(R.id.air_chart).getVisibility());
	}

	@Test
	public void compareSiteDrawsStationsWhenStarted() {
		// CompareSite gets no extras yet draws 12 lines, the first ending at 103 as in AirQuShi.
		CompareSite c = start(CompareSite.class, new Intent());
		assertEquals(12, lineChart(c).getData().getDataSetCount());
		assertEquals(103f, lastY(line(c, 0)), 0);
		tap(c, R.id.recycler_zhandian, 1, false);
		assertEquals(-1f, lastY(line(c, 1)), 0);
	}
}
