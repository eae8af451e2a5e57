/*
 * Runs the app's real start path under Robolectric against the shared stub server and prints what
 * it shows. The splash activity is built, and the main looper is advanced three seconds so its
 * delayed start of the next activity fires. The captured intent then opens the home activity. Once
 * the AQI text leaves its placeholder, the header texts and every grid tile label are printed. The
 * whole window is then laid out at 480 x 854 and drawn into a PNG.
 */
package com.zalterio.airquality;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalterio.airquality.activity.LoginActivity;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.util.MapApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not part of the test run): starts the app from its launcher with the stub server,
 * prints what the home screen shows and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends StubServerTest {

	@Test
	public void start() throws Exception {
		// These entries are committed before the splash activity is built, so they are already
		// stored when it starts.
		MapApplication.systemSet.edit().putString("Privacy", "1").putString("update", "false").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(login).getNextStartedActivity();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TextView aqi = home.findViewById(R.id.tv_aqi);
		// The AQI text changes only after the background request's reply has been posted to the
		// main looper and run.
		waitUntil(() -> !"--".equals(aqi.getText().toString()));
		for (int id : new int[] {R.id.updatetime, R.id.tv_aqi, R.id.tv_kqjb, R.id.tv_sywrw}) {
			System.out.println(((TextView) home.findViewById(id)).getText());
		}
		GridView grid = home.findViewById(R.id.miangridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Tiles are built straight from the adapter rather than read from the grid's children,
			// so every tile is listed even if the grid has not laid them out.
			View tile = grid.getAdapter().getView(i, null, grid);
			System.out.println("tile " + (i + 1) + ": " + ((TextView) tile.findViewById(R.id.grid_item_text)).getText());
		}
		View root = home.getWindow().getDecorView();
		// The decor view is measured and laid out by hand because no real window frame runs here.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 854);
		// as a frame does: single-line texts (AlwaysMarqueeTextView rows) scroll into place in the pre-draw pass
		root.getViewTreeObserver().dispatchOnPreDraw();
		Bitmap shot = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
	}
}
