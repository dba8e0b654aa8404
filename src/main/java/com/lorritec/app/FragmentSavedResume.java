/*
 * Shows the user's saved resumes in a list that reuses the saved-jobs layout. onCreate sets up the
 * activity reference, the API and an empty list. onCreateView binds the views, wires the top bar's
 * edit and delete buttons, and starts GetSaveResume. That task fetches resumes in the background
 * behind a progress dialog, then shows them through a MySavedResumesAdapter built with false. The
 * edit button swaps in an adapter built with true over the same list, and the delete button swaps
 * back to false, so both buttons and the task share mArrayListData.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.GetResume;
import com.lorritec.app.parser.SJBException;

import java.util.ArrayList;

public class FragmentSavedResume extends Fragment {

	private MasterActivity masterActivity;

	private ListView mListViewSavedResumes;

	private TextView mTextViewSavedResumes;

	private API api;

	private MySavedResumesAdapter adapter;
	/**
	 * Starts empty in onCreate, so pressing edit before a fetch returns rows shows the no-data
	 * alert.
	 */
	private ArrayList<GetResume.Listing> mArrayListData;
	private CommonHelper mCommonHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCommonHelper = new CommonHelper();
		masterActivity = (MasterActivity) getActivity();

		mArrayListData = new ArrayList<GetResume.Listing>();
		api = AppSession.getApi(masterActivity);

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the saved-jobs layout and looks up its list and text view IDs, so this screen
		// depends on that layout's views.
		View fragmentView = inflater.inflate(R.layout.fragment_saved_jobs,
				container, false);

		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.menu_saved_resume));

		mListViewSavedResumes = (ListView) fragmentView
				.findViewById(R.id.fragment_saved_jobs_listview);
		mTextViewSavedResumes = (TextView) fragmentView
				.findViewById(R.id.fragment_saved_jobs_textview);

		masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);

		masterActivity.getmImageViewEdit().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Edit mode is entered only when rows exist; otherwise an alert is shown
						// and the buttons keep their state.
						if (mArrayListData != null && mArrayListData.size() > 0) {
							masterActivity.getmImageViewEdit().setVisibility(
									View.GONE);
							masterActivity.getmImageViewDelete().setVisibility(
									View.VISIBLE);
							adapter = new MySavedResumesAdapter(getActivity(),
									mArrayListData, true);
							mListViewSavedResumes.setAdapter(adapter);
							mListViewSavedResumes.setItemsCanFocus(true);
						}

						else {
							mCommonHelper
									.showAlert(
											masterActivity,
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
						// Leaves edit mode by rebuilding the adapter over the same list with false
						// and showing the edit button again.
						adapter = new MySavedResumesAdapter(masterActivity,
								mArrayListData, false);
						mListViewSavedResumes.setAdapter(adapter);
					}
				});

		// Runs on every onCreateView, so each return to this fragment fetches the list again.
		new GetSaveResume().execute();

		return fragmentView;
	}

	/**
	 * @Methods : onResume() handles UI part. So whenever you want to change top
	 *          bar or space in the middle, then override this method in
	 *          particular fragment.
	 */
	@Override
	public void onResume() {
		// Resets the top bar on each resume: edit is shown with its icon and delete is hidden. The
		// list adapter is not rebuilt here, so a list left in edit mode keeps that mode while the
		// bar shows edit.
		masterActivity.mRelativeLayoutMain.setVisibility(View.VISIBLE);

		// menu title text
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.GONE);
		// Back button in Left
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
		// edit button in Right
		masterActivity.getmImageViewEdit().setVisibility(View.VISIBLE);
		// edit button in Right
		masterActivity.getmImageViewEdit().setImageResource(
				R.drawable.ic_edit);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		// logout button in left
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		// home button in left
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);

		super.onResume();
	}

	private class ViewHolder {
		private TextView mTextViewTitle, mTextViewDetails, mTextViewDate,
				mTextViewMonth;
		private ImageView mImageViewArrow;
	}

	private class GetSaveResume extends AsyncTask<Void, Void, Void> {

		ProgressDialog mProgressDialog;
		/**
		 * Set only when the fetch throws SJBException and stays null on success.
		 */
		String error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before doInBackground starts, and dismissed in onPostExecute.
			mProgressDialog = ProgressDialog.show(masterActivity, "",
					getString(R.string.dialog_loading));
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// Requires AppSession.currentUser to be set. Only SJBException is caught here, and
				// that leaves the previous list in place and its message to be shown.
				mArrayListData = api
						.getSavedResumes(AppSession.currentUser.getSid());
			} catch (SJBException e) {
				e.printStackTrace();
				error = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			// isAdded() guards getString, which throws if the fragment has been detached before
			// the task ends.
			if (isAdded() && error != null)
				mCommonHelper.showAlert(masterActivity, error, getString(R.string.ok));

			// An error alert and a list refresh can both happen, because a failed fetch keeps the
			// previous list. On an empty or null result, the adapter is not replaced and neither
			// view's visibility is changed.
			if (isAdded() && mArrayListData != null && mArrayListData.size() > 0) {

				// The fetched list replaces the session's saved-resume list, and a resume deleted
				// here leaves both, as they are one list.
				AppSession.currentUser.mArrayListSavedResumes = mArrayListData;

				adapter = new MySavedResumesAdapter(masterActivity,
						mArrayListData, false);
				mListViewSavedResumes.setAdapter(adapter);
				mListViewSavedResumes.setItemsCanFocus(true);
			}

		}

	}
}
