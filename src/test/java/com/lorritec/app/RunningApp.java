package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.stubserver.JobBoardServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * The app as its users run it: MasterActivity under Robolectric, talking to the replacement server
 * (started once per JVM on a free port of 127.0.0.1, its store reloaded from its data file before
 * each test). Tasks run on real threads; settle() waits until they and the main looper are done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

	protected static JobBoardServer server;
	private static final String OWN_SERVER = "lorritec.test_server";
	private static final AtomicInteger running = new AtomicInteger();
	private static final Executor TRACKED = r -> {
		running.incrementAndGet();
		new Thread(() -> {
			try {
				r.run();
			} finally {
				running.decrementAndGet();
			}
		}).start();
	};
	protected MasterActivity activity;
	protected ActivityController<MasterActivity> controller;

	@Before
	public void serverAndCleanSession() throws Exception {
		// A test class with its own @Config runs in a sandbox of its own, with its own server.
		if (server == null && (System.getProperty("lorritec.host_url") == null || Boolean.getBoolean(OWN_SERVER))) {
			server = JobBoardServer.start(0);
			System.setProperty(OWN_SERVER, "true");
			System.setProperty("lorritec.host_url", "http://127.0.0.1:" + server.port() + "/");
		}
		if (server != null) {
			server.reset();
		}
		ShadowPausedAsyncTask.overrideExecutor(TRACKED);
		// Robolectric's own view animations end at once, so the home bell's endless blink would
		// spin the looper; real ones run with the clock.
		ShadowView.setUseRealViewAnimations(true);
		AppSession.currentUser = null;
		AppSession.PHPSESSID = null;
		AppSession.currentSearchCriteria = new com.lorritec.app.parser.SearchCriteria();
		AppSession.currentPage = 1;
		Tags.USERID = "";
	}

	protected MasterActivity startApp() {
		controller = Robolectric.buildActivity(MasterActivity.class).setup();
		activity = controller.get();
		settle();
		return activity;
	}

	/** Runs the main looper until every task and every message it posted is done. */
	protected void settle() {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("the app's tasks did not finish");
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.master_activity_container);
	}

	protected <T extends Fragment> T onScreen(Class<T> type) {
		Fragment f = screen();
		assertTrue("showing " + (f == null ? null : f.getClass().getSimpleName()), type.isInstance(f));
		return type.cast(f);
	}

	protected <V extends View> V view(int id) {
		V v = activity.findViewById(id);
		assertTrue("no view " + activity.getResources().getResourceEntryName(id), v != null);
		return v;
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected void tap(int id) {
		assertTrue(view(id).performClick());
		settle();
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The message of the alert now showing, or null when none is. */
	protected String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/** Taps a button of the alert now showing. */
	protected void press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no alert showing", dialog != null && dialog.isShowing());
		assertTrue(dialog.getButton(button).performClick());
		settle();
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The URL that the web screen now showing has loaded. */
	protected String loadedUrl() {
		ViewGroup page = view(R.id.fragment_webview_linearlayout);
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof WebView) {
				return shadowOf((WebView) page.getChildAt(i)).getLastLoadedUrl();
			}
		}
		throw new AssertionError("no web page");
	}

	/** The app's web screen shows this title and has loaded this URL. */
	protected void assertPage(String title, String url) {
		onScreen(FragmentWebviewNew.class);
		assertEquals(title, text(R.id.activity_main_textview_title));
		assertEquals(url, loadedUrl());
	}

	/** The text of the view with this id within a row (or any view). */
	protected static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The first view, depth first, that passes the test, or null. */
	protected static View find(View in, Predicate<View> test) {
		if (test.test(in)) {
			return in;
		}
		if (in instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) in).getChildCount(); i++) {
				View found = find(((ViewGroup) in).getChildAt(i), test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A row as the list's adapter makes it, not laid out. */
	protected static View adapterRow(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The laid-out row of a list at an adapter position, scrolled into view. */
	protected View row(ListView list, int position) {
		list.setSelection(position);
		settle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue("no row " + position, row != null);
		return row;
	}

	/** Lays a list out on a tall screen, so that its rows are its children. */
	protected static ListView laidOut(ListView list) {
		list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		return list;
	}

	/** The text of the view with this id in each row of a list, top to bottom (footers left out). */
	protected static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(text(adapterRow(list, i), id));
		}
		return out;
	}

	/** The job of a results row. */
	protected static GetJobs.Listing job(ListView list, int position) {
		return (GetJobs.Listing) list.getItemAtPosition(position);
	}

	/** Taps the "view more" footer at the end of a list. */
	protected void viewMore(ListView list) {
		View footer = adapterRow(list, list.getCount() - 1);
		assertTrue(footer.findViewById(R.id.layout_button_viewmore).performClick());
		settle();
	}

	/** The list of the dialog now showing, laid out. */
	protected static ListView dialogList() {
		return laidOut((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview));
	}

	/** Taps a row of the list dialog now showing. */
	protected void pick(int row) {
		ListView list = dialogList();
		list.performItemClick(list.getChildAt(row), row, row);
		settle();
	}

	/** Picks the entry with this caption in the list dialog now showing. */
	protected void pick(String caption) {
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		int at = entry(list, caption);
		assertTrue(list.performItemClick(adapterRow(list, at), at, list.getItemIdAtPosition(at)));
		settle();
	}

	/** Taps a picker field and picks the entry with this caption in the list dialog it opens. */
	protected void choose(int field, String caption) {
		tap(field);
		pick(caption);
	}

	/** The position of the entry with this caption in a dialog's list. */
	protected static int entry(ListView list, String caption) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (caption.equals(text(adapterRow(list, i), R.id.row_dialog_listview_textview_title))) {
				return i;
			}
		}
		throw new AssertionError("no entry " + caption);
	}

	/** The record of a server table whose key holds this value, or null. */
	protected static JsonObject record(String table, String key, String value) {
		for (JsonElement e : server.store.table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(key) && row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** The last record of a server table. */
	protected static JsonObject last(String table) {
		JsonArray rows = server.store.table(table);
		return rows.get(rows.size() - 1).getAsJsonObject();
	}

	/** Gives the user a product by code: the server itself sells none. */
	protected static void giveProduct(String userSid, String productSid) {
		JsonObject held = new JsonObject();
		held.addProperty("id", "9" + productSid + userSid);
		held.addProperty("user_sid", userSid);
		held.addProperty("product_sid", productSid);
		held.addProperty("status", "active");
		server.store.products().add(held);
	}

	/** Adds this many copies of a record of a server table, each under an id of its own. */
	protected static void copies(String table, int index, int count) {
		for (int i = 0; i < count; i++) {
			JsonObject copy = server.store.table(table).get(index).getAsJsonObject().deepCopy();
			copy.addProperty("id", String.valueOf(2000 + i));
			server.store.table(table).add(copy);
		}
	}

	/** Empties a server table; its rows are handed back to be put in again. */
	protected static JsonArray emptied(String table) {
		JsonArray rows = server.store.table(table).deepCopy();
		while (server.store.table(table).size() > 0) {
			server.store.table(table).remove(0);
		}
		return rows;
	}

	protected static void removeResumesOf(String userSid) {
		JsonArray resumes = server.store.table("resumes");
		for (int i = resumes.size() - 1; i >= 0; i--) {
			if (resumes.get(i).getAsJsonObject().get("user_sid").getAsString().equals(userSid)) {
				resumes.remove(i);
			}
		}
	}

	protected void signIn(String username, String password) {
		if (activity == null) {
			startApp();
		}
		type(R.id.fragment_login_signin_edittext_email_username, username);
		type(R.id.fragment_login_signin_edittext_password, password);
		tap(R.id.fragment_login_signin_relative_button_login);
	}
}
