/*
 * Switches the map tab's region through the app's region dialog and checks the city markers built
 * from the outside service's reply. region reads the hit count, opens the dialog from the region
 * view, clicks a row and then waits for the request. countryAndProvince picks row 0 (全国) and row 1
 * (山东省) and checks popups and raw marker titles. It then repeats both picks to catch markers that
 * are added twice.
 */
package com.zalterio.airquality.maps;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.AirMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map tab's regions 全国 and 山东省: the city list of the outside zhenqi service (https, through Volley), answered by
 * the stub server from maps.json and encoded as that service does.
 */
public class RegionMapTest extends MapTestBase {

	/** Picks a region in the app's region dialog and waits for the zhenqi reply. */
	void region(AirMainActivity a, int index) {
		// Counted before the click, so the wait is for this pick's request only.
		int before = server.hits("/api/newzhenqiapi.php");
		a.findViewById(R.id.id_region).performClick();
		// The region dialog is the latest dialog shown, so its list is looked up there right after
		// the click.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvItemDialog);
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		waitForRequest("/api/newzhenqiapi.php", before);
	}

	@Test
	public void countryAndProvince() {
		AirMainActivity a = mapTab();
		BaiduMap map = map(a);
		region(a, 0);
		// every city but 莱芜, which the app leaves out
		waitUntil(() -> map.getMarkers().size() == 21);
		assertEquals("全国", text(a, R.id.tv_region));
		View pop = tap(map, marker(map, "石家庄|"));
		assertEquals("石家庄", text(pop, R.id.point_title));
		assertEquals("空气质量指数AQI：159", text(pop, R.id.txt_zb1));
		assertEquals("空气质量等级： 中度污染", text(pop, R.id.txt_zb2));

		region(a, 1);
		waitUntil(() -> map.getMarkers().size() == 16);
		assertEquals("威海|空气质量指数AQI：47|空气质量等级：      优|首要污染物：         --", marker(map, "威海|").getTitle());
		// tv_temp switches the province markers to temperature. The count stays at 16, so the wait
		// also checks for the new title text.
		a.findViewById(R.id.tv_temp).performClick();
		waitUntil(() -> map.getMarkers().size() == 16 && shows(map, "济南  温度|"));
		assertEquals("济南  温度|最近１小时平均值：    3°c|", marker(map, "济南 ").getTitle());

		// a second 全国 or 山东省 shows each city once
		region(a, 0);
		waitUntil(() -> map.getMarkers().size() == 21 && shows(map, "北京|"));
		// The count alone may already read 21 before a doubled set arrives. So after 北京 shows, a
		// short sleep gives any second set time to land before the count is checked again.
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		assertEquals(21, map.getMarkers().size());
		region(a, 1);
		waitUntil(() -> map.getMarkers().size() == 16 && shows(map, "威海|"));
		assertEquals(16, map.getMarkers().size());
	}
}
