/*
 * Checks the air-level screen's two lists for a picked month, a picked year and the province
 * filter. Each list row gives a class with last year's days, this period's days and the change.
 * Each test starts AirLevelActivity, waits for its first reply, then drives taps and the shared
 * date picker. tapAndWait treats a new adapter on listView2 as the sign that the reply to a tap
 * has arrived, and rows are read straight from each adapter.
 */
package com.zalterio.airquality.level;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.airlevel.AirLevelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Air level (空气等级): days per class against last year, from the daily records in data/level.json. */
public class AirLevelTest extends StubServerTest {

	/**
	 * A non-null adapter on listView2 marks the end of the load that setup starts, so every later
	 * wait compares against a real adapter.
	 */
	private AirLevelActivity start() {
		AirLevelActivity a = Robolectric.buildActivity(AirLevelActivity.class, new Intent()).setup().get();
		ListView classes = a.findViewById(R.id.listView2);
		waitUntil(() -> classes.getAdapter() != null);
		return a;
	}

	/** Taps a view and waits until both lists have been given the reply. */
	private static void tapAndWait(AirLevelActivity a, int id, Runnable then) {
		ListView classes = a.findViewById(R.id.listView2);
		// The adapter is kept by identity, so only a different adapter object set by the reply
		// ends the wait.
		ListAdapter before = classes.getAdapter();
		a.findViewById(id).performClick();
		// then runs after the click and before the wait, so it can work the picker dialog that the
		// click opened.
		if (then != null) {
			then.run();
		}
		waitUntil(() -> classes.getAdapter() != before);
	}

	/** name, last year's days, this period's days, change */
	private static String row(AirLevelActivity a, int list, int position) {
		ListView lv = a.findViewById(list);
		// With a null convertView the adapter inflates a fresh row, which can be read without the
		// list being measured or laid out.
		View v = lv.getAdapter().getView(position, null, lv);
		return text(v, R.id.name_tv) + " " + text(v, R.id.past_date_tv) + " " + text(v, R.id.now_date_tv) + " " + text(v, R.id.rate_tv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void pickedMonthShowsDaysPerClassAgainstLastYearNationallyAndForTheProvince() {
		AirLevelActivity a = start();
		// month is the active tab, so a tap opens the picker
		tapAndWait(a, R.id.tv_month, () -> DatePick.pick(2025, 6, 0));
		assertEquals("2024-06", text(a.getWindow().getDecorView(), R.id.start_time_tv));
		assertEquals("2025-06", text(a.getWindow().getDecorView(), R.id.end_time_tv));
		assertEquals(2, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
		// The change is the difference over last year's days, shown without a sign: 5 to 4 gives
		// 1/5 = 20.0%, and 2 to 1 gives 1/2 = 50.0%.
		assertEquals("超标天数 5天 4天 20.0%", row(a, R.id.listView1, 0));
		assertEquals("重污染天数 2天 1天 50.0%", row(a, R.id.listView1, 1));
		assertEquals(6, ((ListView) a.findViewById(R.id.listView2)).getAdapter().getCount());
		assertEquals("优 1天 2天 100.0%", row(a, R.id.listView2, 0));
		assertEquals("良 2天 2天 0.0%", row(a, R.id.listView2, 1));
		// Index 5 is the sixth class: 1 day last year and none now gives 1/1 = 100.0%.
		assertEquals("严重污染 1天 0天 100.0%", row(a, R.id.listView2, 5));

		// 省: national and provincial sites together
		tapAndWait(a, R.id.tv_province, null);
		assertEquals("重污染天数 2天 0天 100.0%", row(a, R.id.listView1, 1));
		assertEquals("良 2天 3天 50.0%", row(a, R.id.listView2, 1));
		assertEquals("重度污染 2天 0天 100.0%", row(a, R.id.listView2, 4));
	}

	@Test
	public void yearTabThenItsPickerComparesWholeYears() {
		AirLevelActivity a = start();
		// The tab switch also sets a new adapter, so it is waited for like a picker tap.
		tapAndWait(a, R.id.tv_year, null); // switches to the year tab
		tapAndWait(a, R.id.tv_year, () -> DatePick.pick(2025, 0, 0));
		assertEquals("2024", text(a.getWindow().getDecorView(), R.id.start_time_tv));
		assertEquals("2025", text(a.getWindow().getDecorView(), R.id.end_time_tv));
		// the July and May records count in the years, not in June
		assertEquals("优 2天 2天 0.0%", row(a, R.id.listView2, 0));
		assertEquals("重度污染 1天 2天 100.0%", row(a, R.id.listView2, 4));
	}

	/** Opened on 1 January (timeSpecialOp set as onCreate sets it that day), a later month keeps its own dates. */
	@Test
	public void januaryFirstHandlingDoesNotShiftALaterPickedMonth() {
		AirLevelActivity a = start();
		// The field is set after setup, so it affects only the month picked next and not the first
		// load.
		ReflectionHelpers.setField(a, "timeSpecialOp", true);
		tapAndWait(a, R.id.tv_month, () -> DatePick.pick(2025, 6, 0));
		assertEquals("2024-06", text(a.getWindow().getDecorView(), R.id.start_time_tv));
		assertEquals("2025-06", text(a.getWindow().getDecorView(), R.id.end_time_tv));
		assertEquals("优 1天 2天 100.0%", row(a, R.id.listView2, 0));
	}
}
