/*
 * Drives the city-air screen that air() opens and checks what its ViewPager pages show against the
 * stub server's replies: the AQI arc text, the pollutant values, the control-level tabs, the
 * district dots and the refresh button. A last test walks the 更多 tab's asset pages and comes back
 * from each with Back. Each request-driven step reads the path's hit count before the tap and then
 * waits for it to rise, so the assertions after it only run once that reply has been handled.
 */
package com.zalterio.airquality.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.AirMainActivity;
import com.zalterio.airquality.util.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The realtime tab (one page per district, control levels, dots, refresh) and the more tab. */
public class AirRealTimeTest extends AirTestBase {

	@Test
	public void cityPageShowsAqiPollutantsAndControlLevels() {
		AirMainActivity a = air();
		View p = page(a, 0);
		assertEquals("济南市", text(a, R.id.top_title));
		// One child of markimg per district page; the pages and dots both come from the cities
		// reply.
		assertEquals(7, ((LinearLayout) a.findViewById(R.id.markimg)).getChildCount());
		assertEquals("95良", aqiText(p));
		assertEquals("首要污染物：PM2.5", text(p, R.id.tv_shouyao));
		// The tip is checked by its index in Constant.tip, so reordering that array breaks this
		// line.
		assertEquals("温情提示：" + Constant.tip[1], text(p, R.id.tip));
		assertEquals("108", text(p, R.id.air_tv_pm10val));
		assertEquals("71", text(p, R.id.air_tv_pm25val));
		assertEquals("1.0", text(p, R.id.air_tv_coval));
		assertEquals("16", text(p, R.id.air_tv_so2val));
		assertEquals("43", text(p, R.id.air_tv_noval));
		assertEquals("75", text(p, R.id.air_tv_o3val));

		// 国控+省控: the same AQI, O3 from six sites
		p.findViewById(R.id.control1_tv).performClick();
		// The wait is on O3 because it is the value that differs between the two levels; a wait on
		// the AQI text would pass at once.
		waitUntil(() -> "78".equals(text(p, R.id.air_tv_o3val)));
		// The selected level's tab switches to white text, and that is how the selection is
		// checked.
		assertEquals(Color.WHITE, ((TextView) p.findViewById(R.id.control1_tv)).getCurrentTextColor());

		// Refresh only has to send the realtime request again; its values are not checked.
		int before = server.hits("/AirService/GetAirQuality_new2");
		a.findViewById(R.id.update).performClick();
		waitForRequest("/AirService/GetAirQuality_new2", before);
	}

	/** 市中区 has no 国控 or 省控 site: the page widens the level by itself until 市控 answers. */
	@Test
	public void dotOpensDistrictAndEmptyLevelWidens() {
		AirMainActivity a = air();
		int before = server.hits("/AirService/GetAirQuality_new2");
		((LinearLayout) a.findViewById(R.id.markimg)).getChildAt(2).performClick();
		// The wait covers page 3 too, because the pager also builds the page next to the one
		// shown.
		waitUntil(() -> aqiText(page(a, 2)).length() > 0 && aqiText(page(a, 3)).length() > 0);
		assertEquals("市中区", text(a, R.id.top_title));
		assertEquals("99良", aqiText(page(a, 2)));
		assertEquals("113", text(page(a, 2), R.id.air_tv_pm10val));
		// A white control2_tv means page 2 settled on the third level after finding the first two
		// empty.
		assertEquals(Color.WHITE, ((TextView) page(a, 2).findViewById(R.id.control2_tv)).getCurrentTextColor());
		// This is a lower bound rather than an exact count, because page 3 loads on the same path
		// while page 2 widens.
		assertTrue(server.hits("/AirService/GetAirQuality_new2") >= before + 3);

		// once shown, an empty level only says so and keeps the readings
		before = server.hits("/AirService/GetAirQuality_new2");
		page(a, 2).findViewById(R.id.control0_tv).performClick();
		waitForRequest("/AirService/GetAirQuality_new2", before);
		// The AQI check after the toast shows that, once shown, the page neither widened again nor
		// cleared.
		assertEquals("无国控数据！", ShadowToast.getTextOfLatestToast());
		assertEquals("99良", aqiText(page(a, 2)));
	}

	/** 更多: the about, description and version pages of the assets; back from a page returns to the list. */
	@Test
	public void moreTabPages() throws Exception {
		AirMainActivity a = air();
		a.findViewById(R.id.air_gd).performClick();
		// Advances the paused main looper's clock so that work posted by the tab switch runs.
		idle(500);
		// Each pair holds the id name of the item to tap, resolved at run time with getIdentifier,
		// and the base name of the html asset it must load.
		String[][] pages = {{"more_bottom", "about_air"}, {"more_kqwrdjsm_bottom", "description_air"},
				{"more_middle1", "version_air"}};
		for (String[] p : pages) {
			a.findViewById(a.getResources().getIdentifier(p[0], "id", a.getPackageName())).performClick();
			idle(500);
			WebView w = a.findViewById(R.id.more_detail_webview);
			assertEquals("file:///android_asset/html/" + p[1] + ".html", shadowOf(w).getLastLoadedUrl());
			try (InputStream in = a.getAssets().open("html/" + p[1] + ".html")) {
				// AssetManager.open throws when the file is absent, and the closing tag shows the
				// file is whole.
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("</html>"));
			}
			// Back goes straight to onKeyDown; more_bottom being visible again shows the list is
			// back, which the next pass needs in order to tap its item.
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			idle(500);
			assertEquals(View.VISIBLE, a.findViewById(R.id.more_bottom).getVisibility());
		}
	}
}
