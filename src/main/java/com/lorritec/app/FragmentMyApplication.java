/*
 * Shows the signed-in user's job applications as a paged list, and opens a job's details only when
 * the server allows it. onCreate starts GetMyApplicationTask for page 1. Its onPostExecute appends
 * each page to mApplicationsList, rebuilds MyApplicationAdapter, and toggles the View More button
 * and the no-data text. View More increments pageNumber and runs the task again. Tapping a row
 * stores that listing in AppSession.currentJob and runs GetPermissionAccess, which swaps in
 * FragmentJobDescription only when the permission result is ALLOW.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;

//My Application Screen of user
public class FragmentMyApplication extends Fragment {
	private MasterActivity masterActivity;
	private Button mButtonViewMore;
	private ListView mListView;
	private ArrayList<GetJobs.Listing> mApplicationsList;
	private MyApplicationAdapter myApplicationAdapter;
	private RelativeLayout mRelativeLayoutSort;
	private TextView mTextViewNoDataFound;
	private User user;
	/**
	 * Decides whether GetMyApplicationTask.onPostExecute appends the fetched page to
	 * mApplicationsList. The View More click sets it true, and opening a job's details sets it
	 * false.
	 */
	private boolean isViewMore = true;
	/**
	 * The 1-based page index sent to getMyApplication. View More increments it before fetching, so
	 * the first click asks for page 2.
	 */
	private int pageNumber = 1;

	public FragmentMyApplication() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		masterActivity = (MasterActivity) getActivity();
		user = new User();
		mApplicationsList = new ArrayList<GetJobs.Listing>();
		// The fetch starts here, before onCreateView has built the list, button and text views
		// that onPostExecute later fills in.
		new GetMyApplicationTask(masterActivity).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View rootView = inflater.inflate(R.layout.fragment_my_feedback,
				container, false);
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.title_my_application));
		mRelativeLayoutSort = (RelativeLayout) rootView
				.findViewById(R.id.fragment_advance_search_relative);
		mRelativeLayoutSort.setVisibility(View.GONE);
		mListView = (ListView) rootView
				.findViewById(R.id.fragment_my_feedback_listview);
		mTextViewNoDataFound = (TextView) rootView
				.findViewById(R.id.fragment_textview_data_not_found);
		mButtonViewMore = (Button) rootView
				.findViewById(R.id.fragment_new_account_button_view_more);
		mButtonViewMore.setVisibility(View.GONE);
		mButtonViewMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turns appending back on, because opening a job's details clears the flag. The
				// next page is then added below the rows already shown.
				isViewMore = true;
				++pageNumber;
				new GetMyApplicationTask(masterActivity).execute();
			}
		});
		// Binds whatever rows are already loaded, for example when the view is rebuilt on
		// returning from job details. onPostExecute replaces this adapter when a fetch ends.
		if (mApplicationsList != null) {
			myApplicationAdapter = new MyApplicationAdapter(mApplicationsList);
			mListView.setAdapter(myApplicationAdapter);

		}

		return rootView;
	}

	@Override
	public void onResume() {

		// Sets up MasterActivity's shared header for this screen: back, home and title are shown;
		// edit, delete, logout and cancel are hidden; send is invisible but still takes its space.
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
		super.onResume();
	}

	/**
	 * Keeps a reference to the list it is given, not a copy. Rows added to mApplicationsList
	 * therefore show once the list redraws.
	 */
	private class MyApplicationAdapter extends BaseAdapter {
		ArrayList<GetJobs.Listing> objects;
		LayoutInflater layoutInflater;
		/**
		 * A single holder is shared by all rows. getView overwrites its fields on each call, so it
		 * only refers to the row currently being built.
		 */
		ViewHolder mViewHolder;

		MyApplicationAdapter(ArrayList<GetJobs.Listing> myapplication) {
			objects = myapplication;
			layoutInflater = (LayoutInflater) masterActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mViewHolder = new ViewHolder();
		}

		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public Object getItem(int position) {
			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and leaves convertView unused.
			View view = layoutInflater.inflate(R.layout.row_my_application,
					parent, false);
			mViewHolder.mTextViewTitle = (TextView) view
					.findViewById(R.id.row_application_tracking_textview_name);
			mViewHolder.mTextViewJobTitle = (TextView) view
					.findViewById(R.id.row_application_tracking_textview_job_value);
			mViewHolder.mTextViewDate = (TextView) view
					.findViewById(R.id.row_application_tracking_textview_date_applied_value);
			mViewHolder.mTextViewDescription = (TextView) view
					.findViewById(R.id.row_application_tracking_textview_detail);
			mViewHolder.mTextViewStatus = (TextView) view
					.findViewById(R.id.row_application_tracking_textview_status);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the tapped listing in AppSession for the detail screen.
					// GetPermissionAccess checks that it is non-null before opening that screen.
					AppSession.currentJob = objects.get(position);
					new GetPermissionAccess(masterActivity)
							.execute(Tags.PERMISSION_VIEW_JOB_DETAILS);

				}
			});
			GetJobs.Listing o = objects.get(position);
			mViewHolder.mTextViewTitle.setText(o.getUserData().getCompanyName());
			mViewHolder.mTextViewJobTitle.setText(o.getTitle());
			mViewHolder.mTextViewDate.setText(o.getPosted());
			mViewHolder.mTextViewDescription.setText(o.getComments());
			// The status match ignores case. Any value other than APPROVED or PENDING is shown as
			// "REJECTED" with the rejected background.
			if (o.getStatus().equalsIgnoreCase(Tags.APPROVED)) {
				mViewHolder.mTextViewStatus.setText(Tags.APPROVED);
				// View.setBackground only exists from API 16 (JELLY_BEAN), so older devices use
				// setBackgroundDrawable. The same split repeats for each status.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					mViewHolder.mTextViewStatus
							.setBackgroundDrawable(CommonHelper.getDrawableCompat(masterActivity,R.drawable.approved_rounded_corner));
				} else {
					mViewHolder.mTextViewStatus
							.setBackground(CommonHelper.getDrawableCompat(masterActivity,R.drawable.approved_rounded_corner));
				}
			} else if (o.getStatus().equalsIgnoreCase(Tags.PENDING)) {
				mViewHolder.mTextViewStatus.setText(Tags.PENDING);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					mViewHolder.mTextViewStatus
							.setBackgroundDrawable(CommonHelper.getDrawableCompat(masterActivity,R.drawable.pending_rounded_corner));
				} else {
					mViewHolder.mTextViewStatus
							.setBackground(CommonHelper.getDrawableCompat(masterActivity,R.drawable.pending_rounded_corner));
				}
			} else {
				mViewHolder.mTextViewStatus.setText(Tags.REJECTED);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					mViewHolder.mTextViewStatus
							.setBackgroundDrawable(CommonHelper.getDrawableCompat(masterActivity,R.drawable.rejected_rounded_corner));
				} else {
					mViewHolder.mTextViewStatus
							.setBackground(CommonHelper.getDrawableCompat(masterActivity,R.drawable.rejected_rounded_corner));
				}
			}
			return view;
		}

		public class ViewHolder {
			private TextView mTextViewTitle;
			private TextView mTextViewJobTitle;
			private TextView mTextViewDate;
			private TextView mTextViewDescription;
			private TextView mTextViewStatus;
		}

	}

	/**
	 * Fetches one page of applications for the current pageNumber in the background. The result is
	 * the fragment's user object with myapplication set. On any exception it is null, and the
	 * message is kept in error.
	 */
	private class GetMyApplicationTask extends ApiTask<String, Void, User> {

		GetMyApplicationTask(Context context) {
			super(context, R.string.dialog_fetching_my_application);

		}

		@Override
		protected User doInBackground(String... params) {
			User mUser = null;
			try {
				API api = AppSession.getApi(context);
				// Writes into the fragment's shared user field, so each run replaces the page held
				// by the previous run.
				user.myapplication = api.getMyApplication(Tags.USERID,
						String.valueOf(pageNumber), Tags.PER_PAGE);
				mUser = user;
			} catch (SJBException e) {
				super.error = e.getMessage();
			} catch (Exception e) {
				super.error = e.getMessage();
			}
			return mUser;
		}

		@Override
		protected void onPostExecute(User mUser) {

			if (mUser != null) {

				// With no current session user, the fetched page is dropped without showing any
				// error.
				if (AppSession.currentUser != null) {
					if (isViewMore) {
						mApplicationsList.addAll(mUser.myapplication);
					}
					// A full page of 100 may have more after it.
					mButtonViewMore.setVisibility(mUser.myapplication.size() >= 100 ? View.VISIBLE : View.GONE);
					if (mApplicationsList.size() > 0) {
						mTextViewNoDataFound.setVisibility(View.GONE);
					} else {
						mTextViewNoDataFound.setVisibility(View.VISIBLE);
					}
					// A new adapter is set on every successful run, so the list redraws with all
					// pages appended so far.
					myApplicationAdapter = new MyApplicationAdapter(
							mApplicationsList);
					mListView.setAdapter(myApplicationAdapter);
				}
			} else {
				showError();
			}
			super.onPostExecute(mUser);
		}

	}
	 /**
     * Async Task to get Permission from Server
     * */
	private class GetPermissionAccess extends ApiTask<String, String, String> {
		/**
		 * Starts as an empty GetPermission, so onPostExecute sees null only if getPermission
		 * itself returns null.
		 */
		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);

		}

		@Override
		protected String doInBackground(String... params) {

			// Asks the server whether Tags.USERID may use the function named in params[0]. That
			// name is returned so onPostExecute knows which action to continue.
			mGetPermission = AppSession.getApi(masterActivity).getPermission(
					Tags.USERID, params[0]);
			return params[0];
		}

		@Override
		protected void onPostExecute(String function) {

			// If there is no result, nothing opens and no error is shown.
			if (mGetPermission != null
					&& mGetPermission.getFunctionResult() != null) {

				if (mGetPermission.getFunctionResult().getValue()
						.equalsIgnoreCase(Tags.ALLOW)) {

					if (function.equalsIgnoreCase(Tags.PERMISSION_VIEW_JOB_DETAILS)) {
						if (AppSession.currentJob != null) {
							// Stops a later fetch from appending until View More sets the flag
							// again.
							isViewMore = false;
							FragmentJobDescription mFragmentJobDescription = new FragmentJobDescription();
							masterActivity.replaceFragment(
									mFragmentJobDescription, true,
									FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

						}

					}

				} else {
					// Any value other than ALLOW (compared ignoring case) shows the server's
					// message through the task's error display.
					error = mGetPermission.getFunctionResult().getMessage();
					showError();
				}

			}

			super.onPostExecute(function);
		}
	}
}
