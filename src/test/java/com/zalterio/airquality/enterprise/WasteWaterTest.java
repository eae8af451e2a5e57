/*
 * Drives the waste-water screens under Robolectric, naming each step by the request path it waits
 * for. follow() seeds the SQLite follow table before a screen starts. Sites 3 and 31 are chosen so
 * that any prefix match of ids would show up wrongly. Tests cover the realtime list and area
 * filter, the follow list's edit-button delete mode, search with single, bulk and failed-request
 * follows, history charts and the site pickers, the over-standard popup, the more pages, and the
 * nothing-followed prompt. The follow table is the only state the steps share.
 */
package com.zalterio.airquality.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.wastewater.WasteWaterListActivity;
import com.zalterio.airquality.activity.wastewater.WasteWaterMainActivity;
import com.zalterio.airquality.activity.wastewater.WasteWaterSearchActivity;
import com.zalterio.airquality.activity.wastewater.WasteWaterSearchDialogActivity;
import com.zalterio.airquality.sqlite.bean.WasteWaterBean;
import com.zalterio.airquality.sqlite.dao.impl.WasteWaterDaoImpl;
import com.zalterio.airquality.util.MapApplication;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 企业废水: followed sites, follow list, search, history, over-standard list, more; data/enterprise.json. Rules shared
 * with the sewage plants (nothing followed, delete-mode cancel) are tested here, the follow cap in SewagePlantTest.
 */
public class WasteWaterTest extends EnterpriseTestBase {
	private static final String RT = "/WPSubInfo/GetRealTimeDataASList";
	private static final String HIS = "/WPSubinfo/GetHisInfo";
	private static final String SITES = "/WPSubInfo/GetCitySubList";

	/**
	 * Builds a new DAO on every call, so each check reads the table afresh.
	 */
	private static WasteWaterDaoImpl dao() {
		return new WasteWaterDaoImpl(RuntimeEnvironment.getApplication());
	}

	/**
	 * Seeds a follow directly. The numeric id string fills both the integer key and siteid.
	 */
	private static void follow(String id, String name) {
		WasteWaterBean b = new WasteWaterBean();
		b.setId(Integer.parseInt(id));
		b.setSiteid(id);
		b.setSitename(name);
		dao().insert(b, false);
	}

	/** COD, NH4 and flow of the followed sites, over the standard in red; area filter; a row opens the history. */
	@Test
	public void realtimeOfFollowedSites() {
		follow("3", "鲁信制药总排口");
		follow("31", "济南造纸总排口");
		WasteWaterMainActivity a = start(WasteWaterMainActivity.class, RT);
		ListView lv = list(a, R.id.cen_frame, R.id.realtimelist, 2);
		View r = row(lv, 0);
		assertEquals("鲁信制药总排口", text(r, R.id.txt_ename));
		// Site 3 shows COD 80, NH4 16.2 (red, over its standard 15), flow 150 and the hour 08:00.
		assertEquals("80", text(r, R.id.txt_val1));
		assertEquals("16.2", text(r, R.id.txt_val2));
		assertEquals(Color.RED, color(r, R.id.txt_val2));
		assertEquals("150", text(r, R.id.txt_val3));
		assertEquals("08:00", text(r, R.id.txt_time));
		// Site 31's COD is red because 66 is over its standard 60.
		assertEquals(Color.RED, color(row(lv, 1), R.id.txt_val1));

		// Picking the area refetches RT and leaves only 31, whose row opens its history with 48 h
		// COD bars 52 and 66.
		pickArea(a, R.id.cen_frame, 4, RT); // 天桥区
		ListView filtered = list(a, R.id.cen_frame, R.id.realtimelist, 1);
		assertEquals("济南造纸总排口", text(row(filtered, 0), R.id.txt_ename));
		await(HIS, () -> tap(filtered, 0));
		assertEquals("济南造纸总排口", title(a));
		assertChart(frame(a, R.id.cen_frame), PillarChartView.class, 52.0, 66.0);
	}

	/** COD of each followed site with its bar against the standard; delete mode by 编辑: cancel keeps, confirm deletes. */
	@Test
	public void followListShowsCodAndDeletes() {
		follow("3", "鲁信制药总排口");
		follow("31", "济南造纸总排口");
		WasteWaterListActivity a = start(WasteWaterListActivity.class, RT);
		ListView lv = list(a, R.id.lv_favor_air, 2);
		View r = row(lv, 1);
		assertEquals("济南造纸总排口", text(r, R.id.tv_ename));
		assertEquals("更新08时", text(r, R.id.tv_status));
		assertEquals("COD", text(r, R.id.tv_item_name));
		assertEquals("66", text(r, R.id.tv_item_val));
		// The bar holds the standard first (60) and the reading second (66). Site 3's bar standard
		// is 100.
		assertEquals(60, bar(r)[0]);
		assertEquals(66, bar(r)[1]);
		assertEquals(100, bar(row(lv, 0))[0]);

		// The edit button enters delete mode. Marking 31 and then cancelling keeps both follows in
		// the table.
		a.findViewById(R.id.edit).performClick();
		row(lv, 1).findViewById(31).performClick();
		a.findViewById(R.id.tv_cancel).performClick();
		assertEquals(2, dao().find().size());
		a.findViewById(R.id.edit).performClick();
		// Marking and confirming deletes 31, and the adapter drops to one row.
		row(lv, 1).findViewById(31).performClick();
		a.findViewById(R.id.tv_confirm).performClick();
		assertNull(dao().get(31));
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** Follow marks, search by name, a tap follows and unfollows, 全部关注 and 全部取消; with no list loaded 全部关注 keeps the follows. */
	@Test
	public void searchFollowsSites() {
		follow("31", "济南造纸总排口");
		WasteWaterListActivity list = start(WasteWaterListActivity.class, RT);
		list.findViewById(R.id.img_add_favor).performClick();
		WasteWaterSearchActivity[] s = new WasteWaterSearchActivity[1];
		await(SITES, () -> s[0] = next(list, WasteWaterSearchActivity.class));
		// Only 31 is followed. Row 0 reads 已关注 and site 3 reads 未关注, so ids are compared whole.
		ListView lv = list(s[0], R.id.water_resultlist, 3);
		assertEquals("已关注", text(row(lv, 0), R.id.tv_guanzhu));
		assertEquals("未关注", text(row(lv, 1), R.id.tv_guanzhu)); // site 3

		ListView found = search(s[0], "制药", SITES, 1);
		// The tap follows site 3 under key 3 and raises the count to 2. A second tap unfollows it
		// and removes the key.
		tap(found, 0);
		assertEquals("成功关注 鲁信制药总排口", ShadowToast.getTextOfLatestToast());
		assertEquals("关注2个", text(s[0], R.id.water_search_result));
		assertEquals("鲁信制药总排口", dao().get(3).getSitename());
		tap(found, 0);
		assertEquals("取消关注  鲁信制药总排口", ShadowToast.getTextOfLatestToast());
		assertNull(dao().get(3));

		// An empty query brings back all three rows. The bulk buttons take the table to 3 and then
		// to 0, and the count text follows.
		search(s[0], "", SITES, 3);
		s[0].findViewById(R.id.btn_addall).performClick();
		assertEquals(3, dao().find().size());
		assertEquals("关注3个", text(s[0], R.id.water_search_result));
		s[0].findViewById(R.id.btn_cancelall).performClick();
		assertEquals(0, dao().find().size());
		assertEquals("关注0个", text(s[0], R.id.water_search_result));

		// After reseeding 31, the http setting is pointed at the mock server's failing /down path.
		// With no list loaded, 全部关注 leaves the table at one follow.
		follow("31", "济南造纸总排口");
		MapApplication.systemSet.edit().putString("http", server.url() + "/down").commit();
		WasteWaterSearchActivity failed = Robolectric.buildActivity(WasteWaterSearchActivity.class).setup().get();
		waitUntil(() -> "404".equals(ShadowToast.getTextOfLatestToast()));
		failed.findViewById(R.id.btn_addall).performClick();
		assertEquals(1, dao().find().size());
		assertEquals("关注1个", text(failed, R.id.water_search_result));
	}

	/** 48 h / 30 d COD of the first followed site, 氨氮 from the item list, line chart, the site picker and the search dialog. */
	@Test
	public void historyOfASite() {
		follow("3", "鲁信制药总排口");
		follow("31", "济南造纸总排口");
		WasteWaterMainActivity a = start(WasteWaterMainActivity.class, RT);
		await(HIS, () -> a.findViewById(R.id.air_ls).performClick());
		View h = frame(a, R.id.cen_frame);
		assertEquals("鲁信制药总排口", title(a));
		// Three 48 h COD bars of site 3, with standard 100.0. deep3 then requests the 30-day data,
		// which has two bars.
		assertChart(h, PillarChartView.class, 90.0, 70.0, 80.0);
		assertEquals("参考标准：100.0", text(h, R.id.cankaozhi));
		await(HIS, () -> h.findViewById(R.id.deep3).performClick());
		assertChart(h, PillarChartView.class, 80.0, 80.0);
		// Item index 1 switches to 氨氮浓度 with standard 15.0, which also colours the realtime 16.2
		// red.
		pickFromDialog(h.findViewById(R.id.air_pollutants), 1);
		assertEquals("氨氮浓度", text(h, R.id.air_pollutants_name));
		assertChart(h, PillarChartView.class, 13.5, 16.2);
		assertEquals("参考标准：15.0", text(h, R.id.cankaozhi));
		// The line switch is not awaited and must redraw the same NH4 values at once.
		h.findViewById(R.id.char_change_view).performClick();
		assertChart(h, LineChartView.class, 13.5, 16.2);

		// Site 31 opens on the same item (NH4 6.1 and 7.5) and keeps the line chart. The search
		// dialog then returns to site 3.
		pickSite(a, 1, 0, HIS);
		assertEquals("济南造纸总排口", title(a));
		assertChart(h, LineChartView.class, 6.1, 7.5);
		searchDialogPick(a, WasteWaterSearchDialogActivity.class, 1, SITES, HIS); // 鲁信制药总排口
		assertEquals("鲁信制药总排口", title(a));
		assertChart(h, LineChartView.class, 13.5, 16.2);
	}

	/** Over-standard days (化学需氧量 as COD); the popup follows and unfollows by whole id and opens the history. */
	@Test
	public void overStandardListAndItsPopup() {
		follow("31", "济南造纸总排口");
		WasteWaterMainActivity a = start(WasteWaterMainActivity.class, RT);
		// The alarm path is written inline. Row 0 is COD of 31, with standard 60 and average 66.0.
		ListView lv = alarms(a, "/WPSubInfo/GetOverproofStatisticsList", 2);
		View r = row(lv, 0);
		assertEquals("COD", text(r, R.id.waste_item));
		assertEquals("济南造纸总排口", text(r, R.id.sSubName));
		assertEquals("60", text(r, R.id.waste_standard));
		assertEquals("66.0", text(r, R.id.waste_avgVal));
		assertEquals("10日", text(r, R.id.waste_date));
		assertEquals("氨氮", text(row(lv, 1), R.id.waste_item));

		tap(lv, 1); // site 3, while 31 is followed
		assertEquals("添加关注", popup(R.id.addgz).getText().toString());
		popup(R.id.addgz).performClick();
		assertEquals("关注 鲁信制药总排口 成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("鲁信制药总排口", dao().get(3).getSitename());
		// Row 0 is the followed site 31, so the popup offers 取消关注 and removes it.
		tap(lv, 0);
		assertEquals("取消关注", popup(R.id.addgz).getText().toString());
		popup(R.id.addgz).performClick();
		assertNull(dao().get(31));

		tap(lv, 0);
		// The history still opens for 31 after the unfollow, so the popup's history button does
		// not depend on a follow.
		await(HIS, () -> popup(R.id.lookls).performClick());
		assertEquals("济南造纸总排口", title(a));
		assertChart(frame(a, R.id.cen_frame), PillarChartView.class, 52.0, 66.0);
	}

	/** 更多: the about and version pages. */
	@Test
	public void moreTabPages() throws Exception {
		// Checks the about and version pages for the key "wastewater" and the title 企业废水.
		assertMorePages(Robolectric.buildActivity(WasteWaterMainActivity.class).setup().get(), "wastewater", "企业废水");
	}

	/** Nothing followed: a prompt offers the follow list. A followed site without readings: empty realtime reply, a placeholder in the follow list, no chart. */
	@Test
	public void nothingFollowedAndEmptyReplies() {
		// With nothing followed, idling the main looper shows the prompt, and its confirm opens
		// the follow list.
		WasteWaterMainActivity a = Robolectric.buildActivity(WasteWaterMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("还没有废水企业的关注站点，请先添加吧", dialogMessage());
		assertEquals(WasteWaterListActivity.class.getName(), confirmDialog(a));

		// Site 32 has no readings: the realtime list is empty, the follow list shows "0", and
		// history ends in the no-data toast.
		follow("32", "黄河食品总排口");
		WasteWaterMainActivity b = start(WasteWaterMainActivity.class, RT);
		list(b, R.id.cen_frame, R.id.realtimelist, 0);
		ListView favor = list(start(WasteWaterListActivity.class, RT), R.id.lv_favor_air, 1);
		assertEquals("黄河食品总排口", text(row(favor, 0), R.id.tv_ename));
		assertEquals("0", text(row(favor, 0), R.id.tv_item_val));
		await(HIS, () -> b.findViewById(R.id.air_ls).performClick());
		waitUntil(() -> "暂无数据无法生成图表".equals(ShadowToast.getTextOfLatestToast()));
	}
}
