/*
 * Covers gig profile search for both user groups: anna uses the quick search, and acme uses the
 * quick and advanced forms. Tests reach the form from the home screen, fill it with type and
 * choose, search, and then read the count and rows. Rows are read through rowText, which goes by
 * adapter position. Some tests first edit the server's users table, by removing a Location or
 * adding 101 copies of its first user, so the searches that follow see that data. The advanced
 * pickers depend on each other: the second main profession needs the first, and changing country
 * clears state.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lorritec.app.helper.Tags;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Gig profile search, quick and advanced, and its results (jobs 53-55), for both groups. */
public class GigProfileTest extends RunningApp {

	@Test
	public void aJobSeekerFindsAGigProfileByKeywordAndPlace() {
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_search_gig_profile);
		onScreen(FragmentFindGigProfile.class);
		type(R.id.fragment_find_gig_profile_edittext_keywords, "musician");
		type(R.id.fragment_find_gig_profile_edittext_location, "Brooklyn");
		tap(R.id.fragment_find_gig_profile_button_search_now);
		onScreen(FragmentGigProfileResult.class);
		assertEquals("1 gig profile found", text(R.id.fragment_gig_profile_search_textview_jobs_found));
		assertEquals("Ben Cole", rowText(0, R.id.row_gig_profile_results_list_textview_job_title));
	}

	/**
	 * Dan's Location is removed on the server before sign-in. His row is found by name rather than
	 * position, and its location text must be the empty string.
	 */
	@Test
	public void aProfileWithoutAPlaceIsListedWithAnEmptyLocation() {
		record("users", "username", "dan").remove("Location");
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_search_gig_profile);
		tap(R.id.fragment_find_gig_profile_button_search_now);
		ListView list = view(R.id.fragment_gig_profile_search_listview);
		int dan = column(list, R.id.row_gig_profile_results_list_textview_job_title).indexOf("Dan Evans");
		assertEquals("", column(list, R.id.row_gig_profile_results_list_textview_location).get(dan));
	}

	/**
	 * Every picker and field together narrows the results to the one matching profile, Anna Berg.
	 * Back must keep the picks, and choosing another country must clear the state chosen for the
	 * old one.
	 */
	@Test
	public void anEmployerSearchesGigProfilesWithTheAdvancedPickers() {
		openAdvanced();
		choose(R.id.fragment_find_gig_profile_advance_edittext_category, "Developer");
		choose(R.id.fragment_find_gig_profile_advance_edittext_level_of_expertise, "Advanced");
		choose(R.id.fragment_find_gig_profile_advance_edittext_experience, "3-5 years");
		choose(R.id.fragment_find_gig_profile_advance_edittext_main_profession, "Technology");
		choose(R.id.fragment_find_gig_profile_advance_edittext_main_profession2, "Android");
		choose(R.id.fragment_find_gig_profile_advance_edittext_country, "United States");
		choose(R.id.fragment_find_gig_profile_advance_edittext_state, "Texas");
		type(R.id.fragment_find_gig_profile_advance_edittext_city, "Austin");
		type(R.id.fragment_find_gig_profile_advance_edittext_keywords, "freelance");
		tap(R.id.fragment_find_gig_profile_advance_button_search_now);
		onScreen(FragmentGigProfileResult.class);
		assertEquals("1 gig profile found", text(R.id.fragment_gig_profile_search_textview_jobs_found));
		assertEquals("Anna Berg", rowText(0, R.id.row_gig_profile_results_list_textview_job_title));
		activity.onBackPressed();
		settle();
		assertEquals("Developer", text(R.id.fragment_find_gig_profile_advance_edittext_category));
		assertEquals("Texas", text(R.id.fragment_find_gig_profile_advance_edittext_state));
		choose(R.id.fragment_find_gig_profile_advance_edittext_country, "Canada");
		assertEquals("", text(R.id.fragment_find_gig_profile_advance_edittext_state));
	}

	/**
	 * The name header sorts A to Z on the first tap and Z to A on the second. The top row then
	 * opens the public page with profile_sid 4 and the signed-in employer's user_sid 10.
	 */
	@Test
	public void theResultsSortAndARowOpensTheProfile() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_search_gig_profile);
		tap(R.id.fragment_find_gig_profile_button_search_now);
		onScreen(FragmentGigProfileResult.class);
		assertEquals("4 gig profiles found", text(R.id.fragment_gig_profile_search_textview_jobs_found));
		tap(R.id.fragment_gig_profile_search_linear_name);
		assertEquals("Anna Berg", rowText(0, R.id.row_gig_profile_results_list_textview_job_title));
		tap(R.id.fragment_gig_profile_search_linear_name);
		assertEquals("Dan Evans", rowText(0, R.id.row_gig_profile_results_list_textview_job_title));
		View row = adapterRow(view(R.id.fragment_gig_profile_search_listview), 0);
		assertTrue(row.findViewById(R.id.row_gig_profile_results_list_relative_top).performClick());
		settle();
		onScreen(FragmentWebviewNew.class);
		assertEquals(Tags.HOST_URL + "mobile-public_user_page/?profile_sid=4&user_sid=10", loadedUrl());
	}

	/**
	 * The second main profession refuses to open before the first is set, and search refuses a
	 * first main profession without a second. The header's send view clears pickers and typed
	 * fields alike, after which the search finds all four profiles.
	 */
	@Test
	public void theAdvancedChecksAskForTheMainProfessionAndResetClearsEveryFilter() {
		openAdvanced();
		tap(R.id.fragment_find_gig_profile_advance_edittext_main_profession2);
		assertEquals("Please select a main profession category first.", alert());
		choose(R.id.fragment_find_gig_profile_advance_edittext_main_profession, "Music");
		tap(R.id.fragment_find_gig_profile_advance_button_search_now);
		assertEquals("Please select a main profession first.", alert());
		choose(R.id.fragment_find_gig_profile_advance_edittext_category, "Chef");
		type(R.id.fragment_find_gig_profile_advance_edittext_city, "Nowhere");
		tap(R.id.activity_main_textview_send);
		assertEquals("", text(R.id.fragment_find_gig_profile_advance_edittext_main_profession));
		assertEquals("", text(R.id.fragment_find_gig_profile_advance_edittext_category));
		assertEquals("", text(R.id.fragment_find_gig_profile_advance_edittext_city));
		tap(R.id.fragment_find_gig_profile_advance_button_search_now);
		assertEquals("4 gig profiles found", text(R.id.fragment_gig_profile_search_textview_jobs_found));
	}

	/**
	 * Ticks the whole of group 0 and the first child of group 2 in the expandable picker. The
	 * field lists every ticked name, each followed by a comma, so the text ends with one. Profiles
	 * with any of these professions match.
	 */
	@Test
	public void anyTickedProfessionMatchesAndNothingFoundIsSaid() {
		openAdvanced();
		tap(R.id.fragment_find_gig_profile_advance_edittext_all_profession);
		Dialog d = ShadowDialog.getLatestDialog();
		ExpandableListView tree = d.findViewById(R.id.dialog_listview);
		ExpandableListAdapter professions = tree.getExpandableListAdapter();
		((CheckBox) professions.getGroupView(0, true, null, tree).findViewById(R.id.row_all_profession_parent_checkbox)).setChecked(true);
		((CheckBox) professions.getChildView(2, 0, false, null, tree).findViewById(R.id.row_all_profession_child_checkbox)).setChecked(true);
		// OK copies the ticked names into the field.
		assertTrue(d.findViewById(R.id.dialog_expandable_listview_xml_textview_ok).performClick());
		assertEquals("Drums,Guitar,Vocals,Elder care,", text(R.id.fragment_find_gig_profile_advance_edittext_all_profession));
		tap(R.id.fragment_find_gig_profile_advance_button_search_now);
		assertEquals("2 gig profiles found", text(R.id.fragment_gig_profile_search_textview_jobs_found));
		activity.onBackPressed();
		settle();
		type(R.id.fragment_find_gig_profile_advance_edittext_keywords, "astronaut");
		tap(R.id.fragment_find_gig_profile_advance_button_search_now);
		// The advanced form's empty result says No profiles found, while the quick form says
		// Nothing found.
		assertEquals("No profiles found.", alert());
	}

	@Test
	public void theQuickSearchPagesByAHundredAndSaysWhenNothingIsFound() {
		// Adds 101 copies of the first user, each with a new sid and username. With the 4 existing
		// profiles that makes 105, and page 1 holds 100 rows plus the footer, which the adapter
		// count of 101 includes.
		JsonObject anna = server.store.table("users").get(0).getAsJsonObject();
		for (int i = 0; i < 101; i++) {
			JsonObject copy = anna.deepCopy();
			copy.addProperty("sid", String.valueOf(2000 + i));
			copy.addProperty("username", "gig" + i);
			server.store.table("users").add(copy);
		}
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_search_gig_profile);
		tap(R.id.fragment_find_gig_profile_button_search_now);
		assertEquals("105 gig profiles found", text(R.id.fragment_gig_profile_search_textview_jobs_found));
		ListView list = view(R.id.fragment_gig_profile_search_listview);
		assertEquals(101, list.getAdapter().getCount());
		// The first viewMore runs while the users are taken out. After they are put back, the
		// second one loads the last 5 rows: 100 + 5 = 105, with no footer left.
		com.google.gson.JsonArray users = emptied("users");
		viewMore(list);
		server.store.table("users").addAll(users);
		viewMore(list);
		assertEquals(105, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
		activity.onBackPressed();
		settle();
		type(R.id.fragment_find_gig_profile_edittext_keywords, "astronaut");
		tap(R.id.fragment_find_gig_profile_button_search_now);
		assertEquals("Nothing found.", alert());
	}

	private void openAdvanced() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_search_gig_profile);
		tap(R.id.fragment_find_gig_profile_textview_advanced_search);
		onScreen(FragmentFindGigProfileAdvance.class);
	}

	/**
	 * position is an adapter position, since adapterRow is used rather than a laid-out child.
	 */
	private String rowText(int position, int id) {
		return text(adapterRow(view(R.id.fragment_gig_profile_search_listview), position), id);
	}
}
