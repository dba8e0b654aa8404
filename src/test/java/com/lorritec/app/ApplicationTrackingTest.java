/*
 * Tests of the application-tracking screen of employer acme. Each test opens the screen through
 * openTracking, finds rows by applicant name, and checks both the screen and the server's
 * applications table, which it reads through record. tapIn clicks a view in the named row and then
 * calls settle, so the next screen or dialog is in place before the asserts. back does the same
 * for the back key and then checks that the tracking screen has returned.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorritec.app.helper.Tags;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An Employer tracks the applications to its jobs: filters, row actions, approve, reject, notes. */
public class ApplicationTrackingTest extends RunningApp {

	@Test
	public void anEmployerListsTheApplicationsAndFiltersThemByScore() {
		openTracking();
		assertEquals(List.of("Ben Cole", "Carla Diaz", "Anna Berg"), names());
		assertEquals("Texas, Austin", rowText("Anna Berg", R.id.row_application_tracking_textview_place_name));
		assertEquals("Android Developer", rowText("Anna Berg", R.id.row_application_tracking_textview_job_value));

		tap(R.id.fragment_application_tracking_edittext_score);
		// pick(1) chooses the second entry of the open dialog's list, which the score field then
		// shows as Passed.
		pick(1);
		assertEquals("Passed", text(R.id.fragment_application_tracking_edittext_score));
		// A chosen filter takes effect when the view more button is tapped.
		tap(R.id.fragment_application_tracking_button_view_more);
		assertEquals(List.of("Carla Diaz", "Anna Berg"), names());
		tapIn("Carla Diaz", R.id.row_application_tracking_textview_job_value);
		// Coming back from a job page keeps the filtered list rather than showing all three again.
		back();
		assertEquals(List.of("Carla Diaz", "Anna Berg"), names());
	}

	@Test
	public void anApplicationIsApprovedAndAnotherRejected() {
		openTracking();
		// Approving Ben changes application 3 on the server, and rejecting Carla below changes
		// application 2, so those are their ids.
		tapIn("Ben Cole", R.id.row_application_tracking_imageview_accept);
		assertEquals(activity.getString(R.string.success_application_approve), alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("APPROVED", application("3").get("status").getAsString());
		assertEquals("APPROVED", rowText("Ben Cole", R.id.row_application_tracking_textview_app_status_value));
		// After approval the accept icon is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, row("Ben Cole").findViewById(R.id.row_application_tracking_imageview_accept).getVisibility());

		tapIn("Carla Diaz", R.id.row_application_tracking_imageview_reject);
		assertEquals(activity.getString(R.string.success_application_reject), alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("REJECTED", application("2").get("status").getAsString());
		assertEquals("REJECTED", rowText("Carla Diaz", R.id.row_application_tracking_textview_app_status_value));
		assertEquals(View.INVISIBLE, row("Carla Diaz").findViewById(R.id.row_application_tracking_imageview_reject).getVisibility());
	}

	@Test
	public void myNoteOnAnApplicationIsSaved() {
		openTracking();
		tapIn("Carla Diaz", R.id.row_application_tracking_textview_my_note);
		onScreen(FragmentEditMyNote.class);
		assertEquals("Call her back", text(R.id.fragment_edit_note_edittext_note));
		// The typed note has spaces at both ends; the saved note is trimmed, as the check below
		// shows.
		type(R.id.fragment_edit_note_edittext_note, " Second interview ");
		tap(R.id.fragment_new_account_button_save);
		assertEquals(activity.getString(R.string.success_note_saved), alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		onScreen(FragmentApplicationTracking.class);
		assertEquals("Second interview", application("2").get("note").getAsString());
		// All three rows are back after the save, so returning from the note screen keeps the
		// list.
		assertEquals(3, names().size());
	}

	@Test
	public void viewMoreAddsTheNextPageOfApplications() {
		copies("applications", 1, 100);
		openTracking();
		// After copies, the first page holds 100 rows, and view more adds the last 3, making 103.
		assertEquals(100, names().size());
		viewMore(rows());
		assertEquals(103, names().size());
	}

	// Rules, branches and error paths

	@Test
	public void theJobAndPriorityFiltersNarrowTheListAndTheirFirstEntryClearsThem() {
		openTracking();
		tap(R.id.fragment_application_tracking_edittext_text);
		assertEquals("All gigs", text(dialogList().getChildAt(0), R.id.row_dialog_listview_textview_title));
		pick(3);
		assertEquals("QA Engineer", text(R.id.fragment_application_tracking_edittext_text));
		tap(R.id.fragment_application_tracking_button_view_more);
		// Only Ben has an application to QA Engineer.
		assertEquals(List.of("Ben Cole"), names());

		tap(R.id.fragment_application_tracking_edittext_priority);
		pick(1);
		tap(R.id.fragment_application_tracking_button_view_more);
		// Adding priority 1 leaves no rows, so the not-found message shows.
		assertEquals(List.of(), names());
		assertEquals(View.VISIBLE, view(R.id.fragment_textview_data_not_found).getVisibility());

		tap(R.id.fragment_application_tracking_edittext_text);
		// Entry 0 clears the job filter while the priority filter stays, leaving only Anna.
		pick(0);
		tap(R.id.fragment_application_tracking_button_view_more);
		assertEquals(List.of("Anna Berg"), names());
		assertEquals(View.GONE, view(R.id.fragment_textview_data_not_found).getVisibility());
	}

	@Test
	public void eachRowActionOpensItsScreen() {
		openTracking();
		tapIn("Ben Cole", R.id.row_application_tracking_textview_job_value);
		onScreen(FragmentJobDescription.class);
		back();
		tapIn("Ben Cole", R.id.row_application_tracking_textview_resume_value);
		onScreen(FragmentResumesDetails.class);
		assertEquals("Drummer for Hire", text(R.id.fragment_resume_detail_textview_designer_position));
		back();
		tapIn("Ben Cole", R.id.row_application_tracking_textview_contact);
		onScreen(FragmentNewMessages.class);
		assertEquals("ben", text(R.id.fragment_new_message_edittext_to));
		back();
		tapIn("Ben Cole", R.id.row_application_tracking_imageview_arrow);
		// The arrow opens a web screen whose URL ends with Ben's profile sid 2 and the employer's
		// user sid 10.
		assertTrue(onScreen(FragmentWebviewNew.class).getArguments().getString(Tags.INTENT_URL)
				.endsWith("profile_sid=2&user_sid=10"));
		back();

		tapIn("Ben Cole", R.id.row_application_tracking_textview_detail);
		// The detail tap shows a dialog with the applicant's text; it is dismissed before the next
		// tap.
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("I test things too.",
				((TextView) note.findViewById(R.id.row_application_tracking_textview_description)).getText().toString());
		note.dismiss();
		tapIn("Ben Cole", R.id.row_application_tracking_textview_resume_attached);
		assertEquals(activity.getString(R.string.proceed_to_download), alert());
	}

	@Test
	public void aFailedApprovalSaysSoAndShowsTheServersError() {
		openTracking();
		// Removing application 3 from the store makes the server refuse the approval.
		server.store.table("applications").remove(application("3"));
		tapIn("Ben Cole", R.id.row_application_tracking_imageview_accept);
		// A failure gives two signs: a toast with the app's own text and an alert with the
		// server's error code.
		assertEquals(activity.getString(R.string.unsuccess_application_approve), ShadowToast.getTextOfLatestToast());
		assertEquals("NO_SUCH_APPLICATION", alert());
	}

	// Helpers

	private void openTracking() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_application_tracking);
		onScreen(FragmentApplicationTracking.class);
	}

	private void back() {
		activity.onBackPressed();
		settle();
		onScreen(FragmentApplicationTracking.class);
	}

	private ListView rows() {
		// row() reads getChildAt, which covers only the rows that were laid out, so the list goes
		// through laidOut first.
		return laidOut((ListView) view(R.id.fragment_application_tracking_listview));
	}

	private List<String> names() {
		return column(rows(), R.id.row_application_tracking_textview_name);
	}

	private View row(String applicant) {
		ListView list = rows();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.row_application_tracking_textview_name).equals(applicant))
				return list.getChildAt(i);
		}
		// Only laid-out children are searched, so an applicant further down the list also ends
		// here.
		throw new AssertionError("no row of " + applicant);
	}

	private String rowText(String applicant, int id) {
		return text(row(applicant), id);
	}

	private void tapIn(String applicant, int id) {
		// assertTrue fails when the view has no click listener, so an action that is not wired is
		// caught here.
		assertTrue(row(applicant).findViewById(id).performClick());
		settle();
	}

	private static JsonObject application(String id) {
		return record("applications", "id", id);
	}
}
