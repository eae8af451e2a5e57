/*
 * Two tests of the first screens. The first follows the splash's delayed handover to the home
 * activity and checks the home texts once the air-quality request has been answered. The second
 * points the app at a separate stub whose air path returns an empty array and checks that the
 * placeholders stay. Both use the base class's wait helpers, because requests run on background
 * threads.
 */
package com.zalterio.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.zalterio.airquality.activity.LoginActivity;
import com.zalterio.airquality.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.StubServer;

/** The start: splash, then the home screen with the city's air from the stub server. */
public class StartTest extends StubServerTest {

	/** Splash to home; the home screen shows what the server computed for 370100 from its records. */
	@Test
	public void splashLeadsToHomeWithCityAir() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Three seconds of looper time let the splash's scheduled start fire; Robolectric records
		// the intent instead of launching it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());

		// The hit count is read before the home activity is built, so the wait below passes only
		// on the request this activity makes.
		int before = server.hits("/AirService/GetAirQuality_new2");
		MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TextView aqi = home.findViewById(R.id.tv_aqi);
		waitForRequest("/AirService/GetAirQuality_new2", before);
		// Both conditions are needed: the text may still be the placeholder, or briefly empty,
		// after the hit is counted and before the reply has been applied.
		waitUntil(() -> !"--".equals(aqi.getText().toString()) && aqi.getText().length() > 0);
		assertEquals("95", aqi.getText().toString());
		assertEquals("良", text(home, R.id.tv_kqjb));
		assertEquals("首要污染物：PM2.5", text(home, R.id.tv_sywrw));
		assertEquals("济南市 更新于10时", text(home, R.id.updatetime));
		assertEquals(12, ((GridView) home.findViewById(R.id.miangridview)).getAdapter().getCount());
	}

	/** "[]" (no record for the city) leaves the home screen's placeholders. */
	@Test
	public void emptyReplyKeepsPlaceholders() throws Exception {
		StubServer other = pointAppAtServerAnswering("/AirService/GetAirQuality_new2", "[]");
		try {
			// Built without the splash's intent, this activity reads the server address that the
			// method above just stored.
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitForRequest(other, "/AirService/GetAirQuality_new2", 0);
			assertEquals("--", text(home, R.id.tv_aqi));
			assertEquals("--", text(home, R.id.tv_kqjb));
		} finally {
			other.stop();
		}
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
