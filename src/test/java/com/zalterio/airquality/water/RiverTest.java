/*
 * Robolectric tests of the river screens run against the stub server, and the file also holds the
 * static helpers that DrinkWaterTest imports. The realtime fragment keeps section ids in static
 * state, so a @Before step clears them before each test. The history chart is checked by drawing
 * it onto a Canvas subclass that records every string passed to drawText; assertChart retries that
 * comparison until the asynchronously built chart matches.
 */
package com.zalterio.airquality.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.air.fragment.AirMoreFragment;
import com.zalterio.airquality.activity.drinkwater.DrinkMainActivity;
import com.zalterio.airquality.activity.surfacewater.SWRealPagerActivity;
import com.zalterio.airquality.activity.surfacewater.SurfaceWaterMainActivity;
import com.zalterio.airquality.activity.surfacewater.fragment.RealTimeFragment;
import com.zalterio.airquality.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Rivers (河流水质): sections' latest readings, section detail, history, the month's over-limit days, more pages. */
public class RiverTest extends StubServerTest {

	@Before
	public void noSectionIdsLeft() {
		// The section ids are static in the app; a river screen left open by another test keeps them.
		RealTimeFragment.clearSubIdstr();
	}

	private SurfaceWaterMainActivity start() {
		SurfaceWaterMainActivity main = Robolectric.buildActivity(SurfaceWaterMainActivity.class, new Intent()).setup().get();
		waitUntil(() -> {
			ListView l = main.findViewById(R.id.sfwater);
			return l != null && l.getAdapter() != null;
		});
		return main;
	}

	@Test
	public void sectionsGroupedByControlLevelAndARowLeadsToDetailAndItsHistory() {
		SurfaceWaterMainActivity main = start();
		ListView list = main.findViewById(R.id.sfwater);
		// Four sections: a group header appears only on the first row of each control level.
		assertEquals(4, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("济南市国控考核断面|小清河 - 睦里庄|II级|正常|CODMn|3.4|0.28",
				texts(first, R.id.id_typeName, R.id.surface_realtimess_dmmc, R.id.wrlb_tv, R.id.surface_realtimess_status,
						R.id.tv_title1, R.id.surface_realtimess_COD, R.id.surface_realtimess_NH));
		// Row 1 shares row 0's level, so its header is hidden.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.id_typeName).getVisibility());
		assertEquals("济南市省控考核断面|CODCr|16.4", texts(row(list, 2), R.id.id_typeName, R.id.tv_title1, R.id.surface_realtimess_COD));
		// The warning section has an empty class text, which texts shows as nothing after the
		// separator.
		assertEquals("济南市预警断面|", texts(row(list, 3), R.id.id_typeName, R.id.wrlb_tv));

		list.performItemClick(row(list, 1), 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SWRealPagerActivity.class.getName(), open.getComponent().getClassName());
		SWRealPagerActivity detail = Robolectric.buildActivity(SWRealPagerActivity.class, open).setup().get();
		// The update-time label gets its prefix only once the readings are applied, so the wait
		// uses it as the sign that loading is done.
		waitUntil(() -> text(detail, R.id.updatetime).startsWith("监测时间："));
		assertEquals("小清河 - 辛丰庄|超标|V级|控制区域：济南市章丘区|7.9|1.86|0.36|2.4|7.64|5.2|912|24.0|18.4",
				texts(detail.getWindow().getDecorView(), R.id.top_title, R.id.surface_status, R.id.surface_jibie,
						R.id.surface_quyu, R.id.surface_cod, R.id.surface_nc, R.id.showzp, R.id.showzdan, R.id.showph,
						R.id.showrjy, R.id.showddl, R.id.showzd, R.id.showwd));

		detail.findViewById(R.id.lishi).performClick();
		assertEquals(200, shadowOf(detail).getResultCode());
		int his = server.hits("/RiverSubInfo/GetHisInfo");
		shadowOf(main).receiveResult(open, 200, shadowOf(detail).getResultIntent());
		waitForRequest("/RiverSubInfo/GetHisInfo", his);
		// The history title is the section name alone, without the river part before " - ".
		assertEquals("辛丰庄", text(main, R.id.top_title));
		assertEquals("CODMn浓度", text(main, R.id.air_pollutants_name));
		assertChart(main, "7.7, 8.1, 8.0, 7.7, 7.3, 7.0, 7.1, 7.4, 7.8, 8.2, 8.0, 7.9");
	}

	@Test
	public void realtimeAfterASectionsHistoryAsksForEachSectionOnce() {
		SurfaceWaterMainActivity main = start();
		ListView list = main.findViewById(R.id.sfwater);
		list.performItemClick(row(list, 0), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		SWRealPagerActivity detail = Robolectric.buildActivity(SWRealPagerActivity.class, open).setup().get();
		detail.findViewById(R.id.lishi).performClick();
		shadowOf(main).receiveResult(open, 200, shadowOf(detail).getResultIntent());
		int before = server.hits("/RiverSubInfo/GetRiverRealTime");
		main.findViewById(R.id.home).performClick();
		waitForRequest("/RiverSubInfo/GetRiverRealTime", before);
		// Four ids, one per section in the list: going home after a history refetches the realtime
		// data without repeating any id.
		assertEquals("101,12342,12872,398", RealTimeFragment.getSubIdstr());
	}

	@Test
	public void historyByIndicatorPeriodAndChartKind() {
		SurfaceWaterMainActivity main = start();
		int his = server.hits("/RiverSubInfo/GetHisInfo");
		main.findViewById(R.id.air_ls).performClick();
		waitForRequest("/RiverSubInfo/GetHisInfo", his);
		assertEquals("睦里庄|CODMn浓度", text(main, R.id.top_title) + "|" + text(main, R.id.air_pollutants_name));
		assertChart(main, "3.4, 3.7, 3.6, 3.5, 3.2, 3.1, 3.2, 3.3, 3.5, 3.7, 3.6, 3.4");

		pickIndicator(main, 1);
		assertEquals("氨氮浓度", text(main, R.id.air_pollutants_name));
		assertChart(main, "0.29, 0.35, 0.34, 0.3, 0.24, 0.2, 0.22, 0.26, 0.31, 0.36, 0.33, 0.28");

		his = server.hits("/RiverSubInfo/GetHisInfo");
		main.findViewById(R.id.deep3).performClick();
		waitForRequest("/RiverSubInfo/GetHisInfo", his);
		// deep3 changes the period; the reply has seven values.
		assertChart(main, "0.27, 0.3, 0.24, 0.31, 0.33, 0.25, 0.28");

		his = server.hits("/RiverSubInfo/GetHisInfo");
		// Switching the chart kind refetches the history, and the values stay the same while the
		// chart becomes a LineChartView.
		main.findViewById(R.id.char_change_view).performClick();
		waitForRequest("/RiverSubInfo/GetHisInfo", his);
		assertChart(main, "0.27, 0.3, 0.24, 0.31, 0.33, 0.25, 0.28");
		assertTrue(((LinearLayout) main.findViewById(R.id.air_chart)).getChildAt(0) instanceof LineChartView);
	}

	@Test
	public void pickedSectionShowsItsOwnFirstIndicator() {
		SurfaceWaterMainActivity main = start();
		int his = server.hits("/RiverSubInfo/GetHisInfo");
		main.findViewById(R.id.air_ls).performClick();
		waitForRequest("/RiverSubInfo/GetHisInfo", his);
		pickIndicator(main, 1);

		main.findViewById(R.id.top_title).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OptionsPickerView);
		// The picker's section list is read from its list1 field; each entry joins the river and
		// the section with a space.
		ListView sections = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "list1");
		assertEquals("小清河 辛丰庄", ((TextView) row(sections, 1)).getText().toString());
		his = server.hits("/RiverSubInfo/GetHisInfo");
		((OptionsPickerView<?>) ShadowDialog.getLatestDialog()).select(2, 0);
		waitForRequest("/RiverSubInfo/GetHisInfo", his);
		assertEquals(" 寨而头|CODCr浓度", text(main, R.id.top_title) + "|" + text(main, R.id.air_pollutants_name));
		assertChart(main, "16.6, 18.2, 17.8, 16.8, 15.4, 14.4, 14.8, 15.8, 17.2, 18.4, 17.6, 16.4");
	}

	@Test
	public void overLimitDaysOfTheMonthNewestFirstAndARowOpensThatSectionsHistory() {
		SurfaceWaterMainActivity main = start();
		int over = server.hits("/RiverSubInfo/GetOverData");
		main.findViewById(R.id.air_yb).performClick();
		waitForRequest("/RiverSubInfo/GetOverData", over);
		ListView list = main.findViewById(R.id.list_waste);
		assertEquals("辛丰庄|氨氮|1.74|1.5", texts(row(list, 0), R.id.over_data_dmmc, R.id.over_data_xm, R.id.over_data_jcz, R.id.over_data_bz));
		assertEquals("入黄口|CODCr|23.8|20", texts(row(list, 2), R.id.over_data_dmmc, R.id.over_data_xm, R.id.over_data_jcz, R.id.over_data_bz));

		int his = server.hits("/RiverSubInfo/GetHisInfo");
		// The tapped row's section, not the one shown before, decides which history loads.
		list.performItemClick(row(list, 2), 2, 2);
		waitForRequest("/RiverSubInfo/GetHisInfo", his);
		assertEquals("入黄口|CODCr浓度", text(main, R.id.top_title) + "|" + text(main, R.id.air_pollutants_name));
		assertChart(main, "17.8, 19.8, 19.2, 18.0, 16.2, 15.0, 15.5, 16.8, 18.5, 20.0, 19.0, 24.6");
	}

	@Test
	public void emptyMonthShowsTheNoDataText() throws Exception {
		// A second stub server answers the over-limit request with "[]", so the month has no rows.
		StubServer other = pointAppAtServerAnswering("/RiverSubInfo/GetOverData", "[]");
		try {
			SurfaceWaterMainActivity main = start();
			main.findViewById(R.id.air_yb).performClick();
			// The other server has had no requests before this point, so the wait starts from a
			// count of 0.
			waitForRequest(other, "/RiverSubInfo/GetOverData", 0);
			assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no).getVisibility());
			assertEquals(0, ((ListView) main.findViewById(R.id.list_waste)).getAdapter().getCount());
		} finally {
			// Stopped in finally so that a failed assertion does not leave the second server
			// running.
			other.stop();
		}
	}

	@Test
	public void moreTabsOpenTheirModulesPages() throws Exception {
		String[][] pages = {{"surfacewater", "河流水质"}, {"drinkwater", "饮用水源"}};
		for (String[] page : pages) {
			// Both module screens are driven through the same steps, with only the screen class
			// and the realtime list id differing.
			boolean drink = page[0].equals("drinkwater");
			Class<? extends Activity> screen = drink ? DrinkMainActivity.class : SurfaceWaterMainActivity.class;
			Activity main = Robolectric.buildActivity(screen, new Intent()).setup().get();
			// The realtime list first, as the app shows it before its tabs can be used.
			waitUntil(() -> {
				ListView l = main.findViewById(drink ? R.id.list_drink_real : R.id.sfwater);
				return l != null && l.getAdapter() != null;
			});
			for (String item : new String[] {"about", "version"}) {
				// The more list is opened again for each item because opening a page replaces it.
				main.findViewById(R.id.air_gd).performClick();
				waitUntil(() -> main.findViewById(R.id.more_bottom) != null);
				main.findViewById(item.equals("about") ? R.id.more_bottom : R.id.more_middle1).performClick();
				waitUntil(() -> main.findViewById(R.id.more_detail_webview) != null);
				String url = shadowOf((WebView) main.findViewById(R.id.more_detail_webview)).getLastLoadedUrl();
				// The URL is built from the item and the module; for example, "about" and
				// "surfacewater" give html/about_surfacewater.html.
				assertEquals("file:///android_asset/html/" + item + "_" + page[0] + ".html", url);
				// The asset path is the URL without its android_asset prefix, and the file must
				// contain the module's name.
				try (InputStream in = main.getAssets().open(url.substring("file:///android_asset/".length()))) {
					assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(page[1]));
				}
			}
		}
	}

	/** Back from a 更多 page returns to the 更多 list. */
	@Test
	public void backFromAMorePageReturnsToMore() {
		SurfaceWaterMainActivity main = start();
		main.findViewById(R.id.air_gd).performClick();
		waitUntil(() -> main.findViewById(R.id.more_bottom) != null);
		main.findViewById(R.id.more_bottom).performClick();
		waitUntil(() -> main.findViewById(R.id.more_detail_webview) != null);
		// onKeyDown is called directly, and idling the looper then lets the fragment change finish
		// before cen_frame is checked.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.cen_frame) instanceof AirMoreFragment);
	}

	/** Picks an indicator in the history page's indicator list. */
	static void pickIndicator(Activity main, int index) {
		main.findViewById(R.id.air_pollutants).performClick();
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item);
		// The click passes a null view, so this helper suits only lists whose click handling reads
		// the position alone.
		items.performItemClick(null, index, index);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Unlike TownsTest's text, this looks up the id in the whole activity.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String texts(View v, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// Ids join with "|" and no leading separator; an empty text leaves an empty segment,
			// as in "济南市预警断面|".
			b.append(b.length() == 0 ? "" : "|").append(((TextView) v.findViewById(id)).getText());
		}
		return b.toString();
	}

	/** Waits until the history chart draws these values, in this order. */
	static void assertChart(Activity main, String values) {
		// A timeout in waitUntil is caught here and rethrown with what the chart actually drew.
		try {
			waitUntil(() -> chart(main).contains(values));
		} catch (AssertionError e) {
			throw new AssertionError("chart draws " + chart(main) + "; expected " + values);
		}
	}

	/** The texts the history chart draws (values, times, the standard's line), comma-joined. */
	static String chart(Activity main) {
		LinearLayout box = main.findViewById(R.id.air_chart);
		if (box.getChildCount() == 0) {
			return "";
		}
		List<String> out = new ArrayList<>();
		// Only drawText(String, float, float, Paint) is overridden, so text the chart draws
		// through other overloads is not recorded.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.add(text);
			}
		};
		// Only the first child of the chart box is drawn, which is the chart itself.
		box.getChildAt(0).draw(canvas);
		// The texts are joined with ", " in drawing order, so a check such as "3.6, 3.9, 3.8"
		// matches consecutive values in the format the chart prints them, for example 0.3 rather
		// than 0.30.
		return String.join(", ", out);
	}
}
