package com.lorritec.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.SJBException;
import com.lorritec.app.parser.User;
import com.lorritec.app.smartimageview.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * This fragment is used for displaying the lists of jobs saved by the user
 */
public class FragmentSavedJobs extends Fragment {

	private MasterActivity masterActivity;

	// ListView for displaying results and TextView for displaying error
	// messages
	private ListView mListViewSavedJobs;
	private TextView mTextViewSavedJobs;

	// Adapter for list
	private SavedJobsResultsAdapter mSavedJobsResultsAdapter;

	// array list for getting the saved job results
	private ArrayList<GetJobs.Listing> mArrayListData = new ArrayList<GetJobs.Listing>();

	private API api;

	// Helper class for general common methods
	private CommonHelper mCommonHelper;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCommonHelper = new CommonHelper();
		masterActivity = (MasterActivity) getActivity();
		api = AppSession.getApi(masterActivity);
		user = new User();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_saved_jobs,
				container, false);

		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.menu_saved_jobs));

		mListViewSavedJobs = (ListView) fragmentView
				.findViewById(R.id.fragment_saved_jobs_listview);
		mTextViewSavedJobs = (TextView) fragmentView
				.findViewById(R.id.fragment_saved_jobs_textview);
		masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);

		mListViewSavedJobs.setItemsCanFocus(true);

		mListViewSavedJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// The selected job is passed to FragmentJobDescription only through
				// AppSession.currentJob, so it must be set before the fragment is replaced.
				AppSession.currentJob = (GetJobs.Listing) adapterView
						.getItemAtPosition(position);

				FragmentJobDescription mFragmentJobDescription = new FragmentJobDescription();
				masterActivity.replaceFragment(mFragmentJobDescription, true,
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});

		masterActivity.getmImageViewEdit().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// mArrayListData holds the jobs of the last SavedJobsTask answer. Edit mode
						// switches to ResultsListAdapter over user.mJobs.
						if (mArrayListData.size() > 0) {
							masterActivity.getmImageViewEdit().setVisibility(
									View.GONE);
							masterActivity.getmImageViewDelete().setVisibility(
									View.VISIBLE);
							ResultsListAdapter mResultsListAdapter = new ResultsListAdapter(
									masterActivity, user.mJobs, true);
							mListViewSavedJobs.setAdapter(mResultsListAdapter);
							mListViewSavedJobs.setItemsCanFocus(true);
						} else {
							mCommonHelper.showAlert(masterActivity,
									getString(R.string.error_save_job_no_data_found),
									getString(R.string.ok));
						}
					}
				});

		masterActivity.getmImageViewDelete().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						masterActivity.getmImageViewEdit().setVisibility(
								View.VISIBLE);
						masterActivity.getmImageViewDelete().setVisibility(
								View.GONE);
						
						// Rebuilt from user.mJobs so the plain list shows whatever that list holds
						// after edit mode. An empty list shows the message view instead.
						mArrayListData = new ArrayList<GetJobs.Listing>();

						if (user.mJobs.size() > 0) {
							mArrayListData.addAll(user.mJobs);
							mSavedJobsResultsAdapter = new SavedJobsResultsAdapter();
							mListViewSavedJobs.setAdapter(mSavedJobsResultsAdapter);
							mTextViewSavedJobs.setVisibility(View.GONE);
							mListViewSavedJobs.setVisibility(View.VISIBLE);
						} else {
							mTextViewSavedJobs.setVisibility(View.VISIBLE);
							mListViewSavedJobs.setVisibility(View.GONE);

						}
					}
				});

		// Checking if the savedjobs arraylist has the size greater than 0 or
		// not
		if (mListViewSavedJobs != null && mArrayListData != null
				&& mArrayListData.size() > 0) {
			// Shows jobs kept from an earlier view of this fragment instance until the task below
			// answers.
			mSavedJobsResultsAdapter = new SavedJobsResultsAdapter();
			mListViewSavedJobs.setAdapter(mSavedJobsResultsAdapter);
		}

		new SavedJobsTask(masterActivity).execute();

		return fragmentView;
	}

	/**
	 * @Methods : onResume() handles UI part. So whenever you want to change top
	 *          bar or space in the middle, then override this method in
	 *          particular fragment.
	 */
	@Override
	public void onResume() {

		// main layout
		masterActivity.mRelativeLayoutMain.setVisibility(View.VISIBLE);

		// Title <center>
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);

		masterActivity.getmTextViewCancel().setVisibility(View.GONE);

		// Back button in Left
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);

		// edit button in Right
		masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);
		// edit button in Right
		masterActivity.getmImageViewEdit().setImageResource(
				R.drawable.ic_edit);
		// Each resume starts outside edit mode: edit is shown and delete is hidden.
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);

		// logout button in left
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);

		super.onResume();
	}

	/**
	 * Saved Jobs Adapter class for populating the list of jobs saved by the
	 * user
	 */
	private class SavedJobsResultsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArrayListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				view = masterActivity.getLayoutInflater().inflate(
						R.layout.row_job_results_list, parent, false);
			}

			ImageView ivDelete = (ImageView) view
					.findViewById(R.id.row_job_results_list_imageview_delete);
			// Views are recycled, so the delete icon is hidden again on every bind.
			ivDelete.setVisibility(ImageView.GONE);
			
			LinearLayout mRelativeLayout = (LinearLayout) view
					.findViewById(R.id.row_job_results_list_relative_top);
			// A row tap checks the view_job_details permission before opening details. The
			// listener is set again on every bind, so a recycled row uses its current position.
			mRelativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppSession.currentJob = (GetJobs.Listing) getItem(position);
					new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_JOB_DETAILS);
				}
		
			});

			GetJobs.Listing job = getJob(position);

			// Setting the Job title and Location
			TextView tvTitle = (TextView) view
					.findViewById(R.id.row_job_results_list_textview_job_title);
			tvTitle.setText(job.getTitle());

			TextView tvLocation = (TextView) view
					.findViewById(R.id.row_job_results_list_textview_location);
			tvLocation.setText(job.getLocationAsString());

			// Setting the Job description
			TextView tvDescription = (TextView) view
					.findViewById(R.id.row_job_results_list_textview_description);
			tvDescription.setText(job.getJobDescription());

			// Setting the posted date
			TextView tvDate = (TextView) view
					.findViewById(R.id.row_job_results_list_textview_date);
			tvDate.setText(masterActivity.getString(R.string.posted_next, job.getPosted()));

			// Setting the employer's logo
			SmartImageView mImageViewLogo = (SmartImageView) view
					.findViewById(R.id.row_job_results_list_imageview);
			// The logo is shown only when user data and a logo exist and the thumb URL is not
			// "N/A" (any case). INVISIBLE keeps the logo's space, so text stays aligned across
			// rows.
			if (job.getUserData() != null && job.getUserData().getLogo() != null && 
					!job.getUserData().getLogo().getThumbFileUrl().equalsIgnoreCase(Tags.NA)) {
				mImageViewLogo.setImageUrl(job.getUserData().getLogo().getThumbFileUrl());
				mImageViewLogo.setVisibility(SmartImageView.VISIBLE);
			} else {
				mImageViewLogo.setVisibility(SmartImageView.INVISIBLE);
			}
			
			

			return view;
		}

		/**
		 * To get the job corresponding to the given position on the array list
		 * 
		 * @param position
		 *            : position of the job in the array list
		 * @return : Job
		 */
		private GetJobs.Listing getJob(int position) {
			return (GetJobs.Listing) getItem(position);
		}

		/**
		 * Converting given date string to a date
		 * 
		 * @param dateString
		 *            : date in the format dd.MM.yyyy
		 * @return :converted date, or the current date if parsing fails
		 */
		@SuppressLint("SimpleDateFormat")
		private Date ConvertToDate(String dateString) {
			// SimpleDateFormat is lenient by default. Unparseable text gives the time of the call,
			// not null.
			SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
			Date convertedDate = new Date();

			try {
				convertedDate = formatter.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return convertedDate;
		}
	}

	/**
	 * Saved Job Asynctask class for getting the saved job details from the
	 * server
	 */
	private class SavedJobsTask extends ApiTask<String, Void, User> {

		SavedJobsTask(Context context) {
			super(context, R.string.dialog_fetching_saved_job);
		}

		@Override
		protected User doInBackground(String... params) {
			User user = null;
			try {
				API api = AppSession.getApi(context);
				
				// The fetched jobs are stored in the fragment's own user object, so the edit and
				// delete handlers read the same user.mJobs afterwards.
				FragmentSavedJobs.this.user.mJobs = api.getSavedJobs(Tags.USERID);
				user = FragmentSavedJobs.this.user;

			} catch (SJBException e) {
				// Any failure leaves the local user null; onPostExecute takes that as the error
				// case and shows this message.
				error = e.getMessage();

			} catch (Exception e) {
				error = e.getMessage();

			}
			return user;
		}

		@Override
		protected void onPostExecute(User result) {
			if (result != null) {
				if (AppSession.currentUser != null) {
					// Jobs are shown only while AppSession.currentUser is set; otherwise the
					// screen is left as it is and no error is shown. The results go into a fresh
					// list, so they replace earlier ones while the shown adapter keeps its own.
					mArrayListData = new ArrayList<GetJobs.Listing>();
					mArrayListData.addAll(result.mJobs);

					if (mArrayListData != null && mArrayListData.size() > 0) {
						mTextViewSavedJobs.setVisibility(View.GONE);
						mListViewSavedJobs.setVisibility(View.VISIBLE);

						if (mListViewSavedJobs != null) {
							mSavedJobsResultsAdapter = new SavedJobsResultsAdapter();
							mListViewSavedJobs
									.setAdapter(mSavedJobsResultsAdapter);
						}

					} else {
						mTextViewSavedJobs.setVisibility(View.VISIBLE);
						mListViewSavedJobs.setVisibility(View.GONE);

					}
				}
			} else {
				showError();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * UserDefined AsyncTask class for getting the job permissions
	 */
	private class GetPermissionAccess extends
			ApiTask<String, String, String> {

		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. params[0] is the permission name and is returned so
			// onPostExecute knows which action to finish.
			mGetPermission = AppSession
					.getApi(masterActivity)
					.getPermission(
							Tags.USERID,
							params[0]);
			return params[0];
		}

		@Override
		protected void onPostExecute(String action) {
			// Only "allow" (any case) opens the details. Any other result shows the server's
			// message. If there is no permission object or result, nothing is shown.
			if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null
					&& mGetPermission.getFunctionResult().getValue()
							.equalsIgnoreCase(Tags.ALLOW)) {
				if (action.equalsIgnoreCase(Tags.PERMISSION_VIEW_JOB_DETAILS)) {
					// currentJob is static session state, so it is checked again before
					// navigating.
					if(AppSession.currentJob != null){
						FragmentJobDescription mFragmentJobDescription = new FragmentJobDescription();
						masterActivity.replaceFragment(mFragmentJobDescription,
								true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					}
				}
			} else if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null) {
				error = mGetPermission.getFunctionResult().getMessage();
				showError();
			}
			super.onPostExecute(action);
		}
	}

}
