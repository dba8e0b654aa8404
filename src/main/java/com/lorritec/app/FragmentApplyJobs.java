package com.lorritec.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorritec.app.helper.MyButtonDinbekBold;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.helper.Tags;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetPermission;
import com.lorritec.app.parser.GetResume;
import com.lorritec.app.parser.SJBException;

/**
 * FragmentApplyJobs is a Fragment and extends {@link Fragment}. FragmentApplyJobs is a apply
 * feature provider for Job seeker. The job seeker picks one of his/her resumes, writes a
 * cover letter and applies for the current job from here.
 * FragmentApplyJobs is associated with fragment_apply_job.xml
 */
public class FragmentApplyJobs extends Fragment {

	/**
	 * The host activity is cast here, before onCreateView and onResume use it. It must be a
	 * MasterActivity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = (MasterActivity) getActivity();
	}

	/**
	 * this field refers to the resume Spinner
	 */
	private Spinner mSpinnerResume;
	/**
	 * this field refers to the cover letter MyEditTextDinbekRegular
	 */
	private MyEditTextDinbekRegular mEditTextCoverLetter;
	/**
	 * this field refers to the apply MyButtonDinbekBold
	 */
	private MyButtonDinbekBold mButtonApplyJob;
	/**
	 * this field refers to the hosting MasterActivity
	 */
	private MasterActivity masterActivity;
	/**
	 * this string variable used for storing Id of resume
	 */
	private String mStringResumeSid = "";

	/**
	 * this string variable used for storing cover letter message for apply job
	 */
	private String mStringCoverLetter = "";

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_apply_job, container, false);

		masterActivity.getmTextViewTitle().setText(getResources().getString(R.string.apply_this_job));
		// Set up views
		mEditTextCoverLetter = (MyEditTextDinbekRegular) mView.findViewById(R.id.fragment_apply_job_edittext_coverLetter);
		mButtonApplyJob = (MyButtonDinbekBold) mView.findViewById(R.id.fragment_apply_job_textview_apply);
		mSpinnerResume = (Spinner) mView.findViewById(R.id.fragment_apply_job_spinner_resume);

		// Fill the list of the user's resumes
		ArrayAdapter<GetResume.Listing> mArrayAdapterResume = new ArrayAdapter<GetResume.Listing>(masterActivity,
				android.R.layout.simple_spinner_item, AppSession.currentUser.resumes);
		// Spinner positions match indexes in AppSession.currentUser.resumes, which the click
		// handler relies on. currentUser must not be null.
		mArrayAdapterResume.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerResume.setAdapter(mArrayAdapterResume);
		mSpinnerResume.setPrompt(getResources().getString(R.string.hint_resume));

		// The click only asks for permission. The application is sent after the server answers
		// "allow".
		mButtonApplyJob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validate selected resume
				int selectedPosition = mSpinnerResume.getSelectedItemPosition();
				// With nothing selected the position is negative, so the sid stays empty and the
				// resume toast is shown.
				mStringResumeSid = selectedPosition >= 0
						? AppSession.currentUser.resumes.get(selectedPosition).getId() : "";
				// Trimmed, so a cover letter of only whitespace counts as empty.
				mStringCoverLetter = mEditTextCoverLetter.getText().toString().trim();
				if (mStringResumeSid.length() == 0) {
					// Selected resume is empty
					Toast.makeText(masterActivity, R.string.field_error_empty_value_resume, Toast.LENGTH_SHORT).show();
				} else if (mStringCoverLetter.length() == 0) {
					// Cover letter is empty
					Toast.makeText(masterActivity, R.string.field_error_empty_value_cover_letter, Toast.LENGTH_SHORT).show();
				} else {
					// Call apply for job
					new GetPermissionAccess(masterActivity).execute(Tags.PERMISSION_APPLY_FOR_A_JOB);
				}
			}
		});

		return mView;
	}

	@Override
	public void onResume() {
		// Sets the shared toolbar for this screen. Send is INVISIBLE rather than GONE, so it still
		// takes up its space.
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

	private class ApplyJobTask extends ApiTask<String, Void, Boolean> {

		ApplyJobTask(Context context) {
			super(context, R.string.dialog_applying);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// params holds the resume sid first and the cover letter second, as passed by
				// GetPermissionAccess.
				return AppSession.getApi(masterActivity).applyJob(AppSession.currentJob, AppSession.currentUser, params[0], params[1]);
			} catch (SJBException e) {
				this.exception = e;
				this.error = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Records the job as applied before closing this screen.
				AppSession.currentUser.applications.add(AppSession.currentJob.getId());
				Toast.makeText(masterActivity, R.string.success_apply, Toast.LENGTH_SHORT).show();
				masterActivity.onBackPressed();
			} else {
				// On failure the user stays on the form, so the keyboard is hidden before the
				// error shows.
				masterActivity.hideKeyboard();
				showError();
			}
			super.onPostExecute(result);
		}
	}

	private class GetPermissionAccess extends ApiTask<String, String, String> {
		GetPermission mGetPermission = new GetPermission();

		GetPermissionAccess(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected String doInBackground(String... param) {
			// Runs without a catch for SJBException, unlike ApplyJobTask.
			mGetPermission = AppSession.getApi(masterActivity).getPermission(Tags.USERID, param[0]);
			return param[0];
		}

		@Override
		protected void onPostExecute(String value) {
			// With no permission result, nothing is applied and no error is shown.
			if (mGetPermission != null && mGetPermission.getFunctionResult() != null) {
				if (mGetPermission.getFunctionResult().getValue().equalsIgnoreCase(Tags.ALLOW))
				{
					// The resume sid and cover letter were saved in fields at click time. Changes
					// made after the click are not sent.
					if (value.equalsIgnoreCase(Tags.PERMISSION_APPLY_FOR_A_JOB)) {
						// Call apply for job service
						new ApplyJobTask(masterActivity).execute(mStringResumeSid, mStringCoverLetter);
					}

				} else {
					error = mGetPermission.getFunctionResult().getMessage();
					showError();
				}
			}
			super.onPostExecute(value);
		}
	}
}
