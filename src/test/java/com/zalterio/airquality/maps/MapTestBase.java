/*
 * Helpers shared by the map tests. They build AirMainActivity, wait for its pages and its map to
 * fill, find markers by title, tap markers through the app's listener, and pair each click with
 * the request it sends. Main-looper idling runs what the app posted once a reply has come back.
 */
package com.zalterio.airquality.maps;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.air.AirMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Map screens as the app opens them, and the markers and popups they show. */
abstract class MapTestBase extends StubServerTest {

	/** AirMainActivity (as the home tile starts it) on its map tab, with the city's AQI layer drawn. */
	AirMainActivity mapTab() {
		// The map tab is tapped only after both pages have loaded. It then needs the AQI request
		// and 12 markers.
		AirMainActivity a = loadedAirScreen();
		clickAndWait(a.findViewById(R.id.air_dt), "/AirService/GetAirDeployAQI");
		waitUntil(() -> map(a).getMarkers().size() == 12);
		return a;
	}

	/** AirMainActivity once its realtime pages have loaded (the map tab is tapped after that, as a user does). */
	static AirMainActivity loadedAirScreen() {
		AirMainActivity a = Robolectric.buildActivity(AirMainActivity.class).setup().get();
		// Both pages must show a non-empty AQI value before the map tab is touched.
		waitUntil(() -> pageLoaded(a, 0) && pageLoaded(a, 1));
		return a;
	}

	private static boolean pageLoaded(AirMainActivity a, int i) {
		ViewPager pager = a.findViewById(R.id.mViewPager);
		// pageLoaded returns false while the pager, its adapter or the page's view is still
		// missing, so early polls do not throw.
		View page = pager == null || pager.getAdapter() == null ? null
				: ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
		// The AQI bar's private valueText field is read by reflection. A page counts as loaded
		// once that field holds non-empty text.
		return page != null && ReflectionHelpers.getField(page.findViewById(R.id.AQIBar), "valueText") != null
				&& ReflectionHelpers.getField(page.findViewById(R.id.AQIBar), "valueText").toString().length() > 0;
	}

	static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/** The marker whose title starts with the text. */
	static Marker marker(BaiduMap map, String titleStart) {
		for (Marker m : map.getMarkers()) {
			if (m.getTitle() != null && m.getTitle().startsWith(titleStart)) {
				return m;
			}
		}
		// The failure lists every title, which shows which layer was drawn instead.
		throw new AssertionError("no marker " + titleStart + " among " + titles(map));
	}

	/** Whether a marker's title starts with the text. */
	static boolean shows(BaiduMap map, String titleStart) {
		// Null titles are skipped, as in marker.
		return titles(map).stream().anyMatch(t -> t != null && t.startsWith(titleStart));
	}

	static List<String> titles(BaiduMap map) {
		List<String> out = new ArrayList<>();
		for (Marker m : map.getMarkers()) {
			out.add(m.getTitle());
		}
		return out;
	}

	/** Taps a marker through the app's own listener and returns the popup it shows. */
	static View tap(BaiduMap map, Marker m) {
		map.getOnMarkerClickListener().onMarkerClick(m);
		// Idling runs the work the listener posted before the shown info window is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("no popup", map.getShownInfoWindow());
		return map.getShownInfoWindow().getView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clicks a view and waits for the request it sends. */
	void clickAndWait(View v, String path) {
		clickAndWait(v, path, server);
	}

	void clickAndWait(View v, String path, StubServer to) {
		// Hits are counted before the click, so only a request the click sends ends the wait.
		int before = to.hits(path);
		v.performClick();
		waitUntil(() -> to.hits(path) > before);
		try {
			// A new hit only shows that the request reached the server. The 150 ms pause gives the
			// reply time to come back before the main looper is idled to run what the app posted.
			Thread.sleep(150);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
