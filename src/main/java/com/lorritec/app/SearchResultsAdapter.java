/*
 * Lists job listings and, when a signed-in user taps one, checks the view-job-details permission
 * through an API call before opening the job description. getView binds title, location, HTML
 * description and logo. It shows the edit icon only when the adapter was built as editable, and
 * shows or hides an expandable section by the current user's group. The tapped job goes into
 * AppSession.currentJob before GetPermissionAccess runs. Its onPostExecute opens
 * FragmentJobDescription only if the answer is allow and that job is still set; otherwise it shows
 * the returned message when one exists.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetJobs;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.smartimageview.SmartImageView;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class SearchResultsAdapter extends BaseAdapter {
	private ArrayList<GetJobs.Listing> objects;
	private LayoutInflater layoutInflater;
	private MasterActivity masterActivity;
	/**
	 * Holds the expandable section of the row bound most recently, since it is reassigned on every
	 * getView call.
	 */
	private LinearLayout mLinearLayout;

	private Boolean editable;

	/**
	 * The context must be a MasterActivity, or this cast fails at construction.
	 */
	SearchResultsAdapter(Context _context, ArrayList<GetJobs.Listing> jobs, Boolean _editable) {
		this.masterActivity = (MasterActivity) _context;
		this.objects = jobs;
		this.layoutInflater = (LayoutInflater) masterActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.editable = _editable;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int i) {
		return objects.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			view = layoutInflater.inflate(R.layout.row_job_results_list, parent, false);
		}

		mLinearLayout= (LinearLayout) view.findViewById(R.id.expandable);
		// Job seekers see the section and employers do not. With no user, no group or another
		// group, the row keeps whatever visibility its layout or an earlier binding left.
		if (AppSession.currentUser != null && AppSession.currentUser.getUser_group_sid() != null) {
			if (AppSession.currentUser.getUser_group_sid().equalsIgnoreCase(Tags.JOBSEEKER)) {
				mLinearLayout.setVisibility(View.VISIBLE);
			} else if (AppSession.currentUser.getUser_group_sid().equalsIgnoreCase(Tags.EMPLOYER)) {
				mLinearLayout.setVisibility(View.GONE);
			}
		}


		
		LinearLayout mRelativeLayout = (LinearLayout) view
				.findViewById(R.id.row_job_results_list_relative_top);
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Signed-out users get an alert offering to go to login instead of the permission
				// check.
				if (AppSession.currentUser == null)
					masterActivity
							.mCommonHelper
							.showAlertExitToLogin(
									masterActivity,
									masterActivity
											.getString(R.string.error_see_detail_job_not_signed_in),
									masterActivity.getString(R.string.ok));
				else {
					// The job is read by position from the list when the tap happens, so it
					// reflects the list as it is at that moment.
					AppSession.currentJob = (GetJobs.Listing) getItem(position);
					new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_JOB_DETAILS);
				}
			}
		});

		final GetJobs.Listing job = getJob(position);

		TextView mTextView = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_job_title);
		mTextView.setText(job.getTitle());

		mTextView = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_location);
		mTextView.setText(job.getLocationAsString());

		mTextView = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_description);
		// Html.fromHtml turns the description's markup into styled text.
		mTextView.setText(Html.fromHtml(job.getJobDescription() ));

		mTextView = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_date);
		mTextView.setText(masterActivity.getString(R.string.posted_next, job.getPosted()));
		// The date text is filled in, but the view is then hidden, so it never shows in this list.
		mTextView.setVisibility(View.GONE);

		ImageView mImageViewEdit = (ImageView) view
				.findViewById(R.id.row_job_results_list_imageview_edit);
		mImageViewEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentWebviewNew mFrgmentWebViewNew=new FragmentWebviewNew();
				Bundle mBundle=new Bundle();
				// The edit URL is the edit-job base with the job id appended directly, then an
				// ampersand, then the user id parameter with Tags.USERID.
				mBundle.putString(Tags.INTENT_URL,Tags.URL_EDIT_JOB+job.getId()+Tags.URL_AMPERSAND + Tags.URL_PARAM_USER_ID+Tags.USERID);
				mBundle.putString(Tags.TITLE,masterActivity.getString(R.string.edit_job));
				mFrgmentWebViewNew.setArguments(mBundle);
				masterActivity.replaceFragment(mFrgmentWebViewNew, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		});
		
		if(editable)
			mImageViewEdit.setVisibility(View.VISIBLE);
		else
			mImageViewEdit.setVisibility(View.GONE);

		SmartImageView mImageViewLogo = (SmartImageView) view
				.findViewById(R.id.row_job_results_list_imageview);
		// User data, logo and thumbnail URL are checked in turn. A missing user data or logo, or a
		// URL equal to Tags.NA ignoring case, hides the logo but keeps its space.
		if (job.getUserData() != null && job.getUserData().getLogo() != null && !job.getUserData().getLogo().getThumbFileUrl().equalsIgnoreCase(Tags.NA)) {
			mImageViewLogo.setImageUrl(job.getUserData().getLogo().getThumbFileUrl());
			mImageViewLogo.setVisibility(View.VISIBLE);
		} else {
			mImageViewLogo.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private GetJobs.Listing getJob(int position) {
		return (GetJobs.Listing) getItem(position);
	}

	// Checks the user's permission for the given action before opening the job details
	class GetPermissionAccess extends ApiTask<String, String, String> {

		GetPermission mGetPermission=new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... data) {
			// The answer is kept in the field for onPostExecute, and the action name is returned
			// so that step knows which permission was asked.
			mGetPermission=AppSession.getApi(masterActivity).getPermission(Tags.USERID,data[0]);
			return data[0];
		}

		@Override
		protected void onPostExecute(String mString) {
			// Allow is matched ignoring case. Only the view-job-details action opens a screen
			// here, and only while a current job is set.
			if (mGetPermission!=null && mGetPermission.getFunctionResult() != null && mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)) {
				if (mString.equalsIgnoreCase(Tags.PERMISSION_VIEW_JOB_DETAILS) && AppSession.currentJob != null) {
					FragmentJobDescription mFragmentJobDescription = new FragmentJobDescription();

					masterActivity.replaceFragment(mFragmentJobDescription, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
			}else{
				// When the response or its function result is missing, no message is shown and the
				// task just finishes.
				if(mGetPermission!=null && mGetPermission.getFunctionResult()!=null) {
					error = mGetPermission.getFunctionResult().getMessage();
					showError();
				}
			}
			// ApiTask's own post-execute step runs after every branch.
			super.onPostExecute(mString);
		}
	}
}
