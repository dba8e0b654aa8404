/*
 * Drives the employer's resume screens end to end through the helpers of RunningApp. Each test
 * signs in as acme and moves through search, results, details and saved lists by tapping views. It
 * then checks both what the screen shows and what the stub server's Store holds: the users row
 * with sid "10" for saved resumes and contacts, and the mails and alerts tables for what a send or
 * save wrote. Tests that change server data, such as deny or a saved list seeded into the users
 * row, do so before the step that reads it. The private helpers at the end wrap the routes the
 * tests repeat, from reaching the search form to acting on a result row.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lorritec.app.helper.HorizontalListView;
import com.lorritec.app.parser.AppSession;
import com.lorritec.stubserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An Employer searches resumes, browses and sorts the results, saves resumes and acts on them. */
public class EmployerResumesTest extends RunningApp {

	@Test
	public void anEmployerSearchesResumesWithEveryFilter() {
		openSearch();
		type(R.id.fragment_find_job_employer_edittext_location, "Austin");
		tap(R.id.fragment_find_job_employer_textview_industries_value);
		// Ticks the first row of the industries picker; it reads back as Information Technology
		// once the search returns to this form.
		tick(0);
		tapDialog(R.id.dialog_listview_xml_textview_ok);
		tap(R.id.fragment_find_job_employer_textview_employment_type_value);
		// Ticks rows 0 and 2 of the employment-type picker; the field joins their names with a
		// comma and no space, as in Full time,Contract.
		tick(0, 2);
		tapDialog(R.id.dialog_listview_xml_textview_ok);
		tap(R.id.fragment_find_job_employer_textview_salary_type_value);
		// The fourth salary-type entry is expected to read back as per year.
		pick(3);
		type(R.id.fragment_find_job_employer_edittext_minumum_salary, "50000");
		type(R.id.fragment_find_job_employer_edittext_maximum_salary, "100000");
		tap(R.id.fragment_find_job_employer_button_search_now);

		// Only the Android Developer resume passes every filter at once, so the count line uses
		// the singular form.
		onScreen(FragmentJobResultEmployer.class);
		assertEquals("1 resume found", text(R.id.fragment_advance_search_employer_textview_jobs_found));
		assertEquals(List.of("Android Developer"), titles());
		// Going back must keep every filter; the three picker fields are checked because their
		// text comes from dialogs rather than typing.
		activity.onBackPressed();
		settle();
		assertEquals("Information Technology", text(R.id.fragment_find_job_employer_textview_industries_value));
		assertEquals("Full time,Contract", text(R.id.fragment_find_job_employer_textview_employment_type_value));
		assertEquals("per year", text(R.id.fragment_find_job_employer_textview_salary_type_value));
	}

	/**
	 * With no filters the search returns all six resumes in the server's order. Two taps on the
	 * name header must give exactly reverse orders, whichever direction the first tap chooses.
	 */
	@Test
	public void theResultsShowTheCountAndRowsAndSortByNameBothWays() {
		searchAll();
		assertEquals("6 resumes found", text(R.id.fragment_advance_search_employer_textview_jobs_found));
		assertEquals(List.of("Drummer for Hire", "Android Developer", "Head Chef", "Registered Nurse",
				"Elder Care Assistant", "Web Developer"), titles());
		tap(R.id.fragment_advance_search_employer_linear_name);
		List<String> first = titles();
		tap(R.id.fragment_advance_search_employer_linear_name);
		// A fresh list is reversed so that, with six rows, row 0 of the first sort must match row
		// 5 of the second.
		List<String> second = new ArrayList<>(titles());
		Collections.reverse(second);
		assertEquals(first, second);
	}

	/**
	 * Row 0 is resume 203, the same listing the tell-a-friend mail carries. A second save from its
	 * row must be refused with the already-saved toast and leave no duplicate. Row 1, saved from
	 * its detail screen, is then appended after 203 as 201.
	 */
	@Test
	public void aResumeIsSavedFromItsRowOnceAndFromItsDetails() {
		searchAll();
		rowAction(0, R.id.fragment_listrow_swipe_textview_save_job);
		assertEquals(activity.getString(R.string.success_save_resume), ShadowToast.getTextOfLatestToast());
		assertTrue(saved("10").contains("203"));
		rowAction(0, R.id.fragment_listrow_swipe_textview_save_job);
		assertEquals(activity.getString(R.string.error_already_saved_resume), ShadowToast.getTextOfLatestToast());

		openRow(1);
		tap(R.id.fragment_resume_detail_textview_saved_job);
		assertEquals(activity.getString(R.string.success_save_resume), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("203", "201"), saved("10"));
	}

	@Test
	public void savedResumesAreListedOpenedAndDeleted() {
		// Seeds the employer's saved list with 201 and 205 before sign-in so the saved screen
		// loads them as Android Developer and Registered Nurse.
		userRow("10").add("saved", JsonParser.parseString("[\"201\",\"205\"]"));
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_saved_resume);
		onScreen(FragmentSavedResume.class);
		assertEquals(List.of("Android Developer", "Registered Nurse"), savedTitles());

		// The second row is 205; its detail must show the email and phone views as VISIBLE before
		// the email text is read.
		laidOut((ListView) view(R.id.fragment_saved_jobs_listview)).getChildAt(1).performClick();
		settle();
		onScreen(FragmentResumesDetails.class);
		assertEquals("Registered Nurse", text(R.id.fragment_resume_detail_textview_designer_position));
		assertEquals(View.VISIBLE, view(R.id.fragment_resume_detail_textview_email_address).getVisibility());
		assertEquals("carla@mail.example", text(R.id.fragment_resume_detail_textview_email_address));
		assertEquals(View.VISIBLE, view(R.id.fragment_resume_detail_textview_phone_number).getVisibility());
		activity.onBackPressed();
		settle();

		// The header's edit icon turns on the delete icons in the rows. Deleting row 0 removes 201
		// both on the server and from the list, leaving only 205.
		tap(R.id.activity_main_imageview_edit);
		View first = laidOut((ListView) view(R.id.fragment_saved_jobs_listview)).getChildAt(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.row_resume_imageview_delete).getVisibility());
		first.findViewById(R.id.row_resume_imageview_delete).performClick();
		settle();
		assertEquals(activity.getString(R.string.success_delete_saved_resume), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("205"), saved("10"));
		assertEquals(List.of("Registered Nurse"), savedTitles());
		// After the header's delete icon is tapped, the remaining row is expected to show its
		// arrow again instead of the delete icon.
		tap(R.id.activity_main_imageview_delete);
		View left = laidOut((ListView) view(R.id.fragment_saved_jobs_listview)).getChildAt(0);
		assertEquals(View.VISIBLE, left.findViewById(R.id.row_resume_imageview_arrow).getVisibility());
	}

	/**
	 * Adding the owner of row 0 (Ben Cole) stores the owner's user sid as a JSON string in the
	 * employer's contacts array, which serialises as ["2"].
	 */
	@Test
	public void theResumeOwnerIsAddedToMyContacts() {
		searchAll();
		openRow(0);
		tap(R.id.fragment_resume_detail_textview_add_contact);
		assertEquals("Ben Cole has been added to your contacts.", ShadowToast.getTextOfLatestToast());
		assertEquals("[\"2\"]", userRow("10").get("contacts").toString());
	}

	/**
	 * Sending must show the success alert, return to the details screen and write a mail addressed
	 * to the friend that carries listing 203.
	 */
	@Test
	public void aFriendIsToldAboutAResume() {
		searchAll();
		openRow(0);
		tap(R.id.fragment_resume_detail_textview_tell_friend);
		onScreen(FragmentTellFriendResume.class);
		type(R.id.fragment_tell_friend_edittext_yourname, "Alice");
		type(R.id.fragment_tell_friend_edittext_friendname, "Bob");
		type(R.id.fragment_tell_friend_edittext_friendemail, "bob@mail.example");
		type(R.id.fragment_tell_friend_edittext_comments, "A great drummer");
		tap(R.id.fragment_tell_friend_button_send);
		assertEquals(activity.getString(R.string.success_recommend), alert());
		onScreen(FragmentResumesDetails.class);
		// Index 0 is read because this send is the only mail the test writes.
		JsonObject mail = server.store.table("mails").get(0).getAsJsonObject();
		assertEquals("bob@mail.example", mail.get("to").getAsString());
		assertEquals("203", mail.get("listing_id").getAsString());
	}

	// Rules, branches and error paths

	@Test
	public void theMilesPickedBoundTheLocationAndNothingFoundIsSaid() {
		openSearch();
		type(R.id.fragment_find_job_employer_edittext_location, "10001");
		tap(R.id.fragment_find_job_employer_button_search_now);
		assertEquals(List.of("Drummer for Hire"), titles());

		activity.onBackPressed();
		settle();
		HorizontalListView miles = view(R.id.horizontal_listview_miles);
		// performClick returns true only when a click listener ran, so this proves the strip's
		// item handles the tap.
		assertTrue(miles.getChildAt(0).performClick());
		tap(R.id.fragment_find_job_employer_button_search_now);
		onScreen(FragmentFindResumeEmployer.class);
		assertEquals(activity.getString(R.string.error_nothing_found), alert());
	}

	@Test
	public void moreResultsLoadPageByPageAndANewSearchStartsAtTheFirst() {
		copies("resumes", 4, 100);
		searchAll();
		assertEquals("106 resumes found", text(R.id.fragment_advance_search_employer_textview_jobs_found));
		ListView list = view(R.id.fragment_advance_search_employer_listview);
		// getCount includes footer views, so the footer count is subtracted to leave only resume
		// rows.
		assertEquals(100, list.getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());

		viewMore(list);
		assertEquals(2, (int) AppSession.currentPage);
		assertEquals(106, list.getCount());
		assertEquals(0, list.getFooterViewsCount());

		// A new search from the form must reset AppSession.currentPage to 1 and list the first 100
		// again rather than go on from page 2.
		activity.onBackPressed();
		settle();
		tap(R.id.fragment_find_job_employer_button_search_now);
		assertEquals(1, (int) AppSession.currentPage);
		// The list is looked up again instead of reusing the old reference.
		list = view(R.id.fragment_advance_search_employer_listview);
		assertEquals(100, list.getCount() - list.getFooterViewsCount());
	}

	/**
	 * Each tap on a sort header flips its direction. By date, Web Developer comes first, then
	 * Drummer for Hire. By location, Head Chef comes first, then last of the six at row 5.
	 */
	@Test
	public void theDateAndLocationSortsTurnOnEachTap() {
		searchAll();
		tap(R.id.fragment_advance_search_employer_linear_date);
		assertEquals("Web Developer", titles().get(0));
		tap(R.id.fragment_advance_search_employer_linear_date);
		assertEquals("Drummer for Hire", titles().get(0));
		tap(R.id.fragment_advance_search_employer_linear_location);
		assertEquals("Head Chef", titles().get(0));
		tap(R.id.fragment_advance_search_employer_linear_location);
		assertEquals("Head Chef", titles().get(5));
	}

	/**
	 * A row's actions sit in a strip that is GONE until its toggle opens it. A resume alert made
	 * from a row is stored with criteria.listing_type set to Resume.
	 */
	@Test
	public void aResultRowOffersItsActionsToTheEmployerAndMakesAResumeAlert() {
		searchAll();
		View row = results().getChildAt(0);
		assertEquals(View.GONE, row.findViewById(R.id.expandable).getVisibility());
		rowAction(0, R.id.fragment_listrow_swipe_textview_view);
		onScreen(FragmentResumesDetails.class);
		activity.onBackPressed();
		settle();

		rowAction(0, R.id.fragment_listrow_swipe_textview_save_alert);
		onScreen(FragmentSaveAlert.class);
		type(R.id.fragment_save_alert_edittext_alert_name, "Drummers");
		type(R.id.fragment_save_alert_edittext_alert_keyword, "drums");
		tap(R.id.fragment_save_alert_button_save);
		assertEquals(activity.getString(R.string.success_save_resume_alert), ShadowToast.getTextOfLatestToast());
		// The alert just saved is read back from the alerts table.
		JsonObject made = last("alerts");
		assertEquals("Drummers", made.get("name").getAsString());
		assertEquals("Resume", made.getAsJsonObject("criteria").get("listing_type").getAsString());
	}

	/**
	 * Removing a name from the Employer allow list makes the server refuse, and its message is
	 * shown exactly as given. The refused save leaves the saved list empty, and without
	 * view_resume_search_results the search form stays on screen.
	 */
	@Test
	public void deniedPermissionsShowTheServersMessage() throws ReflectiveOperationException {
		deny("save_resume");
		searchAll();
		rowAction(0, R.id.fragment_listrow_swipe_textview_save_job);
		assertEquals("This feature is not part of an employer account.", alert());
		assertEquals(List.of(), saved("10"));

		// The second denial applies to the next search because deny edits the server's data
		// directly.
		deny("view_resume_search_results");
		activity.onBackPressed();
		settle();
		tap(R.id.fragment_find_job_employer_button_search_now);
		onScreen(FragmentFindResumeEmployer.class);
		assertEquals("This feature is not part of an employer account.", alert());
	}

	/**
	 * Deleting a saved resume must clear it fully, so that saving 203 again from a result row
	 * succeeds instead of being refused as already saved.
	 */
	@Test
	public void aDeletedSavedResumeCanBeSavedAgain() {
		userRow("10").add("saved", JsonParser.parseString("[\"203\"]"));
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_saved_resume);
		tap(R.id.activity_main_imageview_edit);
		laidOut((ListView) view(R.id.fragment_saved_jobs_listview)).getChildAt(0)
				.findViewById(R.id.row_resume_imageview_delete).performClick();
		settle();
		assertEquals(List.of(), saved("10"));

		// Home and a fresh unfiltered search bring resume 203 back as row 0.
		tap(R.id.activity_main_imageview_home);
		tap(R.id.fragment_home_employer_imageview_search_resume);
		tap(R.id.fragment_find_job_employer_button_search_now);
		rowAction(0, R.id.fragment_listrow_swipe_textview_save_job);
		assertEquals(activity.getString(R.string.success_save_resume), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("203"), saved("10"));
	}

	/**
	 * With no saved array in the employer row, the edit icon shows the no-data alert instead of
	 * entering delete mode.
	 */
	@Test
	public void anEmptySavedListHasNoEditMode() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_saved_resume);
		tap(R.id.activity_main_imageview_edit);
		assertEquals(activity.getString(R.string.error_save_job_no_data_found), alert());
	}

	/**
	 * Each step fills the four fields, taps send and expects the error for the first field still
	 * wrong. The order is name, friend's name, friend's email, email format, then comment.
	 */
	@Test
	public void tellAFriendChecksEachFieldInTurn() {
		searchAll();
		openRow(0);
		tap(R.id.fragment_resume_detail_textview_tell_friend);
		// The last column names a string resource, resolved through getIdentifier below. The
		// single space in the last step shows that a blank comment counts as empty.
		String[][] steps = { { "", "", "", "", "field_error_empty_value_name" },
				{ "Alice", "", "", "", "field_error_empty_value_friends_name" },
				{ "Alice", "Bob", "", "", "field_error_empty_value_friends_email" },
				{ "Alice", "Bob", "bob@", "", "field_error_invalid_email_format" },
				{ "Alice", "Bob", "bob@mail.example", " ", "field_error_empty_value_comment" } };
		for (String[] step : steps) {
			type(R.id.fragment_tell_friend_edittext_yourname, step[0]);
			type(R.id.fragment_tell_friend_edittext_friendname, step[1]);
			type(R.id.fragment_tell_friend_edittext_friendemail, step[2]);
			type(R.id.fragment_tell_friend_edittext_comments, step[3]);
			tap(R.id.fragment_tell_friend_button_send);
			assertEquals(activity.getString(activity.getResources().getIdentifier(step[4], "string", activity.getPackageName())), alert());
			// Dismissed so that the next step reads its own alert as the latest.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// No failing step may send, so the mails table stays empty.
		assertEquals(0, server.store.table("mails").size());
	}

	// Helpers

	private void openSearch() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_search_resume);
		onScreen(FragmentFindResumeEmployer.class);
	}

	/**
	 * Searches with every field left empty, which lists all six resumes.
	 */
	private void searchAll() {
		openSearch();
		tap(R.id.fragment_find_job_employer_button_search_now);
		onScreen(FragmentJobResultEmployer.class);
	}

	/** Opens the action strip of a result row and taps one of its actions. */
	private void rowAction(int row, int action) {
		// getChildAt indexes the views currently laid out, not adapter positions, so row must be a
		// visible position.
		View view = results().getChildAt(row);
		// The toggle is tapped only while the strip is closed, because rowAction can be called
		// twice on one row, as the save test does, and the strip is then already open.
		if (view.findViewById(R.id.expandable).getVisibility() != View.VISIBLE)
			assertTrue(view.findViewById(R.id.expandable_toggle_button).performClick());
		assertEquals(View.VISIBLE, view.findViewById(R.id.expandable).getVisibility());
		assertTrue(view.findViewById(action).performClick());
		settle();
	}

	private void openRow(int row) {
		// The click goes to the row's top area, which opens the details without using the action
		// strip.
		assertTrue(results().getChildAt(row).findViewById(R.id.row_job_results_list_relative_top).performClick());
		settle();
		onScreen(FragmentResumesDetails.class);
	}

	/** Takes a permission from the Employers on the server (its data, read through reflection). */
	private void deny(String permission) throws ReflectiveOperationException {
		// Store keeps its data in a private field, so it is opened by reflection; getDeclaredField
		// throws if Store has no field named data.
		Field data = Store.class.getDeclaredField("data");
		data.setAccessible(true);
		((JsonObject) data.get(server.store)).getAsJsonObject("permissions").getAsJsonObject("Employer")
				.getAsJsonArray("allow").remove(new JsonPrimitive(permission));
	}

	private static JsonObject userRow(String sid) {
		return record("users", "sid", sid);
	}

	/**
	 * Returns an empty list when the row has no saved array, so a test can compare against
	 * List.of() before anything is saved.
	 */
	private List<String> saved(String sid) {
		List<String> out = new ArrayList<>();
		if (userRow(sid).has("saved"))
			userRow(sid).getAsJsonArray("saved").forEach(e -> out.add(e.getAsString()));
		return out;
	}

	private List<String> savedTitles() {
		return column(laidOut((ListView) view(R.id.fragment_saved_jobs_listview)), R.id.row_resume_textview_title);
	}

	/** Ticks the checkboxes of these rows of the picker showing. */
	private void tick(int... rows) {
		ListView list = dialogList();
		for (int row : rows) {
			// row indexes the picker's laid-out children.
			CheckBox box = list.getChildAt(row).findViewById(R.id.row_dialog_checkbox);
			box.performClick();
			// Each click must leave its box checked; a box that was already ticked would be
			// cleared and fail here.
			assertTrue(box.isChecked());
		}
	}

	private void tapDialog(int id) {
		// The latest dialog is the picker just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(id).performClick());
		settle();
	}

	private ListView results() {
		return laidOut((ListView) view(R.id.fragment_advance_search_employer_listview));
	}

	private List<String> titles() {
		return column(results(), R.id.row_job_results_list_textview_job_title);
	}
}
