/*
 * Drives the air-site screens end to end under Robolectric against the stub server inherited from
 * StubServerTest. Each test builds AirSiteMainActivity, records the hit count on a service path
 * before an action, then waits for that count to rise before checking the views the reply filled.
 * The static helpers read rows straight from a list's adapter and find a ListView inside a
 * dialog's view tree, so assertions need no layout pass. Tests that need an unusual reply start a
 * separate StubServer through pointAppAtServerAnswering and stop it in a finally block.
 */
package com.zalterio.airquality.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.air.CityAirMapActivity;
import com.zalterio.airquality.activity.airsite.AirSiteMainActivity;
import com.zalterio.airquality.activity.twonsair.fragment.WghMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import server.StubServer;

/** Air sites (AirSiteMainActivity): micro-station list, history, map and notes, share. */
public class SitesTest extends StubServerTest {

	/**
	 * The count is taken before the activity is built, because setup() already sends the realtime
	 * request; that request then counts as new, so waitForRequest can see it.
	 */
	private AirSiteMainActivity openSites() {
		int before = server.hits("/AirService/micro_realtime");
		AirSiteMainActivity main = Robolectric.buildActivity(AirSiteMainActivity.class).setup().get();
		waitForRequest("/AirService/micro_realtime", before);
		return main;
	}

	/**
	 * The cast is unchecked, so the id must name a TextView under v; an id that is not found makes
	 * getText fail with a NullPointerException.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row with no convertView, so it reflects the adapter's data even when the list
	 * has never been laid out; the returned view is not attached to the list.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Joins five fields with single spaces in the order number, district, site, PM10, PM2.5,
	 * giving for example "1 天桥区 北园大街 171 112".
	 */
	static String line(ListView list, int position) {
		View r = row(list, position);
		return text(r, R.id.txt_bianhao) + " " + text(r, R.id.txt_area) + " " + text(r, R.id.txt_pname) + " "
				+ text(r, R.id.txt_pmval10) + " " + text(r, R.id.txt_pmval25);
	}

	/**
	 * Depth-first search that returns the first ListView in v's tree, v itself included, or null
	 * when there is none; for a view that is not a ViewGroup the loop condition fails at once.
	 */
	static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = listIn(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** Rows by PM10 (highest first), re-sorted by district and PM2.5 from the headers; the update time of the readings. */
	@Test
	public void siteListSortsByHeaders() {
		AirSiteMainActivity main = openSites();
		ListView list = main.findViewById(R.id.list_city_ranking);
		waitUntil(() -> list.getAdapter() != null);
		// Eight sites come back, with the highest PM10 first: row 0 holds 171 and row 7 holds the
		// lowest, 95.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("1 天桥区 北园大街 171 112", line(list, 0));
		assertEquals("8 历城区 华山湖 95 61", line(list, 7));
		assertEquals("更新于2026-12-15 09:00:00", text(main.getWindow().getDecorView(), R.id.updatetime));

		// A second click on the same header changes the order, which is why row 0 differs between
		// the two district clicks.
		main.findViewById(R.id.ll_towns_qx).performClick();
		assertEquals("1 历城区 唐冶新区 112 73", line(list, 0));
		main.findViewById(R.id.ll_towns_qx).performClick();
		assertEquals("1 历下区 燕山立交 132 84", line(list, 0));
		// The first PM2.5 click puts the highest PM2.5 (112) on top, and the second puts the
		// lowest (61) there.
		main.findViewById(R.id.ll_towns_pm25).performClick();
		assertEquals("1 天桥区 北园大街 171 112", line(list, 0));
		main.findViewById(R.id.ll_towns_pm25).performClick();
		assertEquals("1 历城区 华山湖 95 61", line(list, 0));
	}

	/** A row opens the site's 48-hour chart; the popup menu switches to PM2.5, the 30-day button to days. */
	@Test
	public void rowOpensHistoryWithItsPopupMenu() {
		AirSiteMainActivity main = openSites();
		ListView list = main.findViewById(R.id.list_city_ranking);
		waitUntil(() -> list.getAdapter() != null);
		int before = server.hits("/AirService/micro_hisbyhour");
		// A row built by row() still fires the list's item listener with position 3, and the title
		// check below shows that position is 燕山立交.
		list.performItemClick(row(list, 3), 3, 3);
		waitForRequest("/AirService/micro_hisbyhour", before);
		LinearLayout chart = main.findViewById(R.id.air_chart);
		waitUntil(() -> chart.getChildCount() > 0);
		assertEquals("燕山立交", text(main.getWindow().getDecorView(), R.id.top_title));
		// The chart view keeps its values in a field named nums, read here by reflection; there is
		// one value for each of the 48 hours.
		Double[] pm10 = ReflectionHelpers.getField(chart.getChildAt(0), "nums");
		assertEquals(48, pm10.length);
		assertEquals(115.0, pm10[0], 0);
		assertEquals(132.0, pm10[47], 0);

		main.findViewById(R.id.air_pollutants).performClick();
		// The pollutant menu is a PopupWindow rather than a dialog, so it is fetched as the
		// application shadow's latest popup.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView items = menu.getContentView().findViewById(R.id.wrwlist);
		assertEquals("PM2.5浓度", text(row(items, 1), R.id.searchlisttext));
		before = server.hits("/AirService/micro_hisbyhour");
		items.performItemClick(row(items, 1), 1, 1);
		// Choosing an item dismisses the menu before the new request has been checked.
		assertTrue(!menu.isShowing());
		waitForRequest("/AirService/micro_hisbyhour", before);
		waitUntil(() -> chart.getChildCount() > 0);
		assertEquals("PM2.5浓度", text(main.getWindow().getDecorView(), R.id.air_pollutants_name));
		// After the switch, the last value is the site's PM2.5 (84) instead of its PM10 (132),
		// matching its list row.
		assertEquals(84.0, ((Double[]) ReflectionHelpers.getField(chart.getChildAt(0), "nums"))[47], 0);

		before = server.hits("/AirService/micro_hisbyday");
		// deep3 calls micro_hisbyday instead of micro_hisbyhour, and the chart then holds 30 daily
		// values.
		main.findViewById(R.id.deep3).performClick();
		waitForRequest("/AirService/micro_hisbyday", before);
		waitUntil(() -> chart.getChildCount() > 0);
		Double[] days = ReflectionHelpers.getField(chart.getChildAt(0), "nums");
		assertEquals(30, days.length);
		assertEquals(79.0, days[0], 0);
	}

	/** The history tab starts on the first site; the title's site list picks another, one without records says so. */
	@Test
	public void historyTitlePicksSiteAndSiteWithoutRecordsSaysNoData() {
		AirSiteMainActivity main = openSites();
		int before = server.hits("/AirService/micro_hisbyhour");
		// air_ls opens the history tab without a row tap, so the screen picks a site on its own;
		// the title shows which one.
		main.findViewById(R.id.air_ls).performClick();
		waitForRequest("/AirService/micro_hisbyhour", before);
		LinearLayout chart = main.findViewById(R.id.air_chart);
		waitUntil(() -> chart.getChildCount() > 0);
		assertEquals("燕山立交", text(main.getWindow().getDecorView(), R.id.top_title));

		main.findViewById(R.id.top_title).performClick();
		// Idling the main looper lets the site-picker dialog show before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The picker's ListView is found by walking the dialog's decor view rather than by id.
		ListView sites = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals(8, sites.getAdapter().getCount());
		before = server.hits("/AirService/micro_hisbyhour");
		// Row 5 is 北园大街. Its history request still goes out, but the reply holds no records, so a
		// toast appears and the chart container stays empty.
		sites.performItemClick(row(sites, 5), 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		waitForRequest("/AirService/micro_hisbyhour", before);
		assertEquals("北园大街", text(main.getWindow().getDecorView(), R.id.top_title));
		waitUntil(() -> "暂无数据无法生成图表".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, chart.getChildCount());
	}

	/** An empty reply: no rows, and the update time shows "--". */
	@Test
	public void emptyReplyShowsNoRows() throws Exception {
		// This server answers micro_realtime with an empty JSON array.
		StubServer empty = pointAppAtServerAnswering("/AirService/micro_realtime", "[]");
		try {
			int before = empty.hits("/AirService/micro_realtime");
			AirSiteMainActivity main = Robolectric.buildActivity(AirSiteMainActivity.class).setup().get();
			// Waits on the separate server's own counter rather than the shared one.
			waitUntil(() -> empty.hits("/AirService/micro_realtime") > before);
			ListView list = main.findViewById(R.id.list_city_ranking);
			waitUntil(() -> list.getAdapter() != null);
			assertEquals(0, list.getAdapter().getCount());
			// With no readings there is no update time, so the label shows "--".
			assertEquals("--", text(main.getWindow().getDecorView(), R.id.updatetime));
		} finally {
			empty.stop();
		}
	}

	/** A station that the service sends without a reading or a name still gets its map marker. */
	@Test
	public void mapDrawsStationWithoutReading() throws Exception {
		// The single station has only coordinates, with no name and no PM values.
		StubServer bare = pointAppAtServerAnswering("/AirService/micro_realtime", "[{\"Longitude\":\"117.061\",\"Latitude\":\"36.662\"}]");
		try {
			AirSiteMainActivity main = Robolectric.buildActivity(AirSiteMainActivity.class).setup().get();
			waitUntil(() -> bare.hits("/AirService/micro_realtime") > 0);
			// air_dt switches to the map tab, where the station still gets its marker.
			main.findViewById(R.id.air_dt).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
			waitUntil(() -> map.getMarkers().size() == 1);
		} finally {
			bare.stop();
		}
	}

	/** The map tab draws each micro station with coordinates; the notes tab shows micro_note.html; the module list. */
	@Test
	public void mapNotesAndModuleList() throws Exception {
		AirSiteMainActivity main = openSites();
		// Counting after openSites() means the map tab's own realtime request is the one awaited,
		// not the one made during setup().
		int before = server.hits("/AirService/micro_realtime");
		main.findViewById(R.id.air_dt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForRequest("/AirService/micro_realtime", before);
		BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		waitUntil(() -> map.getMarkers().size() == 7);
		assertEquals("PM10（单位：ug/m³）", text(main.getWindow().getDecorView(), R.id.txt_info));
		before = server.hits("/AirService/micro_realtime");
		// tv_pm25 fetches micro_realtime again and redraws the same seven markers; only the unit
		// caption changes.
		main.findViewById(R.id.tv_pm25).performClick();
		waitForRequest("/AirService/micro_realtime", before);
		waitUntil(() -> map.getMarkers().size() == 7);
		assertEquals("PM2.5（单位:μg/m³）", text(main.getWindow().getDecorView(), R.id.txt_info));

		// The module buttons only start activities, so the test checks the target class of each
		// intent without building the activity.
		main.findViewById(R.id.id_module_wgh).performClick();
		assertEquals(CityAirMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.moduleText).performClick();
		main.findViewById(R.id.id_module_micro).performClick();
		assertEquals(WghMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.air_gd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = main.findViewById(R.id.more_detail_webview);
		// The notes tab loads a bundled asset, and the test then reads that asset itself to check
		// that it holds the heading text.
		assertEquals("file:///android_asset/html/micro_note.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream in = main.getAssets().open("html/micro_note.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("空气微站说明"));
		}
	}

	/** Share: the screen is written as a PNG, the toast names that file and the share intent sends it. */
	@Test
	public void shareWritesScreenshotItSends() throws Exception {
		AirSiteMainActivity main = openSites();
		main.findViewById(R.id.fenxiang).performClick();
		// The toast is the save message followed by the absolute file path, and the path is cut
		// out below to open the file.
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("截图已保存到/") && toast.endsWith(".png"));
		File png = new File(toast.substring("截图已保存到".length()));
		try (InputStream in = new FileInputStream(png)) {
			// A PNG file begins with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3
			// must read "PNG".
			byte[] head = new byte[4];
			assertEquals(4, in.read(head));
			assertEquals("PNG", new String(head, 1, 3, StandardCharsets.US_ASCII));
		}
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// Sharing goes through a chooser whose EXTRA_INTENT holds the send intent, with the
		// screenshot's file URI in EXTRA_STREAM.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
