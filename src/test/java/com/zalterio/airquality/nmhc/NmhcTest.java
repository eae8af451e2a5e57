/*
 * Tests the VOCs screens against the stub server: the station list, its area filter, a station's
 * history charts and the station map. list builds the list screen and waits for its adapter.
 * pickArea and chartAfter detect a reload by comparing the list adapter or the chart child with
 * the one held before the action. history builds the history screen for a name and id and waits
 * for the counted history request. Chart values are read from the chart view's private nums field.
 */
package com.zalterio.airquality.nmhc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bigkoo.pickerview.OptionsPickerView;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.nmhc.NmhcDataListActivity;
import com.zalterio.airquality.activity.nmhc.NmhcHisActivity;
import com.zalterio.airquality.activity.nmhc.NmhcMapActivity;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** VOCs (空气VOCs): station list with the area filter, a station's history, the map; values from data/nmhc.json. */
public class NmhcTest extends StubServerTest {
	private static final String LIST = "/NmhcService/GetNmhcRealTimeDataASList";
	/**
	 * Counted around every history load.
	 */
	private static final String HIS = "/NmhcService/GetHisOfNmhcInfo";

	private NmhcDataListActivity list() {
		NmhcDataListActivity a = Robolectric.buildActivity(NmhcDataListActivity.class, new Intent()).setup().get();
		ListView lv = a.findViewById(R.id.list_sub_home_page);
		// The wait is on the adapter rather than on a request count; a non-null adapter marks the
		// first load.
		waitUntil(() -> lv.getAdapter() != null);
		return a;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the title and picks a row of the area dialog; waits for the reload. */
	private static void pickArea(NmhcDataListActivity a, int position) throws InterruptedException {
		ListView lv = a.findViewById(R.id.list_sub_home_page);
		// The old adapter is kept so that the wait below ends when the list gets a new one, which
		// marks the reload.
		Object before = lv.getAdapter();
		Thread.sleep(600); // the title ignores taps within 500 ms of the last one (UtilTool.isFastClick)
		a.findViewById(R.id.ll_top_title).performClick();
		ListView areas = ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item);
		// A null view is passed, so the area dialog's listener is driven by position alone.
		areas.performItemClick(null, position, position);
		waitUntil(() -> lv.getAdapter() != before);
	}

	private NmhcHisActivity history(String name, String id) {
		int before = server.hits(HIS);
		// The screen takes the station from the strSubNAME and strSubID extras.
		NmhcHisActivity a = Robolectric.buildActivity(NmhcHisActivity.class,
				new Intent().putExtra("strSubNAME", name).putExtra("strSubID", id)).setup().get();
		waitForRequest(HIS, before);
		return a;
	}

	private static View chart(Activity a) {
		ViewGroup chart = a.findViewById(R.id.nmhc_chart);
		// Waits for the first chart child, which may already be present from an earlier load.
		waitUntil(() -> chart.getChildCount() > 0);
		return chart.getChildAt(0);
	}

	/** Taps a view and waits for the chart drawn from the reply that follows. */
	private static View chartAfter(Activity a, Runnable tap) {
		ViewGroup chart = a.findViewById(R.id.nmhc_chart);
		// Held before the tap so the wait ends only when a different view replaces it. On a first
		// draw, child 0 is null.
		View old = chart.getChildAt(0);
		tap.run();
		waitUntil(() -> chart.getChildCount() > 0 && chart.getChildAt(0) != old);
		return chart.getChildAt(0);
	}

	private static Double[] values(View chart) {
		// Robolectric's helper reads the private field; the Double[] type comes from the generic
		// return.
		return ReflectionHelpers.getField(chart, "nums");
	}

	@Test
	public void stationListShowsLatestReadingsAndARowOpensItsHistory() {
		NmhcDataListActivity a = list();
		ListView lv = a.findViewById(R.id.list_sub_home_page);
		// Five stations in the stub data, in reply order.
		assertEquals(5, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("市监测站", text(first, R.id.nmhc_data_name));
		assertEquals("历下区", text(first, R.id.nmhc_data_area));
		assertEquals("更新时间:2026-12-15 08:00:00", text(first, R.id.nmhc_data_update_time));
		assertEquals("在线", text(first, R.id.nmhc_data_status));
		assertEquals("0.62", text(first, R.id.nmhc_data_fjwzt));
		assertEquals("1.38", text(first, R.id.nmhc_data_jw));
		// The three readings agree: 0.62 + 1.38 = 2.00.
		assertEquals("2.00", text(first, R.id.nmhc_data_zt));
		// a station that never reported: no time, no values, off line
		View last = lv.getAdapter().getView(4, null, lv);
		assertEquals("长清大学城", text(last, R.id.nmhc_data_name));
		assertEquals("更新时间:--", text(last, R.id.nmhc_data_update_time));
		assertEquals("离线", text(last, R.id.nmhc_data_status));
		assertEquals("--", text(last, R.id.nmhc_data_fjwzt));
		assertEquals(View.GONE, a.findViewById(R.id.empty_tv).getVisibility());

		// Row 1 is 化工园区 (N002). Opening its history also finishes the list screen.
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NmhcHisActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("N002", next.getStringExtra("strSubID"));
		assertEquals("化工园区", next.getStringExtra("strSubNAME"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void areaFilterKeepsThatAreasStationsAndAnAreaWithoutStationsShowsTheEmptyText() throws Exception {
		NmhcDataListActivity a = list();
		ListView lv = a.findViewById(R.id.list_sub_home_page);
		pickArea(a, 5); // 历城区
		assertEquals("历城区", text(a.getWindow().getDecorView(), R.id.top_title));
		// Only that area's two stations remain, in list order.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("化工园区", text(lv.getAdapter().getView(0, null, lv), R.id.nmhc_data_name));
		assertEquals("临港", text(lv.getAdapter().getView(1, null, lv), R.id.nmhc_data_name));

		pickArea(a, 11); // 南部山区: no station
		assertEquals("南部山区", text(a.getWindow().getDecorView(), R.id.top_title));
		assertEquals(0, lv.getAdapter().getCount());
		// With no rows the empty text shows; it was gone while the list had stations.
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_tv).getVisibility());
	}

	@Test
	public void historyCharts48HoursAnd30DaysOfThePickedItem() {
		NmhcHisActivity a = history("市监测站", "N001");
		assertEquals("市监测站", text(a.getWindow().getDecorView(), R.id.top_title));
		// readings of the 48 h before the newest one (2026-12-15 08:00), oldest first
		View bars = chart(a);
		assertTrue(bars instanceof PillarChartView);
		// Five readings fall within the 48 hours. The first label gives the day and hour of the
		// oldest one.
		assertArrayEquals(new Double[] {0.80, 0.48, 0.72, 0.56, 0.62}, values(bars));
		assertEquals("13日09时", ((String[]) ReflectionHelpers.getField(bars, "dataStringValue"))[0]);

		a.findViewById(R.id.air_pollutants).performClick();
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item);
		items.performItemClick(null, 1, 1); // 甲烷
		assertEquals("甲烷", text(a.getWindow().getDecorView(), R.id.air_pollutants_name));
		// This is asserted right after the pick, so 甲烷 is drawn from the history already loaded.
		assertArrayEquals(new Double[] {1.44, 1.33, 1.41, 1.36, 1.38}, values(chart(a)));

		// 30 days: daily averages, "yyyy/M/d H:mm:ss" padded by the screen
		View days = chartAfter(a, () -> a.findViewById(R.id.deep3).performClick());
		// Four daily averages; the first label shows the month and day of the padded date.
		assertArrayEquals(new Double[] {1.36, 1.47, 1.37, 1.37}, values(days));
		assertEquals("12月01日", ((String[]) ReflectionHelpers.getField(days, "dataStringValue"))[0]);

		// char_change_view swaps the bars for a line with the same values, and chartAfter waits
		// for the new view object.
		View line = chartAfter(a, () -> a.findViewById(R.id.char_change_view).performClick());
		assertTrue(line instanceof LineChartView);
		assertArrayEquals(new Double[] {1.36, 1.47, 1.37, 1.37}, values(line));
	}

	@Test
	public void titlePickerListsStationsByDistrictCodeAndSwitchesStation() {
		NmhcHisActivity a = history("市监测站", "N001");
		a.findViewById(R.id.ll_top_title).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OptionsPickerView);
		// districts by code: 历下区 370102, 历城区 370112, 长清区 370113, 高新区 370171
		OptionsPickerView<?> picker = (OptionsPickerView<?>) ShadowDialog.getLatestDialog();
		// Option 3 is 高新区 (370171), the fourth district by code, and its first station 齐鲁软件园 has
		// one reading.
		View chart = chartAfter(a, () -> picker.select(3, 0));
		assertEquals("齐鲁软件园", text(a.getWindow().getDecorView(), R.id.top_title));
		assertArrayEquals(new Double[] {0.95}, values(chart));
	}

	@Test
	public void stationWithoutReadingsGetsAnEmptyHistoryAndNoChart() {
		NmhcHisActivity a = history("长清大学城", "N005");
		// For an empty history the chart container is hidden, and nothing is drawn into it.
		waitUntil(() -> a.findViewById(R.id.nmhc_chart).getVisibility() == View.GONE);
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.nmhc_chart)).getChildCount());
	}

	@Test
	public void mapTabShowsEveryStationWithTheChosenItemsValue() {
		NmhcDataListActivity list = list();
		list.findViewById(R.id.nmhc_dt).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(NmhcMapActivity.class.getName(), next.getComponent().getClassName());
		NmhcMapActivity a = Robolectric.buildActivity(NmhcMapActivity.class, next).setup().get();
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// One marker per station, five in all, including the station that never reported.
		waitUntil(() -> map.getMarkers().size() == 5);
		Marker first = map.getMarkers().get(0);
		assertEquals(36.6612, first.getPosition().latitude, 1e-9);
		assertEquals(117.0553, first.getPosition().longitude, 1e-9);
		// The default item is the list's first value, 0.62 for 市监测站.
		assertEquals("0.62", text(first.getIcon().getView(), R.id.marker_txt));
		assertEquals("市监测站", text(first.getIcon().getView(), R.id.marker_title_txt));
		// Marker 4 is the station without readings.
		assertEquals("--", text(map.getMarkers().get(4).getIcon().getView(), R.id.marker_txt));

		a.findViewById(R.id.rb_zt).performClick();
		// rb_zt rebuilds the markers, so the wait compares marker 0 with the one held before the
		// click.
		waitUntil(() -> map.getMarkers().size() == 5 && map.getMarkers().get(0) != first);
		assertEquals("2.00", text(map.getMarkers().get(0).getIcon().getView(), R.id.marker_txt));
		// For total, 市监测站 shows 2.00, the same value as its list row.
		assertEquals("3.47", text(map.getMarkers().get(1).getIcon().getView(), R.id.marker_txt));
	}
}
