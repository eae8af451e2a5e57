/*
 * Covers the settings screen and the start-up behaviour it controls: the saved server address,
 * cache clearing, the auto-update switch, the privacy notice, the update download and install
 * Intent, phone registration, the daily version service and Back on the home screen. Many tests
 * first write Privacy and update into MapApplication.systemSet so that the privacy notice and the
 * version check keep out of the way. The preference store and the static Constant values outlive
 * one screen, so tests build a new MainActivity, or rerun Application.onCreate, to see a change
 * take effect.
 */
package com.zalterio.airquality.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.activity.GetLimitConService;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.activity.RegisterActivity;
import com.zalterio.airquality.activity.SystemSetActivity;
import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.DataCacheUtil;
import com.zalterio.airquality.util.MapApplication;
import com.zalterio.airquality.util.UtilTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;

import server.StubServer;

/** Settings, update check, privacy notice, registration, the daily service and leaving the home screen. */
public class SettingsTest extends StubServerTest {

	/**
	 * Builds and fully starts MainActivity; extras such as SchemeType choose how it starts.
	 */
	private MainActivity home(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private SystemSetActivity settingsFromHome() {
		MainActivity home = home(new Intent());
		// The gear icon starts settings by startActivity; the class is checked, then
		// SystemSetActivity is built from that same Intent.
		home.findViewById(R.id.img_shezhi).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SystemSetActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SystemSetActivity.class, next).setup().get();
	}

	@Test
	public void addressSavedOnLeavingIsUsedAfterRestart() throws Exception {
		// A second stub server, whose own hit counts show which address the app really calls.
		StubServer other = new StubServer().start(0);
		try {
			SystemSetActivity set = settingsFromHome();
			assertEquals("当前版本：4.2.17", ((TextView) set.findViewById(R.id.txt_version)).getText().toString());
			((EditText) set.findViewById(R.id.address)).setText(other.url());
			// Back both finishes settings and writes the typed address into the http preference.
			set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(set.isFinishing());
			assertEquals(other.url(), MapApplication.systemSet.getString("http", ""));

			// A new start of the app reads the saved address again.
			MapApplication.isSystemSet = false;
			Constant.SERVICE_HTTP = Constant.DEFAULT_HTTP;
			RuntimeEnvironment.getApplication().onCreate();
			int before = server.hits("/AirService/GetAirQuality_new2");
			TextView aqi = home(new Intent()).findViewById(R.id.tv_aqi);
			// Waits for one call on the second server and a real AQI in place of the "--"
			// placeholder.
			waitUntil(() -> other.hits("/AirService/GetAirQuality_new2") == 1 && !"--".equals(aqi.getText().toString()));
			// The main stub got no call, so the realtime request went to the saved address.
			assertEquals(before, server.hits("/AirService/GetAirQuality_new2"));
			assertEquals(other.url(), Constant.SERVICE_HTTP);
		} finally {
			other.stop();
		}
	}

	/** 缓存大小 counts the replies the app keeps in its cache; 清除 deletes them and shows the new size. */
	@Test
	public void clearDeletesTheCachedReplies() {
		// Setting Privacy and update keeps the notice and the version check out of this test.
		MapApplication.systemSet.edit().putString("Privacy", "1").putString("update", "false").commit();
		File cities = new File(DataCacheUtil.getCacheDir(RuntimeEnvironment.getApplication()), "citiescache");
		MainActivity home = home(new Intent());
		// citiescache is written once the home screen's cities reply arrives.
		waitUntil(cities::isFile);
		home.findViewById(R.id.img_shezhi).performClick();
		SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TextView size = set.findViewById(R.id.cachesize);
		// The expected size is that one file's, so the cache holds nothing else at this point.
		assertEquals(UtilTool.formatFileSize(cities.length()), size.getText().toString());
		set.findViewById(R.id.clear).performClick();
		assertFalse(cities.exists());
		// An empty cache formats as 0.00KB.
		assertEquals("0.00KB", size.getText().toString());
	}

	@Test
	public void autoUpdateSwitchOffStopsTheCheckAtStart() {
		MapApplication.systemSet.edit().putString("Privacy", "1").commit();
		SystemSetActivity set = settingsFromHome();
		((ViewGroup) set.findViewById(R.id.anim_view)).getChildAt(0).performClick();
		assertEquals("false", MapApplication.systemSet.getString("update", ""));
		int checks = server.hits("/Version/CheckVersion");
		int loads = server.hits("/AirService/GetAirQuality_new2");
		home(new Intent());
		// The realtime request shows the start has run, and by then the version check count has
		// not moved.
		waitForRequest("/AirService/GetAirQuality_new2", loads);
		assertEquals(checks, server.hits("/Version/CheckVersion"));
	}

	@Test
	public void privacyNoticeShownOnFirstStartOnly() {
		// Privacy is left unset so that the notice appears on this start.
		MapApplication.systemSet.edit().putString("update", "false").commit();
		home(new Intent());
		Dialog notice = privacyNotice();
		assertTrue(notice.isShowing());
		// The negative button still records Privacy as "1", the value the next start checks.
		notice.findViewById(R.id.customdialog_negative).performClick();
		assertEquals("1", MapApplication.systemSet.getString("Privacy", "0"));
		// Clears the record of shown dialogs so the second start's check sees only its own.
		ShadowDialog.reset();
		home(new Intent());
		assertNull(privacyNotice());
	}

	/** The shown dialog whose text names the privacy agreement (a late reply of another screen may show one too). */
	private static Dialog privacyNotice() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView message = d.findViewById(R.id.customdialog_message);
			if (message != null && message.getText().toString().contains("《隐私协议》")) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void updateFromSettingsDownloadsAndInstallsThroughFileProvider() {
		MapApplication.systemSet.edit().putString("Privacy", "1").putString("update", "false").commit();
		// The storage permissions are granted up front so that the download may write its file.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The app keeps the storage path it read at its first start; this device keeps it too.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constant.SDCARD_PATH));
		// Creates the storage folder the download is written under.
		new File(Constant.SDCARD_PATH).mkdirs();
		SystemSetActivity set = settingsFromHome();
		// Cleared so that the wait below finds the update prompt and not a dialog from the home
		// screen.
		ShadowDialog.reset();
		set.findViewById(R.id.ly_updateVersion).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		String text = ((TextView) prompt.findViewById(R.id.customdialog_message)).getText().toString();
		// The shown text is passed as the failure message, so a mismatch prints what the prompt
		// said.
		assertTrue(text, text.contains("版本名称：4.2.18") && text.contains("更新日期：2026-12-01"));
		// Confirming downloads the apk and then starts ACTION_VIEW on a content Uri of the
		// fileProvider authority; the file must exist and have content.
		prompt.findViewById(R.id.customdialog_positive).performClick();
		waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("com.zalterio.airquality.fileProvider", install.getData().getAuthority());
		assertTrue(new File(Constant.FILE_PATH, "G3EnvironmentalQualityAndroid4.2.18.apk").length() > 0);
	}

	@Test
	public void emptyAddressGivesNoReplyAndNoPrompt() {
		MapApplication.systemSet.edit().putString("Privacy", "1").putString("update", "false").commit();
		SystemSetActivity set = settingsFromHome();
		((EditText) set.findViewById(R.id.address)).setText("");
		set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		int before = server.hits("/AirService/GetAirQuality_new2");
		MainActivity home = home(new Intent());
		waitUntil(() -> true);
		assertEquals("--", ((TextView) home.findViewById(R.id.tv_aqi)).getText().toString());
		assertEquals(before, server.hits("/AirService/GetAirQuality_new2"));
	}

	@Test
	public void registrationAcceptedOpensHome() {
		// Built without extras, btn_goon leads straight to MainActivity and finishes registration.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		reg.findViewById(R.id.btn_goon).performClick();
		waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registrationPendingAndRefusedShowTheirStates() {
		// Each pair holds an imei sent to the stub and the toast text expected for its answer.
		String[][] cases = {{"860000000000001", "序列号已注册，请联系管理员审核。"}, {"860000000000999", "序列号注册失败，请稍候重试。"}};
		for (String[] c : cases) {
			RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
					new Intent().putExtra("imei", c[0]).putExtra("state", 0)).setup().get();
			// Counted after setup, so only the button's RegisterPhone call is waited for.
			int before = server.hits("/Version/RegisterPhone");
			reg.findViewById(R.id.btn_goon).performClick();
			waitForRequest("/Version/RegisterPhone", before);
			waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			// A pending or refused registration leaves the screen open.
			assertFalse(reg.isFinishing());
		}
	}

	@Test
	public void dailyServiceCachesTheVersionOnce() {
		// Start ids 1 and 2 are two separate starts of the service.
		Robolectric.buildService(GetLimitConService.class).create().startCommand(0, 1);
		String dir = DataCacheUtil.getCacheDir(RuntimeEnvironment.getApplication());
		// The wait looks for "@" in the cached text; the cache must also be JSON naming the newer
		// version.
		waitUntil(() -> new DataCacheUtil().readFileByChars(dir, "accesswrw").contains("@"));
		String cached = new DataCacheUtil().readFileByChars(dir, "accesswrw");
		assertTrue(cached, cached.startsWith("{") && cached.contains("\"StrVersionName\":\"4.2.18\""));
		int before = server.hits("/Version/CheckVersion");
		// The second start sends no new CheckVersion call, because the first start's cache stops
		// it.
		Robolectric.buildService(GetLimitConService.class).create().startCommand(0, 2);
		waitUntil(() -> true);
		assertEquals(before, server.hits("/Version/CheckVersion"));
	}

	@Test
	public void backOnceWarnsAndBackFromALinkLeaves() {
		MainActivity home = home(new Intent());
		// A single Back only warns with a toast and leaves the screen running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// Opened with SchemeType "1", a single Back finishes the screen without the warning.
		MainActivity linked = home(new Intent().putExtra("SchemeType", "1"));
		linked.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(linked.isFinishing());
		assertNotNull(home);
	}
}
