/*
 * Checks the map tab of the city-air screen: the AQI layer, item and weather layers, stepping
 * through hours, the towns toggle, location and map type, and an empty reply. Each action that
 * redraws the map goes through clickAndWait, which counts the hits on one service path and waits
 * for a new one. The test then waits for the marker count: 12 for the city's stations, or 20 with
 * towns. Markers are found by title prefix. AQI titles put "|" right after the station name, while
 * item titles put spaces there, so "市监测站|" and "市监测站 " pick different layers.
 */
package com.zalterio.airquality.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.AirMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The map tab of the city-air screen, region 济南市 (the city's stations from air.json, towns from maps.json). */
public class CityMapTabTest extends MapTestBase {

	@Test
	public void aqiLayerWithPopup() {
		AirMainActivity a = mapTab();
		BaiduMap map = map(a);
		assertEquals("AQI指数", text(a, R.id.txt_info));
		// tap goes through the map's own marker listener and returns the popup it shows.
		View pop = tap(map, marker(map, "市监测站|"));
		assertEquals("市监测站", text(pop, R.id.point_title));
		assertEquals("空气质量指数AQI：103", text(pop, R.id.txt_zb1));
		assertEquals("空气质量等级： 轻度污染", text(pop, R.id.txt_zb2));
		assertEquals("首要污染物： PM2.5", text(pop, R.id.txt_zb3));
	}

	/** PM2.5 and CO (sent in μg, shown in mg); O3 keeps its daily-maximum endpoint when a zoom redraws it. */
	@Test
	public void itemLayersAndO3OnZoom() {
		AirMainActivity a = mapTab();
		BaiduMap map = map(a);
		clickAndWait(a.findViewById(R.id.tv_pm25), "/AirService/GetAirDeployHours");
		waitUntil(() -> map.getMarkers().size() == 12);
		// An item-layer title packs the name, the item and both averages, separated by "|".
		assertEquals("市监测站  PM2.5|最近１小时平均值：    77ug/m3|最近２４小时平均值：62ug/m3", marker(map, "市监测站 ").getTitle());

		clickAndWait(a.findViewById(R.id.tv_co), "/AirService/GetAirDeployHours");
		waitUntil(() -> map.getMarkers().size() == 12);
		View pop = tap(map, marker(map, "市监测站 "));
		assertEquals("最近１小时平均值： 1.1mg/m3", text(pop, R.id.txt_zb1));
		assertEquals("最近２４小时平均值：0.9mg/m3", text(pop, R.id.txt_zb2));

		clickAndWait(a.findViewById(R.id.tv_o3), "/AirService/GetAirDeployHours_O38HMax");
		waitUntil(() -> map.getMarkers().size() == 12);
		// The hourly hits are counted before the zoom, so the assertion below shows that the zoom
		// redraw did not call that endpoint.
		int hours = server.hits("/AirService/GetAirDeployHours");
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, 13));
		int o3 = server.hits("/AirService/GetAirDeployHours_O38HMax");
		// The status-change listener is called directly with the new status, so the app's redraw
		// after a zoom runs.
		map.getOnMapStatusChangeListener().onMapStatusChangeFinish(map.getMapStatus());
		waitForRequest("/AirService/GetAirDeployHours_O38HMax", o3);
		waitUntil(() -> map.getMarkers().size() == 12);
		assertEquals(hours, server.hits("/AirService/GetAirDeployHours"));
		pop = tap(map, marker(map, "市监测站 "));
		assertEquals("当日最大8小时：60ug/m3", text(pop, R.id.txt_zb2));
	}

	/** The arrows step an hour back or forward; the picker goes back to 48 hours ago (the service's oldest records). */
	@Test
	public void earlierHoursByArrowsAndPicker() {
		AirMainActivity a = mapTab();
		BaiduMap map = map(a);
		// The left arrow steps to the hour before. The AQI 108 of 市监测站 tells this redraw apart,
		// since the marker count stays 12.
		clickAndWait(a.findViewById(R.id.id_leftArrow), "/AirService/GetAirDeployAQI_AllSubs");
		waitUntil(() -> map.getMarkers().size() == 12 && shows(map, "市监测站|空气质量指数AQI：108|"));

		int before = server.hits("/AirService/GetAirDeployAQI_AllSubs");
		a.findViewById(R.id.id_timeText).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		for (String field : new String[] {"year", "month", "day", "hour"}) {
			NumberPicker p = picker.getWindow().getDecorView().findViewWithTag(field);
			// Setting each column to its minimum, year first, selects the earliest time the picker
			// offers.
			p.setValue(p.getMinValue());
		}
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRequest("/AirService/GetAirDeployAQI_AllSubs", before);
		waitUntil(() -> map.getMarkers().size() == 12 && shows(map, "市监测站|空气质量指数AQI：98|"));
		// Only the format is asserted, two digits each for day and hour, because the picked time
		// depends on the clock.
		assertTrue(text(a, R.id.id_timeText).matches("\\d\\d日\\d\\d时"));

		// The right arrow then moves one hour forward from the picked time, giving AQI 92.
		clickAndWait(a.findViewById(R.id.id_rightArrow), "/AirService/GetAirDeployAQI_AllSubs");
		waitUntil(() -> map.getMarkers().size() == 12 && shows(map, "市监测站|空气质量指数AQI：92|"));
	}

	/** With towns: the towns join the AQI layer, and item layers name each city station's town. */
	@Test
	public void townsToggle() {
		AirMainActivity a = mapTab();
		BaiduMap map = map(a);
		// With towns on, the AQI layer uses the _new endpoint and adds 8 town markers to the 12
		// stations.
		clickAndWait(a.findViewById(R.id.ll_twon), "/AirService/GetAirDeployAQI_new");
		waitUntil(() -> map.getMarkers().size() == 20);
		assertTrue(marker(map, "泺口街道办事处|").getTitle().contains("AQI：134|"));
		// A town without a value shows "--" in place of the AQI.
		assertTrue(marker(map, "柳埠镇办事处|").getTitle().contains("AQI：--|"));

		clickAndWait(a.findViewById(R.id.tv_pm10), "/AirService/GetAirDeployHours_new");
		waitUntil(() -> map.getMarkers().size() == 20);
		// The popup splits "开发区(舜华路)" into the name and a second title of the bracketed part plus
		// the item.
		View pop = tap(map, marker(map, "开发区(舜华路)  PM10|"));
		assertEquals("开发区", text(pop, R.id.point_title));
		assertEquals("(舜华路) PM10", text(pop, R.id.point_title1));
		assertEquals("最近１小时平均值： 116ug/m3", text(pop, R.id.txt_zb1));
		assertEquals("泺口街道办事处  PM10|最近１小时平均值：    156ug/m3|最近２４小时平均值：156ug/m3",
				marker(map, "泺口街道办事处").getTitle());

		// Turning towns off while PM10 is still chosen goes back to the hourly endpoint and 12
		// markers.
		clickAndWait(a.findViewById(R.id.ll_twon), "/AirService/GetAirDeployHours");
		waitUntil(() -> map.getMarkers().size() == 12);
	}

	/** The weather line: temperature and wind direction of the stations. */
	@Test
	public void weatherLine() {
		AirMainActivity a = mapTab();
		BaiduMap map = map(a);
		clickAndWait(a.findViewById(R.id.tv_tempJN), "/AirService/GetAirDeployHours");
		waitUntil(() -> map.getMarkers().size() == 12);
		View pop = tap(map, marker(map, "市监测站 "));
		assertEquals("市监测站 温度", text(pop, R.id.point_title));
		assertEquals("最近１小时平均值：2°c", text(pop, R.id.txt_zb1));
		// Temperature has a single value, so the popup's second line is hidden.
		assertEquals(View.GONE, pop.findViewById(R.id.txt_zb2).getVisibility());

		clickAndWait(a.findViewById(R.id.tv_windangleJN), "/AirService/GetAirDeployHours");
		waitUntil(() -> map.getMarkers().size() == 12);
		assertEquals("市监测站  风向|最近１小时平均值：北风|最近８小时平均值：西北风", marker(map, "市监测站 ").getTitle());
		// The direction shows as the background of the marker icon's marker_txt view. The check
		// compares the resource that background was created from.
		View arrow = marker(map, "市监测站 ").getIcon().getView().findViewById(R.id.marker_txt);
		assertEquals(R.drawable.bei2, shadowOf(arrow.getBackground()).getCreatedFromResId());
	}

	/** The location dot from the device's fix, the locate button, and the plain/satellite layer switch. */
	@Test
	public void locationAndMapType() {
		// Permissions are granted before mapTab builds the screen, so they are in place when its
		// location layer is checked.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		AirMainActivity a = mapTab();
		BaiduMap map = map(a);
		assertTrue(map.isMyLocationEnabled());
		assertEquals(36.6512, map.getMyLocationData().latitude, 1e-6);
		a.findViewById(R.id.baidu_my_location).performClick();
		assertEquals("正在定位…", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.baidu_map_layer).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.map_layer_container).getVisibility());
		// Choosing satellite both sets the map type and hides the layer panel.
		a.findViewById(R.id.baidu_map_satellite).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
		assertEquals(View.GONE, a.findViewById(R.id.map_layer_container).getVisibility());
		a.findViewById(R.id.baidu_map_plain).performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
	}

	/** An empty reply leaves the map empty and closes the wait dialog; the next layer still loads. */
	@Test
	public void emptyReplyThenNextLayer() throws Exception {
		// The app is pointed at a server whose reply on GetAirDeployAQI is empty.
		StubServer empty = pointAppAtServerAnswering("/AirService/GetAirDeployAQI", "");
		try {
			// loadedAirScreen is used instead of mapTab, because mapTab waits for 12 markers that
			// this reply never gives.
			AirMainActivity a = loadedAirScreen();
			// The three-argument form counts hits on the empty-reply server, not the usual one.
			clickAndWait(a.findViewById(R.id.air_dt), "/AirService/GetAirDeployAQI", empty);
			assertTrue(map(a).getMarkers().isEmpty());
			waitUntil(() -> shadowOf(a).getDialogById(259) == null);

			// The app is pointed back at the usual server, and the PM2.5 layer must then draw its
			// 12 markers.
			pointAppAtStubServer();
			clickAndWait(a.findViewById(R.id.tv_pm25), "/AirService/GetAirDeployHours");
			waitUntil(() -> map(a).getMarkers().size() == 12);
		} finally {
			// The extra server is stopped even when an assertion fails.
			empty.stop();
		}
	}
}
