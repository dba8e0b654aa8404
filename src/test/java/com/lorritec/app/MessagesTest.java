/*
 * Exercises the message centre for both job seekers and employers: inbox and outbox listing,
 * paging, reading, composing, replying, deleting, and the server's refusals. Tests seed or edit
 * the store's messages table before signing in, reach the list through openMessages, and read rows
 * through small helpers. These helpers give the data row count, a row's view, its icon resource
 * and whether the sender's name is bold. Outcomes are checked both on screen and in the stored
 * message records, for example their status, deleted_by, to_id and message fields.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagesTest extends RunningApp {

	@Test
	public void aJobSeekerSeesInboxAndOutbox() {
		openMessages("anna", "anna123");
		assertEquals(2, count());
		assertEquals("Alice Moss", rowText(0, R.id.row_message_textview_user));
		assertEquals("Interview invitation", rowText(0, R.id.row_message_textview_title));
		assertEquals("Hello Anna,\ncan we talk on Monday?", rowText(0, R.id.row_message_textview_message));
		// The expected date is built from the epoch value with the dd.MM.yyyy pattern in the
		// default time zone instead of being written out.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date(1457359500000L)), rowText(0, R.id.row_message_textview_date));
		// The unread first message shows the closed envelope and a bold sender name; the read
		// second one shows the open envelope in normal weight.
		assertEquals(R.drawable.ic_close_message, mark(0));
		assertTrue(bold(0));
		assertEquals(R.drawable.ic_open_message, mark(1));
		assertFalse(bold(1));
		assertEquals(View.GONE, view(R.id.fragment_textview_data_not_found).getVisibility());

		tap(R.id.fragment_message_textview_outbox);
		assertEquals(1, count());
		assertEquals("Alice Moss", rowText(0, R.id.row_message_textview_user));
		assertEquals("Question about the Android job", rowText(0, R.id.row_message_textview_title));
	}

	@Test
	public void anEmployersInboxMarksRepliedAndNotificationMessages() {
		// An extra message with notify "1" is added for user 10, so that user's inbox holds three
		// kinds of rows.
		server.store.table("messages").add(message("50", "1", "10", "Push", "1"));
		openMessages("acme", "acme123");
		// Rows are looked up by subject, so the icon checks do not depend on where the added
		// message sorts.
		List<String> subjects = new ArrayList<>();
		for (int i = 0; i < count(); i++)
			subjects.add(rowText(i, R.id.row_message_textview_title));
		assertEquals(R.drawable.icon_private_message_bell, mark(subjects.indexOf("Push")));
		assertEquals(R.drawable.ic_close_message, mark(subjects.indexOf("Clinic hours")));
		assertEquals(R.drawable.ic_open_message_replied, mark(subjects.indexOf("Question about the Android job")));
	}

	@Test
	public void loadMoreFetchesTheNextPageAndAnEmptyBoxSaysSo() {
		// Twelve messages go to user "4", which is more than the first page of ten, and the list
		// gets a footer for loading more.
		for (int i = 0; i < 12; i++)
			server.store.table("messages").add(message(String.valueOf(100 + i), "1", "4", "Note " + i, "0"));
		openMessages("dan", "dan123");
		assertEquals(10, count());
		assertEquals(1, list().getFooterViewsCount());
		viewMore(list());
		// After View more, all twelve rows show and the footer is removed. Note 11 is last because
		// message() gives id 111 the time 1456999889, the oldest of the twelve (id 100 gets
		// 1456999900).
		assertEquals(12, count());
		assertEquals(0, list().getFooterViewsCount());
		assertEquals("Note 11", rowText(11, R.id.row_message_textview_title));

		tap(R.id.fragment_message_textview_outbox);
		assertEquals(0, count());
		// An empty outbox shows zero rows and reveals the not-found text view.
		assertEquals(View.VISIBLE, view(R.id.fragment_textview_data_not_found).getVisibility());
	}

	@Test
	public void anInboxMessageIsReadAndItsNameOpensTheSendersProfile() {
		openMessages("anna", "anna123");
		openRow(0);
		onScreen(FragmentMessagesDetailNotification.class);
		assertEquals("Inbox", text(R.id.activity_main_textview_title));
		assertEquals("Interview invitation", text(R.id.fragment_message_detail_textview_subject));
		assertEquals("Alice Moss", text(R.id.fragment_message_detail_textview_username_to));
		assertEquals("Hello Anna,\ncan we talk on Monday?", text(R.id.fragment_message_detail_textview_message));
		assertEquals(View.VISIBLE, view(R.id.fragment_message_detail_textview_replay).getVisibility());
		// Opening an inbox message changes its stored status from "0" to "1".
		assertEquals("1", stored("1").get("status").getAsString());

		tap(R.id.fragment_message_detail_textview_username_to);
		onScreen(FragmentWebviewNew.class);
		assertEquals("Profile details", text(R.id.activity_main_textview_title));
		// The URL is passed as the assertion message so a failure shows what was actually loaded.
		assertTrue(loadedUrl(), loadedUrl().endsWith("mobile-public_user_page/?profile_sid=10&user_sid=1"));
	}

	@Test
	public void anOutboxMessageIsReadWithoutReply() {
		openMessages("anna", "anna123");
		tap(R.id.fragment_message_textview_outbox);
		openRow(0);
		onScreen(FragmentMessagesDetail.class);
		assertEquals("Outbox", text(R.id.activity_main_textview_title));
		assertEquals("Question about the Android job", text(R.id.fragment_message_detail_textview_subject));
		assertEquals("Alice Moss", text(R.id.fragment_message_detail_textview_username_to));
		// An outbox message opens the plain detail screen with the reply button GONE, but the name
		// still links to the profile page.
		assertEquals(View.GONE, view(R.id.fragment_message_detail_textview_replay).getVisibility());

		tap(R.id.fragment_message_detail_textview_username_to);
		assertTrue(loadedUrl(), loadedUrl().endsWith("mobile-public_user_page/?profile_sid=10&user_sid=1"));
	}

	@Test
	public void aNewMessageFromTheHeaderReachesTheOthersInbox() {
		openMessages("anna", "anna123");
		tap(R.id.activity_main_imageview_edit);
		onScreen(FragmentNewMessages.class);
		assertEquals("New message", text(R.id.activity_main_textview_title));
		// Opened from the header, the composer starts with an empty, editable recipient field.
		assertEquals("", text(R.id.fragment_new_message_edittext_to));
		assertTrue(view(R.id.fragment_new_message_edittext_to).isFocusable());

		// Send checks the fields in a fixed order (recipient, subject, message) and reports the
		// first empty one with an alert.
		tap(R.id.activity_main_textview_send);
		assertEquals(activity.getString(R.string.field_error_to_message_empty), alert());
		type(R.id.fragment_new_message_edittext_to, "stage");
		tap(R.id.activity_main_textview_send);
		assertEquals(activity.getString(R.string.field_error_subject_message_empty), alert());
		type(R.id.fragment_new_message_edittext_subject, "Lights");
		tap(R.id.activity_main_textview_send);
		assertEquals(activity.getString(R.string.field_error_message_empty), alert());
		type(R.id.fragment_new_message_edittext_message, "Do you rent\nlights?");
		tap(R.id.activity_main_textview_send);
		assertEquals(activity.getString(R.string.are_you_sure_you_want_to_send), alert());
		// The negative button cancels the confirmation, so the messages table still holds its six
		// seeded records.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(6, server.store.table("messages").size());
		tap(R.id.activity_main_textview_send);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.success_send_message), alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		onScreen(FragmentMyMessages.class);

		JsonObject sent = last("messages");
		assertEquals("1", sent.get("from_id").getAsString());
		assertEquals("11", sent.get("to_id").getAsString());
		// The stored record holds the sender and recipient sids, and the typed newline is stored
		// as <br />.
		assertEquals("Do you rent<br />lights?", sent.get("message").getAsString());

		// Logging out needs its own confirmation, which is answered with the negative button,
		// before the recipient can sign in.
		tap(R.id.activity_main_imageview_logout);
		press(AlertDialog.BUTTON_NEGATIVE);
		onScreen(FragmentLogin.class);
		signIn("stage", "stage123");
		tap(R.id.fragment_home_employer_imageview_message_centre);
		// The new message is first in the recipient's inbox and shows the sender's display name.
		assertEquals("Lights", rowText(0, R.id.row_message_textview_title));
		assertEquals("Anna Berg", rowText(0, R.id.row_message_textview_user));
	}

	@Test
	public void aReplyGoesToTheSenderAndMarksTheMessageReplied() {
		openMessages("anna", "anna123");
		openRow(0);
		tap(R.id.fragment_message_detail_textview_replay);
		onScreen(FragmentNewMessages.class);
		// A reply fixes the recipient to the original sender's username (the field is not
		// focusable) and prefixes the subject with "RE: ".
		assertEquals("acme", text(R.id.fragment_new_message_edittext_to));
		assertFalse(view(R.id.fragment_new_message_edittext_to).isFocusable());
		assertEquals("RE: Interview invitation", text(R.id.fragment_new_message_edittext_subject));
		sendMessage("Monday works.");

		JsonObject sent = last("messages");
		assertEquals("10", sent.get("to_id").getAsString());
		assertEquals("RE: Interview invitation", sent.get("subject").getAsString());
		// Replying changes the original message's status to "2", and the new message is addressed
		// to that sender's sid.
		assertEquals("2", stored("1").get("status").getAsString());
	}

	@Test
	public void aJobSeekerMessagesAJobsPoster() {
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_search_gig);
		type(R.id.fragment_find_job_edittext_keywords, "Backend Java");
		tap(R.id.fragment_find_job_button_search_now);
		onScreen(FragmentJobResultJobSeeker.class);
		// Tapping the top of the first result row opens the job's details.
		assertTrue(adapterRow(view(R.id.fragment_advance_search_listview), 0).findViewById(R.id.row_job_results_list_relative_top).performClick());
		settle();
		onScreen(FragmentJobDescription.class);

		// Private messaging from a job opens the composer already addressed to the poster, and
		// sending returns to the details screen.
		tap(R.id.fragment_job_description_textview_private_messaging);
		onScreen(FragmentNewMessages.class);
		assertEquals("acme", text(R.id.fragment_new_message_edittext_to));
		type(R.id.fragment_new_message_edittext_subject, "Backend role");
		sendMessage("Is it remote?");
		onScreen(FragmentJobDescription.class);
		assertEquals("10", last("messages").get("to_id").getAsString());
	}

	@Test
	public void anEmployerMessagesAnApplicant() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_application_tracking);
		onScreen(FragmentApplicationTracking.class);
		// The contact link on an application row opens a composer already addressed to the
		// applicant.
		assertTrue(adapterRow(view(R.id.fragment_application_tracking_listview), 0).findViewById(R.id.row_application_tracking_textview_contact).performClick());
		settle();
		onScreen(FragmentNewMessages.class);
		String applicant = text(R.id.fragment_new_message_edittext_to);
		type(R.id.fragment_new_message_edittext_subject, "Your application");
		sendMessage("Please come on Monday.");
		onScreen(FragmentApplicationTracking.class);
		// The recipient is resolved through the users table by to_id, so the stored message must
		// reach the same user the composer showed.
		JsonObject to = record("users", "sid", last("messages").get("to_id").getAsString());
		assertEquals(applicant, to.get("username").getAsString());
	}

	@Test
	public void messagesAreDeletedFromTheListAndFromADetail() {
		openMessages("anna", "anna123");
		// Each row is a swipe layout with a trash view. Deleting asks for confirmation, then
		// reports success in a second alert.
		assertTrue(row(0).findViewById(R.id.trash).performClick());
		settle();
		assertEquals(activity.getString(R.string.want_delete_message), alert());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.success_delete_message), alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, count());
		assertEquals("RE: Question about the Android job", rowText(0, R.id.row_message_textview_title));
		// The record remains in the store, and its deleted_by array now contains the quoted id "1"
		// of the user who deleted it.
		assertTrue(stored("1").getAsJsonArray("deleted_by").toString().contains("\"1\""));

		openRow(0);
		// Deleting from the detail screen needs no confirmation, and closing the success alert
		// returns to the list.
		tap(R.id.fragment_message_detail_textview_delete);
		assertEquals(activity.getString(R.string.success_delete_message), alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		onScreen(FragmentMyMessages.class);
		assertEquals(0, count());
		assertEquals(View.VISIBLE, view(R.id.fragment_textview_data_not_found).getVisibility());
	}

	@Test
	public void aRefusedSendOrDeleteShowsTheServersError() {
		openMessages("anna", "anna123");
		tap(R.id.activity_main_imageview_edit);
		type(R.id.fragment_new_message_edittext_to, "nobody");
		type(R.id.fragment_new_message_edittext_subject, "Hi");
		sendMessage("Hello?");
		// A refused send shows a failure toast and also an alert with the server's error code, and
		// the composer stays open.
		assertEquals(activity.getString(R.string.unsuccess_send_message), ShadowToast.getTextOfLatestToast());
		assertEquals("NO_SUCH_USER", alert());
		onScreen(FragmentNewMessages.class);
		press(AlertDialog.BUTTON_POSITIVE);

		tap(R.id.activity_main_textview_cancel);
		// The first stored message is removed on the server only, so deleting the listed row 0 is
		// refused with NO_SUCH_MESSAGE.
		server.store.table("messages").remove(0);
		assertTrue(row(0).findViewById(R.id.trash).performClick());
		settle();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.unsuccess_delete_message), ShadowToast.getTextOfLatestToast());
		assertEquals("NO_SUCH_MESSAGE", alert());
	}

	// The app's way through its screens

	private void openMessages(String user, String password) {
		signIn(user, password);
		// The home screen reached after sign-in tells which account type is signed in, and that
		// chooses the message centre tile.
		boolean seeker = screen() instanceof FragmentHomeJobseeker;
		tap(seeker ? R.id.fragment_home_jobseeker_imageview_message_centre : R.id.fragment_home_employer_imageview_message_centre);
		onScreen(FragmentMyMessages.class);
	}

	/** Types the message, taps Send, confirms, and closes the answer when it is the success. */
	private void sendMessage(String message) {
		type(R.id.fragment_new_message_edittext_message, message);
		tap(R.id.activity_main_textview_send);
		press(AlertDialog.BUTTON_POSITIVE);
		// The closing tap happens only on success, so a refusal leaves its alert open for the
		// caller to read.
		if (activity.getString(R.string.success_send_message).equals(alert()))
			press(AlertDialog.BUTTON_NEGATIVE);
	}

	private ListView list() {
		return view(R.id.fragment_message_listview);
	}

	private int count() {
		// Before the list loads the adapter is null, which counts as 0. Footer views, such as the
		// View more footer, are subtracted so only message rows are counted.
		return list().getAdapter() == null ? 0 : list().getCount() - list().getFooterViewsCount();
	}

	private View row(int position) {
		return adapterRow(list(), position);
	}

	private String rowText(int position, int id) {
		return text(row(position), id);
	}

	private int mark(int position) {
		// getCreatedFromResId gives the drawable resource the icon was created from, so it can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) row(position).findViewById(R.id.row_message_imageview)).getDrawable()).getCreatedFromResId();
	}

	private boolean bold(int position) {
		TextView name = row(position).findViewById(R.id.row_message_textview_user);
		// A name counts as bold if its paint fakes bold or its typeface has the BOLD bit. Because
		// && binds tighter than ||, the null check guards getStyle.
		return name.getPaint().isFakeBoldText() || name.getTypeface() != null && (name.getTypeface().getStyle() & Typeface.BOLD) != 0;
	}

	private void openRow(int position) {
		// Clicking the swipe layout's surface view opens the message; a click on the row itself
		// could land on the trash view behind it.
		assertTrue(((SwipeLayout) row(position)).getSurfaceView().performClick());
		settle();
	}

	private JsonObject stored(String id) {
		return record("messages", "id", id);
	}

	private static JsonObject message(String id, String from, String to, String subject, String notify) {
		JsonObject m = new JsonObject();
		m.addProperty("id", id);
		m.addProperty("from_id", from);
		m.addProperty("to_id", to);
		m.addProperty("subject", subject);
		m.addProperty("message", subject + " text");
		// Time is 1457000000 minus the id, so a larger id gives an older message; for example, id
		// 50 gets 1456999950.
		m.addProperty("time", String.valueOf(1457000000L - Long.parseLong(id)));
		// Status "0" makes each added message unread, and notify is passed in so a notification
		// row can be made.
		m.addProperty("status", "0");
		m.addProperty("notify", notify);
		return m;
	}
}
