/*
 * Exercises the screens around sign-in: field checks, the stored login, logout by header or by
 * back, forgotten password, registration pages, back and home navigation, each screen's header
 * bar, and filling a location field from the device. DeviceGeocoder is installed as a Robolectric
 * shadow. device() sets its static found list together with the shadow LocationManager's last GPS
 * fix, so a test chooses the postal code a location tap reads. header() condenses the top bar into
 * one string, so a screen's title and icons are compared in a single assertion.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.AppSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Sign-in checks, stored login, logout, password, registration, back, home, header and location. */
@Config(shadows = DeviceGeocoder.class)
public class GuestJobsTest extends RunningApp {

	/**
	 * Input made only of spaces counts as empty, and the username is checked before the password;
	 * no user is left signed in.
	 */
	@Test
	public void signInAsksForAnEmptyUsernameThenAnEmptyPassword() {
		signIn("  ", "anna123");
		assertEquals(str(R.string.field_error_empty_value_username), alert());
		signIn("anna", " ");
		assertEquals(str(R.string.field_error_empty_value_password), alert());
		onScreen(FragmentLogin.class);
		assertNull(AppSession.currentUser);
	}

	/**
	 * Clearing AppSession.currentUser and restarting shows that the stored login alone brings acme
	 * back to the employer home.
	 */
	@Test
	public void aStoredLoginSignsInByItselfOnTheNextStart() {
		signIn("acme", "acme123");
		AppSession.currentUser = null;
		startApp();
		onScreen(FragmentHomeEmployer.class);
		assertEquals("acme", AppSession.currentUser.getUsername());
	}

	@Test
	public void logoutFromTheHeaderOrBackOnHomeLeavesAGuestThatSearchesAsAGuest() {
		signIn("anna", "anna123");
		tap(R.id.activity_main_imageview_logout);
		assertEquals(str(R.string.want_to_logout), alert());
		press(AlertDialog.BUTTON_NEGATIVE); // its "yes"
		onScreen(FragmentLogin.class);
		assertNull(AppSession.currentUser);

		signIn("acme", "acme123");
		activity.onBackPressed();
		assertEquals(str(R.string.want_to_logout), alert());
		press(AlertDialog.BUTTON_POSITIVE); // here "yes"
		onScreen(FragmentLogin.class);
		assertNull(AppSession.currentUser);

		// The guest now searches and opens a job: the poster's phone is kept from guests.
		type(R.id.fragment_login_search_edittext_keywords, "guitarist");
		tap(R.id.fragment_login_search_relative_button_search);
		View row = adapterRow(view(R.id.fragment_advance_search_listview), 0);
		row.findViewById(R.id.expandable_toggle_button).performClick();
		row.findViewById(R.id.fragment_listrow_swipe_textview_view).performClick();
		settle();
		onScreen(FragmentJobDescription.class);
		assertEquals(" Please sign in to use this feature.", text(R.id.fragment_job_description_textview_phone));
		// and a stored login is gone: the next start stays on the login screen
		startApp();
		onScreen(FragmentLogin.class);
	}

	@Test
	public void forgotPasswordSendsTheLinkAndGoesBack() {
		startApp();
		tap(R.id.fragment_login_signin_textview_forgot_password);
		onScreen(FragmentLoginForgotPassword.class);
		type(R.id.fragment_login_forgot_password_edittext_email_username, " anna@mail.example ");
		tap(R.id.fragment_login_forgot_password_relative_button_submit);
		assertEquals(str(R.string.success_account_forgot_password_link), alert());
		onScreen(FragmentLogin.class);
		JsonObject mail = server.store.table("mails").get(0).getAsJsonObject();
		assertEquals("anna@mail.example", mail.get("to").getAsString());
	}

	/**
	 * Checks run in order: empty, then format, then the server. An unknown address shows the
	 * server's code EMAIL_NOT_FOUND as given, keeps the form open and sends no mail.
	 */
	@Test
	public void forgotPasswordChecksTheAddressAndShowsTheServersRefusal() {
		startApp();
		tap(R.id.fragment_login_signin_textview_forgot_password);
		tap(R.id.fragment_login_forgot_password_relative_button_submit);
		assertEquals(str(R.string.field_error_empty_value_email), alert());
		type(R.id.fragment_login_forgot_password_edittext_email_username, "anna@mail");
		tap(R.id.fragment_login_forgot_password_relative_button_submit);
		assertEquals(str(R.string.field_error_invalid_email_format), alert());
		type(R.id.fragment_login_forgot_password_edittext_email_username, "nobody@mail.example");
		tap(R.id.fragment_login_forgot_password_relative_button_submit);
		assertEquals("EMAIL_NOT_FOUND", alert());
		onScreen(FragmentLoginForgotPassword.class);
		assertEquals(0, server.store.table("mails").size());
	}

	@Test
	public void registerRowsOpenTheHostsRegistrationPages() {
		startApp();
		tap(R.id.fragment_login_search_linear_job_seeker);
		assertPage(str(R.string.registration), Tags.URL_REGISTER_JOBSEEKER);
		activity.onBackPressed();
		settle();
		tap(R.id.fragment_login_search_linear_employer);
		assertEquals(Tags.URL_REGISTER_EMPLOYER, loadedUrl());
	}

	/**
	 * On login, back asks to exit: negative keeps the activity and positive finishes it. On the
	 * resume posting form, back asks to cancel: negative stays and positive returns to the
	 * jobseeker home.
	 */
	@Test
	public void backAsksToExitOnLoginGoesOneScreenBackElsewhereAndAsksToCancelAPosting() {
		startApp();
		tap(R.id.fragment_login_search_textview_advanced_search);
		onScreen(FragmentFindJob.class);
		tap(R.id.activity_main_imageview_back);
		onScreen(FragmentLogin.class);
		activity.onBackPressed();
		assertEquals(str(R.string.want_to_exit), alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		activity = null;
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_post_resumes);
		onScreen(FragmentPostResume.class);
		activity.onBackPressed();
		settle();
		assertEquals(str(R.string.do_you_want_to_cancel_this_posting), alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		onScreen(FragmentPostResume.class);
		activity.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		onScreen(FragmentHomeJobseeker.class);
	}

	/**
	 * A guest's home leads to login, and each signed-in group's home leads to that group's own
	 * home screen.
	 */
	@Test
	public void homeLeadsAGuestToLoginAndEachGroupToItsHome() {
		startApp();
		tap(R.id.fragment_login_search_textview_advanced_search);
		tap(R.id.fragment_find_job_textview_advanced_search);
		homeLeads(FragmentFindJobAdvance.class, FragmentLogin.class);

		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_search_gig);
		homeLeads(FragmentFindJob.class, FragmentHomeJobseeker.class);
		tap(R.id.activity_main_imageview_logout);
		press(AlertDialog.BUTTON_NEGATIVE);

		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_search_resume);
		homeLeads(FragmentFindResumeEmployer.class, FragmentHomeEmployer.class);
	}

	/**
	 * Expected strings follow header()'s format. On the login screen there is neither title nor
	 * icon, so the string is just the bar. The stage user gets the same home header as anna.
	 */
	@Test
	public void eachScreenSetsItsHeaderBar() {
		startApp();
		assertEquals("|", header());
		tap(R.id.fragment_login_search_textview_advanced_search);
		assertEquals(str(R.string.find_job) + "|back home", header());
		type(R.id.fragment_find_job_edittext_keywords, "chef");
		tap(R.id.fragment_find_job_button_search_now);
		assertEquals(str(R.string.search_results) + "|back home", header());
		tap(R.id.activity_main_imageview_back);
		tap(R.id.fragment_find_job_textview_advanced_search);
		assertEquals(str(R.string.find_job) + "|back home", header());
		tap(R.id.activity_main_imageview_home);
		tap(R.id.fragment_login_search_linear_employer);
		assertEquals(str(R.string.registration) + "|back", header());

		tap(R.id.activity_main_imageview_back);
		signIn("anna", "anna123");
		assertEquals(str(R.string.title_home) + "|logout", header());
		tap(R.id.activity_main_imageview_logout);
		press(AlertDialog.BUTTON_NEGATIVE);
		signIn("stage", "stage123");
		assertEquals(str(R.string.title_home) + "|logout", header());
	}

	/**
	 * Places the fix at an Austin point whose postal code is 78701; the icon fills that code, and
	 * a keyword search there finds one job.
	 */
	@Test
	public void theLocationIconFillsTheFieldFromTheDevicesLocation() {
		device(30.2711, -97.7437, "78701");
		startApp();
		tap(R.id.fragment_login_search_imageview_get_location);
		assertEquals("78701", text(R.id.fragment_login_search_edittext_location));
		type(R.id.fragment_login_search_edittext_keywords, "electrician");
		tap(R.id.fragment_login_search_relative_button_search);
		assertEquals("1 " + str(R.string.search_results_job_found), text(R.id.fragment_advance_search_textview_jobs_found));
	}

	/**
	 * With no postal code found, each of the four location icons shows the error. A latitude of 0
	 * also gives it, even with an address set. With the GPS provider off, no alert appears and the
	 * field stays empty.
	 */
	@Test
	public void eachLocationFieldSaysWhenTheLocationCannotBeHadAndNothingWithoutAFix() {
		device(30.2711, -97.7437, null);
		startApp();
		tap(R.id.fragment_login_search_imageview_get_location);
		assertEquals(str(R.string.error_could_not_get_current_location), alert());
		tap(R.id.fragment_login_search_textview_advanced_search);
		tap(R.id.fragment_find_job_imageview_get_location);
		assertEquals(str(R.string.error_could_not_get_current_location), alert());
		tap(R.id.activity_main_imageview_home);
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_search_resume);
		tap(R.id.fragment_find_job_employer_imageview_get_location);
		assertEquals(str(R.string.error_could_not_get_current_location), alert());
		tap(R.id.activity_main_imageview_home);
		tap(R.id.fragment_home_employer_imageview_search_gig_profile);
		device(0, -97.7437, "78701");
		tap(R.id.fragment_find_gig_profile_imageview_get_location);
		assertEquals(str(R.string.error_could_not_get_current_location), alert());

		// Cleared so the assertion cannot see an alert left from earlier taps.
		ShadowAlertDialog.reset();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		tap(R.id.fragment_find_gig_profile_imageview_get_location);
		assertNull(alert());
		assertEquals("", text(R.id.fragment_find_gig_profile_edittext_location));
	}

	// Helpers

	/** From this screen, the header's home leads to that one. */
	private void homeLeads(Class<? extends Fragment> from, Class<? extends Fragment> to) {
		onScreen(from);
		tap(R.id.activity_main_imageview_home);
		onScreen(to);
	}

	/** The header as "title|icons shown", e.g. "Find a job|back home". */
	private String header() {
		// A hidden top bar is reported as the single word hidden instead of a title and icons.
		if (view(R.id.activity_main_relative_top).getVisibility() != View.VISIBLE)
			return "hidden";
		// A hidden title gives an empty part before the bar.
		StringBuilder s = new StringBuilder(view(R.id.activity_main_textview_title).getVisibility() == View.VISIBLE
				? text(R.id.activity_main_textview_title) : "").append('|');
		int[] ids = { R.id.activity_main_imageview_back, R.id.activity_main_imageview_home, R.id.activity_main_imageview_logout,
				R.id.activity_main_imageview_edit, R.id.activity_main_imageview_delete, R.id.activity_main_textview_send,
				R.id.activity_main_textview_cancel };
		List<String> shown = new ArrayList<>();
		for (int id : ids)
			if (view(id).getVisibility() == View.VISIBLE)
				shown.add(activity.getResources().getResourceEntryName(id).replaceAll(".*_", ""));
		return s.append(String.join(" ", shown)).toString();
	}

	private LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The device's last GPS fix, and the postal code its geocoder finds there (null: none found). */
	private void device(double latitude, double longitude, String postalCode) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// found is replaced on each call, so a null postal code leaves it empty instead of keeping
		// an address from an earlier call.
		DeviceGeocoder.found = new ArrayList<>();
		if (postalCode != null) {
			Address address = new Address(Locale.US);
			address.setPostalCode(postalCode);
			address.setLocality("Austin");
			DeviceGeocoder.found.add(address);
		}
	}
}
