/*
 * Drives the app's push handling under Robolectric: the start-up registration service that stores
 * a device token, the message handler service that turns a JSON push into a notification, and the
 * tap that reopens MasterActivity. push() hands the handler the same JSON layout every time and
 * reports a notification only when the manager's count grew. tapIntent() fires that notification's
 * content intent and captures the activity it starts. Tests then give that intent to the running
 * activity through newIntent, or to a freshly built one, and check the screen it lands on.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorritec.app.c2dm.GcmMessageHandler;
import com.lorritec.app.c2dm.RegistrationIntentService;
import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PushTest extends RunningApp {

	/**
	 * The seven types a job seeker is notified of; the third test pushes them in this order and
	 * matches each tap back to its index.
	 */
	private static final List<String> JOBSEEKER_TYPES = List.of("TYPE_ADDED_CONTACT", "TYPE_ADDED_TOP10",
			"TYPE_APPLICATION_APPROVE", "TYPE_APPLICATION_REJECT", "TYPE_CRED_CHECK", "TYPE_RATE_REVIEW",
			"TYPE_PRIVATE_MESSAGE");

	@Test
	public void theTokenMadeAtStartIsSentWithTheNextSignIn() {
		startApp();
		// Start-up only queues the registration service, so the test runs it itself with
		// handleIntent before reading the stored token.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
		String token = CommonHelper.getRegistrationId(app());
		assertFalse(token.isEmpty());

		signIn("anna", "anna123");
		// Sign-in must carry that token: users row 0 is anna's record, and its device_id has to
		// equal it.
		assertEquals(token, server.store.table("users").get(0).getAsJsonObject().get("device_id").getAsString());
	}

	@Test
	public void noRegistrationStartsWhenATokenIsStoredOrTheDeviceIsOffline() {
		CommonHelper.storeRegistrationId(app(), "stored");
		startApp();
		assertNull(shadowOf(app()).getNextStartedService());

		CommonHelper.storeRegistrationId(app(), "");
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Pausing and resuming repeats the start-up check, now with an empty token but no active
		// network, so again nothing starts.
		controller.pause().resume();
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void aPushToASignedInJobSeekerPostsANotificationOfEachType() {
		signIn("anna", "anna123");
		List<Notification> posted = new ArrayList<>();
		// Every type comes from sender 10 with message 1; each returned Notification is kept so it
		// can be tapped after all have arrived.
		for (String type : JOBSEEKER_TYPES) {
			posted.add(push(type, "10", "1"));
		}
		assertEquals(JOBSEEKER_TYPES.size(), notifications().size());
		// The content text is the push's msg field, which push() always sets to Hello.
		assertEquals("Hello", shadowOf(posted.get(0)).getContentText());
		// Each one, tapped after all have come, opens the app with its own type.
		for (int i = 0; i < posted.size(); i++) {
			Intent opens = tapIntent(posted.get(i));
			assertEquals(JOBSEEKER_TYPES.get(i), opens.getStringExtra("notification_type"));
			assertEquals(MasterActivity.class.getName(), opens.getComponent().getClassName());
		}
	}

	@Test
	public void nobodySignedInIsNotNotifiedAndAnEmployerOfPrivateMessagesOnly() {
		startApp();
		// Before anyone signs in, even a private message posts nothing, so push() returns null.
		assertNull(push("TYPE_PRIVATE_MESSAGE", "1", "2"));

		signIn("acme", "acme123");
		assertEquals("TYPE_PRIVATE_MESSAGE", tapIntent(push("TYPE_PRIVATE_MESSAGE", "1", "2")).getStringExtra("notification_type"));
		// The employer acme gets nothing for a job-seeker type or for a type the handler does not
		// know.
		assertNull(push("TYPE_ADDED_CONTACT", "1", "2"));
		assertNull(push("TYPE_UNKNOWN", "1", "2"));
	}

	@Test
	public void tappingAPrivateMessagePushOpensTheMessageInTheRunningApp() {
		signIn("anna", "anna123");
		// newIntent hands the tap to the activity already running; settle() lets the message load
		// before the screen is checked.
		controller.newIntent(tapIntent(push("TYPE_PRIVATE_MESSAGE", "10", "1")));
		settle();
		onScreen(FragmentMessagesDetailNotification.class);
		assertEquals("Interview invitation", text(R.id.fragment_message_detail_textview_subject));
	}

	@Test
	public void tappingAPushStartsTheAppSignsInAndOpensItsScreen() {
		signIn("anna", "anna123");
		Intent opens = tapIntent(push("TYPE_PRIVATE_MESSAGE", "10", "1"));
		// The running activity is torn down first, so the tap intent alone has to start a new
		// MasterActivity and route it.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MasterActivity.class, opens).setup();
		activity = controller.get();
		settle();
		onScreen(FragmentMessagesDetailNotification.class);
		assertEquals("Interview invitation", text(R.id.fragment_message_detail_textview_subject));
	}

	@Test
	public void eachPushTypeOpensItsScreen() {
		signIn("anna", "anna123");
		// With sender 10 and user_sid 1, the contact and top-10 pushes open profile 10, while the
		// credential and review pushes open profile 1 with an anchor.
		String profile = Tags.URL_VIEW_PROFILE + "profile_sid=";
		assertWebPage("TYPE_ADDED_CONTACT", profile + "10&user_sid=1", R.string.gig_seeker_profile);
		assertWebPage("TYPE_ADDED_TOP10", profile + "10&user_sid=1", R.string.menu_my_profile);
		assertWebPage("TYPE_CRED_CHECK", profile + "1&user_sid=1#showcred", R.string.menu_my_profile);
		assertWebPage("TYPE_RATE_REVIEW", profile + "1&user_sid=1#showrate-review", R.string.menu_my_profile);
		open("TYPE_APPLICATION_REJECT");
		onScreen(FragmentMyApplication.class);
	}

	private void assertWebPage(String type, String url, int title) {
		open(type);
		assertPage(str(title), url);
	}

	/**
	 * Sender 10 and message 1 here are what the expected URLs in eachPushTypeOpensItsScreen are
	 * built from.
	 */
	private void open(String type) {
		controller.newIntent(tapIntent(push(type, "10", "1")));
		settle();
	}

	/** Delivers a push to the app's handler; the notification it posted, or null when none. */
	private Notification push(String type, String senderId, String messageId) {
		// Counted before delivery: a push that posts nothing, or only replaces a notification
		// already showing, leaves the count unchanged and yields null.
		int before = notifications().size();
		// For push("TYPE_PRIVATE_MESSAGE", "10", "1") the extra reads
		// {"type":"TYPE_PRIVATE_MESSAGE","msg":"Hello","sender_id":"10","mess_id":"1"}.
		Intent message = new Intent(app(), GcmMessageHandler.class).putExtra("message", "{\"type\":\"" + type
				+ "\",\"msg\":\"Hello\",\"sender_id\":\"" + senderId + "\",\"mess_id\":\"" + messageId + "\"}");
		// The count is read again right after startCommand returns, so only a notification posted
		// within the command is seen.
		Robolectric.buildService(GcmMessageHandler.class, message).create().startCommand(0, 1);
		if (notifications().size() == before) {
			return null;
		}
		return shadowOf(notificationManager()).getNotification(Tags.NOTIFICATION_ID);
	}

	/** Taps the notification; the intent that it starts. */
	private Intent tapIntent(Notification notification) {
		try {
			// send() throws if the pending intent was cancelled; that becomes a test failure.
			notification.contentIntent.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// The started activity is taken off the application's queue of started activities; if the
		// tap started none, the test fails.
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertTrue(started != null);
		return started;
	}

	private List<Notification> notifications() {
		return shadowOf(notificationManager()).getAllNotifications();
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
