/*
 * Drives the running app through the guest job-search screens and checks the result list against
 * the server's stored jobs. Each test gets the app going directly, through quickSearch or through
 * openAdvancedSearch. It then enters criteria with type, tap, pick and miles, and reads the
 * outcome through found, column, listings and rows. Of these, column, listings and rows all pass
 * through results, which first asserts the result fragment is on screen. Pickers share one
 * pattern: openPicker clears ShadowDialog, taps the field and takes the latest dialog's list, so a
 * picker is always opened before its rows are read or clicked. sorted and reversed make
 * comparisons independent of the order the server sends.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorritec.app.parser.CommonIdCaption;
import com.lorritec.app.parser.GetJobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Job searches of a guest (quick, by keyword/location/miles, advanced) and their results. */
public class SearchJobsTest extends RunningApp {

	@Test
	public void quickSearchFromTheLoginSearchPageShowsTheFoundJobs() {
		quickSearch("guitarist");
		onScreen(FragmentJobResultJobSeeker.class);
		// The count label is the number, a space and the localized suffix, so five touring
		// guitarist jobs read as "5 " followed by that string.
		assertEquals("5 " + activity.getString(R.string.search_results_jobs_found), found());
		assertEquals(Collections.nCopies(5, "Touring Guitarist"), column(R.id.row_job_results_list_textview_job_title));
	}

	@Test
	public void aJobWithoutAPlaceIsListedWithAnEmptyLocation() {
		// Takes the Location member out of the stored job with id 15, so the server answers that
		// listing without a place. Its row is then located by its index in ids() rather than by a
		// fixed position.
		record("jobs", "id", "15").remove("Location");
		quickSearch("guitarist");
		assertEquals("", column(R.id.row_job_results_list_textview_location).get(ids().indexOf("15")));
	}

	@Test
	public void jobSearchTakesKeywordsLocationAndMilesAndTheOpenApplyLink() {
		startApp();
		// The advanced-search link on the login page opens the find-job form; the full advanced
		// form needs a second tap, as openAdvancedSearch does.
		tap(R.id.fragment_login_search_textview_advanced_search);
		type(R.id.fragment_find_job_edittext_keywords, "electrician");
		type(R.id.fragment_find_job_edittext_location, "Austin");
		tap(R.id.fragment_find_job_button_search_now);
		// With no miles picked, only jobs in Austin itself come back.
		assertEquals(List.of("Austin, TX"), column(R.id.row_job_results_list_textview_location));
		// Going back leaves the typed keywords and location on the form, so only the miles change
		// for the next search.
		tap(R.id.activity_main_imageview_back);
		// Position 2 of the miles picker is 20 miles by the helper's rule, which also brings in
		// Round Rock.
		miles(2);
		tap(R.id.fragment_find_job_button_search_now);
		assertEquals(List.of("Austin, TX", "Round Rock, TX"), sorted(column(R.id.row_job_results_list_textview_location)));
		tap(R.id.activity_main_imageview_back);
		// The open-apply link searches with the same fields and radius but keeps only open-apply
		// jobs, which leaves just Round Rock.
		tap(R.id.fragment_find_job_textview_open_apply_gigs);
		assertEquals(List.of("Round Rock, TX"), column(R.id.row_job_results_list_textview_location));
	}

	@Test
	public void advancedSearchFillsItsPickersFromTheServerAndSearchesByThemAndTheMilesPicked() {
		openAdvancedSearch();
		pick(R.id.fragment_find_job_advance_edittext_category, "Construction");
		pick(R.id.fragment_find_job_advance_edittext_occupations, "Skilled Trades");
		// The second occupation picker lists sub-occupations of the first, so it is picked after
		// Skilled Trades.
		pick(R.id.fragment_find_job_advance_edittext_occupations_2, "Electrician");
		pick(R.id.fragment_find_job_advance_edittext_country, "United States");
		pick(R.id.fragment_find_job_advance_edittext_state, "Texas");
		assertEquals("Texas", text(R.id.fragment_find_job_advance_edittext_state));
		tap(R.id.fragment_find_job_advance_button_search_now);
		onScreen(FragmentJobResultJobSeeker.class);
		assertEquals(Collections.nCopies(3, "Electrician for Office Fit-out"), column(R.id.row_job_results_list_textview_job_title));
		assertEquals(List.of("Austin, TX", "Houston, TX", "Round Rock, TX"), sorted(column(R.id.row_job_results_list_textview_location)));
		// Returning from the results keeps the advanced form's picks, so the city and then the
		// miles are added to the same criteria.
		tap(R.id.activity_main_imageview_back);
		assertEquals("Construction", text(R.id.fragment_find_job_advance_edittext_category));
		assertEquals("Texas", text(R.id.fragment_find_job_advance_edittext_state));
		type(R.id.fragment_find_job_advance_edittext_city, "Austin");
		tap(R.id.fragment_find_job_advance_button_search_now);
		assertEquals(List.of("Austin, TX"), column(R.id.row_job_results_list_textview_location));
		tap(R.id.activity_main_imageview_back);
		miles(2);
		tap(R.id.fragment_find_job_advance_button_search_now);
		assertEquals(List.of("Austin, TX", "Round Rock, TX"), sorted(column(R.id.row_job_results_list_textview_location)));
	}

	@Test
	public void advancedSearchWantsAnOccupationFirstAndListsTheStatesOfTheCountryPicked() {
		openAdvancedSearch();
		// The sub-occupation picker does not open before an occupation is chosen; it shows an
		// alert instead.
		tap(R.id.fragment_find_job_advance_edittext_occupations_2);
		assertEquals(activity.getString(R.string.please_select_occupation), alert());
		// Clearing the dialog record makes the assertNull below see only what tapping the state
		// field opens, and with no country picked that is nothing.
		ShadowDialog.reset();
		tap(R.id.fragment_find_job_advance_edittext_state);
		assertNull(ShadowDialog.getLatestDialog());

		pick(R.id.fragment_find_job_advance_edittext_country, "Canada");
		// Once Canada is picked, only its provinces are offered, in the server's order.
		assertEquals(List.of("Ontario", "British Columbia"), choices(R.id.fragment_find_job_advance_edittext_state));
		pick(R.id.fragment_find_job_advance_edittext_state, "Ontario");
		pick(R.id.fragment_find_job_advance_edittext_country, "United States");
		// Changing the country empties the state that was already picked.
		assertEquals("", text(R.id.fragment_find_job_advance_edittext_state));
		assertEquals(List.of("Texas", "California", "New York", "Illinois"), choices(R.id.fragment_find_job_advance_edittext_state));
		type(R.id.fragment_find_job_advance_edittext_keywords, "guitarist");
		tap(R.id.fragment_find_job_advance_button_search_now);
		// Here the picked country also limits the search, while the quick search for the same word
		// finds five.
		assertEquals("4 " + activity.getString(R.string.search_results_jobs_found), found());
		tap(R.id.activity_main_imageview_back);

		pick(R.id.fragment_find_job_advance_edittext_occupations, "Nursing");
		assertEquals(List.of("Registered Nurse", "Nurse Assistant"), choices(R.id.fragment_find_job_advance_edittext_occupations_2));
		pick(R.id.fragment_find_job_advance_edittext_occupations_2, "Nurse Assistant");
		pick(R.id.fragment_find_job_advance_edittext_occupations, "Accounting");
		// Changing the occupation empties the sub-occupation already picked, just as the country
		// does for the state.
		assertEquals("", text(R.id.fragment_find_job_advance_edittext_occupations_2));
	}

	@Test
	public void theServerFiltersByKeywordModeSalaryCurrencyTypeAndPostingAge() {
		openAdvancedSearch();
		type(R.id.fragment_find_job_advance_edittext_keywords, "guitarist chef");
		tap(R.id.fragment_find_job_advance_button_search_now);
		// Under the default keyword mode, the two words together match no listing.
		assertEquals(activity.getString(R.string.error_nothing_found), alert());
		pick(R.id.fragment_find_job_advance_edittext_filter_type, "Any words");
		tap(R.id.fragment_find_job_advance_button_search_now);
		// "Any words" matches a listing with either word, which gives fifteen.
		assertEquals("15 " + activity.getString(R.string.search_results_jobs_found), found());
		tap(R.id.activity_main_imageview_back);

		// The keywords are cleared so that this search is filtered by salary range, currency,
		// employment type and posting age alone.
		type(R.id.fragment_find_job_advance_edittext_keywords, "");
		type(R.id.fragment_find_job_advance_edittext_salary_from, "50000");
		type(R.id.fragment_find_job_advance_edittext_salary_to, "100000");
		pick(R.id.fragment_find_job_advance_edittext_currency, "US Dollar");
		pick(R.id.fragment_find_job_advance_edittext_employement_type, "Full time");
		pick(R.id.fragment_find_job_advance_edittext_posted_within, "Last 7 days");
		tap(R.id.fragment_find_job_advance_button_search_now);
		assertEquals(List.of("Android Developer", "Android Developer", "Sound Engineer"),
				sorted(column(R.id.row_job_results_list_textview_job_title)));
	}

	@Test
	public void resultsSortByDateLocationCompanyAndTitleEachWay() {
		quickSearch("nurse");
		List<String> dates = column(R.id.row_job_results_list_textview_date);
		assertEquals(15, dates.size());
		// The nurse search comes back with its fifteen dates already in ascending text order.
		assertEquals(sorted(dates), dates);
		// A header tap flips the direction of a column that is already sorted, so the date column
		// goes straight to descending. The other columns need one tap for ascending and a second
		// for descending.
		tap(R.id.fragment_advance_search_linear_date);
		// reversed sorts a copy and then reverses it, so rows with equal dates don't affect the
		// check.
		assertEquals(reversed(dates), column(R.id.row_job_results_list_textview_date));

		tap(R.id.fragment_advance_search_linear_name);
		List<String> titles = column(R.id.row_job_results_list_textview_job_title);
		assertEquals(sorted(titles), titles);
		tap(R.id.fragment_advance_search_linear_name);
		assertEquals(reversed(titles), column(R.id.row_job_results_list_textview_job_title));

		tap(R.id.fragment_advance_search_linear_location);
		List<String> places = column(R.id.row_job_results_list_textview_location);
		assertEquals(sorted(places), places);
		tap(R.id.fragment_advance_search_linear_location);
		assertEquals(reversed(places), column(R.id.row_job_results_list_textview_location));

		tap(R.id.fragment_advance_search_linear_company);
		// The company is not a row view, so it is read from each row's listing.
		List<String> companies = companies();
		// Reducing to distinct values in first-seen order checks that the rows are grouped, with
		// Acme Software before Stage Lights Co.
		assertEquals(List.of("Acme Software", "Stage Lights Co"), new ArrayList<>(new java.util.LinkedHashSet<>(companies)));
		tap(R.id.fragment_advance_search_linear_company);
		assertEquals(reversed(companies), companies());
	}

	@Test
	public void viewMoreLoadsTheNextPageWhileRowsRemain() {
		quickSearch("");
		// An empty quick search matches all 118 stored jobs.
		assertEquals("118 " + activity.getString(R.string.search_results_jobs_found), found());
		ListView list = results();
		// The first page shows 100 of them, with one footer for loading more.
		assertEquals(100, rows());
		assertEquals(1, list.getFooterViewsCount());
		// The jobs are taken out of the store, so the next-page request finds none and alerts;
		// they are added back before the retry.
		com.google.gson.JsonArray jobs = emptied("jobs");
		viewMore(list);
		assertEquals(activity.getString(R.string.error_nothing_found), alert());
		server.store.table("jobs").addAll(jobs);
		viewMore(list);
		// The retry loads the remaining 18 rows. The footer goes once no rows remain, and the
		// HashSet size shows that no job was loaded twice.
		assertEquals(118, rows());
		assertEquals(0, results().getFooterViewsCount());
		assertEquals(118, new java.util.HashSet<>(ids()).size());
	}

	@Test
	public void eachSearchSaysWhenNothingIsFound() {
		quickSearch("deny"); // in a guest's permission part of each answer, in no listing's own words
		assertEquals(activity.getString(R.string.error_nothing_found), alert());
		// After each failed search, the app stays on the form the search was started from.
		onScreen(FragmentLogin.class);
		tap(R.id.fragment_login_search_textview_advanced_search);
		type(R.id.fragment_find_job_edittext_keywords, "carpenter");
		type(R.id.fragment_find_job_edittext_location, "Toronto");
		// Position 0 is 0 miles by the helper's rule, so the search covers the city alone.
		miles(0);
		tap(R.id.fragment_find_job_button_search_now);
		assertEquals(activity.getString(R.string.error_nothing_found), alert());
		onScreen(FragmentFindJob.class);
		tap(R.id.fragment_find_job_textview_advanced_search);
		pick(R.id.fragment_find_job_advance_edittext_country, "Canada");
		pick(R.id.fragment_find_job_advance_edittext_state, "Ontario");
		pick(R.id.fragment_find_job_advance_edittext_category, "Construction");
		tap(R.id.fragment_find_job_advance_button_search_now);
		assertEquals(activity.getString(R.string.error_nothing_found), alert());
		onScreen(FragmentFindJobAdvance.class);
	}

	@Test
	public void quickSearchAfterAnotherSearchSendsOnlyWhatWasTyped() {
		startApp();
		tap(R.id.fragment_login_search_textview_advanced_search);
		type(R.id.fragment_find_job_edittext_keywords, "chef");
		tap(R.id.fragment_find_job_textview_open_apply_gigs);
		// The open-apply search from the find-job form finds the single chef job, which leaves
		// "chef" typed on that form.
		assertEquals(List.of("Line Chef"), column(R.id.row_job_results_list_textview_job_title));
		tap(R.id.activity_main_imageview_home);
		onScreen(FragmentLogin.class);
		quickSearch("waiter");
		// The later quick search sends only "waiter", so all five waiter jobs still come back.
		assertEquals(Collections.nCopies(5, "Waiter for Concert Nights"), column(R.id.row_job_results_list_textview_job_title));

		// The same holds after an advanced search with a category picked.
		tap(R.id.activity_main_imageview_home);
		tap(R.id.fragment_login_search_textview_advanced_search);
		tap(R.id.fragment_find_job_textview_advanced_search);
		pick(R.id.fragment_find_job_advance_edittext_category, "Construction");
		tap(R.id.fragment_find_job_advance_button_search_now);
		tap(R.id.activity_main_imageview_home);
		quickSearch("waiter");
		assertEquals(Collections.nCopies(5, "Waiter for Concert Nights"), column(R.id.row_job_results_list_textview_job_title));
	}

	// Helpers

	private void quickSearch(String keywords) {
		// Reuses a running activity so a test can search again after earlier steps; otherwise it
		// starts the app first.
		if (activity == null) {
			startApp();
		}
		type(R.id.fragment_login_search_edittext_keywords, keywords);
		tap(R.id.fragment_login_search_relative_button_search);
	}

	private void openAdvancedSearch() {
		startApp();
		tap(R.id.fragment_login_search_textview_advanced_search);
		tap(R.id.fragment_find_job_textview_advanced_search);
		onScreen(FragmentFindJobAdvance.class);
	}

	/** Taps the miles picker's item at this position (position x 10 miles). */
	private void miles(int position) {
		// getChildAt gives the child view at that index, so the position must be one the picker
		// has laid out. performClick returns false when no click listener handled the tap, which
		// fails the assertion.
		assertTrue(((ViewGroup) view(R.id.horizontal_listview_miles)).getChildAt(position).performClick());
	}

	/** Taps a picker field and picks the row with this caption in the list dialog it opens. */
	private void pick(int field, String caption) {
		// Rows are matched by their CommonIdCaption caption.
		ListView list = openPicker(field);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CommonIdCaption) list.getAdapter().getItem(i)).getCaption().equals(caption)) {
				// The click goes through performItemClick with the row view, so the dialog's item
				// listener runs as it would for a real tap. After settle, the field must show the
				// caption.
				list.performItemClick(adapterRow(list, i), i, i);
				settle();
				assertEquals(caption, text(field));
				return;
			}
		}
		// When no row matches, the message lists what was offered; choices reopens the picker to
		// collect those rows.
		throw new AssertionError("no " + caption + " in " + choices(field));
	}

	/** The captions of the list dialog a picker field opens (the dialog is closed again). */
	private List<String> choices(int field) {
		ListView list = openPicker(field);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((CommonIdCaption) list.getAdapter().getItem(i)).getCaption());
		}
		// The dialog is dismissed so the form is left as it was before the picker opened.
		ShadowDialog.getLatestDialog().dismiss();
		settle();
		return out;
	}

	private ListView openPicker(int field) {
		// Clearing the shadow's record first means getLatestDialog can only return a dialog that
		// this tap opened.
		ShadowDialog.reset();
		tap(field);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no list opened", dialog != null && dialog.isShowing());
		// Every picker dialog here is expected to hold its rows in dialog_listview.
		return dialog.findViewById(R.id.dialog_listview);
	}

	private String found() {
		return text(R.id.fragment_advance_search_textview_jobs_found);
	}

	private ListView results() {
		onScreen(FragmentJobResultJobSeeker.class);
		return view(R.id.fragment_advance_search_listview);
	}

	private int rows() {
		ListView list = results();
		// The "view more" footer counts as a ListView item, so it is subtracted to leave only
		// result rows.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** The text of a view of each result row, top to bottom. */
	private List<String> column(int id) {
		return column(results(), id);
	}

	private List<GetJobs.Listing> listings() {
		ListView list = results();
		List<GetJobs.Listing> out = new ArrayList<>();
		// rows() reads the list again on each pass; it does not change during the loop.
		for (int i = 0; i < rows(); i++) {
			out.add(job(list, i));
		}
		return out;
	}

	private List<String> companies() {
		List<String> out = new ArrayList<>();
		listings().forEach(l -> out.add(l.getUserData().getCompanyName()));
		return out;
	}

	private List<String> ids() {
		List<String> out = new ArrayList<>();
		listings().forEach(l -> out.add(l.getId()));
		return out;
	}

	/**
	 * Sorts a copy in String's natural, case-sensitive order and leaves the passed list untouched.
	 */
	private static List<String> sorted(List<String> in) {
		List<String> out = new ArrayList<>(in);
		out.sort(Comparator.naturalOrder());
		return out;
	}

	/**
	 * Gives descending order by sorting a copy ascending and then reversing it.
	 */
	private static List<String> reversed(List<String> in) {
		List<String> out = sorted(in);
		Collections.reverse(out);
		return out;
	}
}
