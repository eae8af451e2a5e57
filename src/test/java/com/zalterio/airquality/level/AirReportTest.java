/*
 * Checks the day-warnings screen: reaching it from the home tile, picking a day, filtering by
 * area, reversing the order, refreshing and opening one warning's detail. start waits for the
 * first adapter. pickDay and the refresh tap each wait until a new adapter replaces the old one,
 * which shows the reply has been applied. rows lays the RecyclerView out at a fixed size and reads
 * five text views from each child, so the assertions see the rows as the list displays them. ids
 * keeps only the first column of those rows.
 */
package com.zalterio.airquality.level;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.activity.airreport.AirReportActivity;
import com.zalterio.airquality.activity.airreport.ReportDetailActivity;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.MapApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Warnings of a day (onClickReport on the home screen), from the records in data/level.json. */
public class AirReportTest extends StubServerTest {

	/**
	 * FIND_VIEWS_WITH_TEXT collects views whose text contains the label, and the first one is
	 * taken. With no match, get(0) throws and the test fails. SubRankTest uses this helper as
	 * well.
	 */
	static View homeButton(MainActivity home, String label) {
		ArrayList<View> found = new ArrayList<>();
		home.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static AirReportActivity start(Intent intent) {
		AirReportActivity a = Robolectric.buildActivity(AirReportActivity.class, intent).setup().get();
		RecyclerView rv = a.findViewById(R.id.rv_report_list);
		waitUntil(() -> rv.getAdapter() != null);
		return a;
	}

	private static void pickDay(AirReportActivity a, int year, int month, int day) {
		RecyclerView rv = a.findViewById(R.id.rv_report_list);
		RecyclerView.Adapter<?> before = rv.getAdapter();
		a.findViewById(R.id.tv_select_time).performClick();
		DatePick.pick(year, month, day);
		waitUntil(() -> rv.getAdapter() != before);
	}

	/** The rows as shown: each row's five columns, rows joined by " | ". */
	private static String rows(AirReportActivity a) {
		RecyclerView rv = a.findViewById(R.id.rv_report_list);
		// A RecyclerView creates its row children only during measure and layout, so only rows
		// that fall inside the 1080 by 4000 area are read.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 4000);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rv.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rv.getChildAt(i);
			sb.append(i == 0 ? "" : " | ");
			for (int id : new int[] {R.id.tv_id, R.id.tv_time, R.id.tv_site, R.id.tv_item, R.id.tv_result}) {
				sb.append(id == R.id.tv_id ? "" : " ").append(((TextView) row.findViewById(id)).getText());
			}
		}
		return sb.toString();
	}

	private static String ids(AirReportActivity a) {
		StringBuilder sb = new StringBuilder();
		// Splitting on " | " and keeping each row's first word gives the ids in display order. For
		// example, rows "2 …" then "1 …" give "21", and an empty list gives "".
		for (String row : rows(a).split(" \\| ")) {
			sb.append(row.split(" ")[0]);
		}
		return sb.toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void reportFromHomeShowsThePickedDaysWarningsAndARowOpensItsDetail() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		homeButton(home, "空气质量报告").performClick();
		Intent[] next = new Intent[1];
		// Each poll advances the main looper by 100 ms of clock, so delayed work from the click
		// can run before the started intent is checked.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the tap animation runs first
			return (next[0] = shadowOf(home).getNextStartedActivity()) != null;
		});
		assertEquals(AirReportActivity.class.getName(), next[0].getComponent().getClassName());
		AirReportActivity a = start(next[0]);

		pickDay(a, 2025, 6, 10);
		assertEquals("2025-06-10", text(a, R.id.tv_select_time));
		// Rows come newest first, ids 5 down to 1. Each row is id, date, hour, site, items and
		// result.
		assertEquals("5 6/10 20时 农科所 O3 没有上数 | 4 6/10 16时 姚家微站 SO2 数据不变 | 3 6/10 14时 省种子仓库 PM10 上传延时"
				+ " | 2 6/10 11时 开发区 PM2.5,PM10 超标 | 1 6/10 8时 市监测站 PM2.5 超标", rows(a));

		RecyclerView rv = a.findViewById(R.id.rv_report_list);
		// Adapter position 3 is the fourth row, id 2 at 开发区. Its two items fill both titles in the
		// detail.
		rv.findViewHolderForAdapterPosition(3).itemView.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		ReportDetailActivity d = Robolectric.buildActivity(ReportDetailActivity.class, detail).setup().get();
		assertEquals("PM2.5", text(d, R.id.tv_val_title)); // two items: PM2.5 and PM10 titles
		assertEquals("PM10", text(d, R.id.tv_avgval_title));
		assertEquals("96", text(d, R.id.tv_val));
		assertEquals("160", text(d, R.id.tv_avg_val));
		assertEquals("开发区", text(d, R.id.tv_site_name));
		assertEquals("历下区", text(d, R.id.tv_area));
		assertEquals("PM2.5,PM10", text(d, R.id.tv_item));
		assertEquals("报警详情：PM2.5、PM10小时浓度同时超标", text(d, R.id.tv_desc));
		assertEquals("2025/06/10 11:00:00", text(d, R.id.tv_time));
		assertEquals("王工", text(d, R.id.tv_yw));
	}

	@Test
	public void areaFilterSortToggleAndRefresh() {
		AirReportActivity a = start(new Intent());
		pickDay(a, 2025, 6, 10);
		// Dialog item 1 is 历下区. After picking it only warnings 2 and 1 remain, still newest first.
		a.findViewById(R.id.tv_area).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item)).performItemClick(null, 1, 1);
		assertEquals("历下区", text(a, R.id.tv_area));
		assertEquals("21", ids(a));
		// img_paixu reverses the order of the shown rows, turning "21" into "12".
		a.findViewById(R.id.img_paixu).performClick();
		assertEquals("12", ids(a));
		// Picking item 0 brings back all five warnings.
		a.findViewById(R.id.tv_area).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item)).performItemClick(null, 0, 0);
		assertEquals("12345", ids(a)); // 全部 keeps the chosen order

		RecyclerView rv = a.findViewById(R.id.rv_report_list);
		RecyclerView.Adapter<?> before = rv.getAdapter();
		// Refresh reloads the picked day. The new adapter shows the reply arrived, and the ids
		// show that the ascending order survives the reload.
		a.findViewById(R.id.ll_update).performClick();
		waitUntil(() -> rv.getAdapter() != before);
		assertEquals("12345", ids(a));
	}

	@Test
	public void aDayWithoutWarningsShowsNoRows() {
		AirReportActivity a = start(new Intent());
		pickDay(a, 2025, 6, 11);
		// 11 June has one warning. 12 June then gives an adapter with zero items rather than no
		// new adapter, which the wait in pickDay needs.
		assertEquals("6 6/11 9时 市监测站 PM10 超标", rows(a));
		pickDay(a, 2025, 6, 12);
		assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_report_list)).getAdapter().getItemCount());
	}

	/** No reply at all (server not reachable) on the first load: an empty list, no crash. */
	@Test
	public void firstLoadWithoutReplyShowsAnEmptyList() {
		// Both the saved "http" setting and Constant.SERVICE_HTTP point at port 1 on the loopback
		// address before start, so every connection fails. start still ends, because an empty
		// adapter is set.
		MapApplication.systemSet.edit().putString("http", "http://127.0.0.1:1").commit();
		Constant.SERVICE_HTTP = "http://127.0.0.1:1";
		AirReportActivity a = start(new Intent());
		assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_report_list)).getAdapter().getItemCount());
	}
}
