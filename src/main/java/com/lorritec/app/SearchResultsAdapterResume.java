/*
 * Lists resume listings in the job-results row layout, binding title, location, HTML objective,
 * posted date and the owner's picture, with the edit icon always hidden. A tap by a signed-in user
 * stores the resume in AppSession.currentResume and starts GetPermissionAccess for the
 * view-resume-details action. FragmentResumesDetails opens only when the answer is allow and a
 * current resume is still set. A signed-out user gets a login alert instead.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetResume;
import com.lorritec.app.smartimageview.SmartImageView;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class SearchResultsAdapterResume extends BaseAdapter {
	private ArrayList<GetResume.Listing> objects;
	private LayoutInflater layoutInflater;
	private MasterActivity masterActivity;
	/**
	 * Holds the expandable section of the row bound most recently; it is reassigned on every
	 * getView call.
	 */
	private LinearLayout mLinearLayout;

	/**
	 * The context must be a MasterActivity, or the cast fails here.
	 */
	SearchResultsAdapterResume(Context _context, ArrayList<GetResume.Listing> jobs) {
		this.masterActivity = (MasterActivity) _context;
		this.objects = jobs;
		this.layoutInflater = (LayoutInflater) masterActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			view = layoutInflater.inflate(R.layout.row_job_results_list, parent, false);
		}

		// Visible for JobSeeker and for Employer, who alone reach these results and use their
		// save, alert and view actions; otherwise left as it is.
		mLinearLayout= (LinearLayout) view.findViewById(R.id.expandable);
		if (AppSession.currentUser != null && AppSession.currentUser.getUser_group_sid() != null) {
			if (AppSession.currentUser.getUser_group_sid().equalsIgnoreCase(Tags.JOBSEEKER)) {
				mLinearLayout.setVisibility(View.VISIBLE);
			} else if (AppSession.currentUser.getUser_group_sid().equalsIgnoreCase(Tags.EMPLOYER)) {
				// This gives the same outcome as the job-seeker branch; the two checks differ only
				// in which group matches.
				mLinearLayout.setVisibility(View.VISIBLE);
			}
		}

		// The listing is taken once per bind and captured by the click listener, so a tap uses the
		// object bound to this row rather than rereading the list by position.
		final GetResume.Listing resume = getResume(position);


		LinearLayout mRelativeLayout = (LinearLayout) view
				.findViewById(R.id.row_job_results_list_relative_top);
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppSession.currentUser == null)
					masterActivity
							.mCommonHelper
							.showAlertExitToLogin(
									masterActivity,
									masterActivity
											.getString(R.string.error_see_detail_job_not_signed_in),
									masterActivity.getString(R.string.ok));
				else {
					// The resume is put in shared session state before the check; onPostExecute
					// proceeds only while it is still non-null.
					AppSession.currentResume= resume;
					new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_VIEW_RESUME_DETAILS);
				}
			}
		});

		TextView mTextView = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_job_title);
		mTextView.setText(resume.getTitle());

		mTextView = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_location);
		mTextView.setText(resume.getLocationAsString());

		mTextView = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_description);
		// Html.fromHtml renders the objective's markup as styled text in the description slot of
		// the shared layout.
		mTextView.setText(Html.fromHtml(resume.getObjective() ));

		mTextView = (TextView) view
				.findViewById(R.id.row_job_results_list_textview_date);
		// Unlike in the job list, the date is shown as is, without the posted_next format. Its
		// visibility is not changed here, so it follows the layout default.
		mTextView.setText(resume.getPosted());

		ImageView mImageViewEdit = (ImageView) view
				.findViewById(R.id.row_job_results_list_imageview_edit);
		mImageViewEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		
		// The edit icon is always hidden, whatever the data.
		mImageViewEdit.setVisibility(View.GONE);

		SmartImageView mImageViewLogo = (SmartImageView) view
				.findViewById(R.id.row_job_results_list_imageview);
		// Every step from user to file URL is null-checked. A URL equal to Tags.NA in any case
		// counts as no picture, which hides the view but keeps its space.
		if (resume.getUser() != null && resume.getUser().getPicture() != null && resume.getUser().getPicture().getFile_url()!= null && !resume.getUser().getPicture().getFile_url().equalsIgnoreCase(Tags.NA)) {
			mImageViewLogo.setImageUrl(resume.getUser().getPicture().getFile_url());
			mImageViewLogo.setVisibility(View.VISIBLE);
		} else {
			mImageViewLogo.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private GetResume.Listing getResume(int position) {
		return ((GetResume.Listing) getItem(position));
	}

	// Checks the user's permission for the given action before opening the resume details
	private class GetPermissionAccess extends ApiTask<String, String, String> {

		GetPermission mGetPermission=new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... data) {
			// The answer is stored for onPostExecute, and the action is returned so that step can
			// check which permission was asked.
			mGetPermission=AppSession.getApi(masterActivity).getPermission(Tags.USERID,data[0]);
			return data[0];
		}

		@Override
		protected void onPostExecute(String mString) {
			// Allow is compared ignoring case, and only the view-resume-details action leads to a
			// screen.
			if (mGetPermission!=null && mGetPermission.getFunctionResult() != null && mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW)) {
				if (mString.equalsIgnoreCase(Tags.PERMISSION_VIEW_RESUME_DETAILS) && AppSession.currentResume != null) {
					FragmentResumesDetails mFragmentResumesDetails = new FragmentResumesDetails();

					masterActivity.replaceFragment(mFragmentResumesDetails, true,
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
			}else{
				// If the answer or its function result is missing, nothing is reported before the
				// task finishes.
				if(mGetPermission!=null && mGetPermission.getFunctionResult()!=null) {
					error = mGetPermission.getFunctionResult().getMessage();
					showError();
				}
			}
			super.onPostExecute(mString);
		}
	}
}
