/*
 * Checks the site-list screens that a tap on the realtime title opens, and the per-site AQI
 * history they lead back to. Each test taps the title, takes the Intent the main screen started
 * for a result and builds the list activity from it. The test then taps a row and hands the list's
 * result code and Intent back to the main screen with receiveResult, since the two activities are
 * built separately. The main screen then requests the hourly history and draws it in air_chart,
 * and Back from that history starts the list again.
 */
package com.zalterio.airquality.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.AirMainActivity;
import com.zalterio.airquality.activity.air.HomePageSiteDialogActivity;
import com.zalterio.airquality.activity.air.StateControlledDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The site lists opened from the realtime title, and the history of the site picked there. */
public class AirSitesTest extends AirTestBase {

	private static final String BY_AREA = "/AirService/GetAirQualityByArea_new2";

	/**
	 * Builds the list from the given Intent, waits for its by-area request, then waits until the
	 * radio group has a checked button (RadioGroup reports -1 while none is), which marks the
	 * reply as shown.
	 */
	private HomePageSiteDialogActivity siteList(Intent intent) {
		int before = server.hits(BY_AREA);
		HomePageSiteDialogActivity d = Robolectric.buildActivity(HomePageSiteDialogActivity.class, intent).setup().get();
		waitForRequest(BY_AREA, before);
		waitUntil(() -> ((android.widget.RadioGroup) d.findViewById(R.id.radioGroup)).getCheckedRadioButtonId() != -1);
		return d;
	}

	/**
	 * Builds row i afresh through the adapter, with no recycled view, and reads one TextView of
	 * it.
	 */
	private static String row(ListView list, int i, int id) {
		return text(list.getAdapter().getView(i, null, list), id);
	}

	@Test
	public void cityListByLevelAndAreaOpensSiteHistory() {
		AirMainActivity a = air();
		tapTitle(a);
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("0", open.getStringExtra("code"));
		HomePageSiteDialogActivity d = siteList(open);
		ListView list = d.findViewById(R.id.list_sub_home_page);
		assertTrue(((RadioButton) d.findViewById(R.id.radio0)).isChecked());
		// radio0 is the level the list opens on; its three rows come from the stub's by-area
		// table.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("市监测站", row(list, 0, R.id.air_home_page_site_name));
		assertEquals("103", row(list, 0, R.id.air_home_page_site_api));
		assertEquals("1.1", row(list, 0, R.id.air_home_page_site_co));
		assertEquals("农科所", row(list, 2, R.id.air_home_page_site_name));

		// 街镇: towns by AQI, and the district filter
		d.findViewById(R.id.radio3).performClick();
		// The district selector appears at this level of the city list;
		// districtListShowsEmptyLevel shows that it stays GONE on a district's list.
		assertEquals(View.VISIBLE, d.findViewById(R.id.id_selectArea).getVisibility());
		assertEquals("长清大学城", row(list, 0, R.id.air_home_page_site_name));
		assertEquals("科干所", row(list, 2, R.id.air_home_page_site_name));
		d.findViewById(R.id.id_selectArea).performClick();
		// The district chooser is a plain Dialog, so it is reached through ShadowDialog rather
		// than as an activity.
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item), 4);
		assertEquals("天桥区", text(d, R.id.tv_area));
		assertEquals(1, list.getAdapter().getCount());
		// Picking a row finishes the list with a result instead of opening anything itself.
		tapRow(list, 0);
		assertTrue(d.isFinishing());

		int before = server.hits("/AirService/GetAirAQIHistoryByHour_new2");
		// Hands the list's result to the main screen as onActivityResult would receive it; that is
		// what starts the hourly history request.
		shadowOf(a).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitForRequest("/AirService/GetAirAQIHistoryByHour_new2", before);
		// chart() stays null until a chart is drawn and visible, so this waits for the drawing and
		// not only for the reply.
		waitUntil(() -> chart(a) != null);
		assertEquals("天桥区-科干所", text(a, R.id.top_title));
		// There are 48 hourly points, against 30 after deep3, and the last values (88 against 112)
		// tell the two replies apart.
		assertEquals(48, chart(a).length);
		assertEquals(88.0, last(chart(a)), 0);
		a.findViewById(R.id.deep3).performClick();
		// The wait checks the length because the 48-point chart is already non-null.
		waitUntil(() -> chart(a) != null && chart(a).length == 30);
		assertEquals(112.0, last(chart(a)), 0);

		// Back from that history reopens the list on the same level and district; a new pick replaces the history.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back does not leave the screen; it starts the list for a result again.
		Intent again = shadowOf(a).getNextStartedActivityForResult().intent;
		HomePageSiteDialogActivity d2 = siteList(again);
		ListView list2 = d2.findViewById(R.id.list_sub_home_page);
		// radio3 being checked and 科干所 coming first show that the list came back on 街镇, filtered
		// to 天桥区.
		assertTrue(((RadioButton) d2.findViewById(R.id.radio3)).isChecked());
		assertEquals("科干所", row(list2, 0, R.id.air_home_page_site_name));
		tapRow(list2, 0);
		shadowOf(a).receiveResult(again, shadowOf(d2).getResultCode(), shadowOf(d2).getResultIntent());
		// Waiting for 48 points tells the new hourly history from the 30-point chart still shown.
		waitUntil(() -> chart(a) != null && chart(a).length == 48);
		assertEquals(88.0, last(chart(a)), 0);
	}

	/** A district's list: its own sites only, no district filter, and the empty text for a level without sites. */
	@Test
	public void districtListShowsEmptyLevel() {
		AirMainActivity a = air();
		((LinearLayout) a.findViewById(R.id.markimg)).getChildAt(1).performClick();
		// Page 2's AQI text is the sign that the district page has loaded before the title is
		// tapped.
		waitUntil(() -> aqiText(page(a, 2)).length() > 0);
		tapTitle(a);
		HomePageSiteDialogActivity d = siteList(shadowOf(a).getNextStartedActivityForResult().intent);
		ListView list = d.findViewById(R.id.list_sub_home_page);
		// A district's list holds only its own site, one row here against three on the city list.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("市监测站", row(list, 0, R.id.air_home_page_site_name));
		d.findViewById(R.id.radio3).performClick();
		// With zero rows, empty_tv is shown in place of the list.
		assertEquals(View.GONE, d.findViewById(R.id.id_selectArea).getVisibility());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, d.findViewById(R.id.empty_tv).getVisibility());
	}

	/** A page with code "0" opens the state-controlled list; back from the site's history reopens it. */
	@Test
	public void stateControlledListOpensSiteHistory() {
		AirMainActivity a = air();
		// With this title, the title tap starts StateControlledDialogActivity instead of the site
		// list, as the next assertion checks.
		a.setTitle("全省-0");
		tapTitle(a);
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(StateControlledDialogActivity.class.getName(), open.getComponent().getClassName());
		int before = server.hits("/AirService/GetAirQualityByAreaForPRC");
		StateControlledDialogActivity d = Robolectric.buildActivity(StateControlledDialogActivity.class, open).setup().get();
		waitForRequest("/AirService/GetAirQualityByAreaForPRC", before);
		ListView list = d.findViewById(R.id.list_sub_home_page);
		// This list has no radio group to wait on, so the wait is for the adapter to be set.
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("省种子仓库", row(list, 1, R.id.air_home_page_site_name));
		// kzjb shows the site's control level in brackets.
		assertEquals("[国控]", row(list, 1, R.id.air_home_page_site_kzjb));
		assertEquals("93", row(list, 1, R.id.air_home_page_site_api));
		assertEquals("1.0", row(list, 1, R.id.air_home_page_site_co));
		tapRow(list, 1);

		shadowOf(a).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitUntil(() -> chart(a) != null);
		assertEquals(93.0, last(chart(a)), 0);
		// Back from this history starts StateControlledDialogActivity again, not
		// HomePageSiteDialogActivity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(StateControlledDialogActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
