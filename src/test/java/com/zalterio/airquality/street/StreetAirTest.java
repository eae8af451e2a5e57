/*
 * Covers the road air screen, StreetAirMainActivity: its realtime and previous-day road lists with
 * a worst or best twenty toggle, the map a row opens, the tile layers chosen by pollutant and
 * period, and the notes tab. It also covers the standalone TileOverlayDemo. start() keeps the
 * ActivityController so a test can drive the lifecycle and tearDown can pause, stop and destroy
 * it. It then waits for the realtime request and for the list's adapter. Tile checks compare the
 * single overlay's URL, and colour checks download a tile image from the test server and read
 * single pixels.
 */
package com.zalterio.airquality.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TileOverlay;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.airsubrank.StreetTownActivity;
import com.zalterio.airquality.activity.streetair.StreetAirMainActivity;
import com.zalterio.airquality.activity.streetair.TileOverlayDemo;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.MapApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import server.StubServer;

/** Road air (道路空气): realtime and previous-day road lists, the road tile map, the notes tab, the tile demo. */
public class StreetAirTest extends StubServerTest {
	/**
	 * Kept so a test can drive the lifecycle and tearDown can close the activity. It stays null in
	 * tests that never call start.
	 */
	private ActivityController<StreetAirMainActivity> controller;
	private StreetAirMainActivity activity;
	/**
	 * A second server used only by the empty-reply test, and stopped in tearDown.
	 */
	private StubServer other;

	@After
	public void tearDown() {
		// Tearing the activity down through its lifecycle closes the screen each test opened.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (other != null) {
			other.stop();
		}
	}

	private void start() {
		// Counting before setup catches the realtime request sent while the activity starts.
		int before = server.hits(Constant.STREETAIR_REALTIME);
		controller = Robolectric.buildActivity(StreetAirMainActivity.class, new Intent()).setup();
		activity = controller.get();
		waitForList(Constant.STREETAIR_REALTIME, before);
	}

	private ListView waitForList(String path, int before) {
		// The request is seen before its reply is handled, so the wait continues until the list
		// has an adapter.
		waitForRequest(path, before);
		waitUntil(() -> list().getAdapter() != null);
		return list();
	}

	private ListView list() {
		// Looked up on every call, so callers always get the view that holds street_list at that
		// moment.
		return activity.findViewById(R.id.street_list);
	}

	/** Text of a view in one row of the shown list. */
	private String cell(int row, int id) {
		ListView lv = list();
		// Builds a new row with a null convertView, so the text reflects the adapter's current
		// data.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void tapRow(int row) {
		ListView lv = list();
		// The row click switches to the map tab. Idling runs what the click posted to the main
		// looper.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Title popup: over_type_1 "后20名", over_type_2 "前20名" (the title ignores taps 500 ms apart or less). */
	private void pickTitle(int option) throws InterruptedException {
		// 510 ms is just over the 500 ms the title ignores, so each call's tap is taken even right
		// after the previous one.
		Thread.sleep(510);
		activity.findViewById(R.id.ll_title).performClick();
		// The popup's option is clicked inside its content view, then the looper runs the
		// resulting reload.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private BaiduMap map() {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	private static String tileUrl(BaiduMap map) {
		// Exactly one overlay must exist, so a layer added beside the old one fails. Fixed tile
		// coordinates 794, 268 and 12 make the URLs comparable.
		assertEquals(1, map.getTileOverlays().size());
		return map.getTileOverlays().get(0).getTileUrl(794, 268, 12);
	}

	/** The 20 roads with the highest PM2.5 of the latest hour; a row opens the map on that road, hourly tiles. */
	@Test
	public void realtimeListShowsWorstRoadsAndRowOpensMap() {
		start();
		// The realtime list opens on the worst twenty.
		assertEquals("道路空气（后20名）", text(R.id.include_head_rank_title));
		assertEquals("2026年12月15日09时", text(R.id.include_head_rank_updateTime));
		// 20 rows, with 山大北路 first at PM2.5 145 and 二环南路 last.
		assertEquals(20, list().getAdapter().getCount());
		assertEquals("1", cell(0, R.id.txt_bianhao));
		assertEquals("山大北路", cell(0, R.id.txt_street));
		assertEquals("花园路", cell(0, R.id.txt_start));
		assertEquals("北园大街", cell(0, R.id.txt_end));
		assertEquals("252", cell(0, R.id.txt_pm10));
		assertEquals("145", cell(0, R.id.txt_pm25));
		assertEquals("二环南路", cell(19, R.id.txt_street));
		// No dialog with id 259 is left open once the list has loaded.
		assertNull(shadowOf(activity).getDialogById(259));

		// Row 1's road becomes the only marker, and the map is centred on its position.
		tapRow(1);
		assertEquals("道路地图", text(R.id.include_head_rank_title));
		// The map's update time has hour precision, so only its format is checked.
		assertTrue(text(R.id.include_head_rank_updateTime), text(R.id.include_head_rank_updateTime).matches("\\d{4}年\\d\\d月\\d\\d日\\d\\d时"));
		BaiduMap map = map();
		Marker road = map.getMarkers().get(0);
		assertEquals(36.675, road.getPosition().latitude, 1e-9);
		assertEquals(116.93, road.getPosition().longitude, 1e-9);
		assertEquals(36.675, map.getMapStatus().target.latitude, 1e-9);
		// A map opened from the realtime list uses the hourly PM2.5 layer, which gives the first
		// query values here.
		assertTrue(tileUrl(map), tileUrl(map).contains("timeType=%E5%B0%8F%E6%97%B6&dataType=pm25&x=794&y=268&z=12"));
	}

	/** Title toggle: "前20名" lists the 20 lowest roads (street_realtime20), and stays so after a road's map. */
	@Test
	public void titleTogglePicksBestTwenty() throws Exception {
		start();
		int before = server.hits(Constant.STREETAIR_REALTIME20);
		// Option 2 switches to the best twenty, which has its own path.
		pickTitle(R.id.over_type_2);
		waitForRequest(Constant.STREETAIR_REALTIME20, before);
		assertEquals("道路空气（前20名）", text(R.id.include_head_rank_title));
		assertEquals("经七路", cell(0, R.id.txt_street));
		assertEquals("28", cell(0, R.id.txt_pm25));
		assertEquals("堤口路", cell(19, R.id.txt_street));

		// After visiting a road's map, the realtime tab must request the best twenty again, not
		// fall back to the worst.
		tapRow(0);
		before = server.hits(Constant.STREETAIR_REALTIME20);
		activity.findViewById(R.id.air_ss).performClick();
		waitForList(Constant.STREETAIR_REALTIME20, before);
		assertEquals("道路空气（前20名）", text(R.id.include_head_rank_title));
		assertEquals("经七路", cell(0, R.id.txt_street));
	}

	/** Previous day's roads (dated the day before the reply's time); leaving its map returns to it, same title. */
	@Test
	public void dayListAndBackFromMapKeepsTitle() throws Exception {
		start();
		int before = server.hits(Constant.STREET_AIR_DAYDATA);
		// The day tab requests the previous day's data.
		activity.findViewById(R.id.air_rj).performClick();
		waitForList(Constant.STREET_AIR_DAYDATA, before);
		// Dated 14 December, the day before the reply's 2026-12-15 time.
		assertEquals("2026年12月14日", text(R.id.include_head_rank_updateTime));
		assertEquals("纬十二路", cell(0, R.id.txt_street));
		assertEquals("127", cell(0, R.id.txt_pm25));

		before = server.hits(Constant.STREET_AIR_DAYDATA20);
		pickTitle(R.id.over_type_2);
		// The best twenty of the day comes from the day's own "20" path.
		waitForRequest(Constant.STREET_AIR_DAYDATA20, before);
		assertEquals("日照路", cell(0, R.id.txt_street));
		assertEquals("41", cell(0, R.id.txt_pm25));

		tapRow(0);
		BaiduMap map = map();
		assertEquals(36.64, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		// A map opened from the day list uses the 24-hour PM10 layer.
		assertTrue(tileUrl(map).contains("timeType=24%E5%B0%8F%E6%97%B6&dataType=pm10"));

		// Home and back again: the map stays (no tab change while stopped).
		controller.pause().stop().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// pageName "dt" shows the map tab survived the stop and restart.
		assertEquals("dt", activity.pageName);
		// Leaving the map (back key) returns to the day tab, on the title it was left on.
		before = server.hits(Constant.STREET_AIR_DAYDATA20);
		// The back key is passed with a null event. The activity must then reload the day list it
		// came from, with its best-twenty title.
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		waitForList(Constant.STREET_AIR_DAYDATA20, before);
		assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.air_rj)).isChecked());
		assertEquals("道路空气（前20名）", text(R.id.include_head_rank_title));
		assertEquals("日照路", cell(0, R.id.txt_street));
	}

	/** Pollutant and period buttons pick the tile layer; the tile host draws each road in its level colour. */
	@Test
	public void mapTilesFollowPollutantAndPeriod() throws Exception {
		start();
		// Opening the map tab directly shows no road marker and uses the 24-hour PM10 layer by
		// default.
		activity.findViewById(R.id.air_dt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BaiduMap map = map();
		assertTrue(map.getMarkers().isEmpty());
		assertTrue(tileUrl(map).contains("timeType=24%E5%B0%8F%E6%97%B6&dataType=pm10"));

		// Pollutant buttons change only dataType, and the period button changes only timeType, so
		// each click keeps the other's setting.
		activity.findViewById(R.id.tv_pm25).performClick();
		assertTrue(tileUrl(map).contains("timeType=24%E5%B0%8F%E6%97%B6&dataType=pm25"));
		activity.findViewById(R.id.tv_real).performClick();
		assertTrue(tileUrl(map).contains("timeType=%E5%B0%8F%E6%97%B6&dataType=pm25"));
		activity.findViewById(R.id.tv_no2).performClick();
		// The overlay is read again after each click, because the switch replaces it.
		TileOverlay layer = map.getTileOverlays().get(0);
		assertTrue(layer.getTileUrl(794, 268, 12).contains("timeType=%E5%B0%8F%E6%97%B6&dataType=no2"));

		// 纬十二路 (36.655, 116.965): tile (6357, 2144) at zoom 15; NO2 61 in the hour: level 1 (green).
		BufferedImage tile = fetch(layer.getTileUrl(6357, 2144, 15));
		// The pixel at (168, 229) lies on the road's line in this tile.
		assertEquals(0xFF00E400, tile.getRGB(168, 229));
		activity.findViewById(R.id.tv_pm10).performClick();
		// PM10 172 in the hour: level 3 (orange); no road elsewhere in the tile.
		tile = fetch(map.getTileOverlays().get(0).getTileUrl(6357, 2144, 15));
		assertEquals(0xFFFF7E00, tile.getRGB(168, 229));
		// A value of 0 is a fully transparent pixel, so nothing is drawn away from the road.
		assertEquals(0, tile.getRGB(10, 10));
	}

	private BufferedImage fetch(String url) throws Exception {
		// Straight to this JVM's stub server (the tile host's name resolves to it only while port 80 is free).
		return ImageIO.read(new URL(url.replace("http://tiles.example", server.url())));
	}

	/** The road marker's popup (road, segment, area, PM10, PM2.5) links to StreetTownActivity; layers; locate. */
	@Test
	public void roadMarkerPopupLinksToStreetTown() {
		start();
		tapRow(0);
		BaiduMap map = map();
		// The marker for row 0, 山大北路, whose popup is opened through the click listener.
		Marker road = map.getMarkers().get(0);
		map.getOnMarkerClickListener().onMarkerClick(road);
		View pop = map.getShownInfoWindow().getView();
		assertEquals("山大北路", ((TextView) pop.findViewById(R.id.point_title)).getText().toString());
		assertEquals("花园路-北园大街", ((TextView) pop.findViewById(R.id.txt_zb1)).getText().toString());
		assertEquals("属于：历城区洪家楼街道", ((TextView) pop.findViewById(R.id.txt_zb2)).getText().toString());
		assertEquals("PM10浓度：252(ug/m3)", ((TextView) pop.findViewById(R.id.txt_zb3)).getText().toString());
		assertEquals("PM2.5浓度：145(ug/m3)", ((TextView) pop.findViewById(R.id.txt_zb4)).getText().toString());
		// The popup's link starts StreetTownActivity. Only the recorded intent is checked.
		pop.findViewById(R.id.tv_jzpm).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StreetTownActivity.class.getName(), next.getComponent().getClassName());

		// The layer button shows the layer panel, whose two buttons switch between satellite and
		// plain map types.
		activity.findViewById(R.id.baidu_map_layer).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.map_layer_container).getVisibility());
		activity.findViewById(R.id.baidu_map_satellite).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
		activity.findViewById(R.id.baidu_map_plain).performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());

		// Locate: the tap asks for a move; granting the permission starts location, whose fix centres the map.
		activity.findViewById(R.id.baidu_my_location).performClick();
		// Request code 1 with both permissions granted (0 is PERMISSION_GRANTED) starts location.
		// The fix's latitude must reach the location data and the map centre.
		activity.onRequestPermissionsResult(1, new String[] {"c", "f"}, new int[] {0, 0});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(36.6512, map.getMyLocationData().latitude, 1e-9);
		assertEquals(36.6512, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(117.1201, map.getMapStatus().target.longitude, 1e-9);
	}

	/** The notes tab shows the street note page from the assets. */
	@Test
	public void notesTabShowsStreetNote() throws Exception {
		start();
		activity.findViewById(R.id.air_gd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The notes tab changes the header title to 说明.
		assertEquals("说明", text(R.id.include_head_rank_title));
		WebView web = activity.findViewById(R.id.more_detail_webview);
		assertEquals("file:///android_asset/html/street_note.html", shadowOf(web).getLastLoadedUrl());
		// The bundled page is read directly to check that it is the road note.
		try (InputStream in = activity.getAssets().open("html/street_note.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("道路空气"));
		}
	}

	/** The tile demo shows the hourly PM2.5 road tiles at zooms 12-18. */
	@Test
	public void tileDemoShowsTileLayer() throws Exception {
		// The demo needs no extras and adds its tile layer when it starts.
		TileOverlayDemo demo = Robolectric.buildActivity(TileOverlayDemo.class, new Intent()).setup().get();
		BaiduMap map = ((MapView) demo.findViewById(R.id.bmapView)).getMap();
		TileOverlay layer = map.getTileOverlays().get(0);
		// Zoom 11 is below the layer's range, so no URL is returned for it.
		assertNull(layer.getTileUrl(794, 268, 11));
		// 二环南路 (36.615, 117.02): PM2.5 46 in the hour: level 2 (yellow).
		BufferedImage tile = fetch(layer.getTileUrl(6360, 2141, 15));
		// A null image would mean the URL did not return a readable picture.
		assertNotNull(tile);
		assertEquals(0xFFFFFF00, tile.getRGB(165, 154));
	}

	/** An empty reply: no rows, the loading dialog closes, the time stays empty. */
	@Test
	public void emptyReplyShowsNoRows() throws Exception {
		other = new StubServer();
		// This server answers the realtime path with an empty body.
		other.on(Constant.STREETAIR_REALTIME, r -> "");
		other.start(0);
		// The app's base URL is set both in the stored settings and in Constant.SERVICE_HTTP
		// before the activity is built, so its first request reaches this server.
		MapApplication.systemSet.edit().putString("http", other.url()).commit();
		Constant.SERVICE_HTTP = other.url();
		controller = Robolectric.buildActivity(StreetAirMainActivity.class, new Intent()).setup();
		activity = controller.get();
		// The wait needs both the request on this server and an adapter, since the adapter is set
		// after the reply.
		waitUntil(() -> other.hits(Constant.STREETAIR_REALTIME) > 0 && list().getAdapter() != null);
		assertEquals(0, list().getAdapter().getCount());
		// The loading dialog with id 259 is closed even though there is nothing to list.
		assertNull(shadowOf(activity).getDialogById(259));
		assertEquals("", text(R.id.include_head_rank_updateTime));
	}
}
