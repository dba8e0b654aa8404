/*
 * Robolectric tests of a signed-in account's home tiles against the test server: notification
 * settings saved and read back, the products list and its shop page, invoices, and the web pages
 * each tile opens for a job seeker and for an employer. Each test first signs in, then drives the
 * screens by tapping views. The helpers at the end read the notification list through its
 * sticky-header adapter, and they read the server's stored user record. In the seeded data anna is
 * user sid 1 and acme is user sid 10, which the URLs and the saved() lookups both rely on.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.Tags;

import com.google.gson.JsonObject;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AccountPagesTest extends RunningApp {

	@Test
	public void aJobSeekerChangesNotificationSettingsAndReadsThemBack() {
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_my_notification);
		onScreen(FragmentNotificationJobseeker.class);
		assertEquals("My notifications", text(R.id.activity_main_textview_title));
		// getCount counts setting rows, not headers; header takes a row position and returns that
		// row's group caption, so rows 1 and 3 belong to the Messages and Applications groups.
		assertEquals(4, settings().getCount());
		assertEquals("Job alerts Notifications", header(0));
		assertEquals("Messages Notifications", header(1));
		assertEquals("Applications Notifications", header(3));
		assertEquals("New jobs matching my alerts", rowText(0, R.id.fragment_notification_textview_title));
		assertTrue(tick(setting(0)).isChecked());
		assertEquals("7", rowText(0, R.id.fragment_login_search_edittext_days));
		assertEquals("days", rowText(0, R.id.fragment_notification_textview_date_caption));
		assertFalse(tick(setting(3)).isChecked());
		// In this seed row 3 is unticked, and its table row holding the days field is hidden.
		assertEquals(View.GONE, setting(3).findViewById(R.id.fragment_notification_table_row).getVisibility());

		// setting() passes no convertView, so each call returns a newly bound view; keeping first
		// makes the click and the typed days land on one view.
		View first = setting(0);
		// performClick returns true only when a listener handled it, so this also checks that the
		// box is wired; the click turns row 0 off.
		assertTrue(tick(first).performClick());
		((TextView) first.findViewById(R.id.fragment_login_search_edittext_days)).setText("14");
		assertTrue(tick(setting(3)).performClick());
		tap(R.id.fragment_notication_button_save);
		assertEquals(activity.getString(R.string.success_save_nitification), alert());
		// For user sid 1 and setting ids 1 to 5, id 1 holds row 0's tick, now 0, and id 2 holds
		// its days, now 14.
		assertEquals("0 14 1 1 1", saved("1", "1", "2", "3", "4", "5"));

		// The success alert is closed through its negative button before the test goes back.
		press(AlertDialog.BUTTON_NEGATIVE);
		tap(R.id.activity_main_imageview_back);
		// Leaving and reopening builds the screen again, so the ticks and days checked next come
		// from the saved state, not from the views edited above.
		tap(R.id.fragment_home_jobseeker_imageview_my_notification);
		assertFalse(tick(setting(0)).isChecked());
		assertEquals("14", rowText(0, R.id.fragment_login_search_edittext_days));
		assertTrue(tick(setting(3)).isChecked());
	}

	@Test
	public void anEmployersSettingsKeepTheServersGroupOrderAndAnEmptiedDaysFieldSavesZero() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_my_notification);
		// The employer's groups come in a different order from the job seeker's, with Applications
		// first.
		assertEquals("Applications Notifications", header(0));
		assertEquals("Messages Notifications", header(1));
		assertEquals("Resume alerts Notifications", header(2));
		assertEquals("My job is about to expire", rowText(3, R.id.fragment_notification_textview_title));
		assertFalse(tick(setting(3)).isChecked());
		assertEquals("5", rowText(3, R.id.fragment_login_search_edittext_days));

		((TextView) setting(2).findViewById(R.id.fragment_login_search_edittext_days)).setText("");
		tap(R.id.fragment_notication_button_save);
		// User sid 10 is acme; its setting ids run from 6 to 11, apart from the job seeker's 1 to
		// 5.
		assertEquals("1 1 1 0 0 5", saved("10", "6", "7", "8", "9", "10", "11"));
	}

	@Test
	public void myProductsAndTheirShopPage() {
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_my_products);
		onScreen(FragmentMyProducts.class);
		assertEquals("My products", text(R.id.activity_main_textview_title));
		ListView products = view(R.id.fragment_my_feedback_listview);
		assertEquals(1, products.getCount());
		View row = adapterRow(products, 0);
		assertEquals("Basic", text(row, R.id.row_products_textview_invoice_title));
		assertEquals("2016-01-01 00:00:00", text(row, R.id.row_products_textview_created_date));
		assertEquals("active", text(row, R.id.row_products_textview_status));
		assertEquals("$0", text(row, R.id.row_products_textview_payment));
		assertEquals("Postings: 0", text(row, R.id.row_products_textview_posting));
		assertEquals("Gig views: 0", text(row, R.id.row_products_textview_gig_views));
		assertEquals("Contact detail views: 0", text(row, R.id.row_products_textview_contact_detail_views));

		assertEquals("Shop products", text(R.id.fragment_new_account_button_view_more));
		tap(R.id.fragment_new_account_button_view_more);
		// Both the title and the full address are checked: Tags.HOST_URL plus the job seeker's
		// products path with user_sid 1.
		assertPage("Products", Tags.HOST_URL + "mobile-jobseeker-products/?user_sid=1");
	}

	@Test
	public void anEmployersShopPageIsTheEmployersOne() {
		signIn("acme", "acme123");
		tap(R.id.fragment_home_employer_imageview_my_products);
		tap(R.id.fragment_new_account_button_view_more);
		// The same button leads to the employer products path, and user_sid becomes 10.
		assertPage("Products", Tags.HOST_URL + "mobile-employer-products/?user_sid=10");
	}

	@Test
	public void myInvoicesShowPaidAndUnpaid() {
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_my_invoice);
		onScreen(FragmentMyInvoice.class);
		assertEquals("My invoices", text(R.id.activity_main_textview_title));
		// The not-found message stays gone while invoices exist; the employer test below checks
		// the visible case.
		assertEquals(View.GONE, view(R.id.fragment_textview_data_not_found).getVisibility());
		ListView invoices = view(R.id.fragment_my_feedback_listview);
		assertEquals(2, invoices.getCount());
		View paid = adapterRow(invoices, 0), unpaid = adapterRow(invoices, 1);
		assertEquals("1001", text(paid, R.id.row_invoice_textview_invoice));
		assertEquals("paid", text(paid, R.id.row_invoice_textview_status));
		// getCreatedFromResId names the drawable the status background was built from: green for
		// paid, red for unpaid.
		assertEquals(R.drawable.oval_green, shadowOf(paid.findViewById(R.id.row_invoice_textview_status).getBackground()).getCreatedFromResId());
		assertEquals("1002", text(unpaid, R.id.row_invoice_textview_invoice));
		assertEquals("02.10.2016", text(unpaid, R.id.row_invoice_textview_date));
		assertEquals("$19.99", text(unpaid, R.id.row_invoice_textview_payment));
		assertEquals(R.drawable.oval_red, shadowOf(unpaid.findViewById(R.id.row_invoice_textview_status).getBackground()).getCreatedFromResId());
	}

	@Test
	public void anEmployerWithNoInvoicesIsToldSo() {
		// stage is an employer seeded with no invoices, so the list is empty and the message
		// shows.
		signIn("stage", "stage123");
		tap(R.id.fragment_home_employer_imageview_my_invoice);
		assertEquals(View.VISIBLE, view(R.id.fragment_textview_data_not_found).getVisibility());
		assertEquals("No invoices found.", text(R.id.fragment_textview_data_not_found));
	}

	@Test
	public void aJobSeekerOpensTheHostsPagesButNotTheRewards() {
		signIn("anna", "anna123");
		openPage(R.id.fragment_home_jobseeker_imageview_edit_profile, "Edit profile", "mobile-edit-profile/?user_sid=1");
		openPage(R.id.fragment_home_jobseeker_imageview_shopping_cart, "Shopping cart", "mobile-shopping-cart/?user_sid=1");
		openPage(R.id.fragment_home_jobseeker_imageview_upgrade_membership, "Upgrade membership", "mobile-upgrade-membership/?user_sid=1");
		openPage(R.id.fragment_home_jobseeker_imageview_blogs, "Blogs", "advicefromthepros/?wv=1");
		openPage(R.id.fragment_home_jobseeker_imageview_career_counseling, "Career counseling", "mobile-careercounselors/");

		// For a job seeker the rewards tile shows only an alert, and the home screen stays.
		tap(R.id.fragment_home_jobseeker_imageview_tmg_rewards);
		assertEquals("This feature is not part of a job seeker account.", alert());
		onScreen(FragmentHomeJobseeker.class);
	}

	@Test
	public void anEmployerOpensTheHostsPagesAndTheRewards() {
		signIn("acme", "acme123");
		openPage(R.id.fragment_home_employer_imageview_edit_profile, "Edit profile", "mobile-edit-profile/?user_sid=10");
		openPage(R.id.fragment_home_employer_imageview_shopping_cart, "Shopping cart", "mobile-shopping-cart/?user_sid=10");
		openPage(R.id.fragment_home_employer_imageview_upgrade_membership, "Upgrade membership", "mobile-upgrade-membership-employer/?user_sid=10");
		openPage(R.id.fragment_home_employer_imageview_blogs, "Blogs", "advicefromthepros/?wv=1");
		openPage(R.id.fragment_home_employer_imageview_career_counseling, "Career counseling", "mobile-careercounselors/");
		// Unlike the job seeker's, the employer's rewards tile opens a page, with v and user_sid
		// in its query.
		openPage(R.id.fragment_home_employer_imageview_tmg_rewards, "TMG rewards", "hovercart-mobile?v=Products&user_sid=10");
	}

	/** Taps a home tile, checks the web screen it opens, and goes back home. */
	private void openPage(int tile, String title, String path) {
		// Going back after each page puts the home screen in front, so the next tile can be
		// tapped.
		tap(tile);
		assertPage(title, Tags.HOST_URL + path);
		tap(R.id.activity_main_imageview_back);
	}

	private StickyListHeadersAdapter settings() {
		// StickyListHeadersListView returns its own adapter type, which supplies both rows and
		// group headers.
		return ((StickyListHeadersListView) view(R.id.fragment_notication_listview)).getAdapter();
	}

	private View setting(int position) {
		return settings().getView(position, null, view(R.id.fragment_notication_listview));
	}

	private String header(int position) {
		// Two rows of one group give the same caption here, because the header is looked up by row
		// position.
		View header = settings().getHeaderView(position, null, view(R.id.fragment_notication_listview));
		return text(header, R.id.fragment_notification_textview_header);
	}

	private String rowText(int position, int id) {
		return text(setting(position), id);
	}

	/** A row's tick box, which the row renumbers with its position. */
	private static CheckBox tick(View row) {
		// Found by type rather than by id, since the id changes with the row's position.
		return (CheckBox) find(row, CheckBox.class::isInstance);
	}

	/** The values the server holds for a user's settings, by their ids. */
	private String saved(String user, String... ids) {
		// record finds the user in the server's users table by sid; its notifications object maps
		// setting ids to values.
		JsonObject notifications = record("users", "sid", user).getAsJsonObject("notifications");
		StringBuilder values = new StringBuilder();
		for (String id : ids)
			values.append(values.length() > 0 ? " " : "").append(notifications.get(id).getAsString());
		return values.toString();
	}
}
