/*
 * Tests the forecast screen and the forecast tab of the city air screen against the stub's
 * forecast path. forecast() opens the screen and returns only after the request has been answered
 * and the first day's date has left its placeholder. assertDays checks three days of dates,
 * levels, ranges and primary pollutants, plus a visible health tip. Each refresh is a tap on the
 * update control followed by waitForRequest on the same path, inside withTable for the steps that
 * use other table contents.
 */
package com.zalterio.airquality.air;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.ForecastActivity;
import com.zalterio.airquality.activity.air.AirMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The forecast: the home tile 预报预警 and the forecast tab of city air. */
public class AirForecastTest extends AirTestBase {

	private static final String PATH = "/AirService/GetPredictionNEW";

	private ForecastActivity forecast() {
		// The count is read before the activity is built, so only this activity's own request ends
		// the wait.
		int before = server.hits(PATH);
		ForecastActivity f = Robolectric.buildActivity(ForecastActivity.class).setup().get();
		waitForRequest(PATH, before);
		// The request wait alone is not enough; the date text is set only when the posted reply
		// runs.
		waitUntil(() -> !"--".equals(text(f, R.id.txt_time1)));
		return f;
	}

	private static void assertDays(View v) {
		assertEquals("12月16日", text(v, R.id.txt_time1));
		assertEquals("良～轻度", text(v, R.id.txt_zslb));
		assertEquals("85~115", text(v, R.id.txt_degree));
		assertEquals("PM2.5", text(v, R.id.txt_sywrw));
		assertEquals("12月17日", text(v, R.id.txt_time1_2));
		assertEquals("轻度", text(v, R.id.txt_zslb2));
		assertEquals("110~140", text(v, R.id.txt_degree2));
		assertEquals("12月18日", text(v, R.id.txt_time1_3));
		assertEquals("良", text(v, R.id.txt_zslb3));
		assertEquals("PM10", text(v, R.id.txt_sywrw3));
		assertEquals("健康提示", text(v, R.id.alert_tv));
		assertEquals(View.VISIBLE, v.findViewById(R.id.health_tip_layout).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.alert_detail_tv).getVisibility());
	}

	@Test
	public void threeDaysWithHealthTips() {
		ForecastActivity f = forecast();
		View v = f.getWindow().getDecorView();
		assertDays(v);
		assertEquals(f.getString(R.string.health_tip1), text(v, R.id.alert_detail_tv));
		// radio2 must switch the tip text from health_tip1 to health_tip3 without a new request.
		f.findViewById(R.id.radio2).performClick();
		assertEquals(f.getString(R.string.health_tip3), text(v, R.id.alert_detail_tv));
	}

	/** No forecast: the empty view; a later forecast with a warning replaces it and shows the warning text; one without shows the tip again. */
	@Test
	public void emptyReplyThenWarningThenTips() {
		ForecastActivity f = forecast();
		withTable("forecast", "[]", () -> {
			int before = server.hits(PATH);
			f.findViewById(R.id.update).performClick();
			waitForRequest(PATH, before);
			// The empty view, not just the answered request, marks that the empty reply has been
			// applied.
			waitUntil(() -> f.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
		});
		assertEquals(View.GONE, f.findViewById(R.id.prediction_layout).getVisibility());

		withTable("warnings", "[{\"issued\":\"2026-12-15\",\"remark\":\"12月17日起重污染天气橙色预警\"}]", () -> {
			int before = server.hits(PATH);
			f.findViewById(R.id.update).performClick();
			waitForRequest(PATH, before);
			waitUntil(() -> f.findViewById(R.id.prediction_layout).getVisibility() == View.VISIBLE);
		});
		assertEquals(View.GONE, f.findViewById(R.id.emptyview).getVisibility());
		assertEquals("重污染天气预警", text(f, R.id.alert_tv));
		assertEquals("12月17日起重污染天气橙色预警", text(f, R.id.alert_detail_tv));
		// A warning takes the tip's place, so the health tip layout must be hidden.
		assertEquals(View.GONE, f.findViewById(R.id.health_tip_layout).getVisibility());

		// Outside withTable the stub's usual forecast is served again, so this refresh must bring
		// the health tip back.
		int before = server.hits(PATH);
		f.findViewById(R.id.update).performClick();
		waitForRequest(PATH, before);
		assertEquals("健康提示", text(f, R.id.alert_tv));
		assertEquals(f.getString(R.string.health_tip1), text(f, R.id.alert_detail_tv));
	}

	@Test
	public void forecastTab() {
		AirMainActivity a = air();
		int before = server.hits(PATH);
		// The tab tap sends its own forecast request, counted from the value read just before.
		a.findViewById(R.id.air_yb).performClick();
		waitForRequest(PATH, before);
		waitUntil(() -> !"--".equals(text(a, R.id.txt_time1)));
		assertEquals("空气预报", text(a, R.id.top_title));
		assertDays(a.getWindow().getDecorView());
	}
}
