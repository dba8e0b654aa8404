/*
 * Shows four report counts for the user: current live jobs, jobs posted, job views and
 * applications received. onCreate casts the host to MasterActivity and makes an empty GetMyReport.
 * onCreateView finds the four text views and starts GetMyReportTask, which fetches the report from
 * the API off the main thread and writes each count into its text view when the result is
 * non-null. onResume sets which header controls of the host are shown.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetMyReport;
import com.lorritec.app.parser.SJBException;

public class FragmentMyReports extends Fragment {

	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;
	private GetMyReport mGetMyReport;

	private TextView mTextViewCurrentLiveJobs, mTextViewJobsPosted,
			mTextViewJobViews, mTextViewApplicationReceived;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
		// Replaced by the task's result; the views are filled from the result passed to
		// onPostExecute, so this empty report is never what they show.
		mGetMyReport = new GetMyReport();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_reports,
				container, false);

		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.title_my_reports));

		mTextViewApplicationReceived = (TextView) fragmentView
				.findViewById(R.id.fragment_message_textview_application_received_count);
		mTextViewCurrentLiveJobs = (TextView) fragmentView
				.findViewById(R.id.fragment_message_textview_current_live_jobs_count);
		mTextViewJobViews = (TextView) fragmentView
				.findViewById(R.id.fragment_message_textview_job_views_count);
		mTextViewJobsPosted = (TextView) fragmentView
				.findViewById(R.id.fragment_message_textview_jobs_posted_count);
		// The fetch starts with each view, so a view made again on return from the back stack is
		// filled too. Its results go into the text views found above.
		new GetMyReportTask(masterActivity).execute();

		return fragmentView;
	}

	@Override
	public void onResume() {

		// Same header setup as the products screen: title, back and home shown; cancel, edit,
		// delete and logout gone; send invisible but keeping its space.
		masterActivity.getmRelativeLayoutMain()
				.setVisibility(View.VISIBLE);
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
	 * Fetches the report for Tags.USERID with a loading message; an SJBException leaves its
	 * message and the exception in ApiTask's fields and returns null.
	 */
	private class GetMyReportTask extends
			ApiTask<String, Void, GetMyReport> {

		GetMyReportTask(Context context) {
			super(context, R.string.dialog_getting_report);
		}

		@Override
		protected GetMyReport doInBackground(String... params) {
			API api;

			try {
				api = AppSession.getApi(context);
				mGetMyReport = api.getMyReport(Tags.USERID);
			} catch (SJBException e) {
				error = e.getMessage();
				exception = e;
				return null;
			}
			return mGetMyReport;
		}

		@Override
		protected void onPostExecute(GetMyReport result) {
			// Only a non-null report is shown, each count going to its own text view; on null,
			// showError runs and the views keep the text they had from the layout.
			if (result != null) {
				mTextViewCurrentLiveJobs.setText(result.countActiveListings);
				mTextViewJobsPosted.setText(result.countPostedListings);
				mTextViewJobViews.setText(result.countViewedListings);
				mTextViewApplicationReceived.setText(result.countApplications);
			} else {
				showError();
			}
			super.onPostExecute(result);
		}
	}
}
