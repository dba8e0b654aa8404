package com.lorritec.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.AppSession;
import com.lorritec.stubserver.JobBoardServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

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
		activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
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

	protected void signIn(String username, String password) {
		if (activity == null) {
			startApp();
		}
		type(R.id.fragment_login_signin_edittext_email_username, username);
		type(R.id.fragment_login_signin_edittext_password, password);
		tap(R.id.fragment_login_signin_relative_button_login);
	}
}
