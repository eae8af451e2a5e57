/*
 * Drives the sewage plant screens under Robolectric, naming each step by the request path it waits
 * for. Before each screen starts, the test writes follows straight into the SQLite table with
 * follow(). Each test walks one user path: the realtime list, the follow list with delete mode,
 * search with follow toggling, history charts, the over-standard list and its popup, and the cap
 * of twenty follows. The follow table is the only state the steps share. dao() opens a new DAO on
 * every call, so each check reads the table as the screens left it.
 */
package com.zalterio.airquality.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.sewageplant.SewagePlantListActivity;
import com.zalterio.airquality.activity.sewageplant.SewagePlantMainActivity;
import com.zalterio.airquality.activity.sewageplant.SewagePlantSearchActivity;
import com.zalterio.airquality.activity.sewageplant.SewagePlantSearchDialogActivity;
import com.zalterio.airquality.sqlite.bean.SewagePlantBean;
import com.zalterio.airquality.sqlite.dao.impl.SewagePlantDaoImpl;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 污水处理: followed plants, follow list, search, history (with 30-day flow), over-standard list, more; data/enterprise.json. */
public class SewagePlantTest extends EnterpriseTestBase {
	/**
	 * Request paths handed to start, await, search and the pickers, marking which reply each step
	 * waits for.
	 */
	private static final String RT = "/SewagePlant/GetRealTimeDataASList";
	private static final String HIS = "/SewagePlant/GetHisInfo";
	private static final String SITES = "/SewagePlant/GetCitySubList";
	private static final String ALARM = "/SewagePlant/GetOverproofStatisticsList";

	/**
	 * Builds a new DAO over the Robolectric application on every call, so no DAO state carries
	 * between checks.
	 */
	private static SewagePlantDaoImpl dao() {
		return new SewagePlantDaoImpl(RuntimeEnvironment.getApplication());
	}

	/**
	 * Seeds a follow without going through the UI. The id string sets both the integer key and
	 * siteid, so it must be numeric or parseInt throws. The false flag is passed to insert
	 * unchanged.
	 */
	private static void follow(String id, String name) {
		SewagePlantBean b = new SewagePlantBean();
		b.setId(Integer.parseInt(id));
		b.setSiteid(id);
		b.setSitename(name);
		dao().insert(b, false);
	}

	/** COD, NH4 and flow; a value over the standard in red with the standard shown; area filter; a row opens the history. */
	@Test
	public void realtimeOfFollowedPlants() {
		// Three plants are followed, but the list expects two rows because the reply has nothing
		// for 42.
		follow("4", "水质净化二厂");
		follow("41", "水质净化一厂");
		follow("42", "章丘污水处理厂");
		SewagePlantMainActivity a = start(SewagePlantMainActivity.class, RT);
		ListView lv = list(a, R.id.cen_frame, R.id.realtimelist, 2); // 42 has no readings
		View r = row(lv, 0);
		assertEquals("水质净化二厂", text(r, R.id.txt_ename));
		assertEquals("30", text(r, R.id.txt_val1));
		// COD 30 is within its standard, so the standard label stays hidden. NH4 6 is over its
		// standard of 5, so it turns red and the label shows "(标准:5)".
		assertEquals(View.GONE, r.findViewById(R.id.txt_cvt1).getVisibility());
		assertEquals("6", text(r, R.id.txt_val2));
		assertEquals(Color.RED, color(r, R.id.txt_val2));
		assertEquals(View.VISIBLE, r.findViewById(R.id.txt_cvt2).getVisibility());
		assertEquals("(标准:5)", text(r, R.id.txt_cvt2));
		// The second row carries its own COD standard, 50, and a flow of 12500.
		assertEquals("(标准:50)", text(row(lv, 1), R.id.txt_cvt1));
		assertEquals("12500", text(row(lv, 1), R.id.txt_val3));

		// Picking the area refetches RT and leaves one plant, 41, in the list.
		pickArea(a, R.id.cen_frame, 5, RT); // 历城区
		ListView filtered = list(a, R.id.cen_frame, R.id.realtimelist, 1);
		// Tapping the remaining row requests HIS and replaces the centre frame with the history of
		// plant 41, whose 48 h COD bars are 40 and 55.
		await(HIS, () -> tap(filtered, 0));
		assertEquals("水质净化一厂", title(a));
		assertChart(frame(a, R.id.cen_frame), PillarChartView.class, 40.0, 55.0);
	}

	/** COD of each followed plant with its bar; a long press enters delete mode and confirm deletes. */
	@Test
	public void followListShowsCodAndDeletes() {
		follow("4", "水质净化二厂");
		follow("41", "水质净化一厂");
		SewagePlantListActivity a = start(SewagePlantListActivity.class, RT);
		ListView lv = list(a, R.id.lv_favor_air, 2);
		View r = row(lv, 1);
		assertEquals("水质净化一厂", text(r, R.id.tv_ename));
		assertEquals("55", text(r, R.id.tv_item_val));
		// The bar holds the standard first (50) and the reading second (55, the same as the text).
		assertEquals(50, bar(r)[0]);
		assertEquals(55, bar(r)[1]);
		assertEquals("30", text(row(lv, 0), R.id.tv_item_val));

		// Calling the long-press listener directly puts the list into delete mode. The row's
		// delete icon uses the site id 41 as its view id, so findViewById(41) finds it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, r, 1, 1);
		row(lv, 1).findViewById(41).performClick();
		a.findViewById(R.id.tv_confirm).performClick();
		// Confirming removes 41 from the table and rebuilds the list with plant 4 only.
		assertNull(dao().get(41));
		assertEquals("水质净化二厂", text(row(list(a, R.id.lv_favor_air, 1), 0), R.id.tv_ename));
	}

	/** Follow marks by whole id ("4" is not followed when "41" is), search by name, a tap follows and unfollows, 全部关注, 全部取消. */
	@Test
	public void searchFollowsPlants() {
		// Only 41 is followed. Row 0 must read 已关注 and plant 4 must read 未关注, which would fail if
		// the id were matched by prefix.
		follow("41", "水质净化一厂");
		SewagePlantSearchActivity s = start(SewagePlantSearchActivity.class, SITES);
		ListView lv = list(s, R.id.water_resultlist, 3);
		assertEquals("已关注", text(row(lv, 0), R.id.tv_guanzhu));
		assertEquals("水质净化二厂", text(row(lv, 1), R.id.wastename));
		assertEquals("未关注", text(row(lv, 1), R.id.tv_guanzhu));

		ListView found = search(s, "章丘", SITES, 1);
		tap(found, 0);
		// The first tap follows 42, so the count goes from 1 to 2. The second tap unfollows it.
		// The unfollow toast, with its two spaces, is matched exactly.
		assertEquals("成功关注 章丘污水处理厂", ShadowToast.getTextOfLatestToast());
		assertEquals("关注2个", text(s, R.id.water_search_result));
		tap(found, 0);
		assertEquals("取消关注  章丘污水处理厂", ShadowToast.getTextOfLatestToast());
		assertNull(dao().get(42));

		// An empty query brings back all three rows. 全部关注 then follows all of them, 41 included,
		// for 3 rows in the table. 全部取消 leaves 0.
		search(s, "", SITES, 3);
		s.findViewById(R.id.btn_addall).performClick();
		assertEquals(3, dao().find().size());
		s.findViewById(R.id.btn_cancelall).performClick();
		assertEquals(0, dao().find().size());
		assertEquals("关注0个", text(s, R.id.water_search_result));
	}

	/** 48 h / 30 d COD, 流量 on the 30-day list (no standard), line chart, the site picker (a plant without readings: no chart) and the search dialog. */
	@Test
	public void historyOfAPlant() {
		follow("41", "水质净化一厂");
		follow("42", "章丘污水处理厂");
		SewagePlantMainActivity a = start(SewagePlantMainActivity.class, RT);
		// air_ls opens the history of the first followed plant, 41, and shows its 48 h COD with
		// the standard 50.0.
		await(HIS, () -> a.findViewById(R.id.air_ls).performClick());
		View h = frame(a, R.id.cen_frame);
		assertEquals("水质净化一厂", title(a));
		assertChart(h, PillarChartView.class, 40.0, 55.0);
		assertEquals("参考标准：50.0", text(h, R.id.cankaozhi));
		// deep3 switches to 30 days and requests HIS again. Item index 2 is 流量, which has no
		// standard, so only the label prefix "参考值：" shows.
		await(HIS, () -> h.findViewById(R.id.deep3).performClick());
		pickFromDialog(h.findViewById(R.id.air_pollutants), 2);
		assertEquals("流量", text(h, R.id.air_pollutants_name));
		assertChart(h, PillarChartView.class, 12000.0, 12500.0);
		assertEquals("参考值：", text(h, R.id.cankaozhi));
		// This switch is not awaited: the same flow values must reappear at once as a line chart.
		h.findViewById(R.id.char_change_view).performClick();
		assertChart(h, LineChartView.class, 12000.0, 12500.0);

		// Picking plant 42, which has no readings, gives the no-data toast instead of a chart. The
		// search dialog then picks plant 4, which still draws as a line chart, so the chosen chart
		// type survives site changes.
		pickSite(a, 1, 0, HIS);
		assertEquals("章丘污水处理厂", title(a));
		waitUntil(() -> "暂无数据无法生成图表".equals(ShadowToast.getTextOfLatestToast()));
		searchDialogPick(a, SewagePlantSearchDialogActivity.class, 1, SITES, HIS); // 水质净化二厂
		assertEquals("水质净化二厂", title(a));
		assertChart(h, LineChartView.class, 9000.0);
	}

	/** Over-standard days; the popup follows by whole id and opens the history. */
	@Test
	public void overStandardListAndItsPopup() {
		follow("41", "水质净化一厂");
		SewagePlantMainActivity a = start(SewagePlantMainActivity.class, RT);
		// The over-standard reply has two rows: COD of 41 with its average printed to one decimal,
		// then 氨氮 of plant 4.
		ListView lv = alarms(a, ALARM, 2);
		View r = row(lv, 0);
		assertEquals("COD", text(r, R.id.waste_item));
		assertEquals("水质净化一厂", text(r, R.id.sSubName));
		assertEquals("55.0", text(r, R.id.waste_avgVal));
		assertEquals("氨氮", text(row(lv, 1), R.id.waste_item));

		tap(lv, 1); // plant 4, while 41 is followed
		assertEquals("添加关注", popup(R.id.addgz).getText().toString());
		popup(R.id.addgz).performClick();
		assertEquals("关注 水质净化二厂 成功!", ShadowToast.getTextOfLatestToast());
		// The popup follows plant 4 and stores it under key 4 with the name from the alarm row.
		assertEquals("水质净化二厂", dao().get(4).getSitename());

		tap(lv, 0);
		// The popup's history button on the row for 41 opens the same 48 h COD bars as the
		// realtime row.
		await(HIS, () -> popup(R.id.lookls).performClick());
		assertEquals("水质净化一厂", title(a));
		assertChart(frame(a, R.id.cen_frame), PillarChartView.class, 40.0, 55.0);
	}

	/** At 20 followed plants the popup cannot add another and offers the follow list (the same rule as 企业废水). */
	@Test
	public void followCapOfTwenty() {
		// Seeds ids 100 to 119, exactly twenty follows, none of which is in the alarm list.
		for (int i = 100; i < 120; i++) {
			follow(String.valueOf(i), "站点" + i);
		}
		SewagePlantMainActivity a = start(SewagePlantMainActivity.class, RT);
		tap(alarms(a, ALARM, 2), 0);
		// The twenty-first follow is refused: 41 never reaches the table, and the dialog's confirm
		// opens the follow list.
		popup(R.id.addgz).performClick();
		assertNull(dao().get(41));
		assertEquals("已经关注了20个，不能再添加了！是否去修改一下？", dialogMessage());
		assertEquals(SewagePlantListActivity.class.getName(), confirmDialog(a));
	}

	/** 更多: the about and version pages. */
	@Test
	public void moreTabPages() throws Exception {
		// Checks the about and version pages for the module key "sewageplant" and the title 污水处理.
		assertMorePages(Robolectric.buildActivity(SewagePlantMainActivity.class).setup().get(), "sewageplant", "污水处理");
	}
}
