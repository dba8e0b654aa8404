/*
 * Walks a job seeker through My resumes and the three-step resume posting (resume form, education
 * rows, work-experience rows) on the running app, then checks the record the server stored. Picker
 * fields open list dialogs that choose() and check() answer, date fields open a DatePickerDialog,
 * and rows of the two list steps are found by their fields' hints. Tests that post first give a
 * posting product with giveProduct. The file and picture helpers answer the app's
 * activity-for-result requests themselves: chooseFile through a FileChooser built from the app's
 * intent, takePicture and answerPicker with a provider registered under the MediaStore authority.
 * Alerts are dismissed after reading, so each check sees only the alert its own tap raised.
 */
package com.lorritec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorritec.app.helper.FileChooser;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** My resumes and posting a resume in its three steps, from the JobSeeker's home screen. */
public class ResumePostingTest extends RunningApp {

	// My resumes [13]

	@Test
	public void myResumesListsTheNewestFirstAndOpensOneOrThePostingForm() {
		// anna's resumes come back as two rows, Web Developer above Android Developer.
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_my_resumes);
		ListView resumes = view(R.id.fragment_resume_listview);
		assertEquals(2, resumes.getAdapter().getCount());
		assertEquals("Web Developer", text(row(resumes, 0), R.id.row_resume_textview_title));
		assertEquals("Android Developer", text(row(resumes, 1), R.id.row_resume_textview_title));
		// The second row is resume 201; opening it sets AppSession.currentResume before the
		// details screen shows.
		assertTrue(row(resumes, 1).performClick());
		settle();
		onScreen(FragmentResumesDetails.class);
		assertEquals("201", AppSession.currentResume.getId());
		tap(R.id.activity_main_imageview_back);
		// Back on the list, the edit icon in the top bar opens the posting form.
		tap(R.id.activity_main_imageview_edit);
		onScreen(FragmentPostResume.class);
	}

	@Test
	public void myResumesSaysWhenThereAreNoneOrTheAccountIsGone() {
		// With the resumes of user sid 4 (dan) removed, the screen shows its empty-state text in
		// place of the list.
		removeResumesOf("4");
		signIn("dan", "dan123");
		tap(R.id.fragment_home_jobseeker_imageview_my_resumes);
		assertEquals(View.VISIBLE, view(R.id.fragment_resumes_textview).getVisibility());
		assertEquals(View.GONE, view(R.id.fragment_resume_listview).getVisibility());

		tap(R.id.activity_main_imageview_home);
		server.store.table("users").remove(3); // dan's account is gone from the server
		tap(R.id.fragment_home_jobseeker_imageview_my_resumes);
		// The next request, for a user the server no longer has, ends in the invalid username or
		// password alert instead of a list.
		assertEquals(activity.getString(R.string.error_invalid_username_or_password), alert());
	}

	// Post a resume [14]

	@Test
	public void aResumePostedInThreeStepsIsOnTheServerAndInMyResumes() throws Exception {
		// Product 21 held by user 1 (anna) is what the product picker lists as Resume Posting;
		// without it the picker asks for a purchase, as the next test shows.
		giveProduct("1", "21");
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_post_resumes);
		type(R.id.fragment_post_resume_edittext_title, "Android Lead");
		choose(R.id.fragment_post_resume_edittext_product, "Resume Posting");
		tap(R.id.fragment_post_resume_edittext_category);
		// Two categories ticked in one dialog reach the server joined with a comma and a space.
		check("Information Technology", "Finance");
		tap(R.id.fragment_post_resume_edittext_employment_type);
		check("Full time");
		type(R.id.fragment_post_resume_edittext_salary, "90000");
		choose(R.id.fragment_post_resume_edittext_salary_type, "per year");
		choose(R.id.fragment_post_resume_edittext_currency, "US Dollar");
		choose(R.id.fragment_post_resume_edittext_occupations, "Software Development");
		choose(R.id.fragment_post_resume_edittext_occupations_2, "Mobile Developer");
		choose(R.id.fragment_post_resume_edittext_country, "United States");
		choose(R.id.fragment_post_resume_edittext_state, "Texas");
		type(R.id.fragment_post_resume_edittext_city, "Austin");
		type(R.id.fragment_post_resume_edittext_zipcode, "78701");
		tap(R.id.fragment_post_resume_edittext_resume_visible_to);
		Dialog visibleTo = ShadowDialog.getLatestDialog();
		// Select-all then OK fills the field with Everyone, which the server stores as everyone.
		assertTrue(visibleTo.findViewById(R.id.dialog_listview_xml_select_all_checkbox).performClick());
		assertTrue(visibleTo.findViewById(R.id.dialog_listview_xml_select_all_textview_ok).performClick());
		settle();
		assertEquals("Everyone", text(R.id.fragment_post_resume_edittext_resume_visible_to));
		type(R.id.fragment_post_resume_edittext_objective, "Lead a mobile team.");
		type(R.id.fragment_post_resume_edittext_skills, "Java, Android");
		chooseFile("cv.pdf");
		assertTrue(text(R.id.fragment_post_resume_textview_file_path).endsWith("/cv.pdf"));
		// With a null answer from the camera, the image comes from the file the app named in
		// EXTRA_OUTPUT; it is checked on anna's user record at the end.
		takePicture(null);
		tap(R.id.fragment_post_resume_button_next);

		onScreen(FragmentPostResumeEducation.class);
		ListView education = view(R.id.fragment_list_listview);
		tapIn(row(education, 0), "Degree Level");
		pick("Bachelor");
		// Months count from 0, so 2006, 8, 1 is the first of September 2006 and reaches the server
		// as 1/9/2006, day/month/year.
		date(row(education, 0), "Entrance Date", 2006, 8, 1);
		date(row(education, 0), "Graduation Date", 2010, 5, 15);
		fill(row(education, 0), "Institution Name", "UT Austin");
		fill(row(education, 0), "Major", "Computer Science");
		tap(R.id.fragment_list_button_next);

		onScreen(FragmentPostResumeWorkExperience.class);
		ListView work = view(R.id.fragment_list_listview);
		fill(row(work, 0), "Position Title", "Android Developer");
		fill(row(work, 0), "Company Name", "Acme Software");
		tapIn(row(work, 0), "Industry");
		pick("Software");
		date(row(work, 0), "Start Date", 2010, 6, 1);
		// Month 0 is January: 2016, 0, 31 is stored as 31/1/2016.
		date(row(work, 0), "End Date", 2016, 0, 31);
		fill(row(work, 0), "Description", "Built the job-board app.");
		type(R.id.listview_footerview_experience_edittext_total_experience, "6");
		// On the last step the Next button reads post_resume and submits the whole posting.
		assertEquals(activity.getString(R.string.post_resume), text(R.id.fragment_list_button_next));
		tap(R.id.fragment_list_button_next);
		assertEquals(activity.getString(R.string.success_post_resume), alert());
		// The negative button of the success alert closes it and returns to the job seeker home.
		press(AlertDialog.BUTTON_NEGATIVE);
		onScreen(FragmentHomeJobseeker.class);

		// The last resumes record is the one just posted; the checks below show how each input is
		// encoded.
		JsonObject posted = last("resumes");
		assertEquals("1", posted.get("user_sid").getAsString());
		assertEquals("Android Lead", posted.get("Title").getAsString());
		assertEquals("Information Technology, Finance", posted.get("JobCategory").getAsString());
		assertEquals("[\"Full time\"]", posted.get("EmploymentType").toString());
		assertEquals("per year", posted.get("DesiredSalaryType").getAsString());
		// The currency picked as US Dollar is sent as USD beside the salary value.
		assertEquals("{\"value\":\"90000\",\"currency\":\"USD\"}", posted.get("DesiredSalary").toString());
		assertEquals("{\"1\":\"Software Development\",\"12\":\"Mobile Developer\"}", posted.get("occupations").toString());
		assertEquals("Austin", posted.getAsJsonObject("Location").get("City").getAsString());
		assertEquals("TX", posted.getAsJsonObject("Location").get("State_Code").getAsString());
		assertEquals("everyone", posted.get("visible_to").getAsString());
		assertEquals("6", posted.get("TotalYearsExperience").getAsString());
		// Row fields are grouped by field name and keyed by row number from 1, so one education
		// row gives {"1": ...} under each name.
		assertEquals("{\"InstitutionName\":{\"1\":\"UT Austin\"},\"Major\":{\"1\":\"Computer Science\"},"
				+ "\"DegreeLevel\":{\"1\":\"Bachelor\"},\"GraduationDate\":{\"1\":\"15/6/2010\"},"
				+ "\"EntranceDate\":{\"1\":\"1/9/2006\"}}", posted.get("Education").toString());
		assertEquals("{\"CompanyName\":{\"1\":\"Acme Software\"},\"JobTitle\":{\"1\":\"Android Developer\"},"
				+ "\"Industry\":{\"1\":\"Software\"},\"Description\":{\"1\":\"Built the job-board app.\"},"
				+ "\"StartDate\":{\"1\":\"1/7/2010\"},\"EndDate\":{\"1\":\"31/1/2016\"}}", posted.get("WorkExperience").toString());
		assertEquals("cv.pdf", posted.getAsJsonObject("resume").get("file_name").getAsString());
		// The picture is stored on the user's record, not on the resume.
		assertTrue(server.store.table("users").get(0).getAsJsonObject().getAsJsonObject("picture").get("file_url")
				.getAsString().endsWith("/profile_pic.png"));

		tap(R.id.fragment_home_jobseeker_imageview_my_resumes);
		// The new resume heads My resumes.
		assertEquals("Android Lead", text(row(view(R.id.fragment_resume_listview), 0), R.id.row_resume_textview_title));
	}

	@Test
	public void theResumeStepChecksItsFieldsInOrderAsksForAPostingProductAndBackCancels() {
		// anna holds no posting product yet, so tapping the product field alerts, and its positive
		// button opens the purchase page for her user id 1.
		signIn("anna", "anna123");
		tap(R.id.fragment_home_jobseeker_imageview_post_resumes);
		tap(R.id.fragment_post_resume_edittext_product);
		assertEquals(activity.getString(R.string.please_purchase_a_posting_product), alert());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Tags.URL_JOBSEEKER_PRODUCT + "1", loadedUrl());
		tap(R.id.activity_main_imageview_back);

		onScreen(FragmentPostResume.class);
		// Next now reports the first missing field each time, in the order title, product,
		// category, occupation, zip code; each fix moves the error on.
		nextSays(R.string.field_error_title_empty);
		type(R.id.fragment_post_resume_edittext_title, "Android Lead");
		nextSays(R.string.field_error_product_empty);
		// A product given now shows up once the picker is opened again.
		giveProduct("1", "21");
		choose(R.id.fragment_post_resume_edittext_product, "Resume Posting");
		nextSays(R.string.field_error_category_empty);
		tap(R.id.fragment_post_resume_edittext_category);
		check("Healthcare");
		// The second occupation picker refuses to open before the first one is chosen.
		tap(R.id.fragment_post_resume_edittext_occupations_2);
		assertEquals(activity.getString(R.string.please_select_occupation), alert());
		nextSays(R.string.field_error_occupation_empty);
		choose(R.id.fragment_post_resume_edittext_occupations, "Nursing");
		nextSays(R.string.field_error_zipcode_empty);
		type(R.id.fragment_post_resume_edittext_zipcode, "60601");
		tap(R.id.fragment_post_resume_button_next);
		onScreen(FragmentPostResumeEducation.class);
		// Back from a later step asks before the posting is dropped; yes returns home.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.do_you_want_to_cancel_this_posting), alert());
		press(AlertDialog.BUTTON_POSITIVE);
		onScreen(FragmentHomeJobseeker.class);
	}

	@Test
	public void theResumeStepDropsTheStateOfAnotherCountryAndACancelledCaptureKeepsThePicturePicked() throws Exception {
		// fillResumeStep signs carla in, so the picture checked at the end is on the record with
		// sid 3.
		fillResumeStep();
		choose(R.id.fragment_post_resume_edittext_country, "United States");
		choose(R.id.fragment_post_resume_edittext_state, "Texas");
		// Changing the country empties the state picked for the previous one.
		choose(R.id.fragment_post_resume_edittext_country, "Canada");
		assertEquals("", text(R.id.fragment_post_resume_edittext_state));
		takePicture(new Intent()); // a camera that answers with an Intent but no URI
		// The gallery's pick has to exist as a file: the provider that takePicture registered maps
		// the URI's last part, photo.png, to this file in external storage.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png",
				new File(Environment.getExternalStorageDirectory(), "photo.png"));
		answerPicker(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/photo.png")));
		// A camera capture cancelled afterwards must not undo the gallery picture.
		answerPicker(0, Activity.RESULT_CANCELED, null);
		// Both list steps are passed with their rows empty, and the posting still succeeds.
		tap(R.id.fragment_post_resume_button_next);
		tap(R.id.fragment_list_button_next);
		tap(R.id.fragment_list_button_next);
		assertEquals(activity.getString(R.string.success_post_resume), alert());
		assertTrue(record("users", "sid", "3").getAsJsonObject("picture").get("file_url").getAsString().endsWith("/photo.png"));
	}

	@Test
	@Config(qualifiers = "h1280dp") // a screen that shows two education rows at once
	public void theStepsTakeTheTextStillBeingTypedWhenAddingRemovingOrGoingOn() {
		toEducationStep();
		ListView education = view(R.id.fragment_list_listview);
		tapIn(row(education, 0), "Degree Level");
		pick("Master");
		date(row(education, 0), "Entrance Date", 2010, 8, 1);
		date(row(education, 0), "Graduation Date", 2012, 5, 30);
		// typeIn leaves Institution Name focused, so Add must take the text still in the field; if
		// it did not, the add check would alert and the row count would stay 1.
		typeIn(row(education, 0), "Institution Name", "Rice University");
		tap(R.id.fragment_my_feedback_button_add);
		// Adapter counts include footer views, so these are subtracted to count rows.
		assertEquals(2, education.getAdapter().getCount() - education.getFooterViewsCount());
		View second = row(education, 1);
		typeIn(second, "Major", "Biology");
		// The second row is removed while its Major is still being typed; that text has to go with
		// the row.
		assertTrue(second.findViewById(R.id.fragment_post_resume_education_button_remove).performClick());
		settle();
		assertEquals(1, education.getAdapter().getCount() - education.getFooterViewsCount());
		// Next is tapped with row 0's Major still focused; the posted Major must be Chemistry, not
		// the removed row's Biology.
		typeIn(row(education, 0), "Major", "Chemistry");
		tap(R.id.fragment_list_button_next);

		// The work step posts with only a still-focused position title filled.
		typeIn(row(view(R.id.fragment_list_listview), 0), "Position Title", "Nurse");
		tap(R.id.fragment_list_button_next);
		assertEquals(activity.getString(R.string.success_post_resume), alert());
		JsonObject posted = last("resumes");
		assertEquals("{\"1\":\"Chemistry\"}", posted.getAsJsonObject("Education").get("Major").toString());
		assertEquals("{\"1\":\"Nurse\"}", posted.getAsJsonObject("WorkExperience").get("JobTitle").toString());
	}

	@Test
	@Config(qualifiers = "h1280dp") // a screen that shows two education rows at once
	public void theEducationStepChecksTheLastRowBeforeAddingAndItsPickersFillTheRowTapped() {
		toEducationStep();
		ListView education = view(R.id.fragment_list_listview);
		// Add checks row 0's fields in order, degree level, entrance date, graduation date,
		// institution name, and each alert names the first one still empty.
		addSays(R.string.alert_degree_level);
		tapIn(row(education, 0), "Degree Level");
		pick("Master");
		addSays(R.string.alert_entrance_date);
		date(row(education, 0), "Entrance Date", 2010, 8, 1);
		addSays(R.string.alert_graduation_date);
		date(row(education, 0), "Graduation Date", 2012, 5, 30);
		addSays(R.string.alert_institution_name);
		fill(row(education, 0), "Institution Name", "Rice University");
		tap(R.id.fragment_my_feedback_button_add);
		assertEquals(2, education.getAdapter().getCount() - education.getFooterViewsCount());

		// With two rows, pickers opened from row 0 must write to row 0, not to the row added last.
		tapIn(row(education, 0), "Degree Level");
		pick("Doctorate");
		date(row(education, 0), "Entrance Date", 2011, 0, 2);
		assertEquals("Doctorate", text(field(row(education, 0), "Degree Level")));
		// 2011, 0, 2 shows as 2/1/2011.
		assertEquals("2/1/2011", text(field(row(education, 0), "Entrance Date")));
		assertEquals("", text(field(row(education, 1), "Degree Level")));
		assertEquals("", text(field(row(education, 1), "Entrance Date")));
		tapIn(row(education, 0), "Degree Level");
		// Cancelling writes nothing; Add then checks row 1, the last row and still empty, so the
		// degree level alert comes back.
		cancelPick();
		addSays(R.string.alert_degree_level);
	}

	@Test
	@Config(qualifiers = "h1280dp") // a screen that shows two work rows at once
	public void theWorkStepChecksTheLastRowBeforeAddingItsIndustryFillsTheRowTappedAndTheServerRefusesAPostingWithoutProduct() {
		toEducationStep();
		// The education step goes on with its one row empty.
		tap(R.id.fragment_list_button_next);
		ListView work = view(R.id.fragment_list_listview);
		// Work rows are checked in the order position title, company name, start date, end date,
		// description, city; industry is not among them.
		addSays(R.string.alert_position_title);
		fill(row(work, 0), "Position Title", "Nurse");
		addSays(R.string.alert_company_name);
		fill(row(work, 0), "Company Name", "Sunrise Care");
		addSays(R.string.alert_start_date);
		date(row(work, 0), "Start Date", 2012, 0, 1);
		addSays(R.string.alert_end_date);
		date(row(work, 0), "End Date", 2015, 0, 1);
		addSays(R.string.alert_description);
		fill(row(work, 0), "Description", "Ward nurse.");
		addSays(R.string.alert_city);
		fill(row(work, 0), "City", "Chicago");
		tap(R.id.fragment_my_feedback_button_add);
		assertEquals(2, work.getAdapter().getCount() - work.getFooterViewsCount());
		// Industry picked from row 0 fills row 0 and leaves row 1 blank.
		tapIn(row(work, 0), "Industry");
		pick("Health Care");
		assertEquals("Health Care", text(field(row(work, 0), "Industry")));
		assertEquals("", text(field(row(work, 1), "Industry")));
		tapIn(row(work, 0), "Industry");
		cancelPick();
		// The empty row 1 is now the last, so Add asks again for its position title.
		addSays(R.string.alert_position_title);

		// The last product in the store is the one fillResumeStep gave carla; removing it makes
		// the server refuse the posting.
		server.store.products().remove(server.store.products().size() - 1);
		int before = server.store.table("resumes").size();
		tap(R.id.fragment_list_button_next);
		// The server's refusal code is shown as the alert text, no resume is added and the work
		// step stays on screen.
		assertEquals("NO_POSTING_PRODUCT", alert());
		assertEquals(before, server.store.table("resumes").size());
		onScreen(FragmentPostResumeWorkExperience.class);
	}

	// Helpers

	/** Signs carla in with a posting product and passes the resume step with its required fields. */
	private void toEducationStep() {
		fillResumeStep();
		tap(R.id.fragment_post_resume_button_next);
		onScreen(FragmentPostResumeEducation.class);
	}

	/** Signs carla in with a posting product and fills the resume step's required fields. */
	private void fillResumeStep() {
		// Product 21 for user 3 (carla) lets the product picker list Resume Posting.
		giveProduct("3", "21");
		signIn("carla", "carla123");
		tap(R.id.fragment_home_jobseeker_imageview_post_resumes);
		type(R.id.fragment_post_resume_edittext_title, "Nurse");
		choose(R.id.fragment_post_resume_edittext_product, "Resume Posting");
		tap(R.id.fragment_post_resume_edittext_category);
		check("Healthcare");
		choose(R.id.fragment_post_resume_edittext_occupations, "Nursing");
		// These are the fields the resume step requires before Next: title, product, category,
		// occupation and zip code.
		type(R.id.fragment_post_resume_edittext_zipcode, "60601");
	}

	/**
	 * The alert is dismissed after reading, so alert() returns null for a later tap that raises
	 * nothing rather than this old message.
	 */
	private void nextSays(int message) {
		tap(R.id.fragment_post_resume_button_next);
		assertEquals(activity.getString(message), alert());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/**
	 * As nextSays, for the list steps' Add button.
	 */
	private void addSays(int message) {
		tap(R.id.fragment_my_feedback_button_add);
		assertEquals(activity.getString(message), alert());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	private void cancelPick() {
		// Taps Cancel in the list dialog now showing; settle() lets its dismissal run.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview_xml_textview_cancel).performClick());
		settle();
	}

	/** Ticks these entries in the check-list dialog now showing, then taps its OK. */
	private void check(String... captions) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.dialog_listview);
		for (String caption : captions) {
			// row() scrolls each entry into view first, so entries below the dialog's first screen
			// can be ticked too.
			row(list, entry(list, caption)).findViewById(R.id.row_dialog_checkbox).performClick();
		}
		assertTrue(dialog.findViewById(R.id.dialog_listview_xml_textview_ok).performClick());
		settle();
	}

	/** Picks a date (month from 0) in the date dialog the row's field opens. */
	private void date(View row, String hint, int year, int month, int day) {
		tapIn(row, hint);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		// Only the positive button hands the picked date to the app.
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		settle();
	}

	private void tapIn(View row, String hint) {
		assertTrue(field(row, hint).performClick());
		settle();
	}

	/** Types into a row's field as a user does: focus, text, then on to the next field. */
	private void fill(View row, String hint, String value) {
		TextView field = field(row, hint);
		assertTrue(field.requestFocus());
		// Focus first, then text, then clearing focus, so whatever the row does when a field loses
		// focus runs before settle().
		field.setText(value);
		field.clearFocus();
		settle();
	}

	/** Types into a row's field that keeps the focus, as a user still typing does. */
	private void typeIn(View row, String hint, String value) {
		TextView field = field(row, hint);
		assertTrue(field.requestFocus());
		// Focus stays and no settle() follows, so the next tap has to read the text straight from
		// the field.
		field.setText(value);
	}

	/** The field of a form row with this hint (the rows replace their fields' ids). */
	private static TextView field(View in, String hint) {
		// Searches the row depth first for a TextView whose hint equals this one; null when none
		// does, and the caller then fails on it.
		return (TextView) find(in, v -> v instanceof TextView && hint.equals(String.valueOf(((TextView) v).getHint())));
	}

	/** Picks a file in external storage with FileChooser, as the upload button opens it. */
	private void chooseFile(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// A few bytes behind a PDF header make the file that the chooser lists by name.
		Files.write(file.toPath(), "%PDF-1.4 resume".getBytes());
		tap(R.id.fragment_post_resume_button_upload_file);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// The app starts FileChooser for a result; the test builds that activity from the same
		// intent and drives it itself.
		FileChooser chooser = Robolectric.buildActivity(FileChooser.class, asked.intent).setup().get();
		// FileChooser's list is the first child of its content view.
		ListView files = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		settle();
		int at = 0;
		// Walks the chooser's items until the name matches; the file written above has to be among
		// them.
		while (!name.equals(files.getItemAtPosition(at))) {
			at++;
		}
		// performItemClick takes the laid-out child, so the adapter position is offset by the
		// first visible one.
		assertTrue(files.performItemClick(files.getChildAt(at - files.getFirstVisiblePosition()), at, at));
		assertTrue(chooser.isFinishing());
		// The chooser's result code and intent are handed back to the app as if the chooser had
		// returned.
		shadowOf(activity).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		settle();
	}

	/** Takes a picture with the camera the picture button offers; the camera answers with this Intent. */
	private void takePicture(Intent answer) throws Exception {
		// The device's media store, which the camera intent asks for the picture file's entry, and
		// which gives an image in external storage, named by the URI's last part, its file path.
		ContentProvider mediaStore = new ContentProvider() {
			@Override
			public Bundle call(String method, String path, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return out;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				rows.addRow(new Object[] { new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment()).getPath() });
				return rows;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// Attaching the MediaStore authority and registering the provider make it answer the app's
		// content resolver for that authority.
		mediaStore.attachInfo(activity, info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
		tap(R.id.fragment_post_resume_button_upload_video);
		// Option 0 of the picture dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's work is done here: an 8 by 8 PNG is written at the path the app gave in
		// EXTRA_OUTPUT.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
		// The result then arrives with the caller's answer, null or an Intent without data.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
		settle();
	}

	/** Takes the picture button's option (0 camera, 1 gallery); that app answers with this result. */
	private void answerPicker(int option, int result, Intent answer) {
		tap(R.id.fragment_post_resume_button_upload_video);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		settle();
		// The result goes to the activity-for-result request that the option tap has just made.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, result, answer);
		settle();
	}

	/**
	 * Text of a TextView already in hand, beside the id-based text() helpers of RunningApp.
	 */
	private static String text(TextView view) {
		return view.getText().toString();
	}
}
