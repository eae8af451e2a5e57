/*
 * Tests the micro station screen against a stub feed that serves its three minutes in turn. Each
 * test therefore learns from the header which minute it got and takes expected values at that
 * index. start builds MicroSubActivity, waits for the feed and four markers, and returns the
 * index. reload makes the same counted wait around any action, and its index is always one on,
 * modulo three. The controller, activity and map fields are shared by the helpers. tearDown ends
 * the lifecycle of any activity a test opened, including the one emptyFeedShowsNoStations builds
 * itself. Private fields of the fragment and chart views are read by reflection.
 */
package com.zalterio.airquality.micro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.activity.micro.MicroSubActivity;
import com.zalterio.airquality.activity.micro.MicroSubFragment;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import server.MicroRoutes;

/** Micro stations (微站空气): live station map, station history popup, standard-station layer, locate and back. */
public class MicroSubTest extends StubServerTest {
	/**
	 * Every load and refresh sends this request, and its hit count ties each wait to one load.
	 */
	private static final String FEED = "/api/v2/get_1min_data_detail";
	/** The service's minutes: its feed serves one per request, in turn (09:13, 09:14, 09:15, 09:13...). */
	private static final String[] MINUTES = {"09:13", "09:14", "09:15"};
	/** 解放阁 (wz101) and 燕山立交 (wz104, no PM2.5) in those minutes, rounded. */
	private static final String[] PM10_101 = {"94", "98", "94"};
	/**
	 * Entry i is the marker text when the header shows MINUTES[i]. At index 1 (09:14), wz101 shows
	 * 98 for PM10 (97.7 rounded) and 60 for PM2.5.
	 */
	private static final String[] PM25_101 = {"58", "60", "61"};
	private static final String[] PM10_104 = {"153", "162", "157"};

	/**
	 * Kept so that tearDown can end the activity; it stays null when a test never opens one.
	 */
	private ActivityController<MicroSubActivity> controller;
	private MicroSubActivity activity;
	private BaiduMap map;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Opens the screen as the home tile does; returns the index of the minute the feed served. */
	private int start() {
		int before = server.hits(FEED);
		controller = Robolectric.buildActivity(MicroSubActivity.class, new Intent()).setup();
		activity = controller.get();
		// The map is taken from the MapView once, and every marker helper reads through this
		// field.
		map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		waitForRequest(FEED, before);
		waitUntil(() -> map.getMarkers().size() == 4);
		// Four markers are the stations in view at the opening zoom of 15.
		return minute();
	}

	private int minute() {
		// The header shows the minute followed by 分. Removing it gives, for example, "09:14" and
		// index 1; an unexpected text gives -1.
		return java.util.Arrays.asList(MINUTES).indexOf(text(R.id.microTime).replace("分", ""));
	}

	private int reload(Runnable action) {
		int before = server.hits(FEED);
		action.run();
		waitForRequest(FEED, before);
		// Waiting for four markers again makes sure the redraw for the new minute is done before
		// values are read.
		waitUntil(() -> map.getMarkers().size() == 4);
		return minute();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first marker whose title contains the part. The bars around the station id keep
	 * "|wz10|" from matching "|wz101|".
	 */
	private Marker marker(String titlePart) {
		for (Marker m : map.getMarkers()) {
			if (m.getTitle().contains(titlePart)) {
				return m;
			}
		}
		throw new AssertionError("no marker " + titlePart);
	}

	/**
	 * Marker icons are built from a view, and the text is read from that view's child with the
	 * given id.
	 */
	private static String iconText(Marker m, int id) {
		return ((TextView) m.getIcon().getView().findViewById(id)).getText().toString();
	}

	/**
	 * Title prefixes tell marker layers apart; "townsustation|" marks the town layer.
	 */
	private List<String> titles(String prefix) {
		List<String> out = new ArrayList<>();
		for (Marker m : map.getMarkers()) {
			if (m.getTitle().startsWith(prefix)) {
				out.add(m.getTitle());
			}
		}
		return out;
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own class, so a field inherited
	 * from a superclass is not found.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The stations in view as value + name (zoom 15), PM2.5 on the toggle, coloured dots from zoom 14.5 down. */
	@Test
	public void liveMapShowsStationsInView() {
		int m = start();
		assertTrue(m >= 0);
		Marker jfg = marker("|wz101|");
		// The title holds the layer, name, PM10 with unit, id, address and PM2.5. Its raw values
		// follow the minute that was served, to one decimal.
		assertEquals("microsub|解放阁|PM10：" + (m == 1 ? "97.7" : m == 0 ? "93.9" : "94.2") + "μg/m3|wz101|历下区解放路街道|PM2.5："
				+ (m == 1 ? "60.0" : m == 0 ? "58.2" : "61.0") + "μg/m3", jfg.getTitle());
		assertEquals(36.67, jfg.getPosition().latitude, 1e-5);
		assertEquals(117.061, jfg.getPosition().longitude, 1e-5);
		assertEquals("解放阁", iconText(jfg, R.id.id_pName));
		assertEquals(PM10_101[m], iconText(jfg, R.id.marker_txt));
		assertEquals(PM10_104[m], iconText(marker("|wz104|"), R.id.marker_txt));

		int n = reload(() -> activity.findViewById(R.id.tv_pm25).performClick());
		// Each feed request moves the minute on, so the reload after m gives (m + 1) % 3; m = 2
		// (09:15) wraps to 0 (09:13).
		assertEquals((m + 1) % 3, n);
		assertEquals(PM25_101[n], iconText(marker("|wz101|"), R.id.marker_txt));
		// wz104 has no PM2.5 reading, so its marker shows "--".
		assertEquals("--", iconText(marker("|wz104|"), R.id.marker_txt));

		// Zoomed out to 14: 洪家楼 comes into view, every station as a plain dot.
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, 14));
		// The finish callback is called directly so the screen redraws for zoom 14, which brings
		// wz105 in as a fifth marker.
		map.getOnMapStatusChangeListener().onMapStatusChangeFinish(map.getMapStatus());
		waitUntil(() -> map.getMarkers().size() == 5);
		View dot = marker("|wz105|").getIcon().getView();
		assertEquals(View.VISIBLE, dot.findViewById(R.id.marker_point).getVisibility());
		assertEquals(View.GONE, dot.findViewById(R.id.id_pName).getVisibility());
	}

	/** The minute refresh (its timer task, run now) reloads the stations and moves the header time on. */
	@Test
	public void refreshMovesHeaderTimeOn() throws Exception {
		int m = start();
		MicroSubFragment fragment = (MicroSubFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_micro);
		// The refresh task is read from the fragment's mTimerTask and run on the test thread,
		// rather than waiting for its timer.
		TimerTask task = (TimerTask) field(fragment, "mTimerTask");
		int n = reload(task::run);
		// The header moves one minute on from the one start saw and wraps after 09:15.
		assertEquals(MINUTES[(m + 1) % 3] + "分", text(R.id.microTime));
		assertEquals(PM10_101[n], iconText(marker("|wz101|"), R.id.marker_txt));
	}

	/** A station's popup charts its minutes, then hours (values, wind arrows and levels), PM2.5, bars. */
	@Test
	public void stationPopupChartsHistory() throws Exception {
		start();
		int before = server.hits("/api/v2/data_calied_1min");
		// The click listener is called directly. The info window shows at once with the title and
		// address, while the minute history loads after it.
		map.getOnMarkerClickListener().onMarkerClick(marker("|wz101|"));
		View pop = map.getShownInfoWindow().getView();
		assertEquals("解放阁", ((TextView) pop.findViewById(R.id.point_title)).getText().toString());
		assertEquals("历下区解放路街道", ((TextView) pop.findViewById(R.id.address)).getText().toString());
		waitForRequest("/api/v2/data_calied_1min", before);
		LinearLayout chart = pop.findViewById(R.id.ll_chart);
		waitUntil(() -> chart.getChildCount() == 1);
		// These are wz101's raw PM10 values for 09:13, 09:14 and 09:15, the same ones its marker
		// titles carry.
		assertArrayEquals(new Double[] {93.9, 97.7, 94.2}, (Double[]) field(chart.getChildAt(0), "nums"));

		before = server.hits("/api/v2/data_calied_1hour");
		pop.findViewById(R.id.btn_hour).performClick();
		waitForRequest("/api/v2/data_calied_1hour", before);
		// After the hour request the chart is a line holding six hourly values, with a wind arrow
		// and a level for each point.
		LineChartView line = (LineChartView) chart.getChildAt(0);
		assertArrayEquals(new Double[] {91.6, 99.5, 98.6, 99.9, 103.0, 111.8}, (Double[]) field(line, "nums"));
		assertArrayEquals(new int[] {R.drawable.bei, R.drawable.bei, R.drawable.dong, R.drawable.dong, R.drawable.dongnan,
				R.drawable.nan}, (int[]) field(line, "windDirection"));
		assertArrayEquals(new String[] {"0级", "1级", "2级", "3级", "4级", "5级"}, (String[]) field(line, "windLevel"));

		pop.findViewById(R.id.btn_pm25).performClick();
		// This is asserted right after the click, so the PM2.5 series is drawn from data that is
		// already loaded.
		assertArrayEquals(new Double[] {60.2, 61.1, 61.4, 63.9, 64.1, 67.6}, (Double[]) field(chart.getChildAt(0), "nums"));
		pop.findViewById(R.id.img_chart_type).performClick();
		// img_chart_type swaps the line chart for a bar chart.
		assertTrue(chart.getChildAt(0) instanceof PillarChartView);

		before = server.hits("/api/v2/data_calied");
		pop.findViewById(R.id.btn_sec).performClick();
		waitForRequest("/api/v2/data_calied", before);
		assertArrayEquals(new Double[] {60.5, 59.4, 59.4, 59.7, 61.4, 61.7}, (Double[]) field(chart.getChildAt(0), "nums"));
	}

	/** An empty reply: a station without hourly history gives no chart and says so. */
	@Test
	public void stationWithoutHistorySaysNoData() {
		start();
		int before = server.hits("/api/v2/data_calied_1min");
		map.getOnMarkerClickListener().onMarkerClick(marker("|wz102|"));
		waitForRequest("/api/v2/data_calied_1min", before);
		before = server.hits("/api/v2/data_calied_1hour");
		map.getShownInfoWindow().getView().findViewById(R.id.btn_hour).performClick();
		waitForRequest("/api/v2/data_calied_1hour", before);
		// The toast appears only after the empty reply is handled, so it is awaited before the
		// text is read.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("暂无数据无法生成图表", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) map.getShownInfoWindow().getView().findViewById(R.id.ll_chart)).getChildCount());
	}

	/** An empty reply of the live service: no station, the header says "--", the loading dialog closes. */
	@Test
	public void emptyFeedShowsNoStations() {
		// Replaces the feed's handler with an empty reply. The finally block registers the usual
		// routes again for later tests.
		server.on(FEED, r -> "");
		try {
			int before = server.hits(FEED);
			controller = Robolectric.buildActivity(MicroSubActivity.class, new Intent()).setup();
			activity = controller.get();
			waitForRequest(FEED, before);
			// "--分" shows once the empty reply has been handled, and that is the signal to check
			// the markers and the dialog.
			waitUntil(() -> "--分".equals(text(R.id.microTime)));
			assertTrue(((MapView) activity.findViewById(R.id.bmapView)).getMap().getMarkers().isEmpty());
			assertNull(shadowOf(activity).getDialogById(259));
		} finally {
			MicroRoutes.register(server);
		}
	}

	/** The standard layer adds the city stations not paired with a town and, for PM10, the towns, also after a zoom. */
	@Test
	public void standardLayerAddsCityAndTownStations() {
		start();
		int towns = server.hits("/AirService/wgh_realtime");
		int stations = server.hits("/AirService/GetAirDeployHours");
		// ll_twon toggles the standard layer: the first click sends both the town and station
		// requests, and the second click below removes the layer's markers.
		activity.findViewById(R.id.ll_twon).performClick();
		waitForRequest("/AirService/wgh_realtime", towns);
		waitForRequest("/AirService/GetAirDeployHours", stations);
		// Four micro stations, two city stations without a paired town, and seven towns.
		waitUntil(() -> map.getMarkers().size() == 4 + 2 + 7);
		assertEquals(7, titles("townsustation|").size());
		assertTrue(titles("townsustation|").get(0).startsWith("townsustation|泺口  PM10|最近１小时平均值：    156"));
		Marker town = marker("townsustation|南辛庄(机床二厂)  PM10|");
		assertEquals("88", iconText(town, R.id.marker_txt));
		// Each of the two city stations appears exactly once.
		assertEquals(1, titles("市中区政府  PM10|最近１小时平均值：    113").size());
		assertEquals(1, titles("历城区政府  PM10|").size());

		map.getOnMarkerClickListener().onMarkerClick(town);
		View pop = map.getShownInfoWindow().getView();
		assertEquals("南辛庄", ((TextView) pop.findViewById(R.id.point_title)).getText().toString());
		// The popup splits the town title at the bracket: the name goes to point_title, and the
		// bracketed part with the item goes to point_title1.
		assertEquals("(机床二厂) PM10", ((TextView) pop.findViewById(R.id.point_title1)).getText().toString());

		// a zoom across 14.5 redraws the micro stations and keeps the layer's
		for (float zoom : new float[] {14, 15}) {
			map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, zoom));
			map.getOnMapStatusChangeListener().onMapStatusChangeFinish(map.getMapStatus());
			// At zoom 14 the micro layer shows five stations, and at 15 it shows four again; the
			// layer's nine markers stay throughout.
			waitUntil(() -> map.getMarkers().size() == (zoom == 14 ? 5 : 4) + 2 + 7);
			assertEquals(7, titles("townsustation|").size());
		}

		activity.findViewById(R.id.ll_twon).performClick();
		// Turning the layer off takes effect at once, with no wait before the count.
		assertEquals(4, map.getMarkers().size());
	}

	/** Location dot and locate (after the permission), plain/satellite, back to the home screen. */
	@Test
	public void locateLayersAndBackHome() {
		start();
		assertNull(map.getMyLocationData());
		activity.findViewById(R.id.baidu_my_location).performClick();
		// The permission result is delivered by hand with request code 1 and both results granted
		// (0). idle then runs what the main looper has queued.
		activity.onRequestPermissionsResult(1, new String[] {"c", "f"}, new int[] {0, 0});
		shadowOf(Looper.getMainLooper()).idle();
		// The stub location 36.6512, 117.1201 becomes both the location dot and the map centre, at
		// zoom 15.
		assertEquals(36.6512, map.getMyLocationData().latitude, 1e-9);
		assertEquals(117.1201, map.getMyLocationData().longitude, 1e-9);
		assertEquals(36.6512, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(15, map.getMapStatus().zoom, 0);

		activity.findViewById(R.id.baidu_map_layer).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.map_layer_container).getVisibility());
		activity.findViewById(R.id.baidu_map_satellite).performClick();
		// Picking satellite also closes the layer panel.
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
		assertEquals(View.GONE, activity.findViewById(R.id.map_layer_container).getVisibility());

		((ViewGroup) activity.findViewById(R.id.microTime).getParent()).getChildAt(0).performClick();
		// Advancing the main looper by two seconds lets delayed work run before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
