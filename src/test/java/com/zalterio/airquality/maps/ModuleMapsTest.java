package com.zalterio.airquality.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.AirMainActivity;
import com.zalterio.airquality.activity.air.CityAirMapActivity;
import com.zalterio.airquality.activity.airsite.fragment.MicroMapActivity;
import com.zalterio.airquality.activity.twonsair.fragment.WghMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The module list of the map tab: micro stations, then the town (grid) map and the standalone city map. */
public class ModuleMapsTest extends MapTestBase {

	/** Opens the activity the click starts, as Android would. */
	<T extends Activity> T follow(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	MicroMapActivity microMap() {
		AirMainActivity a = mapTab();
		int before = server.hits("/AirService/micro_realtime");
		MicroMapActivity m = follow(a, R.id.id_module_micro, MicroMapActivity.class);
		waitForRequest("/AirService/micro_realtime", before);
		return m;
	}

	static List<String> positions(BaiduMap map) {
		List<String> out = new ArrayList<>();
		for (Marker m : map.getMarkers()) {
			out.add(m.getPosition().latitude + "," + m.getPosition().longitude);
		}
		return out;
	}

	/** One marker a station with coordinates (唐冶新区 has none); PM2.5 reloads them with its unit. */
	@Test
	public void microStationMap() {
		MicroMapActivity m = microMap();
		BaiduMap map = map(m);
		waitUntil(() -> map.getMarkers().size() == 7);
		assertEquals("[36.662,117.061, 36.652,117.047, 36.658,116.991, 36.623,116.993, 36.668,116.892, 36.697,117.018,"
				+ " 36.724,117.062]", positions(map).toString());

		clickAndWait(m.findViewById(R.id.tv_pm25), "/AirService/micro_realtime");
		waitUntil(() -> map.getMarkers().size() == 7);
		assertEquals("PM2.5（单位:μg/m³）", text(m, R.id.txt_info));

		m.findViewById(R.id.home).performClick();
		assertTrue(m.isFinishing());
		assertNull(shadowOf(m).getDialogById(259)); // the closing screen starts no reload
	}

	/** The town map: one PM10 marker a town with a reading (柳埠镇 has none). */
	@Test
	public void townMapFromMicroMap() {
		MicroMapActivity m = microMap();
		int before = server.hits("/AirService/wgh_realtime");
		WghMapActivity w = follow(m, R.id.id_module_micro, WghMapActivity.class);
		assertTrue(m.isFinishing());
		waitForRequest("/AirService/wgh_realtime", before);
		BaiduMap map = map(w);
		waitUntil(() -> map.getMarkers().size() == 7);
		assertEquals("[36.604,116.958, 36.617,116.981, 36.628,117.025, 36.646,117.027, 36.676,117.061, 36.694,117.108,"
				+ " 36.721,117.004]", positions(map).toString());
		assertEquals(CityAirMapActivity.class.getName(), followIntent(w, R.id.id_module_wgh));
	}

	String followIntent(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The standalone city map: AQI popups; PM10 after AQI shows the hour and 24-hour lines (it used to keep the AQI
	 * mode and fail on the missing fourth field); CO from the query list in mg/m³, also when a zoom past 12.5 redraws it.
	 */
	@Test
	public void cityAirMapTabsAndQueryList() {
		MicroMapActivity m = microMap();
		int before = server.hits("/AirService/GetAirDeployAQI");
		CityAirMapActivity c = follow(m, R.id.id_module_wgh, CityAirMapActivity.class);
		waitForRequest("/AirService/GetAirDeployAQI", before);
		BaiduMap map = map(c);
		waitUntil(() -> map.getMarkers().size() == 12);
		assertEquals("AQI指数", text(c, R.id.txt_info));
		View pop = tap(map, marker(map, "市监测站 "));
		assertEquals("空气质量指数AQI：103", text(pop, R.id.txt_zb1));
		assertEquals("首要污染物：          PM2.5", text(pop, R.id.txt_zb3));

		clickAndWait(c.findViewById(R.id.tv_pm10), "/AirService/GetAirDeployHours");
		waitUntil(() -> map.getMarkers().size() == 12);
		assertEquals("PM10浓度 单位:μg/m³", text(c, R.id.txt_info));
		pop = tap(map, marker(map, "市监测站 "));
		assertEquals("最近１小时平均值：    119ug/m³", text(pop, R.id.txt_zb1));
		assertEquals("最近２４小时平均值：95ug/m³", text(pop, R.id.txt_zb2));
		assertEquals(View.GONE, pop.findViewById(R.id.txt_zb3).getVisibility());

		c.findViewById(R.id.baidu_map_chaxun).performClick();
		ListView list = c.findViewById(R.id.dtcx_listview_chaxun);
		int hours = server.hits("/AirService/GetAirDeployHours");
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
		waitForRequest("/AirService/GetAirDeployHours", hours);
		waitUntil(() -> map.getMarkers().size() == 12);
		pop = tap(map, marker(map, "市监测站 "));
		assertEquals("最近１小时平均值：    1.1mg/m³", text(pop, R.id.txt_zb1));
		assertEquals(View.GONE, c.findViewById(R.id.map_chaxun_container).getVisibility());

		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, 13));
		map.getOnMapStatusChangeListener().onMapStatusChangeFinish(map.getMapStatus());
		pop = tap(map, marker(map, "市监测站 "));
		assertEquals("最近１小时平均值：    1.1mg/m³", text(pop, R.id.txt_zb1));
	}

	/** The service's empty list: no markers, and the wait dialog closes. */
	@Test
	public void emptyMicroStationList() throws Exception {
		AirMainActivity a = mapTab();
		StubServer empty = pointAppAtServerAnswering("/AirService/micro_realtime", "[]");
		try {
			a.findViewById(R.id.id_module_micro).performClick();
			MicroMapActivity m = Robolectric.buildActivity(MicroMapActivity.class, shadowOf(a).getNextStartedActivity())
					.setup().get();
			waitUntil(() -> empty.hits("/AirService/micro_realtime") > 0);
			waitUntil(() -> shadowOf(m).getDialogById(259) == null);
			assertTrue(map(m).getMarkers().isEmpty());
		} finally {
			empty.stop();
		}
	}

	/** A station that the service sends without a reading or a name still gets its marker. */
	@Test
	public void microStationWithoutReading() throws Exception {
		AirMainActivity a = mapTab();
		StubServer bare = pointAppAtServerAnswering("/AirService/micro_realtime", "[{\"Longitude\":\"117.061\",\"Latitude\":\"36.662\"}]");
		try {
			a.findViewById(R.id.id_module_micro).performClick();
			MicroMapActivity m = Robolectric.buildActivity(MicroMapActivity.class, shadowOf(a).getNextStartedActivity())
					.setup().get();
			waitUntil(() -> map(m).getMarkers().size() == 1);
		} finally {
			bare.stop();
		}
	}
}
