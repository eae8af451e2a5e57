/*
 * Exercises the drinking-water screens against the stub server. DrinkMainActivity lists the
 * sources, and the intent from a tapped row is used to build DWDetailActivity. The detail's
 * history button hands a result back to the main screen, which then calls GetHisInfo and draws a
 * chart. Row and text helpers come from RiverTest, so both water screens are read the same way.
 * Each step that triggers a request first records the hit count on that path and then waits for it
 * to rise, so assertions run only after the reply has been applied.
 */
package com.zalterio.airquality.water;

import static com.zalterio.airquality.water.RiverTest.assertChart;
import static com.zalterio.airquality.water.RiverTest.pickIndicator;
import static com.zalterio.airquality.water.RiverTest.row;
import static com.zalterio.airquality.water.RiverTest.text;
import static com.zalterio.airquality.water.RiverTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.drinkwater.DWDetailActivity;
import com.zalterio.airquality.activity.drinkwater.DrinkMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Drinking-water sources (饮用水源): latest readings, source detail, history, the month's over-limit days. */
public class DrinkWaterTest extends StubServerTest {

	/**
	 * The lambda checks for a null list as well as a null adapter before treating the screen as
	 * loaded.
	 */
	private DrinkMainActivity start() {
		DrinkMainActivity main = Robolectric.buildActivity(DrinkMainActivity.class, new Intent()).setup().get();
		waitUntil(() -> {
			ListView l = main.findViewById(R.id.list_drink_real);
			return l != null && l.getAdapter() != null;
		});
		return main;
	}

	/** Taps a source in the realtime list, opens its detail as the app does and waits for its readings. */
	private DWDetailActivity detail(DrinkMainActivity main, int position) {
		ListView list = main.findViewById(R.id.list_drink_real);
		list.performItemClick(row(list, position), position, position);
		// peekNextStartedActivity leaves the intent in the queue, so history() can still take it
		// later with getNextStartedActivity and pair it with the result.
		Intent open = shadowOf(main).peekNextStartedActivity();
		assertEquals(DWDetailActivity.class.getName(), open.getComponent().getClassName());
		DWDetailActivity detail = Robolectric.buildActivity(DWDetailActivity.class, open).setup().get();
		// The readings count as loaded once the latest dialog has closed.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	/** The detail's 历史 button: the main screen gets the result and opens that source's history. */
	private void history(DrinkMainActivity main, DWDetailActivity detail) {
		detail.findViewById(R.id.lishi).performClick();
		// The detail finishes with result code 200. receiveResult hands its result intent to the
		// main screen by hand, matched to the intent main used to start the detail.
		assertEquals(200, shadowOf(detail).getResultCode());
		int his = server.hits("/DrkWaterService/GetHisInfo");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 200, shadowOf(detail).getResultIntent());
		waitForRequest("/DrkWaterService/GetHisInfo", his);
	}

	@Test
	public void sourcesListARowLeadsToDetailAndItsHistory() {
		DrinkMainActivity main = start();
		ListView list = main.findViewById(R.id.list_drink_real);
		// There are three sources: the first two have readings, and the third, 锦绣川水库, has none and
		// gets its own test.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("卧虎山水库|II级|正常|3.9|0.14|421", texts(row(list, 0), R.id.surface_realtimess_dmmc, R.id.wrlb_tv,
				R.id.surface_realtimess_status, R.id.surface_realtimess_COD, R.id.surface_realtimess_NH, R.id.tv_subid));

		DWDetailActivity detail = detail(main, 1);
		assertEquals("鹊山水库|超标|IV级|控制区域：鹊山水库取水口|4.3|1.12|0.041|0.92|8.12|7.4|780|6.5|15.8",
				texts(detail.getWindow().getDecorView(), R.id.top_title, R.id.surface_status, R.id.surface_jibie,
						R.id.surface_quyu, R.id.surface_cod, R.id.surface_nc, R.id.showzp, R.id.showzdan, R.id.showph,
						R.id.showrjy, R.id.showddl, R.id.showzd, R.id.showwd));
		assertTrue(text(detail, R.id.updatetime).startsWith("监测时间："));

		history(main, detail);
		assertEquals("鹊山水库|CODMn浓度", text(main, R.id.top_title) + "|" + text(main, R.id.air_pollutants_name));
		// History opens on CODMn for the source passed back and shows 12 points.
		assertChart(main, "4.3, 4.7, 4.6, 4.4, 4.1, 3.9, 4.0, 4.2, 4.5, 4.7, 4.5, 4.3");
	}

	/** A reply that does not parse leaves the list empty and still closes the wait dialog. */
	@Test
	public void unreadableReplyClosesTheWaitDialog() throws Exception {
		// An empty body is the reply that does not parse.
		StubServer broken = pointAppAtServerAnswering("/DrkWaterService/GetRiverRealTime", "");
		try {
			DrinkMainActivity main = Robolectric.buildActivity(DrinkMainActivity.class, new Intent()).setup().get();
			waitUntil(() -> broken.hits("/DrkWaterService/GetRiverRealTime") > 0);
			waitUntil(() -> shadowOf(main).getDialogById(259) == null);
			// When parsing fails, no adapter is set at all, rather than an empty one.
			assertNull(((ListView) main.findViewById(R.id.list_drink_real)).getAdapter());
		} finally {
			broken.stop();
		}
	}

	/**
	 * The first source's history starts on CODMn and then switches to indicator 2. Picking 鹊山水库
	 * from the title keeps 总磷, while picking a source through top_dibiao goes back to CODMn.
	 */
	@Test
	public void historyKeepsPhosphorusOnlyForQueshan() {
		DrinkMainActivity main = start();
		int his = server.hits("/DrkWaterService/GetHisInfo");
		main.findViewById(R.id.air_ls).performClick();
		waitForRequest("/DrkWaterService/GetHisInfo", his);
		assertEquals("卧虎山水库", text(main, R.id.top_title));
		assertChart(main, "3.6, 3.9, 3.8, 3.7, 3.5, 3.3, 3.4, 3.5, 3.7, 3.9, 3.8, 3.9");
		pickIndicator(main, 2);
		assertChart(main, "0.019, 0.023, 0.022, 0.02, 0.017, 0.015, 0.016, 0.018, 0.021, 0.023, 0.021, 0.019");

		pickSource(main, R.id.top_title, 1);
		assertEquals("鹊山水库|总磷", text(main, R.id.top_title) + "|" + text(main, R.id.air_pollutants_name));
		assertChart(main, "0.042, 0.046, 0.045, 0.042, 0.038, 0.035, 0.036, 0.039, 0.043, 0.047, 0.045, 0.041");

		pickSource(main, R.id.top_dibiao, 0);
		assertEquals("卧虎山水库|CODMn浓度", text(main, R.id.top_title) + "|" + text(main, R.id.air_pollutants_name));
		assertChart(main, "3.6, 3.9, 3.8");
	}

	private void pickSource(DrinkMainActivity main, int opener, int index) {
		// Clearing the dialog record first means the wait below sees only the picker this click
		// opens, not an older OptionsPickerView.
		ShadowDialog.reset();
		main.findViewById(opener).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OptionsPickerView);
		// The count is taken before select, because choosing a source is what sends the history
		// request.
		int his = server.hits("/DrkWaterService/GetHisInfo");
		((OptionsPickerView<?>) ShadowDialog.getLatestDialog()).select(index, 0);
		waitForRequest("/DrkWaterService/GetHisInfo", his);
	}

	@Test
	public void overLimitRowOpensTheHistoryOfThatRowsSource() {
		DrinkMainActivity main = start();
		int over = server.hits("/DrkWaterService/GetOverData");
		main.findViewById(R.id.air_yb).performClick();
		waitForRequest("/DrkWaterService/GetOverData", over);
		ListView list = main.findViewById(R.id.list_waste);
		// Each over-limit row is checked by its source, indicator, measured value and the value in
		// over_data_bz.
		assertEquals("卧虎山水库|CODMn|4.3|4", texts(row(list, 0), R.id.over_data_dmmc, R.id.over_data_xm, R.id.over_data_jcz, R.id.over_data_bz));
		assertEquals("鹊山水库|氨氮|1.08|1", texts(row(list, 1), R.id.over_data_dmmc, R.id.over_data_xm, R.id.over_data_jcz, R.id.over_data_bz));

		// The rows as the list lays them out: the tap reads the tapped row's own views.
		shadowOf(list).populateItems();
		int his = server.hits("/DrkWaterService/GetHisInfo");
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitForRequest("/DrkWaterService/GetHisInfo", his);
		assertEquals("鹊山水库", text(main, R.id.top_title));
		assertChart(main, "4.3, 4.7, 4.6");
	}

	@Test
	public void sourceWithoutReadingsShowsDashesAndNoChart() {
		DrinkMainActivity main = start();
		ListView list = main.findViewById(R.id.list_drink_real);
		// A source with no readings shows "--" in every field, the update time included.
		assertEquals("锦绣川水库|--|--|--|--|--", texts(row(list, 2), R.id.surface_realtimess_dmmc, R.id.wrlb_tv,
				R.id.surface_realtimess_status, R.id.up_time, R.id.surface_realtimess_COD, R.id.surface_realtimess_NH));

		DWDetailActivity detail = detail(main, 2);
		assertEquals("锦绣川水库|--|--|控制区域：--|--|--", texts(detail.getWindow().getDecorView(), R.id.top_title,
				R.id.surface_status, R.id.surface_jibie, R.id.surface_quyu, R.id.surface_cod, R.id.showph));

		// Its history request still goes out, but with no records a toast appears instead of a
		// chart.
		history(main, detail);
		waitUntil(() -> "暂无数据无法生成图表".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.air_chart)).getChildCount());
	}
}
