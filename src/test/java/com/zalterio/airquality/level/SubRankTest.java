package com.zalterio.airquality.level;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.activity.subrank.SubRankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Station ranking header (onClickRank on the home screen): item, tab and picker set the two compared dates. */
public class SubRankTest extends StubServerTest {

	private static String text(SubRankActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rankFromHomeComparesThePickedPeriodWithLastYearInTheItemsUnit() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		AirReportTest.homeButton(home, "站点排名").performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SubRankActivity.class.getName(), next.getComponent().getClassName());
		SubRankActivity a = Robolectric.buildActivity(SubRankActivity.class, next).setup().get();

		// day tab: today against the same day last year
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		assertEquals(day.format(c.getTime()), text(a, R.id.tv_date));
		c.add(Calendar.YEAR, -1);
		assertEquals(day.format(c.getTime()), text(a, R.id.tv_last_year_date));

		a.findViewById(R.id.tv_month).performClick(); // switches to the month tab
		a.findViewById(R.id.tv_month).performClick(); // the active tab opens the picker
		DatePick.pick(2025, 6, 0);
		assertEquals("2025-06", text(a, R.id.tv_date));
		assertEquals("2024-06", text(a, R.id.tv_last_year_date));

		a.findViewById(R.id.img_icon_down).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item)).performItemClick(null, 2, 2);
		assertEquals("PM10", text(a, R.id.air_pollutants_name));
		assertEquals("2025-06\n(ug/m3)", text(a, R.id.tv_date));

		a.findViewById(R.id.img_icon_down).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item)).performItemClick(null, 6, 6);
		a.findViewById(R.id.tv_year).performClick();
		assertEquals("CO", text(a, R.id.air_pollutants_name));
		assertEquals("2025\n(mg/m3)", text(a, R.id.tv_date));
		assertEquals("2024\n(mg/m3)", text(a, R.id.tv_last_year_date));
	}
}
