/*
 * Drives the ranking screens through Robolectric against the local server that StubServerTest
 * provides, and asserts on the rows each list adapter builds. Most tests tap an entry on the
 * ranking hub (open) to get the intent, then build the target activity with it (start). Taps that
 * reload data go through tap. Both helpers read the server's request count for the screen's path
 * before acting, then wait for it to move past that value. A row is checked as one string: texts
 * joins the texts of the given TextViews with "|", so a single assertEquals covers a whole row in
 * a fixed field order.
 */
package com.zalterio.airquality.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.airsubrank.AirSubRankMainActivity;
import com.zalterio.airquality.activity.airsubrank.AirWrqs;
import com.zalterio.airquality.activity.airsubrank.CountryMapActivity;
import com.zalterio.airquality.activity.airsubrank.CountryWideActivity;
import com.zalterio.airquality.activity.airsubrank.DistrictDetailActivity;
import com.zalterio.airquality.activity.airsubrank.DistrictRankActivity;
import com.zalterio.airquality.activity.airsubrank.RoadRankActivity;
import com.zalterio.airquality.activity.airsubrank.StreepRankMapActivity;
import com.zalterio.airquality.activity.airsubrank.StreetTownActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

/** 气质排名: city, town, road and district rankings, the trend animation, the road map and the country map. */
public class RankTest extends StubServerTest {
	/**
	 * Every city and county request goes to this path: the first load, the sort tap, the county
	 * switch and the refresh. Its hit count therefore grows once per reload.
	 */
	private static final String CITY = "/quanguo/AQISortingService.svc/GetJsonStringData";

	/** Taps a ranking entry on the hub and returns the intent it starts. */
	private static Intent open(int entry, Class<? extends Activity> expected) {
		// performClick does not launch the next screen under Robolectric. It only records the
		// intent, which getNextStartedActivity then returns, and the caller builds the activity
		// from that intent.
		AirSubRankMainActivity hub = Robolectric.buildActivity(AirSubRankMainActivity.class).setup().get();
		hub.findViewById(entry).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		// Checking the target class here makes a wrong entry fail at once. Otherwise start would
		// wait for a request that the wrong screen never sends.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private <T extends Activity> T start(Class<T> type, Intent intent, String path) {
		// The count is taken before setup because the activity may send its first request during
		// onCreate or onResume. A count taken afterwards could already include that request.
		int before = server.hits(path);
		T a = Robolectric.buildActivity(type, intent).setup().get();
		waitForRequest(path, before);
		return a;
	}

	private void tap(Activity a, int id, String path) {
		// Same counting as start, but for a click on an activity that is already running.
		int before = server.hits(path);
		a.findViewById(id).performClick();
		waitForRequest(path, before);
	}

	private static View row(ListView list, int i) {
		// Passing a null convertView makes the adapter inflate a new row. The row reflects the
		// adapter's current data and is never attached to the list.
		return list.getAdapter().getView(i, null, list);
	}

	private static String texts(View v, int... ids) {
		// A separator goes before every text except the first, so ids whose texts are "排名：1", "拉萨"
		// and "19" produce "排名：1|拉萨|19".
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() == 0 ? "" : "|").append(((TextView) v.findViewById(id)).getText());
		}
		return b.toString();
	}

	/**
	 * Field order for city rows: the rank label, the city name, then the value column.
	 */
	private static final int[] CITY_ROW = {R.id.country_wide_pm, R.id.country_wide_city, R.id.country_wide_pm25};

	/** The list of the fragment's latest reply (a new adapter comes with each reply). */
	private static ListView cityList(CountryWideActivity a, Object old) {
		// Waits by adapter identity. A null old accepts the first adapter, and any later call
		// needs an adapter different from the one the caller saved. This relies on each reply
		// installing a new adapter, as the method's doc says.
		waitUntil(() -> {
			ListView l = a.findViewById(R.id.city_rank_list);
			return l != null && l.getAdapter() != null && l.getAdapter() != old;
		});
		return a.findViewById(R.id.city_rank_list);
	}

	@Test
	public void cityRankingSortsBothWaysAndSwitchesToCounties() {
		// on the 1st the app asks for last month (start/end), other days for this month
		boolean lastMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1;
		// The expected rows below branch on lastMonth because the requested period, and so the
		// reply, changes on the 1st.
		CountryWideActivity a = start(CountryWideActivity.class, open(R.id.air_country_rank, CountryWideActivity.class), CITY);
		ListView list = cityList(a, null);
		// 74 cities in the reply, with 济南 pinned to row 0 and the rest following.
		assertEquals(74, list.getAdapter().getCount());
		// the home city's row first, then worst first; the rank shown counts from the best
		assertEquals(lastMonth ? "排名：53|济南|46" : "排名：58|济南|53", texts(row(list, 0), CITY_ROW));
		assertEquals(lastMonth ? "排名：74|廊坊|80" : "排名：74|廊坊|74", texts(row(list, 1), CITY_ROW));
		// No dialog was opened through showDialog with id 258 while the list loaded.
		assertNull(shadowOf(a).getDialogById(258));

		// The adapter is saved before each tap so cityList can tell the reloaded list from the old
		// one.
		Object old = list.getAdapter();
		tap(a, R.id.ll_sort, CITY);
		list = cityList(a, old);
		// Row 1 is checked because row 0 stays the home city. After the sort, the best city, rank
		// 1, comes right after it.
		assertEquals("排名：1|拉萨|19", texts(row(list, 1), CITY_ROW));

		old = list.getAdapter();
		tap(a, R.id.rb_county, CITY);
		// The county radio button sets the static CountryWideActivity.flag, which the test reads
		// directly.
		assertEquals(1, CountryWideActivity.flag);
		list = cityList(a, old);
		// County mode has 28 rows, and 济南 moves to rank 4 or 5 depending on the period.
		assertEquals(28, list.getAdapter().getCount());
		assertEquals(lastMonth ? "排名：4|济南|46" : "排名：5|济南|53", texts(row(list, 0), CITY_ROW));
		// Only rank and name are compared for row 1 here.
		assertEquals(lastMonth ? "排名：28|鹤壁" : "排名：28|廊坊", texts(row(list, 1), R.id.country_wide_pm, R.id.country_wide_city));

		// refresh reloads the county list once (the replaced city list no longer listens)
		old = list.getAdapter();
		int before = server.hits(CITY);
		tap(a, R.id.include_head_rank_update, CITY);
		list = cityList(a, old);
		// Requiring exactly one more request catches a second listener: the replaced city list
		// would add a second hit.
		assertEquals(before + 1, server.hits(CITY));
		assertEquals(28, list.getAdapter().getCount());
	}

	/**
	 * Field order for town rows: rank, district, town, latest value, previous value, change.
	 */
	private static final int[] TOWN_ROW = {R.id.street_town_pm, R.id.street_town_name, R.id.street_town_site,
			R.id.street_town_new, R.id.street_town_shang, R.id.street_town_bi};

	/** Picks a row of the area or item list dialog the app shows. */
	private void choose(StreetTownActivity a, int opener, int position, String path) {
		// The opener shows a dialog whose list has the id lv_his_item. The newest dialog is taken,
		// and its row at the given position is clicked with the row's own view, as a real tap
		// would deliver it.
		a.findViewById(opener).performClick();
		ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item);
		int before = server.hits(path);
		l.performItemClick(row(l, position), position, position);
		waitForRequest(path, before);
	}

	@Test
	public void townRankingByDayFollowsItemAreaAndSort() {
		// The town screen first loads the realtime grid data, so start waits on that path rather
		// than on the by-day one.
		StreetTownActivity a = start(StreetTownActivity.class, open(R.id.air_street_town, StreetTownActivity.class),
				"/AirService/wgh_realtime");
		// realtime (towns of the map module's records): ranked by PM10, highest first, hour of the reading
		ListView realtime = a.findViewById(R.id.street_town_list);
		// Realtime values change with the map module's records, so only their shape is checked:
		// ranks start at 1, the time ends with 时, and row 0's reading is at least row 1's.
		assertTrue(realtime.getAdapter().getCount() > 1);
		assertEquals("1", texts(row(realtime, 0), R.id.txt_bianhao));
		assertTrue(texts(row(realtime, 0), R.id.txt_sj).endsWith("时"));
		assertTrue(Double.parseDouble(texts(row(realtime, 0), R.id.txt_pmval))
				>= Double.parseDouble(texts(row(realtime, 1), R.id.txt_pmval)));

		// The by-day path serves the day tab, the item switch, the sort toggle and the area
		// filter, so each of these waits on it.
		String day = "/AirService/wgh_rankbyday";
		tap(a, R.id.tv_day, day);
		ListView list = a.findViewById(R.id.street_town_list);
		// 19 towns, with rank 1 at PM10 157 against a previous 175, shown as a 10.3% change.
		assertEquals(19, list.getAdapter().getCount());
		assertEquals("1|历下区|趵突泉街道|157|175|10.3%", texts(row(list, 0), TOWN_ROW));
		// a town without a reading goes last whatever the order
		assertEquals("19|长清区|平安街道|--|116|--", texts(row(list, 18), TOWN_ROW));

		// Item position 1 of the dialog is PM2.5, as the title asserted next confirms.
		choose(a, R.id.id_selectItem, 1, day);
		assertEquals("PM2.5", ((TextView) a.findViewById(R.id.tv_title_itemName)).getText().toString());
		list = a.findViewById(R.id.street_town_list);
		// previous value and change are the PM2.5 ones; ties go by district code, descending
		assertEquals("1|市中区|大观园街道|90|101|10.9%", texts(row(list, 0), TOWN_ROW));

		// Tapping the district header requests the list again. The top two rows then both belong
		// to 历下区.
		tap(a, R.id.ly_quxian, day);
		list = a.findViewById(R.id.street_town_list);
		assertEquals("1|历下区|趵突泉街道|90|82|9.8%", texts(row(list, 0), TOWN_ROW));
		assertEquals("历下区|泉城路街道", texts(row(list, 1), R.id.street_town_name, R.id.street_town_site));

		// Area position 2 narrows the list to 3 rows, headed by 市中区 大观园街道.
		choose(a, R.id.id_selectArea, 2, day);
		list = a.findViewById(R.id.street_town_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("1|市中区|大观园街道|90|101|10.9%", texts(row(list, 0), TOWN_ROW));
	}

	/**
	 * Field order for road rows: rank, road, segment start, segment end, PM2.5, PM10.
	 */
	private static final int[] ROAD_ROW = {R.id.road_rank_pm, R.id.road_rank_name, R.id.road_rank_start,
			R.id.road_rank_end, R.id.road_rank_pm25, R.id.road_rank_pm10};

	@Test
	public void roadRankingTopTwentyAndEachDistrictsWorstFive() {
		// The weekly top-twenty path is the screen's first request.
		RoadRankActivity a = start(RoadRankActivity.class, open(R.id.air_road_rank, RoadRankActivity.class),
				"/AirService/street_rankbyweek20");
		ListView list = a.findViewById(R.id.road_rank_list);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("1|齐州路|经十路|经六路|38|65", texts(row(list, 0), ROAD_ROW));
		assertTrue(((TextView) a.findViewById(R.id.tv_time)).getText().toString().startsWith("数据时段："));

		// This mode lists five roads per district. 15 rows means three groups, the second of which
		// starts at row 5 with rank 1 again.
		tap(a, R.id.rb_ten_back, "/AirService/street_back5byten");
		list = a.findViewById(R.id.road_rank_list);
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("历下区|1|黑虎泉西路|77|159", texts(row(list, 0), R.id.road_qx_name, R.id.road_rank_pm,
				R.id.road_rank_name, R.id.road_rank_pm25, R.id.road_rank_pm10));
		// The district label shows only on the first row of each group, so row 1 hides it.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.road_qx_name).getVisibility());
		assertEquals("市中区|1|经十一路", texts(row(list, 5), R.id.road_qx_name, R.id.road_rank_pm, R.id.road_rank_name));

		tap(a, R.id.rb_all, "/AirService/street_rank");
		list = a.findViewById(R.id.road_rank_list);
		// The full list has 22 roads, and its rows have no start or end fields to compare.
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("1|英雄山路|29|62", texts(row(list, 0), R.id.road_rank_pm, R.id.road_rank_name,
				R.id.road_rank_pm25, R.id.road_rank_pm10));
	}

	/** Lets frames pass (Glide starts once the view is laid out) until the path has one more request. */
	private void framesUntilRequest(String path, int before) throws InterruptedException {
		// Up to 300 rounds of 50 ms of looper time plus 50 ms of real sleep, about 15 s in all.
		// Idling lets layout and frames happen so Glide starts. Sleeping gives its background
		// threads real time to send the request.
		for (int i = 0; i < 300 && server.hits(path) == before; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// Exactly one request is allowed, so a duplicated image load fails here.
		assertEquals(before + 1, server.hits(path));
	}

	@Test
	public void trendAnimationLoadsTheGifOfTheTab() throws InterruptedException {
		String aqi = "/img8/wb/recom/2016/07/31/146989813626425434.GIF";
		String pm25 = "/upload/20170127/fdff7adc9e1645349a73736764db16ae_th.gif";
		// Counted before setup because the image load for the default tab can start as soon as the
		// view is laid out.
		int before = server.hits(aqi);
		AirWrqs a = Robolectric.buildActivity(AirWrqs.class, open(R.id.air_wrqs, AirWrqs.class)).setup().get();
		framesUntilRequest(aqi, before);
		ImageView img = a.findViewById(R.id.img_load);
		// A request alone does not show the image was decoded. This waits until the view holds a
		// GifDrawable.
		waitUntil(() -> img.getDrawable() instanceof GifDrawable);

		before = server.hits(pm25);
		// The PM2.5 tab must request its own GIF path.
		a.findViewById(R.id.tv_wrqs_pm25).performClick();
		framesUntilRequest(pm25, before);
	}

	/** Turns the shown date picker to the year and month (year first), then taps 确定. */
	private static void pick(int year, int month) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (String column : new String[] {"year", "month"}) {
			// The pickers are found by view tag, not by id. The loop order sets year before month.
			NumberPicker p = d.getWindow().getDecorView().findViewWithTag(column);
			int old = p.getValue();
			// setValue does not call the OnValueChangeListener, so the listener is called through
			// the shadow with the old and new values, as a user's scroll would.
			p.setValue(column.equals("year") ? year : month);
			((ShadowNumberPicker) Shadow.extract(p)).getOnValueChangeListener().onValueChange(p, old, p.getValue());
		}
		// The positive button confirms the choice and makes the activity request the picked month.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The monthly district ranking path, used by both district tests.
	 */
	private static final String DISTRICT = "/AirService/area_rank_new4";
	/**
	 * Field order compared for each district row.
	 */
	private static final int[] DISTRICT_ROW = {R.id.text9, R.id.text3, R.id.text6, R.id.text8};

	@Test
	public void districtRankingOfAPickedMonthAndARowsDetail() {
		DistrictRankActivity a = start(DistrictRankActivity.class,
				open(R.id.air_district_rank, DistrictRankActivity.class), DISTRICT);
		// Counting starts after the picker opens, so only the request triggered by confirming the
		// month is counted.
		a.findViewById(R.id.tv_month).performClick();
		int before = server.hits(DISTRICT);
		pick(2025, 6);
		waitForRequest(DISTRICT, before);
		// June is shown zero-padded as 06.
		assertEquals("数据时段：2025年06月", ((TextView) a.findViewById(R.id.time1)).getText().toString());
		ListView city = a.findViewById(R.id.district_rank_list1);
		ListView county = a.findViewById(R.id.district_rank_list2);
		// The reply fills two lists: 7 city districts and 6 counties.
		assertEquals(7, city.getAdapter().getCount());
		assertEquals(6, county.getAdapter().getCount());
		assertEquals("历城区|6|1|1", texts(row(city, 0), DISTRICT_ROW));
		assertEquals("莱芜区|5|1|1", texts(row(county, 0), DISTRICT_ROW));

		// Clicking row 2 only records the detail intent. The detail activity is then built from
		// that intent to check the row's figures.
		city.performItemClick(row(city, 2), 2, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		DistrictDetailActivity d = Robolectric.buildActivity(DistrictDetailActivity.class, detail).setup().get();
		assertEquals("历下区排名|3.97|60.00|1|5.0%|28.57|3|88.57|3", texts(d.getWindow().getDecorView(), R.id.id_title,
				R.id.zhzs, R.id.xzdf, R.id.xzpm, R.id.gsl, R.id.gsdf, R.id.gspm, R.id.zdf, R.id.zpm));
	}

	@Test
	public void districtRankingBeforeTheRecordsBeganShowsNoData() {
		// The district screen is built with an empty Intent, since it needs nothing from the hub.
		DistrictRankActivity a = start(DistrictRankActivity.class, new Intent(), DISTRICT);
		a.findViewById(R.id.tv_month).performClick();
		int before = server.hits(DISTRICT);
		// January 2019 is a month with no records, so the no-data text replaces the list and
		// quyu2.
		pick(2019, 1);
		waitForRequest(DISTRICT, before);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.district_rank_list1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.quyu2).getVisibility());
		// No dialog with id 257 was opened through showDialog during this load.
		assertNull(shadowOf(a).getDialogById(257));
	}

	@Test
	public void roadMapShowsTheRoadAndItsTenDayTileLayer() {
		// The road map reads its road from these extras: doubles for the position, strings for
		// everything else.
		Intent i = new Intent().putExtra("lat", 36.6789).putExtra("lng", 117.0625).putExtra("street", "1")
				.putExtra("streetName", "经十路").putExtra("pm10", "159").putExtra("pm25", "77")
				.putExtra("district", "历下区").putExtra("town", "千佛山街道").putExtra("dataflag", "0");
		StreepRankMapActivity a = Robolectric.buildActivity(StreepRankMapActivity.class, i).setup().get();
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// The road is drawn as a single marker at the latitude passed in.
		assertEquals(1, map.getMarkers().size());
		Marker m = map.getMarkers().get(0);
		assertEquals(36.6789, m.getPosition().latitude, 1e-9);
		assertTrue(((TextView) a.findViewById(R.id.txt_update)).getText().toString().endsWith("旬"));
		// Tile coordinates 3, 4 and 14 are arbitrary, but they must appear as x, y and z in that
		// order after the pollutant parameter. PM10 is the default.
		String tile = map.getTileOverlays().get(0).getTileUrl(3, 4, 14);
		assertTrue(tile, tile.contains("/%E6%9C%80%E8%BF%91%E6%97%AC%E5%8F%A0%E5%8A%A0/")
				&& tile.endsWith("draw_value=pm10&x=3&y=4&z=14"));

		// Switching to PM2.5 and back must replace the tile layer, not add to it, and must keep
		// the single marker.
		a.findViewById(R.id.tv_pm25).performClick();
		a.findViewById(R.id.tv_pm10).performClick();
		assertEquals(1, map.getMarkers().size());
		assertEquals(1, map.getTileOverlays().size());
		// The marker click listener is called directly, and the info window it shows is read for
		// the road's title and area.
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
		View pop = map.getShownInfoWindow().getView();
		assertEquals("1|经十路|属于：历下区千佛山街道", texts(pop, R.id.point_title, R.id.txt_zb1, R.id.txt_zb2));
	}

	@Test
	public void countryMapLoadsTheServicePageAndRetriesAfterAnError() throws Exception {
		// The country map opens its service page without any extras.
		CountryMapActivity a = Robolectric.buildActivity(CountryMapActivity.class).setup().get();
		WebView web = a.findViewById(R.id.web_dt);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page comes from the test server, so it is fetched directly to check its content.
		assertEquals(server.url() + "/country/country.html", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<td>济南</td>"));
		}

		// The WebViewClient's error callback is called with error code -2 to trigger the retry
		// view.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
		LinearLayout parent = (LinearLayout) web.getParent();
		// The error view is inserted as a second child of the WebView's parent, at index 0.
		assertEquals(2, parent.getChildCount());
		View retry = parent.getChildAt(0).findViewById(R.id.online_error_btn_retry);
		assertNotNull(retry);
		retry.performClick();
		// Tapping retry must call reload on the WebView exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}
}
