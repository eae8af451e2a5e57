/*
 * Robolectric tests drive the towns air screens against a stub server and check what they show.
 * Each test starts the main screen through openTowns, which takes the realtime endpoint's hit
 * count before setup and then waits for a later request, so list assertions run on answered data.
 * Robolectric does not chain activities, so screens opened by an intent are built from the intent
 * the shadow recorded, and their results are handed back with receiveResult. Chart values are read
 * from the chart view's nums field by reflection, and map markers are found by the start of their
 * titles.
 */
package com.zalterio.airquality.towns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.air.CityAirMapActivity;
import com.zalterio.airquality.activity.airsite.fragment.MicroMapActivity;
import com.zalterio.airquality.activity.twonsair.TownAirDetailActivity;
import com.zalterio.airquality.activity.twonsair.TowsAirHistoryDialog;
import com.zalterio.airquality.activity.twonsair.TwonsAirMainActivity;
import com.zalterio.airquality.view.LineChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Towns air (TwonsAirMainActivity): town list and detail, history, map, notes. */
public class TownsTest extends StubServerTest {

	/**
	 * The count is taken before setup because setup sends the request; a count taken afterwards
	 * may already include it, and the wait would then look for a second request.
	 */
	private TwonsAirMainActivity openTowns() {
		int before = server.hits("/AirService/wgh_realtime");
		TwonsAirMainActivity main = Robolectric.buildActivity(TwonsAirMainActivity.class).setup().get();
		waitForRequest("/AirService/wgh_realtime", before);
		return main;
	}

	/**
	 * Casts the found view to TextView, so an id that is missing from v or names a non-text view
	 * fails with an exception rather than an assertion message.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a fresh row with no recycled view, so rows can be read before the list
	 * has laid out any children; the row is never attached to the list.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Shows the rows by PM10 (highest first, towns without a reading last) and re-sorts them from the header. */
	@Test
	public void townListSortsByPm10() {
		TwonsAirMainActivity main = openTowns();
		ListView list = main.findViewById(R.id.list_city_ranking);
		// The list gets its adapter only after the realtime reply is handled, so a plain check
		// right after setup could still see null.
		waitUntil(() -> list.getAdapter() != null);
		// Eight towns in the stub reply; the later map test shows seven markers because one of
		// them has no reading.
		assertEquals(8, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("1 泺口街道办事处 天桥区 156 09时", text(first, R.id.txt_bianhao) + " " + text(first, R.id.txt_pname) + " "
				+ text(first, R.id.txt_area) + " " + text(first, R.id.txt_pmval) + " " + text(first, R.id.txt_sj));
		// Row 7 is the last row: the town with no reading shows "--" and sorts after every town
		// that has a value.
		assertEquals("柳埠镇办事处 --", text(row(list, 7), R.id.txt_pname) + " " + text(row(list, 7), R.id.txt_pmval));
		assertTrue(text(main.getWindow().getDecorView(), R.id.updatetime).startsWith("更新于："));

		// The re-sort is detected by the list receiving a new adapter instance, so the first one
		// is kept for comparison.
		ListAdapter descending = list.getAdapter();
		int before = server.hits("/AirService/wgh_realtime");
		// The header click fetches the realtime data again before re-sorting, which is why the hit
		// count is taken first.
		main.findViewById(R.id.ll_towns_pm).performClick();
		waitForRequest("/AirService/wgh_realtime", before);
		waitUntil(() -> list.getAdapter() != descending);
		assertEquals("南辛庄街道办事处 88", text(row(list, 0), R.id.txt_pname) + " " + text(row(list, 0), R.id.txt_pmval));
		// The town without a reading stays last in the reversed order as well.
		assertEquals("柳埠镇办事处", text(row(list, 7), R.id.txt_pname));
	}

	/** A row opens the town's detail with its weather (wgh_info); the history link opens its 48-hour PM10 chart. */
	@Test
	public void rowOpensDetailWhichLeadsToHistory() {
		TwonsAirMainActivity main = openTowns();
		ListView list = main.findViewById(R.id.list_city_ranking);
		waitUntil(() -> list.getAdapter() != null);
		// Position 2 is the third row by PM10; its town is the one checked on the detail screen.
		list.performItemClick(row(list, 2), 2, 2);
		// getNextStartedActivity removes the intent from the queue, and the same intent is later
		// passed as the request to receiveResult.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TownAirDetailActivity.class.getName(), open.getComponent().getClassName());
		int before = server.hits("/AirService/wgh_info");
		TownAirDetailActivity detail = Robolectric.buildActivity(TownAirDetailActivity.class, open).setup().get();
		waitForRequest("/AirService/wgh_info", before);
		View d = detail.getWindow().getDecorView();
		assertEquals("舜华路街道办事处（历下区） 131 良", text(d, R.id.street_town_name) + " " + text(d, R.id.tv_pm10) + " "
				+ text(d, R.id.air_dengji));
		// Each reading carries its unit after a newline, except the wind direction, which is plain
		// text.
		assertEquals("6.5\nkm/h|东北风|53\n%|3\n℃|1023\nhPa", text(d, R.id.tv_wind_speed) + "|" + text(d, R.id.tv_wind_direction)
				+ "|" + text(d, R.id.tv_humidity) + "|" + text(d, R.id.tv_temperature) + "|" + text(d, R.id.tv_air_pressure));

		// The history link sets result code 200 on the detail screen, and the main screen reacts
		// to that result by loading the hourly history.
		detail.findViewById(R.id.tv_ls).performClick();
		ShadowActivity shadow = shadowOf(detail);
		assertEquals(200, shadow.getResultCode());
		before = server.hits("/AirService/wgh_hisbyhour");
		shadowOf(main).receiveResult(open, shadow.getResultCode(), shadow.getResultIntent());
		waitForRequest("/AirService/wgh_hisbyhour", before);
		LinearLayout chart = main.findViewById(R.id.air_chart);
		waitUntil(() -> chart.getChildCount() > 0);
		// The chart's values are read from its nums field; 48 entries means one per hour, and the
		// last one, 131, equals the current PM10 shown on the detail screen.
		Double[] pm10 = ReflectionHelpers.getField(chart.getChildAt(0), "nums");
		assertEquals(48, pm10.length);
		assertEquals(111.0, pm10[0], 0);
		assertEquals(131.0, pm10[47], 0);
		// The title joins the area and the town with a hyphen.
		assertEquals("历下区-舜华路街道办事处", text(main.getWindow().getDecorView(), R.id.top_title));
	}

	/** A town whose readings are empty: each field shows "--" with its unit (humidity %, pressure hPa). */
	@Test
	public void detailOfTownWithoutReadingsKeepsUnits() {
		// The intent is built here rather than taken from a list tap, with the "--" PM10 value
		// that a town without a reading carries.
		Intent open = new Intent().putExtra("subid", "5008").putExtra("streetName", "柳埠镇办事处")
				.putExtra("area", "历城区").putExtra("pm10", "--");
		int before = server.hits("/AirService/wgh_info");
		TownAirDetailActivity detail = Robolectric.buildActivity(TownAirDetailActivity.class, open).setup().get();
		waitForRequest("/AirService/wgh_info", before);
		View d = detail.getWindow().getDecorView();
		// Even when every reading is "--", the units stay on their own lines.
		assertEquals("--\nkm/h|--|--\n%|--\n℃|--\nhPa", text(d, R.id.tv_wind_speed) + "|" + text(d, R.id.tv_wind_direction)
				+ "|" + text(d, R.id.tv_humidity) + "|" + text(d, R.id.tv_temperature) + "|" + text(d, R.id.tv_air_pressure));
	}

	/** Opens the history tab and picks the town the search finds in the town dialog. */
	private TwonsAirMainActivity historyOf(String search) {
		// The history tab also triggers a realtime request, whose town names feed the picker
		// dialog.
		TwonsAirMainActivity main = openTowns();
		int before = server.hits("/AirService/wgh_realtime");
		main.findViewById(R.id.air_ls).performClick();
		waitForRequest("/AirService/wgh_realtime", before);
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(TowsAirHistoryDialog.class.getName(), pick.getComponent().getClassName());
		// All eight towns reach the dialog through the townsList extra.
		assertEquals(8, pick.getStringArrayListExtra("townsList").size());
		TowsAirHistoryDialog dialog = Robolectric.buildActivity(TowsAirHistoryDialog.class, pick).setup().get();
		((EditText) dialog.findViewById(R.id.town_air_name)).setText(search);
		dialog.findViewById(R.id.town_air_search).performClick();
		ListView towns = dialog.findViewById(R.id.lv_subList);
		// The search text must match exactly one town, otherwise position 0 below could pick the
		// wrong one.
		assertEquals(1, towns.getAdapter().getCount());
		towns.performItemClick(row(towns, 0), 0, 0);
		before = server.hits("/AirService/wgh_hisbyhour");
		// The dialog's result goes back to the main screen with the pick intent as the request,
		// and this is what starts the hourly history request.
		shadowOf(main).receiveResult(pick, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		waitForRequest("/AirService/wgh_hisbyhour", before);
		return main;
	}

	/**
	 * Works on the most recent dialog, so it must follow the air_pollutants click that opened the
	 * item list.
	 */
	private static void pickItem(int position) {
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item);
		items.performItemClick(row(items, position), position, position);
	}

	/** The picked town's 48 hours of each item with its unit (kept when the chart type changes), wind as a list, 30 days. */
	@Test
	public void historyShowsEachItemWithItsUnit() {
		TwonsAirMainActivity main = historyOf("舜华");
		LinearLayout chart = main.findViewById(R.id.air_chart);
		TextView unit = main.findViewById(R.id.mg_m3);
		waitUntil(() -> chart.getChildCount() > 0);
		assertEquals("历下区-舜华路街道办事处", text(main.getWindow().getDecorView(), R.id.top_title));
		assertEquals("单位：ug/m3", unit.getText().toString());

		main.findViewById(R.id.air_pollutants).performClick();
		// Picking pressure switches the unit label to hPa, and the chart shows values around 1023.
		pickItem(3); // 气压
		assertEquals("单位：hPa", unit.getText().toString());
		Double[] pressure = ReflectionHelpers.getField(chart.getChildAt(0), "nums");
		assertEquals(1024.0, pressure[0], 0);
		assertEquals(1023.0, pressure[47], 0);

		int before = server.hits("/AirService/wgh_hisbyhour");
		// Switching the chart kind refetches the history, so the chart is rebuilt from the new
		// reply.
		main.findViewById(R.id.char_change_view).performClick();
		waitForRequest("/AirService/wgh_hisbyhour", before);
		// Waits for a LineChartView child, since the previous chart stays in place until the reply
		// arrives.
		waitUntil(() -> chart.getChildCount() > 0 && chart.getChildAt(0) instanceof LineChartView);
		assertEquals("单位：hPa", unit.getText().toString());
		// The unit and the last hour's pressure survive the switch.
		assertEquals(1023.0, ((Double[]) ReflectionHelpers.getField(chart.getChildAt(0), "nums"))[47], 0);

		main.findViewById(R.id.air_pollutants).performClick();
		// Wind direction has no numeric chart: the chart box is hidden and lv_fenxiang lists one
		// row per hour, so row 47 is the last hour.
		pickItem(5); // 风向: a list of the hours
		ListView wind = main.findViewById(R.id.lv_fenxiang);
		assertEquals(View.GONE, chart.getVisibility());
		assertEquals("15日09时 东北风", text(row(wind, 47), R.id.time) + " " + text(row(wind, 47), R.id.value));

		before = server.hits("/AirService/wgh_hisbyday");
		// deep3 asks for daily history from a separate endpoint; the item resets to PM10 with its
		// ug/m3 unit, and the chart gets 30 points.
		main.findViewById(R.id.deep3).performClick();
		waitForRequest("/AirService/wgh_hisbyday", before);
		waitUntil(() -> chart.getChildCount() > 0);
		Double[] days = ReflectionHelpers.getField(chart.getChildAt(0), "nums");
		assertEquals(30, days.length);
		assertEquals(118.0, days[0], 0);
		assertEquals("PM10浓度 单位：ug/m3", text(main.getWindow().getDecorView(), R.id.air_pollutants_name) + " " + unit.getText());
	}

	/** A town without hourly records: the reply is "[]" and the screen says there is nothing to chart. */
	@Test
	public void historyOfTownWithoutRecordsSaysNoData() {
		// The search text picks the town with no readings, whose hourly reply is "[]".
		TwonsAirMainActivity main = historyOf("柳埠");
		// The toast is the only sign of the empty reply, so the wait watches for its text.
		waitUntil(() -> "暂无数据无法生成图表".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.air_chart)).getChildCount());
	}

	/**
	 * Returns the first marker whose title starts with the prefix; titles hold the station kind,
	 * then the name with the item, then the averages, separated by "|".
	 */
	private static Marker marker(List<Marker> markers, String titleStart) {
		for (Marker m : markers) {
			if (m.getTitle().startsWith(titleStart)) {
				return m;
			}
		}
		// The marker count in the message tells an empty map apart from a wrong title.
		throw new AssertionError("no marker " + titleStart + " in " + markers.size());
	}

	/** The map shows one PM10 marker a town with a reading; a marker's popup, the weather and city layers, a zoom, the mix. */
	@Test
	public void mapShowsTownLayersAndPopups() {
		TwonsAirMainActivity main = openTowns();
		int before = server.hits("/AirService/wgh_realtime");
		main.findViewById(R.id.air_dt).performClick();
		// Idling the main looper lets the map fragment attach, so bmapView can be found.
		shadowOf(Looper.getMainLooper()).idle();
		BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		waitForRequest("/AirService/wgh_realtime", before);
		// Seven markers for eight towns, because the town without a reading gets no marker.
		waitUntil(() -> map.getMarkers().size() == 7);
		marker(map.getMarkers(), "townsustation|泺口  PM10|最近１小时平均值：    156μg/m3");
		// The marker click listener is called directly rather than through a touch on the map, and
		// it shows the info window read below.
		map.getOnMarkerClickListener().onMarkerClick(marker(map.getMarkers(), "townsustation|建筑新村(市监测站)  PM10|"));
		View pop = map.getShownInfoWindow().getView();
		assertEquals("建筑新村|(市监测站) PM10|最近１小时平均值： 124μg/m3", text(pop, R.id.point_title) + "|"
				+ text(pop, R.id.point_title1) + "|" + text(pop, R.id.txt_zb1));

		// The humidity layer is built from the data already loaded and sends no request, which is
		// why the hit count is not taken.
		main.findViewById(R.id.tv_humiJN).performClick();
		assertEquals(7, map.getMarkers().size());
		marker(map.getMarkers(), "townsustation|泺口  湿度|最近１小时平均值：    60%");
		assertEquals("单位：%", text(main.getWindow().getDecorView(), R.id.txt_info));

		before = server.hits("/AirService/GetAirDeployHours");
		// PM2.5 switches to the city sites from another endpoint, which gives 12 markers.
		main.findViewById(R.id.tv_pm25).performClick();
		waitForRequest("/AirService/GetAirDeployHours", before);
		waitUntil(() -> map.getMarkers().size() == 12);
		marker(map.getMarkers(), "市监测站  PM2.5|最近１小时平均值：    77ug/m3|最近２４小时平均值：");

		main.findViewById(R.id.tv_pm10).performClick();
		waitUntil(() -> map.getMarkers().size() == 7);
		// a zoom across 14.5 redraws the towns, not the PM2.5 sites
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, 15));
		// The change-finish listener is called by hand so that the zoom handling runs on the new
		// status.
		map.getOnMapStatusChangeListener().onMapStatusChangeFinish(map.getMapStatus());
		assertEquals(7, map.getMarkers().size());
		marker(map.getMarkers(), "townsustation|泺口  PM10|");
		before = server.hits("/AirService/GetAirDeployHours");
		// The mixed layer fetches the city sites again before drawing.
		main.findViewById(R.id.ll_twon).performClick();
		waitForRequest("/AirService/GetAirDeployHours", before);
		// the towns and the city sites that are not paired with a town (their values stand in the towns' names)
		waitUntil(() -> map.getMarkers().size() == 9);
		marker(map.getMarkers(), "历城区政府  PM10|最近１小时平均值：    105ug/m3|");
	}

	/** The notes tab shows town_note.html; the map tab's module list opens the city and micro-station maps. */
	@Test
	public void notesAndModuleList() throws Exception {
		TwonsAirMainActivity main = openTowns();
		// The more tab's fragment attaches only after the looper is idled.
		main.findViewById(R.id.air_gd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = main.findViewById(R.id.more_detail_webview);
		assertEquals("file:///android_asset/html/town_note.html", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView only records the URL, so the asset is read directly to check that the
		// file exists and holds its heading.
		try (InputStream in = main.getAssets().open("html/town_note.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("街镇空气说明"));
		}

		main.findViewById(R.id.air_dt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the map tab opens, the module list is visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.module_list).getVisibility());
		main.findViewById(R.id.id_module_wgh).performClick();
		assertEquals(CityAirMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.moduleText).performClick();
		main.findViewById(R.id.id_module_micro).performClick();
		// Each getNextStartedActivity call takes one intent off the queue, so this check sees only
		// the micro-station map's intent.
		assertEquals(MicroMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}

