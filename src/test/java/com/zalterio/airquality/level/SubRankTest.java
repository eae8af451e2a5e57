/*
 * Checks the station-ranking screen opened from the home tile: its default day list, switching
 * item and period, the dates and units in the header, and empty replies. Before an action, the
 * tests count the server's hits on Constant.WGH_CITYSITERANK, then wait for a new hit before
 * laying out and reading the RecyclerView. pickItem opens the item dialog and clicks a position.
 * The header text changes at once, while the list follows the request.
 */
package com.zalterio.airquality.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.activity.subrank.SubRankActivity;
import com.zalterio.airquality.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Station ranking (onClickRank on the home screen): item, tab and picker set the two compared dates, and the list
 * shows the stations ranked by the server from the daily records in data/air.json.
 */
public class SubRankTest extends StubServerTest {

	private static String text(SubRankActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private SubRankActivity startFromHome() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		AirReportTest.homeButton(home, "站点排名").performClick();
		// The started intent is read straight after the click, without advancing the looper.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SubRankActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SubRankActivity.class, next).setup().get();
	}

	/** The rows as shown: rank, station, last year's value, value and rate, each row one string. */
	private static List<String> rows(SubRankActivity a) {
		RecyclerView rv = a.findViewById(R.id.rv_sub_rank);
		// Rows exist as children only after measure and layout at this fixed size.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 4000);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rv.getChildAt(i);
			StringBuilder sb = new StringBuilder();
			for (int id : new int[] {R.id.tv_rank, R.id.tv_name, R.id.tv_last_value, R.id.tv_value, R.id.tv_rate}) {
				// Columns are joined by single spaces, so the fields that assertRankedByValue
				// reads by index hold only while names contain no spaces.
				sb.append(sb.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
			}
			out.add(sb.toString());
		}
		return out;
	}

	private static void pickItem(SubRankActivity a, int position) {
		a.findViewById(R.id.img_icon_down).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item)).performItemClick(null, position, position);
	}

	/** The values column of the rows rises from rank 1 on. */
	private static void assertRankedByValue(List<String> rows) {
		// Field 0 must equal the rank i + 1. Field 3, the current value, must not drop from one
		// row to the next, as with 4.09 at rank 1 up to 9.18 at rank 12.
		for (int i = 0; i < rows.size(); i++) {
			assertTrue(rows.get(i), rows.get(i).startsWith((i + 1) + " "));
			if (i > 0) {
				assertTrue(rows.get(i - 1) + " / " + rows.get(i),
						Double.parseDouble(rows.get(i - 1).split(" ")[3]) <= Double.parseDouble(rows.get(i).split(" ")[3]));
			}
		}
	}

	@Test
	public void rankingShowsTheStationsOfTheDayThenOfThePickedItemAndMonth() {
		int before = server.hits(Constant.WGH_CITYSITERANK);
		SubRankActivity a = startFromHome();
		waitForRequest(Constant.WGH_CITYSITERANK, before);
		List<String> day = rows(a);
		assertEquals(12, day.size());
		// The rate keeps its sign: (4.09 − 4.42) / 4.42 ≈ −7.5%.
		assertEquals("1 机床二厂 4.42 4.09 -7.5%", day.get(0));
		assertEquals("12 历城区政府 10.29 9.18 -10.8%", day.get(11));

		before = server.hits(Constant.WGH_CITYSITERANK);
		pickItem(a, 3);
		waitForRequest(Constant.WGH_CITYSITERANK, before);
		List<String> pm25 = rows(a);
		// Position 3 switches to an item with whole-number values, and (50 − 54) / 54 ≈ −7.4%.
		assertEquals("1 机床二厂 54 50 -7.4%", pm25.get(0));
		assertEquals("12 历城区政府 133 119 -10.5%", pm25.get(11));

		before = server.hits(Constant.WGH_CITYSITERANK);
		a.findViewById(R.id.tv_month).performClick();
		waitForRequest(Constant.WGH_CITYSITERANK, before);
		List<String> month = rows(a);
		assertEquals(12, month.size());
		// For the month list only the count, the difference from the item list and the order are
		// asserted, not the values.
		assertNotEquals(pm25, month);
		assertRankedByValue(month);
	}

	@Test
	public void anEmptyReplyLeavesNoRows() throws Exception {
		// Both an empty body and an empty JSON array must leave the list without rows.
		for (String body : new String[] {"", "[]"}) {
			// Each body gets its own server on that path. Waiting for that server's first hit,
			// counted from 0, makes sure the reply was requested before the rows are read.
			server.StubServer other = pointAppAtServerAnswering(Constant.WGH_CITYSITERANK, body);
			SubRankActivity a = startFromHome();
			waitForRequest(other, Constant.WGH_CITYSITERANK, 0);
			assertEquals(0, rows(a).size());
			other.stop();
		}
	}

	@Test
	public void rankFromHomeComparesThePickedPeriodWithLastYearInTheItemsUnit() {
		SubRankActivity a = startFromHome();

		// day tab: today against the same day last year
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// The day tab shows today's date and, through Calendar minus one year, the same day last
		// year, so this part follows the device clock.
		assertEquals(day.format(c.getTime()), text(a, R.id.tv_date));
		c.add(Calendar.YEAR, -1);
		assertEquals(day.format(c.getTime()), text(a, R.id.tv_last_year_date));

		a.findViewById(R.id.tv_month).performClick(); // switches to the month tab
		a.findViewById(R.id.tv_month).performClick(); // the active tab opens the picker
		DatePick.pick(2025, 6, 0);
		assertEquals("2025-06", text(a, R.id.tv_date));
		assertEquals("2024-06", text(a, R.id.tv_last_year_date));

		// Picking an item adds its unit on a second line of the date header: position 2 gives PM10
		// in ug/m3, and position 6 gives CO in mg/m3.
		pickItem(a, 2);
		assertEquals("PM10", text(a, R.id.air_pollutants_name));
		assertEquals("2025-06\n(ug/m3)", text(a, R.id.tv_date));

		pickItem(a, 6);
		// After the year tab, both dates keep the picked year 2025 and its year before, each with
		// the CO unit.
		a.findViewById(R.id.tv_year).performClick();
		assertEquals("CO", text(a, R.id.air_pollutants_name));
		assertEquals("2025\n(mg/m3)", text(a, R.id.tv_date));
		assertEquals("2024\n(mg/m3)", text(a, R.id.tv_last_year_date));
	}
}
