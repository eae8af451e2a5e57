/*
 * Exercises the shared pollution-source map inside two screens, the river screen and the waste-gas
 * screen. mapTabOf builds a screen, waits until the given check says its first tab has loaded,
 * then clicks the map tab and waits for GetWasteRealForMap. tapItem and clickAndWaitFor make the
 * same counted wait around a pick in the item lists. Raw marker titles hold the name, item, time,
 * value, standard and multiple, and every asserted multiple equals (value − standard) / standard.
 */
package com.zalterio.airquality.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.surfacewater.SurfaceWaterMainActivity;
import com.zalterio.airquality.activity.wasteair.WasteAirMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.Predicate;

/** The pollution-source map (common MapFragment), the map tab of the river and waste-gas screens. */
public class SourceMapTest extends MapTestBase {

	/** The screen once its first tab has loaded, then its map tab with the first item's sources. */
	<T extends FragmentActivity> T mapTabOf(Class<T> type, Predicate<T> loaded) {
		T a = Robolectric.buildActivity(type).setup().get();
		// The readiness check differs by screen: the river screen waits for an adapter on its
		// list, and the waste-gas screen waits for a fragment in cen_frame.
		waitUntil(() -> loaded.test(a));
		clickAndWait(a.findViewById(R.id.air_dt), "/WASubInfo/GetWasteRealForMap");
		return a;
	}

	void tapItem(View list, int i) {
		// The list arrives as a plain View, so it is cast to AdapterView to reach its adapter and
		// performItemClick.
		AdapterView<?> l = (AdapterView<?>) list;
		// The row's own view is passed, with its position as id, as a real tap would supply them.
		clickAndWaitFor(() -> l.performItemClick(l.getAdapter().getView(i, null, l), i, i));
	}

	void clickAndWaitFor(Runnable action) {
		// Counted before the action, so the wait ends on the request that the pick sent.
		int before = server.hits("/WASubInfo/GetWasteRealForMap");
		action.run();
		waitForRequest("/WASubInfo/GetWasteRealForMap", before);
	}

	/**
	 * Rivers: COD takes CODMn at the sections that measure it and CODCr elsewhere; an over-limit value is red with its
	 * multiple, an empty one "--"; 氨氮 reloads every section.
	 */
	@Test
	public void riverCodAndAmmonia() {
		SurfaceWaterMainActivity a = mapTabOf(SurfaceWaterMainActivity.class, s -> {
			// The list may still be missing or have no adapter while the first tab loads, so both
			// are checked.
			AdapterView<?> l = s.findViewById(R.id.sfwater);
			return l != null && l.getAdapter() != null;
		});
		BaiduMap map = map(a);
		waitUntil(() -> map.getMarkers().size() == 4);
		assertEquals("COD浓度 单位mg/l", text(a, R.id.txt_info));

		View pop = tap(map, marker(map, "泺口|"));
		assertEquals("CODMn", text(pop, R.id.txt_itemname));
		assertEquals("监测值：4.2mg/l", text(pop, R.id.txt_jcz));
		assertEquals("超标倍数：--", text(pop, R.id.txt_cbbs));

		pop = tap(map, marker(map, "巨野河入小清河口|"));
		assertEquals("CODCr", text(pop, R.id.txt_itemname));
		assertEquals("监测值：24.6mg/l", text(pop, R.id.txt_jcz));
		assertEquals("标准值：20mg/l", text(pop, R.id.txt_bzz));
		// (24.6 − 20) / 20 = 0.23, so this CODCr value is over the limit.
		assertEquals("超标倍数：0.23", text(pop, R.id.txt_cbbs));
		Spanned value = (Spanned) ((TextView) pop.findViewById(R.id.txt_jcz)).getText();
		// The over-limit value carries a colour span on the value text; only the first span's
		// colour is compared.
		assertEquals(0xffaa0000, value.getSpans(0, value.length(), ForegroundColorSpan.class)[0].getForegroundColor());

		// An empty reading still shows the unit after the dash.
		assertEquals("监测值：--mg/l", text(tap(map, marker(map, "玉符河睦里闸|")), R.id.txt_jcz));

		tapItem(a.findViewById(R.id.dtcx_listview_chaxun), 1);
		// The count stays at four while the COD markers are replaced, so the wait also looks for
		// an 氨氮 title; (1.3 − 1.0) / 1.0 gives the 0.30 below.
		waitUntil(() -> map.getMarkers().size() == 4 && shows(map, "辛丰庄|氨氮|"));
		assertEquals("辛丰庄|氨氮|2026-12-15 08:00:00|1.3|1.0|0.30", marker(map, "辛丰庄|").getTitle());
		assertEquals("氨氮浓度 单位mg/l", text(a, R.id.txt_info));
	}

	/** Waste gas: the gas row (SO2, NOx, 烟尘) and the VOC row (总烃 ... 二甲苯) pick the item sent and shown. */
	@Test
	public void wasteGasAndVocRows() {
		WasteAirMainActivity a = mapTabOf(WasteAirMainActivity.class,
				w -> w.getSupportFragmentManager().findFragmentById(R.id.cen_frame) != null);
		BaiduMap map = map(a);
		waitUntil(() -> map.getMarkers().size() == 2);
		// The waste-gas screen shows the second row of items for VOCs.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_listview_chaxun_voc).getVisibility());
		// (41.2 − 35) / 35 ≈ 0.177, which is shown rounded as 0.18.
		assertEquals("济南炼化有限公司|SO2|2026-12-15 08:00:00|41.2|35|0.18", marker(map, "济南炼化").getTitle());
		View pop = tap(map, marker(map, "济南炼化"));
		assertEquals("监测值：41.2mg/m3", text(pop, R.id.txt_jcz));

		tapItem(a.findViewById(R.id.dtcx_listview_chaxun), 1);
		waitUntil(() -> map.getMarkers().size() == 2 && shows(map, "齐鲁涂装"));
		// 48.3 is under the standard of 60, so the multiple is "--".
		assertEquals("齐鲁涂装有限公司|总烃|2026-12-15 08:00:00|48.3|60|--", marker(map, "齐鲁涂装").getTitle());

		tapItem(a.findViewById(R.id.dtcx_listview_chaxun_voc), 2);
		// Row 2 of the VOC list sends VOCs; (66.4 − 60) / 60 ≈ 0.107, which is shown as 0.11.
		waitUntil(() -> map.getMarkers().size() == 2 && shows(map, "齐鲁涂装有限公司|VOCs|"));
		assertEquals("齐鲁涂装有限公司|VOCs|2026-12-15 08:00:00|66.4|60|0.11", marker(map, "齐鲁涂装").getTitle());
		// Only the unit part of the info line is checked for the VOC item.
		assertTrue(text(a, R.id.txt_info).contains("mg/m"));
	}
}
