/*
 * Drives the waste-gas screens under Robolectric, naming each step by the request path it waits
 * for. follow() seeds the SQLite follow table with a site type: the tests use "1" for gas sites
 * and "2" for VOCs sites, and the realtime tabs and the site picker split on this type. Tests
 * cover the realtime tabs, the follow list and its two ways into delete mode, search with follow,
 * unfollow and bulk actions, behaviour when nothing is followed or a request fails, history charts
 * across lifecycle changes, the over-standard popup and the cap of twenty follows. The follow
 * table is the only state shared between steps.
 */
package com.zalterio.airquality.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.wasteair.WasteAirListActivity;
import com.zalterio.airquality.activity.wasteair.WasteAirMainActivity;
import com.zalterio.airquality.activity.wasteair.WasteAirSearchActivity;
import com.zalterio.airquality.activity.wasteair.WasteAirSearchDialogActivity;
import com.zalterio.airquality.activity.wasteair.fragment.HistoryFragment;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.sqlite.dao.impl.WasteAirDaoImpl;
import com.zalterio.airquality.util.MapApplication;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 企业废气 (waste gas and VOCs): followed sites, follow list, search, history, over-standard list, more; data/enterprise.json. */
public class WasteAirTest extends EnterpriseTestBase {
	private static final String RT = "/WASubInfo/GetWAandVOCRealTimeDataASList";
	private static final String HIS = "/WASubinfo/GetHisInfo";
	private static final String SITES = "/WASubInfo/GetCitySubList";
	private static final String ALARM = "/WASubInfo/GetOverproofStatisticsList";

	/**
	 * Builds a new DAO on every call, so checks read the table as the screens left it.
	 */
	private static WasteAirDaoImpl dao() {
		return new WasteAirDaoImpl(RuntimeEnvironment.getApplication());
	}

	/**
	 * Seeds a follow directly. The numeric id string fills both key and siteid, and type is stored
	 * through setsType.
	 */
	private static void follow(String id, String name, String type) {
		WasteAirBean b = new WasteAirBean();
		b.setId(Integer.parseInt(id));
		b.setSiteid(id);
		b.setSitename(name);
		b.setsType(type);
		dao().insert(b, false);
	}

	/** Gas tab: newest readings, SO2 over its standard in red with the standard shown; VOCs tab; area filter; a row opens the history. */
	@Test
	public void realtimeOfFollowedSites() {
		// Three gas sites and one VOCs site. The gas tab expects two rows because 13 has no
		// readings.
		follow("11", "济钢烧结机头", "1");
		follow("12", "山水水泥窑尾", "1");
		follow("13", "平阴热电锅炉", "1");
		follow("2", "章丘化工VOCs排口", "2");
		WasteAirMainActivity a = start(WasteAirMainActivity.class, RT);
		View r = row(list(a, R.id.cen_frame_rank, R.id.realtimelist, 2), 0); // 13 has no readings
		assertEquals("济钢烧结机头", text(r, R.id.txt_ename));
		assertEquals("08:00", text(r, R.id.txt_time));
		assertEquals("38", text(r, R.id.txt_val1));
		// SO2 38 is over its standard 35, so it turns red and shows the standard. The NOx value 42
		// is within its standard, so its label stays hidden.
		assertEquals(Color.RED, color(r, R.id.txt_val1));
		assertEquals(View.VISIBLE, r.findViewById(R.id.txt_cvt1).getVisibility());
		assertEquals("(标准:35)", text(r, R.id.txt_cvt1));
		assertEquals("42", text(r, R.id.txt_val2));
		assertEquals(View.GONE, r.findViewById(R.id.txt_cvt2).getVisibility());

		// The VOCs tab refetches RT and shows only site 2, whose 65.5 is red.
		await(RT, () -> a.findViewById(R.id.rb_waste_voc).performClick());
		r = row(list(a, R.id.cen_frame_rank, R.id.realtimelist, 1), 0);
		assertEquals("65.5", text(r, R.id.txt_val3));
		assertEquals(Color.RED, color(r, R.id.txt_val3));

		// The test switches back to the gas tab first, so the area filter applies to the gas list.
		await(RT, () -> a.findViewById(R.id.rb_waste_air).performClick());
		pickArea(a, R.id.cen_frame_rank, 6, RT); // 长清区
		ListView lv = list(a, R.id.cen_frame_rank, R.id.realtimelist, 1);
		assertEquals("山水水泥窑尾", text(row(lv, 0), R.id.txt_ename));
		await(HIS, () -> tap(lv, 0));
		// The tap must put a HistoryFragment in cen_frame, not only change the title.
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.cen_frame) instanceof HistoryFragment);
		assertEquals("山水水泥窑尾", title(a));
	}

	/** One headline value per followed site with its bar against the standard; a volume key leaves the screen open; delete mode by long press, cancel and confirm. */
	@Test
	public void followListShowsHeadlineValuesAndDeletes() {
		follow("11", "济钢烧结机头", "1");
		follow("2", "章丘化工VOCs排口", "2");
		WasteAirListActivity a = start(WasteAirListActivity.class, RT);
		ListView lv = list(a, R.id.lv_favor_air, 2);
		View gas = row(lv, 1); // rows follow the stored order (by id)
		assertEquals("济钢烧结机头", text(gas, R.id.tv_ename));
		assertEquals("更新08时", text(gas, R.id.tv_status));
		// Gas rows take SO2 as the headline item and show its reading and standard in the bar (35
		// then 38).
		assertEquals("SO", text(gas, R.id.tv_item_name));
		assertEquals("38", text(gas, R.id.tv_item_val));
		assertEquals(35, bar(gas)[0]);
		assertEquals(38, bar(gas)[1]);
		assertEquals("VOC", text(row(lv, 0), R.id.tv_item_name));
		assertEquals("65.5", text(row(lv, 0), R.id.tv_item_val));
		// The VOCs row's bar standard is 6000 against a reading of 65.5.
		assertEquals(6000, bar(row(lv, 0))[0]);
		// The key handler is called directly. A volume key must not finish the activity.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(a.isFinishing());

		lv.getOnItemLongClickListener().onItemLongClick(lv, gas, 1, 1);
		View del = row(lv, 1).findViewById(11); // the delete icon carries the site id
		assertEquals(View.VISIBLE, del.getVisibility());
		// Marking a row and then pressing cancel leaves both follows in the table.
		del.performClick();
		a.findViewById(R.id.tv_cancel).performClick();
		assertEquals(2, dao().find().size());
		// The edit button is a second way into delete mode. Confirm then deletes 11, and the
		// adapter drops to one row.
		a.findViewById(R.id.edit).performClick();
		row(lv, 1).findViewById(11).performClick();
		a.findViewById(R.id.tv_confirm).performClick();
		assertNull(dao().get(11));
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** Follow marks by whole id ("2" is not followed when "12" is); search by name; a tap follows and unfollows; kept in SQLite. */
	@Test
	public void searchFollowsAndUnfollowsSites() {
		follow("12", "山水水泥窑尾", "1");
		WasteAirListActivity list = start(WasteAirListActivity.class, RT);
		// The add button opens the search screen. next captures the started activity into an array
		// because the lambda can only write through an effectively final holder.
		list.findViewById(R.id.img_add_favor).performClick();
		WasteAirSearchActivity[] s = new WasteAirSearchActivity[1];
		await(SITES, () -> s[0] = next(list, WasteAirSearchActivity.class));
		ListView lv = list(s[0], R.id.water_resultlist, 5);
		// With no query, the summary bar ll_guanzhu is visible and counts the one follow. During a
		// search it is hidden.
		assertEquals("关注1个", text(s[0], R.id.water_search_result));
		assertEquals(View.VISIBLE, s[0].findViewById(R.id.ll_guanzhu).getVisibility());
		// Row 1 is the followed site 12. Row 3 is site 2 and must read 未关注, proving the id is
		// matched whole.
		assertEquals("已关注", text(row(lv, 1), R.id.tv_guanzhu));
		assertEquals("章丘化工VOCs排口", text(row(lv, 3), R.id.wastename));
		assertEquals("未关注", text(row(lv, 3), R.id.tv_guanzhu));

		ListView found = search(s[0], "济南", SITES, 2);
		assertEquals(View.GONE, s[0].findViewById(R.id.ll_guanzhu).getVisibility());
		// Following 济南炼化储罐区 (key 21) stores type "2" taken from the list entry, not a default.
		tap(found, 1);
		assertEquals("成功关注 济南炼化储罐区", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", text(row(found, 1), R.id.tv_guanzhu));
		assertEquals("关注2个", text(s[0], R.id.water_search_result));
		assertEquals("2", dao().get(21).getsType());
		tap(found, 1);
		assertEquals("取消关注  济南炼化储罐区", ShadowToast.getTextOfLatestToast());
		assertNull(dao().get(21));
		// Row 0 (11) stays followed, so the follow list built next has 11 and 12 in id order.
		tap(found, 0);
		s[0].findViewById(R.id.home).performClick();
		assertTrue(s[0].isFinishing());

		// a new follow list reads them back from the database file
		ListView favor = list(start(WasteAirListActivity.class, RT), R.id.lv_favor_air, 2);
		assertEquals("济钢烧结机头", text(row(favor, 0), R.id.tv_ename));
		assertEquals("山水水泥窑尾", text(row(favor, 1), R.id.tv_ename));
	}

	/** 全部关注 follows every listed site, 全部取消 none; a search without a match lists nothing; with no list loaded (the request failed) 全部关注 does nothing. */
	@Test
	public void addAllCancelAllEmptySearchAndNoList() {
		follow("12", "山水水泥窑尾", "1");
		WasteAirSearchActivity s = start(WasteAirSearchActivity.class, SITES);
		list(s, R.id.water_resultlist, 5);
		// Both bulk buttons are awaited on SITES here. 全部关注 follows all five listed sites, and
		// 全部取消 clears the table to 0.
		await(SITES, () -> s.findViewById(R.id.btn_addall).performClick());
		assertEquals(5, dao().find().size());
		assertEquals("关注5个", text(s, R.id.water_search_result));
		await(SITES, () -> s.findViewById(R.id.btn_cancelall).performClick());
		assertEquals(0, dao().find().size());
		assertEquals("关注0个", text(s, R.id.water_search_result));
		// A query with no match expects an empty list.
		search(s, "不存在", SITES, 0);

		// The table is reseeded with one follow before the failing case.
		follow("12", "山水水泥窑尾", "1");
		// Points the http setting at the mock server's /down path. The request fails with a "404"
		// toast, and 全部关注 with nothing loaded leaves the single follow and the count of 1.
		MapApplication.systemSet.edit().putString("http", server.url() + "/down").commit();
		WasteAirSearchActivity failed = Robolectric.buildActivity(WasteAirSearchActivity.class).setup().get();
		waitUntil(() -> "404".equals(ShadowToast.getTextOfLatestToast()));
		failed.findViewById(R.id.btn_addall).performClick();
		assertEquals(1, dao().find().size());
		assertEquals("关注1个", text(failed, R.id.water_search_result));
	}

	/** Nothing followed: the realtime tab offers the follow list. A followed site without readings: empty realtime reply, a placeholder row in the follow list, an empty history. */
	@Test
	public void nothingFollowedAndEmptyReplies() {
		// Built without the start helper. Idling the main looper lets the posted prompt appear
		// before it is read.
		WasteAirMainActivity a = Robolectric.buildActivity(WasteAirMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("还没有废气企业的关注站点，请先添加吧", dialogMessage());
		assertEquals(WasteAirListActivity.class.getName(), confirmDialog(a));

		// A site with no readings gives an empty realtime list, a follow-list row with value "0"
		// and the no-data toast in history.
		follow("13", "平阴热电锅炉", "1");
		WasteAirMainActivity b = start(WasteAirMainActivity.class, RT);
		list(b, R.id.cen_frame_rank, R.id.realtimelist, 0);
		ListView favor = list(start(WasteAirListActivity.class, RT), R.id.lv_favor_air, 1);
		assertEquals("平阴热电锅炉", text(row(favor, 0), R.id.tv_ename));
		assertEquals("0", text(row(favor, 0), R.id.tv_item_val));
		await(HIS, () -> b.findViewById(R.id.air_ls).performClick());
		waitUntil(() -> "暂无数据无法生成图表".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 48 h and 30 d charts of the first followed site; item list; bar/line; the two-level site picker; the search dialog. */
	@Test
	public void historyOfASite() {
		follow("11", "济钢烧结机头", "1");
		follow("21", "济南炼化储罐区", "2");
		WasteAirMainActivity a = start(WasteAirMainActivity.class, RT);
		await(HIS, () -> a.findViewById(R.id.air_ls).performClick());
		View h = frame(a, R.id.cen_frame);
		assertEquals("济钢烧结机头", title(a));
		assertEquals("SO2浓度", text(h, R.id.air_pollutants_name));
		// Three 48 h SO2 bars of site 11, with standard 35.0.
		assertChart(h, PillarChartView.class, 36.0, 40.0, 38.0);
		assertEquals("参考标准：35.0", text(h, R.id.cankaozhi));

		await(HIS, () -> h.findViewById(R.id.deep3).performClick());
		assertChart(h, PillarChartView.class, 30.0, 38.0, 38.0);
		// Item index 1 switches to 氮氧化物 with standard 50.0. The line switch is awaited because it
		// requests HIS again here.
		pickFromDialog(h.findViewById(R.id.air_pollutants), 1);
		assertEquals("氮氧化物", text(h, R.id.air_pollutants_name));
		assertChart(h, PillarChartView.class, 40.0, 46.0, 42.0);
		assertEquals("参考标准：50.0", text(h, R.id.cankaozhi));
		await(HIS, () -> h.findViewById(R.id.char_change_view).performClick());
		assertChart(h, LineChartView.class, 40.0, 46.0, 42.0);

		pickSite(a, 1, 0, HIS); // VOCs → 济南炼化储罐区
		assertEquals("济南炼化储罐区", title(a));
		// The VOCs site opens on 总烃 and keeps the line chart chosen for the previous site.
		assertEquals("总烃", text(h, R.id.air_pollutants_name));
		assertChart(h, LineChartView.class, 50.0, 46.0);

		searchDialogPick(a, WasteAirSearchDialogActivity.class, 3, SITES, HIS); // 章丘化工VOCs排口
		assertEquals("章丘化工VOCs排口", title(a));
		assertChart(h, LineChartView.class, 70.0);
	}

	/** A site picked in the title picker or the search dialog stays when the screen comes back, with no loading dialog left. */
	@Test
	public void searchPickStaysOnResume() {
		follow("11", "济钢烧结机头", "1");
		follow("21", "济南炼化储罐区", "2");
		ActivityController<WasteAirMainActivity> c = Robolectric.buildActivity(WasteAirMainActivity.class);
		// setup itself triggers the realtime request, so it runs inside await(RT).
		await(RT, c::setup);
		WasteAirMainActivity a = c.get();
		await(HIS, () -> a.findViewById(R.id.air_ls).performClick());
		pickSite(a, 1, 0, HIS); // VOCs → 济南炼化储罐区
		// A full stop-and-restart cycle must keep the site picked in the title picker rather than
		// fall back to the first follow.
		c.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("济南炼化储罐区", title(a));
		assertNull(shadowOf(a).getDialogById(258)); // the realtime child went with its tab: no loading dialog is left
		// The search-dialog pick arrives while paused. After resume, the title and a 70.0 bar
		// chart must still belong to the picked site.
		c.pause();
		searchDialogPick(a, WasteAirSearchDialogActivity.class, 3, SITES, HIS); // 章丘化工VOCs排口
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("章丘化工VOCs排口", title(a));
		assertChart(frame(a, R.id.cen_frame), PillarChartView.class, 70.0);
	}

	/** Over-standard days with short item names; the row popup follows and unfollows by whole id and opens the history. */
	@Test
	public void overStandardListAndItsPopup() {
		follow("12", "山水水泥窑尾", "1");
		WasteAirMainActivity a = start(WasteAirMainActivity.class, RT);
		ListView lv = alarms(a, ALARM, 4);
		View r = row(lv, 0);
		assertEquals("SO2", text(r, R.id.waste_item));
		assertEquals("济钢烧结机头", text(r, R.id.sSubName));
		// The standard is printed as given, the average with one decimal, and the day as "10日".
		assertEquals("35", text(r, R.id.waste_standard));
		assertEquals("38.0", text(r, R.id.waste_avgVal));
		assertEquals("10日", text(r, R.id.waste_date));
		assertEquals("非甲烷总烃", text(row(lv, 2), R.id.waste_item));
		assertEquals("9日", text(row(lv, 3), R.id.waste_date));

		tap(lv, 2); // site 2, while 12 is followed
		assertEquals("添加关注", popup(R.id.addgz).getText().toString());
		popup(R.id.addgz).performClick();
		assertEquals("关注 章丘化工VOCs排口 成功!", ShadowToast.getTextOfLatestToast());
		// Following from the alarm popup stores type "2" for site 2.
		assertEquals("2", dao().get(2).getsType());
		// Row 1 is the followed site 12, so the popup offers 取消关注 and removes key 12.
		tap(lv, 1);
		assertEquals("取消关注", popup(R.id.addgz).getText().toString());
		popup(R.id.addgz).performClick();
		assertEquals("已取消关注!", ShadowToast.getTextOfLatestToast());
		assertNull(dao().get(12));

		tap(lv, 0);
		// The popup's history button on the row for 11 puts a HistoryFragment in cen_frame.
		await(HIS, () -> popup(R.id.lookls).performClick());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.cen_frame) instanceof HistoryFragment);
		assertEquals("济钢烧结机头", title(a));
	}

	/** At 20 followed sites the popup cannot add another and offers the follow list. */
	@Test
	public void followCapOfTwenty() {
		// Twenty gas follows, ids 100 to 119. Adding site 11 from the alarm popup is refused, and
		// the dialog's confirm opens the follow list.
		for (int i = 100; i < 120; i++) {
			follow(String.valueOf(i), "站点" + i, "1");
		}
		WasteAirMainActivity a = start(WasteAirMainActivity.class, RT);
		tap(alarms(a, ALARM, 4), 0);
		popup(R.id.addgz).performClick();
		assertNull(dao().get(11));
		assertEquals("已经关注了20个，不能再添加了！是否去修改一下？", dialogMessage());
		assertEquals(WasteAirListActivity.class.getName(), confirmDialog(a));
	}

	/** 更多: the about and version pages of the module. */
	@Test
	public void moreTabPages() throws Exception {
		// Checks the about and version pages for the key "wastewater"-style module key "wasteair"
		// and the title 企业废气.
		assertMorePages(Robolectric.buildActivity(WasteAirMainActivity.class).setup().get(), "wasteair", "企业废气");
	}
}
