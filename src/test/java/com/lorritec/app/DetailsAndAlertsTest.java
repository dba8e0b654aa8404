/*
 * Drives the running app under Robolectric through a job's details, a resume's details, the map
 * page, a resume download, public profile pages and saved job alerts, and checks views, dialogs,
 * toasts and the server's store. Tests reach each screen through chained helpers: searchDevOps
 * signs in and runs a keyword-and-location search, and openDevOpsJob and saveAlert continue from
 * the results screen it leaves, so their order matters. Map lookups answer from DeviceGeocoder's
 * static found list, which the @Before method empties before every test.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;

/** Job and resume details, the map, a resume's download, profiles, and job alerts. */
@Config(shadows = DeviceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // lays text out for real, so a cut description shows "read more"
public class DetailsAndAlertsTest extends RunningApp {

	@Before
	public void nothingIsPlaced() {
		// found is static and shared by every Geocoder, so without this reset a place added by one
		// test would make a later test's lookup succeed; the map error test relies on the list
		// starting empty.
		DeviceGeocoder.found = new ArrayList<>();
	}

	// One test a job

	@Test
	public void aJobFromTheResultsShowsAllItsDetails() {
		// Forty copies of one sentence push the description past the five collapsed lines under
		// real text layout, so its read-more-down control shows; the requirement text stays short,
		// so its control stays invisible.
		record("jobs", "id", "6").addProperty("JobDescription", "<p>" + "Run our cloud build and deploy pipelines. ".repeat(40) + "</p>");
		openDevOpsJob();
		assertEquals("DevOps Engineer", text(R.id.fragment_job_description_textview_office_receptionist));
		assertEquals("Information Technology", text(R.id.fragment_job_description_textview_post));
		assertEquals("San Francisco, CA", text(R.id.fragment_job_description_textview_location));
		assertEquals("USD120000 per year", text(R.id.fragment_job_description_textview_salary));
		assertEquals("[Full time]", text(R.id.fragment_job_description_textview_employement_type));
		assertEquals("94103", text(R.id.fragment_job_description_textview_zipcode));
		assertEquals("6", text(R.id.fragment_job_description_textview_job_id));
		assertEquals("15", text(R.id.fragment_job_description_textview_views));
		// The posted-on date must equal the job record's activation_date as stored, so the
		// expected text is read from the store rather than fixed.
		assertEquals(field(record("jobs", "id", "6"), "activation_date"), text(R.id.fragment_job_description_textview_posted_on));
		assertEquals("Linux, CI, containers.", text(R.id.fragment_job_description_textview_job_requirement_detail).trim());
		assertEquals("Software Development: ", text(R.id.fragment_job_details_occupation_level));
		assertEquals("Backend Developer", text(R.id.fragment_job_details_occupation_value));
		assertEquals("Acme Software", text(R.id.fragment_job_description_textview_company_name));
		assertEquals("500 Lamar Blvd", text(R.id.fragment_job_description_textview_address));
		assertEquals("Austin, TX, United States", text(R.id.fragment_job_description_textview_company_location));
		// Phone and website carry a leading space; a guest sees the same leading space before a
		// sign-in prompt instead of the contact.
		assertEquals(" 512-555-0110", text(R.id.fragment_job_description_textview_phone));
		assertEquals(" http://acme.example", text(R.id.fragment_job_description_textview_website));
		assertEquals(View.VISIBLE, view(R.id.fragment_job_description_panel).getVisibility());
		// The screen shows 15 views, while the stored count is now 16, so opening the details
		// raises the server's count by one.
		assertEquals("16", field(record("jobs", "id", "6"), "views"));

		TextView description = view(R.id.fragment_job_description_textview_job_description_detail);
		assertEquals(View.VISIBLE, view(R.id.fragment_job_description_textview_job_description_read_more_down).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.fragment_job_description_textview_job_requirement_read_more_down).getVisibility());
		// Expanding lifts maxLines to Integer.MAX_VALUE and swaps the down control for the up one;
		// collapsing restores the 5-line limit and the down control.
		tap(R.id.fragment_job_description_textview_job_description_read_more_down);
		assertEquals(Integer.MAX_VALUE, description.getMaxLines());
		assertEquals(View.VISIBLE, view(R.id.fragment_job_description_textview_job_description_read_more_up).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.fragment_job_description_textview_job_description_read_more_down).getVisibility());
		tap(R.id.fragment_job_description_textview_job_description_read_more_up);
		assertEquals(5, description.getMaxLines());
		assertEquals(View.VISIBLE, view(R.id.fragment_job_description_textview_job_description_read_more_down).getVisibility());
	}

	@Test
	public void myResumeShowsAllItsDetails() {
		// Position 1 is the resume that has a file; its panel is GONE here, while a job seeker
		// sees a job's panel VISIBLE.
		openMyResume(1);
		assertEquals("201", text(R.id.fragment_resume_detail_textview_resume_id));
		assertEquals("Android Developer", text(R.id.fragment_resume_detail_textview_designer_position));
		assertEquals("Information Technology", text(R.id.fragment_resume_detail_textview_category));
		assertEquals("USD90000 per year", text(R.id.fragment_resume_detail_textview_salary));
		assertEquals("4 Years", text(R.id.fragment_resume_detail_textview_total_experience));
		assertEquals("78701", text(R.id.fragment_resume_detail_textview_zipcode));
		assertEquals("Austin, TX", text(R.id.fragment_resume_detail_textview_place));
		assertEquals("Austin, TX\nUnited States", text(R.id.fragment_resume_detail_textview_address));
		assertEquals("Anna Berg", text(R.id.fragment_resume_detail_textview_username));
		assertEquals("Java, Android, SQL", text(R.id.fragment_resume_detail_textview_skill).trim());
		ViewGroup work = view(R.id.fragment_resume_detail_linear_experience);
		assertEquals(2, work.getChildCount());
		// Row 0 joins company and industry with " | "; row 1 shows its dates day-first, as
		// 31/12/2013 shows.
		assertEquals("Freelance | Software", rowText(work, 0, R.id.fragment_resume_details_work_experience_company_industry));
		assertEquals("1/6/2012 - 31/12/2013", rowText(work, 1, R.id.fragment_resume_details_work_experience_dates));
		ViewGroup education = view(R.id.fragment_resume_detail_linear_education);
		assertEquals(1, education.getChildCount());
		assertEquals("Bachelor", rowText(education, 0, R.id.fragment_resume_details_education_degree));
		assertEquals("University of Texas", rowText(education, 0, R.id.fragment_resume_details_education_institute));
		assertEquals(View.GONE, view(R.id.fragment_resume_detail_panel).getVisibility());
	}

	@Test
	public void theJobsPlaceShowsOnTheMap() {
		// Every lookup answers with this one address, whose coordinates fill the two arguments of
		// show_map_webview as "37.7749" and "-122.4194".
		DeviceGeocoder.found.add(place(37.7749, -122.4194));
		openDevOpsJob();
		tap(R.id.fragment_job_description_textview_view_on_map);
		onScreen(FragmentWebview.class);
		assertEquals(str(R.string.map), text(R.id.activity_main_textview_title));
		assertEquals(activity.getString(R.string.show_map_webview, "37.7749", "-122.4194"), loadedUrl());
	}

	@Test
	public void aResumesFileIsDownloadedOnceConfirmed() {
		openMyResume(1);
		// The file link asks for confirmation first; only the positive button enqueues a
		// DownloadManager request, whose URI is the host URL plus the resume's file path.
		tap(R.id.fragment_resume_detail_textview_resume);
		assertEquals(str(R.string.proceed_to_download), alert());
		press(DialogInterface.BUTTON_POSITIVE);
		ShadowDownloadManager downloads = downloads();
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		assertEquals(Tags.HOST_URL + "files/anna_cv.pdf", request.getUri().toString());
		assertEquals(str(R.string.file_downloading), request.getTitle());
		assertEquals(str(R.string.file_download), request.getDescription());
	}

	@Test
	public void anotherUsersPublicProfileOpensFromTheGigProfiles() {
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_search_gig_profile);
		type(R.id.fragment_find_gig_profile_edittext_keywords, "Blue Note");
		tap(R.id.fragment_find_gig_profile_button_search_now);
		// Row 0 of the results opens another user's public page with profile_sid=2 but user_sid=1,
		// the same user_sid the signed-in user's own profile page uses in the next test.
		tapIn(R.id.fragment_gig_profile_search_listview, 0, R.id.row_gig_profile_results_list_relative_top);
		assertPage(str(R.string.gig_seeker_profile), Tags.HOST_URL + "mobile-public_user_page/?profile_sid=2&user_sid=1");
	}

	@Test
	public void myProfileOpensFromTheHome() {
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_my_profile);
		assertPage(str(R.string.menu_my_profile), Tags.HOST_URL + "mobile-public_user_page/?profile_sid=1&user_sid=1");
	}

	@Test
	public void theSearchIsSavedAsAWeeklyAlert() {
		searchDevOps();
		// saveAlert picks spinner position 1, which the store records as "weekly".
		saveAlert("DevOps by the bay", "DevOps");
		assertEquals(str(R.string.success_save_job_alert), ShadowToast.getTextOfLatestToast());
		onScreen(FragmentJobResultJobSeeker.class);
		JsonObject alert = last("alerts");
		assertEquals("1", field(alert, "user_sid"));
		assertEquals("DevOps by the bay", field(alert, "name"));
		assertEquals("weekly", field(alert, "frequency"));
		JsonObject criteria = alert.getAsJsonObject("criteria");
		assertEquals("DevOps", field(criteria, "keywords"));
		// The criteria keep the search's location although the form asks only for a name and a
		// keyword.
		assertEquals("San Francisco", field(criteria, "location"));
		assertEquals("Job", field(criteria, "listing_type"));
		// This user already has two alerts, so the new one lands at index 2 of the cached list and
		// carries the sid the server gave it.
		assertEquals(field(alert, "sid"), AppSession.currentUser.jobAlerts.get(2).sid);
	}

	@Test
	public void aSavedAlertRunsPageByPageAndAnotherIsDeleted() {
		// With the copied job rows, the first alert matches 105 jobs: the list first holds 101,
		// and one viewMore adds the remaining 4 and drops the footer since nothing is left to
		// load.
		copies("jobs", 0, 101);
		openAlerts("anna", "anna123");
		assertEquals("Android in Austin", rowText(R.id.savedSearchesList, 0, R.id.title));
		assertEquals("Penguin keeper", rowText(R.id.savedSearchesList, 1, R.id.title));
		tapIn(R.id.savedSearchesList, 0, 0);
		onScreen(FragmentJobResultJobSeeker.class);
		assertEquals("105 " + str(R.string.search_results_jobs_found), text(R.id.fragment_advance_search_textview_jobs_found));
		ListView list = view(R.id.fragment_advance_search_listview);
		assertEquals(101, list.getCount());
		viewMore(list);
		assertEquals(105, list.getCount());
		assertEquals(0, list.getFooterViewsCount());
		activity.onBackPressed();
		settle();
		// The edit button reveals each row's delete button; deleting row 1 removes the alert with
		// sid 2 from both the store and the adapter, leaving 1 row.
		tap(R.id.activity_main_imageview_edit);
		tapIn(R.id.savedSearchesList, 1, R.id.deleteButton);
		assertEquals(str(R.string.success_delete_job_alert), ShadowToast.getTextOfLatestToast());
		assertNull(record("alerts", "sid", "2"));
		assertEquals(1, ((ListView) view(R.id.savedSearchesList)).getAdapter().getCount());
	}

	// Rules, branches and error paths

	@Test
	public void anAlertKeepsItsCriteriaAndRunsWithThemAfterAnotherSearch() {
		searchDevOps();
		saveAlert("DevOps by the bay", "DevOps");
		// A second search with another keyword follows; running the saved alert, row 2, still
		// finds only job 6, so the alert runs with its stored criteria rather than the latest
		// search.
		tap(R.id.activity_main_imageview_home);
		tap(R.id.fragment_home_jobseeker_imageview_search_gig);
		type(R.id.fragment_find_job_edittext_keywords, "Accountant");
		tap(R.id.fragment_find_job_button_search_now);
		tap(R.id.activity_main_imageview_home);
		tap(R.id.fragment_home_jobseeker_imageview_alerts);
		tapIn(R.id.savedSearchesList, 2, 0);
		onScreen(FragmentJobResultJobSeeker.class);
		assertEquals("1 " + str(R.string.search_results_job_found), text(R.id.fragment_advance_search_textview_jobs_found));
		assertEquals("6", AppSession.jobs.get(0).getId());
	}

	@Test
	public void aResumeAlertLoadsItsNextPage() {
		// With the copied resumes the alert finds 101, and the first page already holds all 101,
		// so viewMore adds nothing and removes the footer.
		copies("resumes", 2, 100);
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_alert);
		tapIn(R.id.savedSearchesList, 0, 0);
		onScreen(FragmentJobResultEmployer.class);
		ListView list = view(R.id.fragment_advance_search_employer_listview);
		assertEquals("101 resumes found", text(R.id.fragment_advance_search_employer_textview_jobs_found));
		assertEquals(101, list.getCount());
		viewMore(list);
		assertEquals(101, list.getCount());
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void anAlertWithNoListingsSaysSo() {
		openAlerts("anna", "anna123");
		// Row 1 matches no listing, so a dialog says so and the app stays on the alert list.
		tapIn(R.id.savedSearchesList, 1, 0);
		assertEquals(str(R.string.error_no_listings_for_alert), alert());
		onScreen(FragmentSaveAlertDetails.class);
	}

	@Test
	public void withoutAlertsTheListSaysSoAndWillNotEdit() {
		// This user has no alerts: the empty-list text replaces the list, edit is refused with a
		// dialog, and delete stays hidden.
		openAlerts("ben", "ben123");
		assertEquals(View.VISIBLE, view(R.id.fragment_saved_alerts_textview).getVisibility());
		assertEquals(View.GONE, view(R.id.savedSearchesList).getVisibility());
		tap(R.id.activity_main_imageview_edit);
		assertEquals(str(R.string.error_alerts_no_data_found), alert());
		assertEquals(View.GONE, view(R.id.activity_main_imageview_delete).getVisibility());
	}

	@Test
	public void theAlertFormAsksForANameThenAKeyword() {
		searchDevOps();
		tapIn(R.id.fragment_advance_search_listview, 0, R.id.fragment_listrow_swipe_textview_save_alert);
		// The name is checked before the keyword, and a keyword of only spaces counts as empty;
		// after both refusals the form stays open and the alerts table keeps its 4 rows.
		tap(R.id.fragment_save_alert_button_save);
		assertEquals(str(R.string.field_error_empty_value_alert_name), ShadowToast.getTextOfLatestToast());
		type(R.id.fragment_save_alert_edittext_alert_name, "DevOps by the bay");
		type(R.id.fragment_save_alert_edittext_alert_keyword, "  ");
		tap(R.id.fragment_save_alert_button_save);
		assertEquals(str(R.string.field_error_empty_value_keyword), ShadowToast.getTextOfLatestToast());
		onScreen(FragmentSaveAlert.class);
		assertEquals(4, server.store.table("alerts").size());
	}

	@Test
	public void aGuestSeesAJobWithoutItsContactsAndMaySaveNoAlert() {
		// startApp without signIn searches as a guest from the login screen.
		startApp();
		type(R.id.fragment_login_search_edittext_keywords, "DevOps");
		type(R.id.fragment_login_search_edittext_location, "San Francisco");
		tap(R.id.fragment_login_search_relative_button_search);
		tapIn(R.id.fragment_advance_search_listview, 0, R.id.fragment_listrow_swipe_textview_view);
		onScreen(FragmentJobDescription.class);
		assertEquals(" Please sign in to use this feature.", text(R.id.fragment_job_description_textview_phone));
		assertEquals(" Please sign in to use this feature.", text(R.id.fragment_job_description_textview_website));
		assertEquals(View.INVISIBLE, view(R.id.activity_main_imageview_home).getVisibility());
		activity.onBackPressed();
		settle();
		// A guest is refused the save-alert form with a dialog, and the alerts table is unchanged.
		tapIn(R.id.fragment_advance_search_listview, 0, R.id.fragment_listrow_swipe_textview_save_alert);
		assertEquals(str(R.string.error_save_job_alert_not_signed_in), alert());
		assertEquals(4, server.store.table("alerts").size());
	}

	@Test
	public void aPlaceTheDeviceCannotFindShowsTheMapErrorAndIsLookedUpAgain() {
		openDevOpsJob();
		// found starts empty, so the lookup fails and an error dialog shows on the details screen;
		// the second tap looks the place up again and, with an address now present, opens the map.
		tap(R.id.fragment_job_description_textview_view_on_map);
		assertEquals(str(R.string.error_map_view), alert());
		onScreen(FragmentJobDescription.class);
		DeviceGeocoder.found.add(place(37.7749, -122.4194));
		tap(R.id.fragment_job_description_textview_view_on_map);
		onScreen(FragmentWebview.class);
	}

	@Test
	public void noDownloadWithoutAFileNorWhenCancelled() {
		openMyResume(0);
		// Position 0 has no file, so its link takes no click: performClick returns false and no
		// dialog opens.
		assertFalse(view(R.id.fragment_resume_detail_textview_resume).performClick());
		assertNull(alert());
		activity.onBackPressed();
		settle();
		tapIn(R.id.fragment_resume_listview, 1, 0);
		tap(R.id.fragment_resume_detail_textview_resume);
		// Cancelling the confirmation on the resume with a file enqueues no download.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, downloads().getRequestCount());
	}

	@Test
	public void anEmployerSeesHisJobWithoutThePanelAndHisCompanyAsProfile() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_my_application);
		tapIn(R.id.fragment_my_feedback_listview, 0, R.id.row_job_results_list_relative_top);
		onScreen(FragmentJobDescription.class);
		// An employer opening its own job sees no panel, and its profile opens the company page
		// for user_sid=10 instead of a public user page.
		assertEquals(View.GONE, view(R.id.fragment_job_description_panel).getVisibility());
		tap(R.id.activity_main_imageview_home);
		tap(R.id.fragment_home_employer_imageview_my_profile);
		assertEquals(Tags.HOST_URL + "mobile-company/?user_sid=10", loadedUrl());
	}

	// Helpers

	private void searchDevOps() {
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_search_gig);
		type(R.id.fragment_find_job_edittext_keywords, "DevOps");
		type(R.id.fragment_find_job_edittext_location, "San Francisco");
		tap(R.id.fragment_find_job_button_search_now);
		onScreen(FragmentJobResultJobSeeker.class);
	}

	private void openDevOpsJob() {
		searchDevOps();
		// Tapping the row's top area opens the details; a guest reaches them through the swipe
		// row's view control instead.
		tapIn(R.id.fragment_advance_search_listview, 0, R.id.row_job_results_list_relative_top);
		onScreen(FragmentJobDescription.class);
	}

	/** Anna's resumes as the list shows them: 0 "Web Developer" (no file), 1 "Android Developer". */
	private void openMyResume(int position) {
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_my_resumes);
		tapIn(R.id.fragment_resume_listview, position, 0);
		onScreen(FragmentResumesDetails.class);
	}

	private void openAlerts(String user, String password) {
		signIn(user, password);
		// Uses the job seeker home's alerts icon, so it suits job seeker accounts only.
		tap(R.id.fragment_home_jobseeker_imageview_alerts);
		onScreen(FragmentSaveAlertDetails.class);
	}

	private void saveAlert(String name, String keyword) {
		tapIn(R.id.fragment_advance_search_listview, 0, R.id.fragment_listrow_swipe_textview_save_alert);
		onScreen(FragmentSaveAlert.class);
		type(R.id.fragment_save_alert_edittext_alert_name, name);
		type(R.id.fragment_save_alert_edittext_alert_keyword, keyword);
		((Spinner) view(R.id.fragment_save_alert_spinner_frequency)).setSelection(1);
		tap(R.id.fragment_save_alert_button_save);
	}

	/** Taps the view with this id in a list's row (the row itself for 0). */
	private void tapIn(int listId, int position, int id) {
		ListView list = view(listId);
		// getChildAt counts only rows on screen, hence the shift by the first visible position; a
		// row scrolled out of view yields null and the test fails with a NullPointerException.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// performClick returns false when no click listener is set, so the assertion also checks
		// that the tapped view reacts.
		assertTrue((id == 0 ? row : row.findViewById(id)).performClick());
		settle();
	}

	private String rowText(int listId, int position, int id) {
		return rowText(view(listId), position, id);
	}

	/**
	 * Works for a ListView and for a plain layout of rows alike; the position is a child index,
	 * with no shift for scrolling as tapIn applies.
	 */
	private static String rowText(ViewGroup rows, int position, int id) {
		return text(rows.getChildAt(position), id);
	}

	private ShadowDownloadManager downloads() {
		// The shadow records each enqueued request, so tests count and inspect requests without
		// any transfer.
		return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private static Address place(double latitude, double longitude) {
		// Only latitude and longitude are set, which is all the map page uses.
		Address address = new Address(Locale.US);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}

	private static String field(JsonObject o, String key) {
		// A missing key makes get return null, so the test fails with a NullPointerException
		// rather than comparing null.
		return o.get(key).getAsString();
	}
}
