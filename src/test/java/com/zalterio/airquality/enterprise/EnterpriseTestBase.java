/*
 * Shared helpers for the enterprise-module tests. They start screens and wait for the stub
 * server's reply, find fragments in frames (also nested under cen_frame), wait for lists to reach
 * a row count, tap rows and dialogs, read private fields of progress bars and charts, and follow
 * started Intents to the next screen. Most actions go through await, which reads the path's hit
 * count before the action and waits afterwards, so any helper that triggers a request returns only
 * once it has been answered.
 */
package com.zalterio.airquality.enterprise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zalterio.airquality.R;
import com.zalterio.airquality.StubServerTest;
import com.zalterio.airquality.view.ZzHorizontalProgressBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Helpers of the enterprise tests (waste gas, waste water, sewage plants): rows, taps, dialogs and screens. */
abstract class EnterpriseTestBase extends StubServerTest {

	/** Runs the action and waits until the stub server has answered one more request on the path. */
	void await(String path, Runnable action) {
		int before = server.hits(path);
		action.run();
		waitForRequest(path, before);
	}

	<T extends Activity> T start(Class<T> type, String path) {
		// A one-slot array carries the activity out of the lambda, since a lambda cannot assign to
		// a local variable.
		Object[] a = new Object[1];
		// The activity is built inside await, so the request sent by its start is the one waited
		// for.
		await(path, () -> a[0] = Robolectric.buildActivity(type).setup().get());
		return type.cast(a[0]);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static int color(View root, int id) {
		return ((TextView) root.findViewById(id)).getCurrentTextColor();
	}

	/** The row the list shows at a position (the app's adapters keep one view per position). */
	static View row(ListView lv, int i) {
		// Because the adapters keep one view per position, a tap on this view and a later read see
		// the same row.
		return lv.getAdapter().getView(i, null, lv);
	}

	static void tap(ListView lv, int i) {
		// Position and id are both i; performItemClick calls the list's listener at once, without
		// a looper pass.
		lv.performItemClick(row(lv, i), i, i);
	}

	/** The view of the fragment in a frame; a frame of the fragment in cen_frame holds one of its children. */
	static View frame(FragmentActivity a, int frame) {
		Fragment f = a.getSupportFragmentManager().findFragmentById(frame);
		// Falls back to the child fragments of the fragment in cen_frame; a frame that neither
		// manager knows ends in a NullPointerException.
		if (f == null)
			f = a.getSupportFragmentManager().findFragmentById(R.id.cen_frame).getChildFragmentManager().findFragmentById(frame);
		return f.getView();
	}

	/** A list of the fragment in a frame, once it has this many rows (rows &lt; 0: any). */
	static ListView list(FragmentActivity a, int frame, int list, int rows) {
		ListView lv = frame(a, frame).findViewById(list);
		// The adapter may be set only once the reply arrives, so both a null adapter and a wrong
		// count keep the wait going; -1 accepts any count.
		waitUntil(() -> lv.getAdapter() != null && (rows < 0 || lv.getAdapter().getCount() == rows));
		return lv;
	}

	/** A list of the screen, once it has this many rows (rows &lt; 0: any). */
	static ListView list(Activity a, int list, int rows) {
		ListView lv = a.findViewById(list);
		// The same wait as the fragment form, for a list found directly on the screen.
		waitUntil(() -> lv.getAdapter() != null && (rows < 0 || lv.getAdapter().getCount() == rows));
		return lv;
	}

	/** [max, progress] of a list row's bar. */
	static int[] bar(View row) {
		ZzHorizontalProgressBar pb = row.findViewById(R.id.pb_wa);
		// max and progress are read from the bar's private fields by reflection.
		return new int[] {ReflectionHelpers.getField(pb, "max"), ReflectionHelpers.getField(pb, "progress")};
	}

	/** Picks a row of the list dialog (areas, items) that the view opens. */
	static void pickFromDialog(View opener, int position) {
		opener.performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_his_item)).performItemClick(null, position, position);
	}

	/** The area selector of the realtime page in the frame: picks an area and waits for the reload. */
	void pickArea(FragmentActivity a, int frame, int position, String path) {
		// The area dialog is opened and picked inside await, so the reload that the pick causes is
		// waited for.
		await(path, () -> pickFromDialog(frame(a, frame).findViewById(R.id.id_selectArea), position));
	}

	/** The history's site picker (title tap): picks the options and waits for the request. */
	void pickSite(Activity a, int option1, int option2, String path) {
		await(path, () -> {
			a.findViewById(R.id.top_title).performClick();
			// Idling lets the title tap show the picker before it is taken as the latest dialog;
			// select then picks both option levels and sends the request.
			shadowOf(Looper.getMainLooper()).idle();
			((OptionsPickerView<?>) ShadowDialog.getLatestDialog()).select(option1, option2);
		});
	}

	/** The history's search icon: the search dialog lists the sites, a row is picked and the history reloads. */
	void searchDialogPick(Activity a, Class<? extends Activity> dialog, int row, String sites, String his) {
		a.findViewById(R.id.search).performClick();
		// Idling lets the started search screen be recorded before next() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Activity[] d = new Activity[1];
		// Building the search screen sends the sites request, and the tapped row then sends the
		// history request.
		await(sites, () -> d[0] = next(a, dialog));
		ListView lv = list(d[0], R.id.water_resultlist, -1);
		await(his, () -> tap(lv, row));
		// Picking a row closes the search screen.
		assertTrue(d[0].isFinishing());
	}

	/** The search screen: types a name, presses the keyboard's search key and waits for the new list. */
	ListView search(Activity s, String name, String path, int rows) {
		EditText box = s.findViewById(R.id.water_search_name);
		box.setText(name);
		// IME_ACTION_SEARCH runs the box's editor-action listener as the keyboard's search key
		// would.
		await(path, () -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
		return list(s, R.id.water_resultlist, rows);
	}

	/** The message of the dialog last shown by CustomDialog. */
	static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		return text(d.getWindow().getDecorView(), R.id.customdialog_message);
	}

	/** Taps 确定 of the last dialog and returns the screen it asked for. */
	static String confirmDialog(Activity a) {
		// The positive button starts the next screen; the class name is returned, not a built
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String title(Activity a) {
		return text(a, R.id.top_title);
	}

	/** Waits until the history fragment's chart is of the type and draws these values. */
	static void assertChart(View history, Class<? extends View> type, Double... expected) {
		ViewGroup c = history.findViewById(R.id.air_chart);
		try {
			// Arrays.equals compares the Double values element by element, so the wait ends only
			// on a chart of the right type with exactly these values.
			waitUntil(() -> c.getChildCount() > 0 && type.isInstance(c.getChildAt(0))
					&& Arrays.equals(expected, ReflectionHelpers.getField(c.getChildAt(0), "nums")));
		} catch (AssertionError e) {
			assertEquals(type, c.getChildCount() == 0 ? null : c.getChildAt(0).getClass());
			assertArrayEquals(expected, ReflectionHelpers.getField(c.getChildAt(0), "nums"));
		}
	}

	/** Opens the 超标 tab and returns its list once the reply is shown. */
	ListView alarms(FragmentActivity a, String path, int rows) {
		// The 超标 tab's request is awaited, then the list in the fragment under cen_frame until it
		// has the given rows.
		await(path, () -> a.findViewById(R.id.air_yb).performClick());
		return list(a, R.id.cen_frame, R.id.list_waste, rows);
	}

	/** A view of the row popup last shown. */
	static TextView popup(int id) {
		// The latest PopupWindow of the whole application, shown by whichever screen opened it
		// last.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	/** Starts the screen that the last one asked for. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails on the class check before building a screen of the wrong type.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** 更多 tab: 关于 and 版本 load the module's asset pages, which exist and name the module. */
	static void assertMorePages(FragmentActivity a, String module, String heading) throws Exception {
		// Asset names are items[i] + "_" + module, and ids holds the matching rows of the 更多 list.
		String[] items = {"about", "version"};
		int[] ids = {R.id.more_bottom, R.id.more_middle1};
		for (int i = 0; i < 2; i++) {
			// The tab is tapped on each pass so that each pass starts from the list.
			a.findViewById(R.id.air_gd).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			a.findViewById(ids[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			WebView w = a.findViewById(R.id.more_detail_webview);
			String page = "html/" + items[i] + "_" + module + ".html";
			assertEquals("file:///android_asset/" + page, shadowOf(w).getLastLoadedUrl());
			try (InputStream in = a.getAssets().open(page)) {
				// The page must contain the module's heading, so one module's page cannot pass for
				// another's.
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(heading));
			}
		}
	}
}
