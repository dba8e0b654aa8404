/*
 * Drives a job seeker's job features end to end through the running app. Each test either signs in
 * or starts as a guest, taps through screens with the inherited helpers, and then checks two
 * things: what the UI shows (toasts, alerts, the current screen, list rows, loaded URLs) and what
 * was written to the server's store tables. The private helpers at the bottom wrap the recurring
 * gestures. searchJobs opens a result list from the home screen, tapAction expands a row's action
 * strip before tapping an action, openDetails opens a job's details, and position finds a row by
 * job id. Server-side checks read the first users record through anna(), and counts such as the
 * four stored applications assume the seeded data.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetJobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The JobSeeker's jobs around job listings, from the home screen against the replacement server. */
public class JobSeekerJobsTest extends RunningApp {

	// Home dashboard [37]

	@Test
	public void homeTilesOpenTheirScreensAndTheBellShowsUnreadMessages() {
		signIn("anna", "anna123");
		// The bell is expected visible right after sign-in because this user starts with unread
		// messages; the test ends by checking it hides again.
		assertEquals(View.VISIBLE, view(R.id.activity_main_imageview_notification).getVisibility());
		// Each row pairs a home tile id with its expected target: a Fragment class for a native
		// screen, or a String URL for a web page. For web pages the URL is a Tags base followed by
		// the user's sid 1, or by a query with profile_sid and user_sid.
		Object[][] tiles = { { R.id.fragment_home_jobseeker_imageview_search_gig, FragmentFindJob.class },
				{ R.id.fragment_home_jobseeker_imageview_search_gig_profile, FragmentFindGigProfile.class },
				{ R.id.fragment_home_jobseeker_imageview_my_resumes, FragmentResumes.class },
				{ R.id.fragment_home_jobseeker_imageview_post_resumes, FragmentPostResume.class },
				{ R.id.fragment_home_jobseeker_imageview_saved_jobs, FragmentSavedJobs.class },
				{ R.id.fragment_home_jobseeker_imageview_alerts, FragmentSaveAlertDetails.class },
				{ R.id.fragment_home_jobseeker_imageview_message_centre, FragmentMyMessages.class },
				{ R.id.fragment_home_jobseeker_imageview_my_notification, FragmentNotificationJobseeker.class },
				{ R.id.fragment_home_jobseeker_imageview_my_products, FragmentMyProducts.class },
				{ R.id.fragment_home_jobseeker_imageview_my_invoice, FragmentMyInvoice.class },
				{ R.id.fragment_home_jobseeker_imageview_my_profile, Tags.URL_VIEW_PROFILE + "profile_sid=1&user_sid=1" },
				{ R.id.fragment_home_jobseeker_imageview_edit_profile, Tags.URL_EDIT_PROFILE + "1" },
				{ R.id.fragment_home_jobseeker_imageview_shopping_cart, Tags.URL_SHOPPING_CART + "1" },
				{ R.id.fragment_home_jobseeker_imageview_upgrade_membership, Tags.URL_UPGRADE_MEMBERSHIP + "1" },
				{ R.id.fragment_home_jobseeker_imageview_blogs, Tags.URL_BLOG },
				{ R.id.fragment_home_jobseeker_imageview_career_counseling, Tags.URL_CAREER_COUNSELING } };
		// Returning home after every tile keeps the next tap aimed at a view that exists on the
		// home screen.
		for (Object[] tile : tiles) {
			tap((Integer) tile[0]);
			// The runtime type of the second element chooses the check: a String is compared with
			// the page the web view loaded, anything else is treated as a fragment class.
			if (tile[1] instanceof String) {
				assertEquals(tile[1], loadedUrl());
			} else {
				// The cast is needed because the array is typed Object[][]; every non-String entry
				// in the table above is a Fragment subclass.
				onScreen((Class<? extends Fragment>) tile[1]);
			}
			tap(R.id.activity_main_imageview_home);
			onScreen(FragmentHomeJobseeker.class);
		}
		// After all tiles have been visited, the bell is tapped; it opens the message centre, and
		// the bell is then expected to be GONE.
		tap(R.id.activity_main_imageview_notification);
		onScreen(FragmentMyMessages.class);
		assertEquals(View.GONE, view(R.id.activity_main_imageview_notification).getVisibility());
	}

	@Test
	public void theBellStaysHiddenWithoutUnreadMessagesAndTheDeniedTilesSayWhy() {
		signIn("carla", "carla123");
		onScreen(FragmentHomeJobseeker.class);
		// This user has no unread messages, so the bell is already GONE on the home screen.
		assertEquals(View.GONE, view(R.id.activity_main_imageview_notification).getVisibility());
		tap(R.id.fragment_home_jobseeker_imageview_tmg_rewards);
		// A tile that is not allowed for this account type shows an explanatory alert and leaves
		// the app on the home screen.
		assertEquals("This feature is not part of a job seeker account.", alert());
		onScreen(FragmentHomeJobseeker.class);
	}

	// Top 10 contacts [16]

	@Test
	public void topTenContactsOpensTheUsersPage() {
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_top_ten);
		// The top ten page URL is the Tags base plus the user's sid, and the header title comes
		// from the top_10 string resource.
		assertEquals(Tags.URL_TOP_TEN + "1", loadedUrl());
		assertEquals(activity.getString(R.string.top_10), text(R.id.activity_main_textview_title));
	}

	// Save a job [8]

	@Test
	public void aJobSavedFromTheResultsAndFromTheDetailsShowsInSavedJobs() {
		signIn("anna", "anna123");
		ListView results = searchJobs("Android");
		// The id is read before saving so the expected saved array can be built. Row 1 is saved
		// from the list and row 0 from its details, and the assertion below expects the stored
		// order to follow the order of saving.
		String fromRow = job(results, 1).getId();
		tapAction(results, 1, R.id.fragment_listrow_swipe_textview_save_job);
		assertEquals(activity.getString(R.string.success_save_job), toast());
		openDetails(results, 0);
		// AppSession.currentJob holds the job shown on the details screen, which is the row 0 job
		// opened just above.
		String fromDetails = AppSession.currentJob.getId();
		tap(R.id.fragment_job_description_textview_saved_job);
		assertEquals(activity.getString(R.string.success_save_job), toast());
		// list builds a JsonArray, and Gson compares arrays element by element, so both the ids
		// and their order must match.
		assertEquals(list(fromRow, fromDetails), anna().get("saved"));

		tap(R.id.activity_main_imageview_home);
		tap(R.id.fragment_home_jobseeker_imageview_saved_jobs);
		ListView saved = view(R.id.fragment_saved_jobs_listview);
		// The saved jobs screen lists both jobs in the same order they were saved.
		assertEquals(2, saved.getAdapter().getCount());
		assertEquals(fromRow, job(saved, 0).getId());
		assertEquals(fromDetails, job(saved, 1).getId());
	}

	@Test
	public void aJobAlreadySavedIsNotSavedAgain() {
		signIn("anna", "anna123");
		ListView results = searchJobs("Android");
		tapAction(results, 0, R.id.fragment_listrow_swipe_textview_save_job);
		// Clearing toasts here means a missing toast on the repeat tap reads as null instead of
		// the earlier success text.
		ShadowToast.reset();
		tapAction(results, 0, R.id.fragment_listrow_swipe_textview_save_job);
		assertEquals(activity.getString(R.string.error_already_saved_job), toast());
		openDetails(results, 0);
		tap(R.id.fragment_job_description_textview_saved_job);
		assertEquals(activity.getString(R.string.error_already_saved_job), toast());
		// A size of 1 proves that neither the second list tap nor the details tap added a
		// duplicate.
		assertEquals(1, anna().getAsJsonArray("saved").size());
	}

	@Test
	public void aGuestIsSentToSignInToSaveOrApplyAndToldSoOnTheDetails() {
		// Without signIn, the app opens on the guest search screen, which has its own keyword
		// field and search button.
		startApp();
		type(R.id.fragment_login_search_edittext_keywords, "Android");
		tap(R.id.fragment_login_search_relative_button_search);
		tapAction(view(R.id.fragment_advance_search_listview), 0, R.id.fragment_listrow_swipe_textview_view);
		onScreen(FragmentJobDescription.class);
		// On the details screen, each member-only action gives a guest a toast and stays on the
		// screen.
		tap(R.id.fragment_job_description_textview_saved_job);
		assertEquals(activity.getString(R.string.error_save_job_not_signed_in), toast());
		tap(R.id.fragment_job_description_textview_tell_friend);
		assertEquals(activity.getString(R.string.error_tell_friend_not_signed_in), toast());
		tap(R.id.fragment_job_description_textview_add_contact);
		assertEquals(activity.getString(R.string.error_save_contact_not_signed_in), toast());

		tap(R.id.activity_main_imageview_back);
		// From the results list, the same refusal comes as an alert instead; toSignIn then
		// dismisses it, which lands on the login screen, so the search is repeated before trying
		// Apply.
		tapAction(view(R.id.fragment_advance_search_listview), 0, R.id.fragment_listrow_swipe_textview_save_job);
		assertEquals(activity.getString(R.string.error_save_job_not_signed_in), alert());
		toSignIn();
		type(R.id.fragment_login_search_edittext_keywords, "Android");
		tap(R.id.fragment_login_search_relative_button_search);
		tapAction(view(R.id.fragment_advance_search_listview), 0, R.id.fragment_listrow_swipe_textview_apply_now);
		assertEquals(activity.getString(R.string.error_apply_not_signed_in), alert());
		toSignIn();
		// The guest's taps left nothing behind: no saved array was created, and the applications
		// table still holds its seeded four records.
		assertNull(anna().get("saved"));
		assertEquals(4, server.store.table("applications").size());
	}

	// Saved jobs [9]

	@Test
	public void savedJobsListOpensAJobAndDeletesInEditMode() {
		// The saved ids are put on the server record before sign-in so the saved jobs screen loads
		// them; the ids map to the two titles asserted below.
		anna().add("saved", list("1", "2"));
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_saved_jobs);
		ListView saved = view(R.id.fragment_saved_jobs_listview);
		assertEquals("Android Developer", title(saved, 0));
		assertEquals("Backend Java Engineer", title(saved, 1));
		// performClick returns true only when a click listener ran, so assertTrue also fails if
		// the row has no handler; settle lets the posted screen change happen.
		assertTrue(row(saved, 0).findViewById(R.id.row_job_results_list_relative_top).performClick());
		settle();
		onScreen(FragmentJobDescription.class);
		assertEquals("Android Developer", text(R.id.fragment_job_description_textview_office_receptionist));
		tap(R.id.activity_main_imageview_back);

		// Edit mode shows a delete icon on each row. Tapping the header delete icon leaves edit
		// mode: the row icons hide and the edit icon returns.
		tap(R.id.activity_main_imageview_edit);
		// The list view is looked up again after returning from the details screen.
		saved = view(R.id.fragment_saved_jobs_listview);
		assertEquals(View.VISIBLE, row(saved, 0).findViewById(R.id.row_job_results_list_imageview_delete).getVisibility());
		tap(R.id.activity_main_imageview_delete);
		assertEquals(View.GONE, row(saved, 0).findViewById(R.id.row_job_results_list_imageview_delete).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.activity_main_imageview_edit).getVisibility());
		tap(R.id.activity_main_imageview_edit);
		View delete = row(saved, 0).findViewById(R.id.row_job_results_list_imageview_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertTrue(delete.performClick());
		settle();
		assertEquals(activity.getString(R.string.success_delete_saved_job), toast());
		// Deleting the first saved job leaves only "2", both on the server and in the adapter.
		assertEquals(list("2"), anna().get("saved"));
		assertEquals(1, saved.getAdapter().getCount());
		assertEquals("Backend Java Engineer", title(saved, 0));
		assertTrue(row(saved, 0).findViewById(R.id.row_job_results_list_imageview_delete).performClick());
		settle();
		// Deleting the last saved job empties the stored array, and the app then returns to the
		// home screen.
		assertEquals(list(), anna().get("saved"));
		onScreen(FragmentHomeJobseeker.class);
	}

	@Test
	public void aDeletedSavedJobCanBeSavedAgainAndAnEmptyListHasNothingToEdit() {
		// Starting with a single saved job means one delete empties the list and sends the app
		// home.
		anna().add("saved", list("1"));
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_saved_jobs);
		tap(R.id.activity_main_imageview_edit);
		assertTrue(row(view(R.id.fragment_saved_jobs_listview), 0)
				.findViewById(R.id.row_job_results_list_imageview_delete).performClick());
		settle();
		onScreen(FragmentHomeJobseeker.class);

		ListView results = searchJobs("Android");
		// position finds the row by job id, so the test does not depend on where job 1 appears in
		// the results.
		int at = position(results, "1");
		tapAction(results, at, R.id.fragment_listrow_swipe_textview_save_job);
		assertEquals(activity.getString(R.string.success_save_job), toast());
		assertEquals(list("1"), anna().get("saved"));

		// JsonObject.add replaces the existing "saved" member, so the user now has an empty saved
		// array.
		anna().add("saved", list());
		tap(R.id.activity_main_imageview_home);
		tap(R.id.fragment_home_jobseeker_imageview_saved_jobs);
		// An empty list shows the placeholder text view, and Edit on it answers with a no-data
		// alert instead of entering edit mode.
		assertEquals(View.VISIBLE, view(R.id.fragment_saved_jobs_textview).getVisibility());
		tap(R.id.activity_main_imageview_edit);
		assertEquals(activity.getString(R.string.error_save_job_no_data_found), alert());
	}

	// Apply to a job [10]

	@Test
	public void applyingThroughTheFormSendsTheResumeAndCoverLetter() {
		signIn("anna", "anna123");
		ListView results = searchJobs("Android");
		// Job 25 is chosen because job 1 is already applied to in the seed, as the refusal test
		// below shows.
		int at = position(results, "25");
		tapAction(results, at, R.id.fragment_listrow_swipe_textview_apply_now);
		onScreen(FragmentApplyJobs.class);
		Spinner resumes = view(R.id.fragment_apply_job_spinner_resume);
		// The user's two resumes fill the spinner. Selecting index 1 must send the id of
		// AppSession.currentUser.resumes.get(1), which is checked further down.
		assertEquals(2, resumes.getCount());
		resumes.setSelection(1);
		type(R.id.fragment_apply_job_edittext_coverLetter, "Android is my daily work.");
		tap(R.id.fragment_apply_job_textview_apply);
		assertEquals(activity.getString(R.string.success_apply), toast());
		onScreen(FragmentJobResultJobSeeker.class);
		JsonObject applied = last("applications");
		assertEquals("25", applied.get("listing_id").getAsString());
		assertEquals("1", applied.get("user_sid").getAsString());
		assertEquals(AppSession.currentUser.resumes.get(1).getId(), applied.get("resume_sid").getAsString());
		// "cover_later" is the key under which the server stores the cover letter text.
		assertEquals("Android is my daily work.", applied.get("cover_later").getAsString());

		// The results list is looked up again after the apply screen returns to it; a second apply
		// to the same job is refused and stays on the results.
		results = view(R.id.fragment_advance_search_listview);
		tapAction(results, position(results, "25"), R.id.fragment_listrow_swipe_textview_apply_now);
		assertEquals(activity.getString(R.string.error_already_applied), toast());
		onScreen(FragmentJobResultJobSeeker.class);
	}

	@Test
	public void applyingIsRefusedForAJobAppliedToAnEmptyCoverLetterAndAUserWithoutResume() {
		signIn("anna", "anna123");
		ListView results = searchJobs("Android");
		// Job 1 is already applied to in the seed, so the form never opens for it.
		tapAction(results, position(results, "1"), R.id.fragment_listrow_swipe_textview_apply_now);
		assertEquals(activity.getString(R.string.error_already_applied), toast());
		tapAction(results, position(results, "25"), R.id.fragment_listrow_swipe_textview_apply_now);
		// A cover letter made only of spaces counts as empty; the form stays open and the
		// applications table keeps its seeded four records.
		type(R.id.fragment_apply_job_edittext_coverLetter, "   ");
		tap(R.id.fragment_apply_job_textview_apply);
		assertEquals(activity.getString(R.string.field_error_empty_value_cover_letter), toast());
		onScreen(FragmentApplyJobs.class);
		assertEquals(4, server.store.table("applications").size());

		// The resumes of user "4" are removed before that user signs in, to reach the case where a
		// user has no resume.
		removeResumesOf("4");
		tap(R.id.activity_main_imageview_home);
		// Pressing back on the home screen raises a dialog; its positive button is pressed before
		// the next user signs in.
		activity.onBackPressed();
		settle();
		press(AlertDialog.BUTTON_POSITIVE);
		signIn("dan", "dan123");
		results = searchJobs("Android");
		// Without a resume, Apply gives a toast and stays on the results instead of opening the
		// form.
		tapAction(results, 0, R.id.fragment_listrow_swipe_textview_apply_now);
		assertEquals(activity.getString(R.string.error_apply_no_resume), toast());
		onScreen(FragmentJobResultJobSeeker.class);
	}

	@Test
	public void theDetailsScreenOpensTheApplyPageUnlessAlreadyApplied() {
		signIn("anna", "anna123");
		ListView results = searchJobs("Android");
		openDetails(results, position(results, "25"));
		tap(R.id.fragment_job_description_textview_apply_job);
		// Apply on the details screen loads a web page whose URL is the Tags base, then the job
		// id, then &user_id= and the user's sid.
		assertEquals(Tags.URL_APPY_JOB + "25&user_id=1", loadedUrl());
		assertEquals(activity.getString(R.string.apply_this_job), text(R.id.activity_main_textview_title));

		// Two backs go from the apply page to the details screen and then to the results.
		tap(R.id.activity_main_imageview_back);
		tap(R.id.activity_main_imageview_back);
		results = view(R.id.fragment_advance_search_listview);
		openDetails(results, position(results, "1"));
		tap(R.id.fragment_job_description_textview_apply_job);
		assertEquals(activity.getString(R.string.error_already_applied), toast());
		onScreen(FragmentJobDescription.class);
	}

	// Tell a friend [11], add the poster to my contacts [12]

	@Test
	public void tellAFriendCopiesOrSharesTheJobsLink() {
		signIn("anna", "anna123");
		ListView results = searchJobs("Android");
		openDetails(results, position(results, "25"));
		// The shared link is the server base URL followed by display-listing/ and the job id, for
		// both copying and sharing.
		String link = server.baseUrl() + "display-listing/25/";
		// Entry 0 of the Tell a friend list copies the link to the clipboard and confirms this
		// with an alert.
		tellFriend(0);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.link_copied), alert());

		// Entry 2 starts an ACTION_SEND intent that carries the link as EXTRA_TEXT.
		tellFriend(2);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

		// Entry 1 asks for READ_CONTACTS first; Robolectric records a permission request as a
		// started activity with the REQUEST_PERMISSIONS action.
		tellFriend(1);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
		// The denial is fed back with request code 101; the app shows a toast and starts nothing
		// else.
		activity.onRequestPermissionsResult(101, new String[] { Manifest.permission.READ_CONTACTS },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(activity.getString(R.string.contact_permission), toast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void addingThePosterToMyContactsKeepsThemOnTheServer() {
		signIn("anna", "anna123");
		ListView results = searchJobs("Android");
		openDetails(results, position(results, "25"));
		tap(R.id.fragment_job_description_textview_add_contact);
		// The success toast is formatted with the poster's name, and the user's stored contacts
		// become the single id "10".
		assertEquals(activity.getString(R.string.contact_name_success_save_contact, "Alice Moss"), toast());
		assertEquals(list("10"), anna().get("contacts"));
	}

	// My applications [15]

	@Test
	public void myApplicationsListsTheAppliedJobsOnceAProductAllowsIt() {
		signIn("anna", "anna123");
		// Without a suitable product, My applications is refused with a toast and stays on the
		// home screen.
		tap(R.id.fragment_home_jobseeker_imageview_my_application);
		assertEquals(activity.getString(R.string.you_dont_have_access), toast());
		onScreen(FragmentHomeJobseeker.class);

		// giveProduct grants user "1" the product "21"; after that the same tile opens the list.
		giveProduct("1", "21");
		ListView results = searchJobs("Android");
		tapAction(results, position(results, "25"), R.id.fragment_listrow_swipe_textview_apply_now);
		type(R.id.fragment_apply_job_edittext_coverLetter, "Hire me.");
		tap(R.id.fragment_apply_job_textview_apply);
		tap(R.id.activity_main_imageview_home);
		tap(R.id.fragment_home_jobseeker_imageview_my_application);
		onScreen(FragmentMyApplication.class);
		ListView applications = view(R.id.fragment_my_feedback_listview);
		// Two rows are expected: the seeded application first and the new one for job 25 second.
		assertEquals(2, applications.getAdapter().getCount());
		assertEquals("Android Developer", text(row(applications, 0), R.id.row_application_tracking_textview_job_value));
		assertEquals("Acme Software", text(row(applications, 0), R.id.row_application_tracking_textview_name));
		assertEquals("PENDING", text(row(applications, 0), R.id.row_application_tracking_textview_status));
		assertEquals("Waiting for review", text(row(applications, 0), R.id.row_application_tracking_textview_detail));
		assertEquals("25", job(applications, 1).getId());
		// Tapping an application row opens that job's details, which show its id.
		assertTrue(row(applications, 1).performClick());
		settle();
		onScreen(FragmentJobDescription.class);
		assertEquals("25", text(R.id.fragment_job_description_textview_job_id));
	}

	@Test
	public void myApplicationsViewMoreAddsTheNextPageAndARejectionReadsSo() {
		// With the copies added, the first page fills exactly 100 rows and shows View more.
		// Tapping it adds the remaining row, giving 101.
		copies("applications", 0, 100);
		// The record with id "1" is marked REJECTED, and row 0 shows that status as is.
		record("applications", "id", "1").addProperty("status", "REJECTED");
		giveProduct("1", "21");
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_my_application);
		ListView applications = view(R.id.fragment_my_feedback_listview);
		assertEquals(100, applications.getAdapter().getCount());
		assertEquals(View.VISIBLE, view(R.id.fragment_new_account_button_view_more).getVisibility());
		tap(R.id.fragment_new_account_button_view_more);
		assertEquals(101, applications.getAdapter().getCount());
		assertEquals("REJECTED", text(row(applications, 0), R.id.row_application_tracking_textview_status));
	}

	// Helpers

	/** Taps the OK of the alert that sends a guest to sign in. */
	private void toSignIn() {
		// The alert that sends a guest to sign in has its OK on the negative button, and pressing
		// it opens the login screen.
		press(AlertDialog.BUTTON_NEGATIVE);
		onScreen(FragmentLogin.class);
	}

	/** From the home screen: the job search with these keywords, its results list. */
	private ListView searchJobs(String keywords) {
		tap(R.id.fragment_home_jobseeker_imageview_search_gig);
		type(R.id.fragment_find_job_edittext_keywords, keywords);
		tap(R.id.fragment_find_job_button_search_now);
		onScreen(FragmentJobResultJobSeeker.class);
		return view(R.id.fragment_advance_search_listview);
	}

	/** Taps an action of a results row, opening the row's action strip first as a user does. */
	private void tapAction(ListView results, int position, int id) {
		// The toggle is tapped only when the strip is hidden, because tapping it on an open strip
		// could close the strip again.
		if (row(results, position).findViewById(R.id.expandable).getVisibility() != View.VISIBLE) {
			tapInRow(results, position, R.id.expandable_toggle_button);
		}
		// This assertion fails clearly if the strip did not open, instead of letting the action
		// tap miss.
		assertEquals(View.VISIBLE, row(results, position).findViewById(R.id.expandable).getVisibility());
		tapInRow(results, position, id);
	}

	private void tapInRow(ListView list, int position, int id) {
		// The click must reach a listener, or assertTrue fails; settle runs the work that the
		// click posted.
		assertTrue(row(list, position).findViewById(id).performClick());
		settle();
	}

	/** Taps Tell a friend on the job's details and picks an entry of the list it offers. */
	private void tellFriend(int entry) {
		tap(R.id.fragment_job_description_textview_tell_friend);
		// The Tell a friend list is the latest alert dialog, and clickOnItem picks its entry by
		// index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		settle();
	}

	/** Taps the top of a results row, which opens the job's details. */
	private void openDetails(ListView results, int position) {
		tapInRow(results, position, R.id.row_job_results_list_relative_top);
		onScreen(FragmentJobDescription.class);
	}

	private String title(ListView list, int position) {
		return text(row(list, position), R.id.row_job_results_list_textview_job_title);
	}

	/**
	 * Adapter items that are not GetJobs.Listing are skipped. A missing id throws AssertionError
	 * with the id, so the test fails instead of tapping a wrong row.
	 */
	private static int position(ListView list, String jobId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof GetJobs.Listing && job(list, i).getId().equals(jobId)) {
				return i;
			}
		}
		throw new AssertionError("no job " + jobId);
	}

	private static String toast() {
		// Returns null when no toast has appeared since the last ShadowToast.reset.
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Builds a JsonArray of strings so it can be compared with stored arrays through Gson's
	 * equals.
	 */
	private static JsonArray list(String... values) {
		JsonArray out = new JsonArray();
		for (String value : values) {
			out.add(value);
		}
		return out;
	}

	/** The server's record of anna (user 1). */
	private static JsonObject anna() {
		// Takes the first row of the users table, which holds user sid 1 in the seeded data.
		return server.store.table("users").get(0).getAsJsonObject();
	}
}
