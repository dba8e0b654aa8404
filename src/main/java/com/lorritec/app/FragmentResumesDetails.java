/*
 * Shows the details of the resume held in AppSession.currentResume and wires the actions a viewer
 * can take on it. onCreateView binds every view, attaches click handlers, then fills text and
 * builds the occupation, work-experience and education rows from the resume's fields. Those
 * handlers start the inner ApiTask subclasses, which run a request in doInBackground and report
 * through a Toast or showError in onPostExecute. The session's current user and resume are shared
 * with the tasks and read again when each task runs, not copied at creation. Saving goes in two
 * steps: GetPermissionAccess asks the server first and only on an allow result starts
 * SaveResumeTask.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Panel;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetResume;
import com.lorritec.app.parser.GetResumeFile;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.SJBLocationService;
import com.lorritec.app.parser.User;

import java.util.Map;

public class FragmentResumesDetails extends Fragment {

	/**
	 * Host activity, cast once in onCreate; every handler and task uses it for dialogs, toasts and
	 * fragment replacement.
	 */
	private MasterActivity masterActivity;
	/**
	 * View references bound in onCreateView; the dates, job title, company-industry and
	 * description fields are reassigned for each work-experience row, so after the loop they point
	 * at the last row built.
	 */
	private TextView mTextViewTitle, mTextViewViews, mTextViewLocation,
			mTextViewEmploymentType,
			mTextViewCategory, mTextViewDesiredSalary, mImageViewTellFriend,
			mImageViewAddContact, mTextViewZipCode, mTextViewUserAddress,
			mTextViewUserName, mTextViewUserPhoneNumber, mTextViewUserEmailId,
			mTextViewAttachment, mTextViewObjectives, mTextViewId,
			mImageViewviewOnMap, mTextViewJobPostedDate,
			mTextViewJobTotalExperience, mTextViewJobTitle,
			mTextViewCompanyIndustry, mTextViewDescription, mTextViewDates,
			mTextViewSkills, mImageViewSavedJob, mTextViewYoutube, mTextViewYoutubeView;
	/**
	 * Instance helper used by GeocodeTask to show an alert when opening the map fails.
	 */
	private CommonHelper mCommonHelper;
	/**
	 * Action panel whose visibility depends on the signed-in user's group.
	 */
	private Panel mPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MasterActivity, or this cast throws ClassCastException; the reference
		// is kept for later use in lifecycle methods and tasks.
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; the framework attaches the returned view
		// itself.
		View fragmentView = inflater.inflate(
				R.layout.fragment_resume_details_new, container, false);

		mTextViewId = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_resume_id);
		mTextViewTitle = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_designer_position);
		
		mTextViewYoutube = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_youtube_url);

		mTextViewYoutubeView = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_youtube_view);

		mTextViewCategory = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_category);
		// Selecting a TextView lets a marquee ellipsize setting in the layout scroll its text; the
		// same call is repeated on the other single-line fields.
		mTextViewCategory.setSelected(true);
		

		mTextViewDesiredSalary = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_salary);
		mTextViewDesiredSalary.setSelected(true);
		

		mTextViewEmploymentType = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_employment_type);
		mTextViewEmploymentType.setSelected(true);

		mTextViewObjectives = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_objective_detail);

		mTextViewZipCode = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_zipcode);
		mTextViewViews = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_view_numbers);

		mTextViewLocation = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_place);

		mTextViewUserName = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_username);

		mTextViewUserAddress = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_address);
		mTextViewUserPhoneNumber = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_phone_number);
		mTextViewUserEmailId = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_email_address);
		mTextViewJobTotalExperience = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_total_experience);
		mTextViewJobPostedDate = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_posted_on);
		mTextViewSkills = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_skill);
		mTextViewAttachment = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_resume);
		mPanel = (Panel) fragmentView
				.findViewById(R.id.fragment_resume_detail_panel);
		mImageViewAddContact = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_add_contact);
		mImageViewTellFriend = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_tell_friend);
		mImageViewSavedJob = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_saved_job);
		mImageViewviewOnMap = (TextView) fragmentView
				.findViewById(R.id.fragment_resume_detail_textview_view_on_map);

		

		// Adding the resume owner as a contact runs in the background; the task reads both user
		// ids from AppSession when it executes.
		mImageViewAddContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AddContactResumeTask(masterActivity).execute();
			}

		});
		// The location string is passed to the task as the text to geocode; the task only uses it
		// when the resume has no stored coordinates yet.
		mImageViewviewOnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GeocodeTask(getActivity())
						.execute(AppSession.currentResume.getLocationAsString());
			}
		});

		// The resume is read once into a final local so the listeners below can capture it;
		// AppSession.currentResume must already be set before this fragment is shown.
		final GetResume.Listing resume = AppSession.currentResume;
		System.out.println("sam resume " + new Gson().toJson(resume));
		final GetResumeFile mGetResumeFile = resume.getResume();
		// The attachment gets a click handler only when a file object exists and its URL is not
		// the Tags.NA marker; otherwise tapping the attachment text does nothing.
		if (mGetResumeFile != null) {
			if (!mGetResumeFile.getFile_url().equalsIgnoreCase(Tags.NA)) {
				mTextViewAttachment
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Downloading needs a confirmation first: OK hands the file URL to
								// CommonHelper.downloadRequest and closes the dialog, Cancel only
								// closes it.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										masterActivity);
								builder.setMessage(
										getString(R.string.proceed_to_download))
										.setPositiveButton(
												android.R.string.ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														CommonHelper
																.downloadRequest(
																		masterActivity,
																		mGetResumeFile
																				.getFile_url());
														dialog.dismiss();
													}
												})
										.setNegativeButton(
												android.R.string.cancel,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								// Create and show the alert dialog
								builder.show();
							}
						});
			}
		}

		mImageViewTellFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Telling a friend requires a signed-in user; without one a toast is shown and no
				// fragment is opened.
				if(AppSession.currentUser == null){
					Toast.makeText(masterActivity,
							R.string.error_apply_not_signed_in,
							Toast.LENGTH_SHORT).show();
			} else {
				FragmentTellFriendResume mFragmentTellFriend = new FragmentTellFriendResume();
				masterActivity.replaceFragment(mFragmentTellFriend, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
			}
		});

		mImageViewSavedJob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: no signed-in user, then already saved, then a server
				// permission request; only that last branch can lead to SaveResumeTask.
				if (AppSession.currentUser == null) {
					Toast.makeText(masterActivity,
							R.string.error_save_resume_not_signed_in,
							Toast.LENGTH_SHORT).show();
				} else if (AppSession.currentResume != null
						&& AppSession.currentUser
								.hasSavedResume(AppSession.currentResume)) {
					Toast.makeText(masterActivity,
							R.string.error_already_saved_resume,
							Toast.LENGTH_SHORT).show();
				} else {
					// The permission name is passed through to onPostExecute so the task knows
					// which action the permission check was for.
					new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_SAVE_RESUME);
				}
			}
		});



		
		

		// Job seekers never see the action panel and employers always do; a missing user, a
		// missing group id or any other group leaves the visibility set in the layout.
		User mUser = AppSession.currentUser;
		if (mUser != null) {
			if (mUser.getUser_group_sid() != null) {
				if (mUser.getUser_group_sid().equalsIgnoreCase(Tags.JOBSEEKER)) {
					mPanel.setVisibility(View.GONE);
				} else if (mUser.getUser_group_sid()
						.equalsIgnoreCase(Tags.EMPLOYER)) {
					mPanel.setVisibility(View.VISIBLE);
				}
			}
		}

		// Lets the objective text scroll inside its own bounds rather than growing the layout.
		mTextViewObjectives.setMovementMethod(new ScrollingMovementMethod());

		
		mTextViewYoutubeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The YouTube link opens only when it is not the Tags.NA marker; the URL is handed
				// to whatever app handles ACTION_VIEW for it.
				if(!resume.getYouTube_Resume().equalsIgnoreCase(Tags.NA)){

				Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(resume.getYouTube_Resume()));
				startActivity(intent);

			}
			}

		});

		mTextViewYoutube.setText(resume.getYouTube_Resume());
		mTextViewId.setText(resume.getId());
		mTextViewTitle.setText(resume.getTitle());
		// Skills and the objective are rendered as HTML, so markup from the server shows as
		// formatted text rather than raw tags.
		mTextViewSkills.setText(Html.fromHtml(resume.getSkills()));

		mTextViewCategory.setText(resume.getJobCategory());
		// The experience value is a string, so only an exact "1" gets the singular: "1" shows "1
		// Year", while "5" or "0" shows "5 Years" or "0 Years".
		if (resume.getTotalYearsExperience().equalsIgnoreCase("1")) {
			mTextViewJobTotalExperience.setText(resume
					.getTotalYearsExperience() + " Year");
		} else {
			mTextViewJobTotalExperience.setText(resume
					.getTotalYearsExperience() + " Years");
		}

		// A null or empty salary value shows the no-data text; otherwise currency, value and
		// salary type are joined, for example "$", "5000" and "yearly" give "$5000 yearly".
		if (resume.getDesiredSalary().value == null
				|| resume.getDesiredSalary().value.equalsIgnoreCase("")) {
			mTextViewDesiredSalary.setText(getString(R.string.no_data));
		} else {
			mTextViewDesiredSalary.setText(resume.getDesiredSalary().currency
					+ resume.getDesiredSalary().value + " "
					+ resume.getDesiredSalaryType());
		}
		if (resume.getEmploymentType() == null
				|| resume.getEmploymentType().equalsIgnoreCase("")) {
			mTextViewEmploymentType.setText(getString(R.string.no_data));
		} else {
			mTextViewEmploymentType.setText(resume.getEmploymentType());
		}
		
		mTextViewObjectives.setText(Html.fromHtml(resume.getObjective()));

		if (resume != null && resume.getLocation() != null) {
			mTextViewZipCode.setText(resume.getLocation().getZipCode());
		}
		mTextViewViews.setText(resume.getViews());
		if (resume != null) {
			mTextViewLocation.setText(resume.getLocationAsString());
		}
		mTextViewJobPostedDate.setText(resume.getPosted());
		// The address is built in two steps: "city, state" plus a line break when the owner has a
		// location, then the country unless it equals Tags.NA; with city "Springfield", state "IL"
		// and country "US" the text is "Springfield, IL" on one line and "US" on the next.
		String strAddress = "";

		if (resume != null && resume.getUser() != null
				&& resume.getUser().getLocation() != null) {
			strAddress = strAddress
					+ resume.getUser().getLocation().getCity()
					+ ", "
					+ resume.getUser().getLocation()
							.getState_Code() + "\n";
		}
		if (resume != null && resume.getUser() != null && resume.getUser().getLocation() != null) {

			
				
				if(!resume.getUser().getLocation().getCountry().equalsIgnoreCase(Tags.NA))
				{
					strAddress = strAddress + resume.getUser().getLocation()
							.getCountry();
				
					
				}
		}

		// The text stays empty only when the owner or their location is missing, and only then is
		// the no-data text shown.
		if (strAddress.equalsIgnoreCase("")) {
			mTextViewUserAddress.setText(getString(R.string.no_data));
		} else {
			mTextViewUserAddress.setText(strAddress);
		}
		

		// When the owner's permission value is Tags.DENY, both contact fields show the permission
		// message with a leading space instead of the real email and phone.
		if (resume.getUser() != null && resume.getUser().getPermission() != null
				&& resume.getUser().getPermission().getValue().equalsIgnoreCase(Tags.DENY)) {
			mTextViewUserEmailId.setText(" "+resume.getUser().getPermission().getMessage());
			mTextViewUserPhoneNumber.setText(" "+resume.getUser().getPermission().getMessage());
		} else {
			
			// Outside the deny case each contact field is shown only when its value is not
			// Tags.NA; otherwise that field is hidden.
			if (resume != null && resume.getUser() != null && !resume.getUser().getEmail().equalsIgnoreCase(Tags.NA)) {
				mTextViewUserEmailId.setText(resume.getUser().getEmail());

			} else {
				mTextViewUserEmailId.setVisibility(View.GONE);
			}
			
			// The phone field is made visible explicitly before the check below, which may hide it
			// again.
			mTextViewUserPhoneNumber.setVisibility(View.VISIBLE);
			if (resume != null && resume.getUser() != null && !resume.getUser().getPhoneNumber().equalsIgnoreCase(Tags.NA)) {
				mTextViewUserPhoneNumber.setText(resume.getUser().getPhoneNumber());
			} else {
				mTextViewUserPhoneNumber.setVisibility(View.GONE);
			}
		}

		// The owner's name is styled as a blue underlined link that opens their profile page in a
		// web view fragment.
		if (resume != null && resume.getUser() != null) {
			mTextViewUserName.setText(resume.getUser().getFirstName() + " "
					+ resume.getUser().getLastName());
			mTextViewUserName.setTextColor(Color.BLUE);
			mTextViewUserName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			mTextViewUserName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentWebviewNew mFrgmentWebViewNew = new FragmentWebviewNew();
					Bundle mBundle = new Bundle();
					// The profile URL is built from the Tags constants, the resume owner's sid and
					// Tags.USERID.
					mBundle.putString(Tags.INTENT_URL, Tags.URL_VIEW_PROFILE
							+ Tags.URL_PARAM_PROFILE_SID + resume.getUser().getSid()
							+ Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_SID + Tags.USERID);
					mBundle.putString(Tags.TITLE,
							masterActivity.getString(R.string.gig_seeker_profile));
					mFrgmentWebViewNew.setArguments(mBundle);
					masterActivity.replaceFragment(mFrgmentWebViewNew, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
			});

		}
		LinearLayout linearOccupation = (LinearLayout) fragmentView
				.findViewById(R.id.fragment_resume_detail_linear_job_occupation);

		// Only one occupation row is inflated, and only the first two map entries are used: the
		// first entry's value becomes the label with ": " appended, the second's value becomes the
		// value, and any later entries are ignored.
		if (resume.getOccupations() != null) {
			LayoutInflater frgmentLayoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View workExperience = frgmentLayoutInflater.inflate(
					R.layout.fragment_job_details_occupation, null);
			int count = 0;

			// First entry is the label, second the value
			for (Map.Entry<String, String> entry : resume.getOccupations().entrySet()) {
				TextView mTextViewJobOccuationLevel = (TextView) workExperience
						.findViewById(R.id.fragment_job_details_occupation_level);
				TextView mTextViewJobOccuationValue = (TextView) workExperience
						.findViewById(R.id.fragment_job_details_occupation_value);

				if (count == 0) {
					mTextViewJobOccuationLevel.setText(entry.getValue() + ": ");
				} else if (count == 1) {
					mTextViewJobOccuationValue.setText(entry.getValue() + "");

				}

				count++;
			}

			linearOccupation.addView(workExperience,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		LinearLayout linearExperience = (LinearLayout) fragmentView
				.findViewById(R.id.fragment_resume_detail_linear_experience);

		if (resume.WorkExperience != null) {
			if (resume.WorkExperience.CompanyName != null) {

				// Each work-experience row is built from the same index across the parallel
				// CompanyName, StartDate, EndDate, JobTitle, Industry and Description collections,
				// starting at index 1.
				for (int i = 1; i <= resume.WorkExperience.CompanyName.size() + 1; i++) {

					// Indexes with a null or empty company name produce no row, so gaps in the
					// data are skipped without leaving an empty card.
					if (resume.WorkExperience.CompanyName.get(i) == null
							|| resume.WorkExperience.CompanyName.get(i)
									.equalsIgnoreCase(""))
						continue;
					LayoutInflater frgmentLayoutInflater = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View workExperience = frgmentLayoutInflater.inflate(
							R.layout.fragment_resume_details_work_experience,
							null);

					mTextViewDates = (TextView) workExperience
							.findViewById(R.id.fragment_resume_details_work_experience_dates);
					mTextViewJobTitle = (TextView) workExperience
							.findViewById(R.id.fragment_resume_details_work_experience_jobTitle);
					mTextViewCompanyIndustry = (TextView) workExperience
							.findViewById(R.id.fragment_resume_details_work_experience_company_industry);
					mTextViewDescription = (TextView) workExperience
							.findViewById(R.id.fragment_resume_details_work_experience_description);

					
					// Dates are shown as "start - end", each passed through
					// CommonHelper.checkNullString first.
					mTextViewDates
							.setText(CommonHelper
									.checkNullString(resume.WorkExperience.StartDate
											.get(i))
									+ " - "
									+ CommonHelper
											.checkNullString(resume.WorkExperience.EndDate
													.get(i)));
					mTextViewJobTitle
							.setText(CommonHelper
									.checkNullString(resume.WorkExperience.JobTitle
											.get(i)));
					mTextViewJobTitle.setSelected(true);

					// Rows that reach this point always have a non-empty company name, so the text
					// starts with that name; a non-empty industry adds " | " and the industry, for
					// example "Acme" and "Retail" give "Acme | Retail".
					String mStringCompanyIndustry = Tags.NA;
					if (resume.WorkExperience.CompanyName.get(i) != null
							&& !resume.WorkExperience.CompanyName.get(i)
									.equalsIgnoreCase("")) {
						mStringCompanyIndustry = CommonHelper
								.checkNullString(resume.WorkExperience.CompanyName
										.get(i));
					}
					if (resume.WorkExperience.Industry.get(i) != null
							&& !resume.WorkExperience.Industry.get(i)
									.equalsIgnoreCase("")) {
						mStringCompanyIndustry += " | "
								+ CommonHelper
										.checkNullString(resume.WorkExperience.Industry
												.get(i));
					}

					mTextViewCompanyIndustry
							.setText(mStringCompanyIndustry);
					mTextViewCompanyIndustry.setSelected(true);
					// The description is set only when the collection exists and the entry is
					// non-empty; otherwise the row keeps whatever text the layout gives that view.
					if (resume.WorkExperience.Description != null
							&& resume.WorkExperience.Description.get(i) != null
							&& !resume.WorkExperience.Description.get(i)
									.equalsIgnoreCase("")) {
						mTextViewDescription
								.setText(Html
										.fromHtml(CommonHelper
												.checkNullString(resume.WorkExperience.Description
														.get(i))));
						mTextViewDescription.setSelected(true);
					}
					linearExperience.addView(workExperience,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
		}

		LinearLayout linearEducation = (LinearLayout) fragmentView
				.findViewById(R.id.fragment_resume_detail_linear_education);

		if (resume.Education != null) {
			if (resume.Education.DegreeLevel != null) {

				// Education rows use the same indexing as work experience, keyed on DegreeLevel: a
				// null or empty degree level skips that index.
				for (int i = 1; i <= resume.Education.DegreeLevel.size() + 1; i++) {

					if (resume.Education.DegreeLevel.get(i) == null
							|| resume.Education.DegreeLevel.get(i)
									.equalsIgnoreCase(""))
						continue;
					LayoutInflater frgmentLayoutInflater = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View workExperience = frgmentLayoutInflater.inflate(
							R.layout.fragment_resume_details_education, null);

					TextView mTextViewJobEducationDegree = (TextView) workExperience
							.findViewById(R.id.fragment_resume_details_education_degree);
					TextView mTextViewJobEducationDates = (TextView) workExperience
							.findViewById(R.id.fragment_resume_details_education_dates);
					TextView mTextViewJobEducationInstituteName = (TextView) workExperience
							.findViewById(R.id.fragment_resume_details_education_institute);
					TextView mTextViewJobEducationMajor = (TextView) workExperience
							.findViewById(R.id.fragment_resume_details_education_major);

					// Entrance and graduation dates are stacked on three lines with a lone "-"
					// between them, using the platform line separator.
					mTextViewJobEducationDates
							.setText(CommonHelper
									.checkNullString(resume.Education.EntranceDate
											.get(i))
									+ System.getProperty("line.separator")
									+ "-"
									+ System.getProperty("line.separator")
									+ CommonHelper
											.checkNullString(resume.Education.GraduationDate
													.get(i)));
					mTextViewJobEducationInstituteName
							.setText(CommonHelper
									.checkNullString(resume.Education.InstitutionName
											.get(i)));
					mTextViewJobEducationMajor
							.setText(CommonHelper
									.checkNullString(resume.Education.Major
											.get(i)));
					mTextViewJobEducationDegree
							.setText(CommonHelper
									.checkNullString(resume.Education.DegreeLevel
											.get(i)));

					linearEducation.addView(workExperience,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
		}

		return fragmentView;
	}

	@Override
	public void onResume() {
		// The host activity's shared header is reset each time this fragment resumes, because
		// other fragments change the same views: title and back and home buttons shown, edit,
		// delete, logout and cancel removed, send hidden but still taking space.
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);

		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.title_resume_detail));

		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);

		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
		super.onResume();
	}

	/*
	 * Async Class to add contact
	 */
	private class AddContactResumeTask extends ApiTask<Void, Void, Boolean> {

		/**
		 * The saving dialog text is passed to ApiTask, which shows it while the request runs.
		 */
		AddContactResumeTask(Context context) {
			super(context, R.string.dialog_saving);
		}

		@Override
		protected Boolean doInBackground(Void... values) {
			try {
				// Sends the signed-in user's sid and the resume owner's sid; an SJBException is
				// turned into a false result and its message is kept in error for showError.
				return AppSession.getApi(context).addContact(
						AppSession.currentUser.getSid(),
						AppSession.currentResume.getUser().getSid());
			} catch (SJBException e) {
				error = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// On success the toast names the resume owner by first and last name, read from the
			// session again at this point.
			if (success) {
				Toast.makeText(
						context,
						getString(
								R.string.contact_name_success_save_contact,
								AppSession.currentResume.getUser()
										.getFirstName()
										+ " "
										+ AppSession.currentResume.getUser()
												.getLastName()),
						Toast.LENGTH_SHORT).show();
			} else {
				showError();
			}
			super.onPostExecute(success);
		}

	}

	/**
	 * Resolves coordinates for the current resume and then opens a map view for them.
	 */
	private class GeocodeTask extends ApiTask<String, Void, Boolean> {

		GeocodeTask(Context context) {
			super(context, R.string.dialog_getting_coordinates);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Coordinates are looked up only once per resume: a successful lookup is stored on the
			// resume, so later taps skip the geocoding call.
			if (AppSession.currentResume.getGeoLocation() == null) {
				LatLng coords = SJBLocationService
						.getLocationFromString(params[0]);
				if (coords == null) {
					// A marker string is used here because this method runs off the main thread;
					// onPostExecute swaps it for the localized message before showing it.
					error = "MAP_VIEW_ERROR";
					return false;
				} else {
					AppSession.currentResume.setGeoLocation(coords);
					return true;
				}
			} else {
				return true;
			}
		}

		@Override
		@SuppressLint("DefaultLocale")
		protected void onPostExecute(Boolean success) {
			if (success) {
				String geouri = String.format(
						"geo:%.6f,%.6f?q=%.6f,%.6f(%s)",
						AppSession.currentResume.getGeoLocation().latitude,
						AppSession.currentResume.getGeoLocation().longitude,
						AppSession.currentResume.getGeoLocation().latitude,
						AppSession.currentResume.getGeoLocation().longitude,
						AppSession.currentResume.getLocation());
				try {
					FragmentWebview mFrgmentMapWebView = new FragmentWebview();
					Bundle mBundle = new Bundle();
					// The map fragment receives latitude and longitude as strings along with the
					// map title.
					mBundle.putString(Tags.lat,
							String.valueOf(AppSession.currentResume
									.getGeoLocation().latitude));
					mBundle.putString(Tags.lang,
							String.valueOf(AppSession.currentResume
									.getGeoLocation().longitude));
					mBundle.putString(Tags.TITLE, getString(R.string.map));
					mBundle.putInt(Tags.CHECK_POSITION, 4);
					mFrgmentMapWebView.setArguments(mBundle);
					masterActivity.replaceFragment(mFrgmentMapWebView, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} catch (ActivityNotFoundException e) {
					mCommonHelper.showAlert(getActivity(),
							getString(R.string.map_not_found_alert),
							getString(R.string.ok));
				}
			} else {
				// Only the marker is replaced with the map error text; any other error message is
				// shown as it is.
				if (error.equals("MAP_VIEW_ERROR"))
					error = context.getResources().getString(
							R.string.error_map_view);
				showError();
			}
			super.onPostExecute(success);
		}
	}

	/*
	 * Async Class to save resume
	 */
	private class SaveResumeTask extends ApiTask<Void, Void, Boolean> {

		SaveResumeTask(Context context) {
			super(context, R.string.dialog_saving);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				// Sends the current resume and user; a thrown SJBException becomes a false result,
				// and its message is stored in error.
				return AppSession.getApi(masterActivity).saveResume(
						AppSession.currentResume, AppSession.currentUser);
			} catch (SJBException e) {
				error = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean isSaved) {
			// A successful save also appends the resume to the user's in-memory saved list, and
			// the save handler checks the user's saved resumes before allowing another save.
			if (isSaved) {
				AppSession.currentUser.mArrayListSavedResumes
						.add(AppSession.currentResume);
				Toast.makeText(masterActivity, R.string.success_save_resume,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(masterActivity, R.string.unsuccess_save_resume,
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(isSaved);
		}
	}

	/** Checks whether the user is allowed to perform the given action **/
	private class GetPermissionAccess extends
			ApiTask<String, String, String> {

		/**
		 * Holds the server's answer; doInBackground replaces it and onPostExecute reads it.
		 */
		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);

		}

		@Override
		protected String doInBackground(String... getpermission) {
			// Asks the API whether Tags.USERID may perform the requested action, then returns the
			// action name so onPostExecute can pick the follow-up task.
			mGetPermission = AppSession.getApi(masterActivity).getPermission(
					Tags.USERID, getpermission[0]);

			return getpermission[0];
		}

		@Override
		protected void onPostExecute(String permissions) {

			// Allowed actions start their follow-up task; only the save-resume permission has one
			// here.
			if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null
					&& mGetPermission.getFunctionResult().getValue()
							.equalsIgnoreCase(Tags.ALLOW)) {
				// Functions with true value only
				if(permissions.equalsIgnoreCase(Tags.PERMISSION_SAVE_RESUME))
				new SaveResumeTask(masterActivity).execute();
				

			} else {
				// A refusal shows the server's message, but when there is no answer or no function
				// result, no message is shown.
				if (mGetPermission != null
						&& mGetPermission.getFunctionResult() != null) {
					error = mGetPermission.getFunctionResult().getMessage();
					showError();
				}
			}
			super.onPostExecute(permissions);
		}
	}

}
