/*
 * Signs in as an employer and drives the app through its posted jobs, sub-accounts and reports,
 * checking screens, dialogs, toasts, loaded web pages and the users table in the server's store.
 * Sub-accounts are the users records that carry parent_sid; subAccounts counts them so a test can
 * tell whether a create or delete reached the store. fillAccount and check fill the new-account
 * form, and click, like the inherited tap, calls settle after clicking so the next assertion sees
 * the finished screen.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lorritec.app.helper.Tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An Employer's own jobs, sub-accounts and reports (jobs 26-31). */
public class EmployerAccountTest extends RunningApp {

	@Test
	public void postAJobOpensTheHostsPostingPage() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_post_gig);
		assertPage("Post a job", Tags.HOST_URL + "mobile-add-listing/?listing_type_id=Job&user_id=10");
	}

	@Test
	public void myPostedJobsListTheEmployersJobsAndEditOneOnTheHost() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_my_application);
		onScreen(FragmentMySmartsJob.class);
		ListView list = view(R.id.fragment_my_feedback_listview);
		// The employer has 60 jobs; one tap on the name header sorts ascending, bringing
		// Accountant first, and its edit icon opens the host's edit page for listing 8.
		assertEquals(60, list.getAdapter().getCount());
		tap(R.id.fragment_advance_search_linear_name);
		View row = adapterRow(list, 0);
		assertEquals("Accountant", text(row, R.id.row_job_results_list_textview_job_title));
		click(row.findViewById(R.id.row_job_results_list_imageview_edit));
		assertPage("Edit job", Tags.HOST_URL + "mobile-edit-job/?listing_id=8&user_id=10");
	}

	@Test
	public void subAccountsAreListedAndOneIsDeleted() {
		openSubAccounts();
		ListView list = view(R.id.fragment_my_feedback_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("hr@acme.example", text(adapterRow(list, 0), R.id.row_sub_accounts_textview_email));
		// Delete asks first; the positive button deletes, a second dialog reports it, and the list
		// and the store each drop to 1.
		click(adapterRow(list, 0).findViewById(R.id.row_sub_accounts_imageview_delete));
		assertEquals("Do you want to delete this account?", alert());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("The account has been deleted.", alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, subAccounts());
	}

	@Test
	public void aSubAccountIsCreatedThenEditedKeepingItsPermissions() {
		openSubAccounts();
		tap(R.id.activity_main_imageview_edit);
		onScreen(FragmentNewAccount.class);
		fillAccount("pass1", "pass1", "ops@acme.example", "ops@acme.example");
		check(R.id.fragment_checkbox_add_new_listing);
		check(R.id.fragment_checkbox_manage_questionnaries);
		tap(R.id.fragment_new_account_button_save);
		assertEquals("The account has been created.", alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		onScreen(FragmentSubAccount.class);
		ListView list = view(R.id.fragment_my_feedback_listview);
		// The new account is appended as row 2, after the two existing sub-accounts.
		assertEquals(3, list.getAdapter().getCount());

		click(adapterRow(list, 2).findViewById(R.id.row_sub_accounts_imageview_edit));
		onScreen(FragmentNewAccount.class);
		assertEquals("ops@acme.example", text(R.id.fragment_new_account_edittext_email));
		assertTrue(this.<CheckBox>view(R.id.fragment_checkbox_add_new_listing).isChecked());
		assertFalse(this.<CheckBox>view(R.id.fragment_checkbox_manage_listings).isChecked());
		assertTrue(this.<CheckBox>view(R.id.fragment_checkbox_manage_questionnaries).isChecked());
		// The confirm email differs only in case and is accepted; the store keeps the first
		// field's lowercase form, which the user lookup below finds.
		fillAccount("pass2", "pass2", "ops2@acme.example", "OPS2@acme.example");
		check(R.id.fragment_checkbox_manage_listings);
		tap(R.id.fragment_new_account_button_save);
		assertEquals("The account has been updated.", alert());
		JsonObject saved = user("ops2@acme.example");
		assertEquals("pass2", saved.get("password").getAsString());
		// Permissions are stored as "1" or "0" strings: the two boxes checked at creation survive
		// the edit, the newly checked one is added, and the never-checked subscription stays "0".
		assertEquals("1", saved.get("subuser_add_listings").getAsString());
		assertEquals("1", saved.get("subuser_manage_listings").getAsString());
		assertEquals("0", saved.get("subuser_manage_subscription").getAsString());
		assertEquals("1", saved.get("subuser_use_screening_questionnaires").getAsString());
	}

	@Test
	public void myReportsCountTheEmployersListings() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_my_reports);
		onScreen(FragmentMyReports.class);
		// Of the 60 posted jobs 58 are live; views and applications are summed over those jobs.
		assertReports("58", "60", "404", "3");
	}

	@Test
	public void myJobsHeaderAddPostsAJobNameSortsBothWaysAndARowOpensTheJob() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_my_application);
		ListView list = view(R.id.fragment_my_feedback_listview);
		tap(R.id.fragment_advance_search_linear_name);
		// A second tap on the name header reverses the order, so the last title alphabetically
		// comes first.
		tap(R.id.fragment_advance_search_linear_name);
		assertEquals("Senior Android Engineer", text(adapterRow(list, 0), R.id.row_job_results_list_textview_job_title));
		click(adapterRow(list, 0).findViewById(R.id.row_job_results_list_relative_top));
		onScreen(FragmentJobDescription.class);
		activity.onBackPressed();
		settle();
		// The header's edit button opens the host's add-listing page, the same one the home
		// screen's post button opens.
		tap(R.id.activity_main_imageview_edit);
		onScreen(FragmentWebviewNew.class);
		assertEquals(Tags.HOST_URL + "mobile-add-listing/?listing_type_id=Job&user_id=10", loadedUrl());
	}

	@Test
	public void anEmployerWithoutJobsFindsNothingAndCountsZeros() {
		// A sub-account signs in with its email; it owns no jobs, so its job list shows a dialog
		// and every report counts zero.
		signIn("hr@acme.example", "hr123");
		tap(R.id.fragment_home_employer_imageview_my_application);
		assertEquals("Nothing found.", alert());
		activity.onBackPressed();
		settle();
		tap(R.id.fragment_home_employer_imageview_my_reports);
		assertReports("0", "0", "0", "0");
	}

	@Test
	public void aDeleteTheServerRefusesIsToldAndAnEmptyListSaysSo() {
		openSubAccounts();
		ListView list = view(R.id.fragment_my_feedback_listview);
		// Both sub-account records are removed before the delete, so the server answers
		// NO_SUCH_SUB_ACCOUNT; a toast appears, then a dialog with that code.
		server.store.table("users").remove(user("hr@acme.example"));
		server.store.table("users").remove(user("recruiter@acme.example"));
		click(adapterRow(list, 0).findViewById(R.id.row_sub_accounts_imageview_delete));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("The account could not be deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals("NO_SUCH_SUB_ACCOUNT", alert());
		activity.onBackPressed();
		settle();
		tap(R.id.fragment_home_employer_imageview_sub_accounts);
		// Reopening the screen shows an empty adapter and the no-accounts text.
		assertEquals(0, this.<ListView>view(R.id.fragment_my_feedback_listview).getAdapter().getCount());
		assertEquals(View.VISIBLE, view(R.id.fragment_textview_data_not_found).getVisibility());
		assertEquals("No accounts found.", text(R.id.fragment_textview_data_not_found));
	}

	@Test
	public void theSubAccountFieldsAreCheckedInOrder() {
		openSubAccounts();
		tap(R.id.activity_main_imageview_edit);
		// Each row holds password, confirmation, email, confirmation and the expected message; the
		// order shows presence checks first, then validity of both emails, then the password
		// match, which is case-sensitive, then the email match.
		String[][] steps = { { "", "", "", "", "Please enter your password." },
				{ "pw", "", "", "", "Please confirm your password." },
				{ "pw", "pw", "", "", "Please enter your email." },
				{ "pw", "pw", "new@acme", "", "Please confirm your email." },
				{ "pw", "pw", "new@acme", "new@acme", "Please enter a valid email address." },
				{ "pw", "pw", "new@acme.example", "new@acme", "Please enter a valid email address." },
				{ "pw", "PW", "new@acme.example", "NEW@acme.example", "The passwords do not match." },
				{ "pw", "pw", "new@acme.example", "old@acme.example", "The email addresses do not match." } };
		for (String[] step : steps) {
			fillAccount(step[0], step[1], step[2], step[3]);
			tap(R.id.fragment_new_account_button_save);
			assertEquals(step[4], alert());
			press(AlertDialog.BUTTON_NEGATIVE);
		}
		// Every step was refused, so the store still holds 2 sub-accounts.
		assertEquals(2, subAccounts());
	}

	@Test
	public void aSaveTheServerRefusesOrDeniesShowsItsAnswer() {
		openSubAccounts();
		tap(R.id.activity_main_imageview_edit);
		fillAccount("pw", "pw", "hr@acme.example", "hr@acme.example");
		tap(R.id.fragment_new_account_button_save);
		assertEquals("The account could not be created.", ShadowToast.getTextOfLatestToast());
		// The server's error code is shown as the dialog text, after a generic toast.
		assertEquals("EMAIL_IN_USE", alert());
		press(AlertDialog.BUTTON_POSITIVE);
		// the signed-in account is gone from the server: it is now a guest, denied this
		server.store.table("users").remove(user("jobs@acme.example"));
		fillAccount("pw", "pw", "new@acme.example", "new@acme.example");
		tap(R.id.fragment_new_account_button_save);
		assertEquals("Please sign in to use this feature.", alert());
		onScreen(FragmentNewAccount.class);
		assertEquals(2, subAccounts());
	}

	private void openSubAccounts() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_sub_accounts);
		onScreen(FragmentSubAccount.class);
	}

	/** The counts that My reports shows. */
	private void assertReports(String liveJobs, String jobsPosted, String jobViews, String applications) {
		assertEquals(liveJobs, text(R.id.fragment_message_textview_current_live_jobs_count));
		assertEquals(jobsPosted, text(R.id.fragment_message_textview_jobs_posted_count));
		assertEquals(jobViews, text(R.id.fragment_message_textview_job_views_count));
		assertEquals(applications, text(R.id.fragment_message_textview_application_received_count));
	}

	private void fillAccount(String password, String confirmPassword, String email, String confirmEmail) {
		type(R.id.fragment_new_account_edittext_password, password);
		type(R.id.fragment_new_account_edittext_confirm_password, confirmPassword);
		type(R.id.fragment_new_account_edittext_email, email);
		type(R.id.fragment_new_account_edittext_confirm_email, confirmEmail);
	}

	private void check(int id) {
		this.<CheckBox>view(id).setChecked(true);
	}

	private void click(View v) {
		assertTrue(v.performClick());
		settle();
	}

	private long subAccounts() {
		// Counts every users record with a parent_sid key, whatever parent it names.
		long n = 0;
		for (JsonElement u : server.store.table("users"))
			if (u.getAsJsonObject().has("parent_sid"))
				n++;
		return n;
	}

	/** The user record with this email in the server's store. */
	private static JsonObject user(String email) {
		return record("users", "email", email);
	}
}
