/*
 * A form in which the user recommends the resume held in AppSession.currentResume to a friend,
 * using the same layout as the job version. The send button reads and trims four fields, checks
 * them in a fixed order and shows one alert for the first failure. When every check passes, it
 * starts RecommendResumeTask with the four values. RecommendResumeTask calls the API's
 * recommendResume in the background. On success it shows an alert and asks the activity to close
 * the fragment; otherwise it calls showError. onResume sets the activity's title and header
 * controls on each resume.
 */
package com.lorritec.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.MyButtonDinbekBold;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.parser.API;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.SJBException;

public class FragmentTellFriendResume extends Fragment {
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;
	private MyButtonDinbekBold mButtonSend;
	private MyEditTextDinbekRegular mEditTextComments, mEditTextYourName;
	private MyEditTextDinbekRegular mEditTextFriendName, mEditTextFriendEmail;
	/**
	 * Refilled from the inputs on each send press, holding the trimmed text of the latest attempt.
	 */
	private String mStringYourName = "";
	private String mStringFriendName = "";
	private String mStringFriendEmail = "";
	private String mStringComments = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same layout and view ids as the job recommendation form; only the task and the
		// session item differ.
		View view = inflater.inflate(R.layout.fragment_tell_friend, container,
				false);
		mEditTextComments = (MyEditTextDinbekRegular) view
				.findViewById(R.id.fragment_tell_friend_edittext_comments);
		mEditTextFriendName = (MyEditTextDinbekRegular) view
				.findViewById(R.id.fragment_tell_friend_edittext_friendname);
		mEditTextFriendEmail = (MyEditTextDinbekRegular) view
				.findViewById(R.id.fragment_tell_friend_edittext_friendemail);
		mEditTextYourName = (MyEditTextDinbekRegular) view
				.findViewById(R.id.fragment_tell_friend_edittext_yourname);
		mButtonSend = (MyButtonDinbekBold) view
				.findViewById(R.id.fragment_tell_friend_button_send);
		mButtonSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes a field that holds only whitespace fail the empty checks below.
				mStringComments = mEditTextComments.getText().toString()
						.trim();
				mStringYourName = mEditTextYourName.getText().toString().trim();
				mStringFriendName = mEditTextFriendName.getText().toString()
						.trim();
				mStringFriendEmail = mEditTextFriendEmail.getText().toString()
						.trim();
				// The checks run in order: your name, friend's name, friend's email, email format,
				// comment. Only the first failure gets an alert, so with every field blank just
				// the name message appears.
				if (mStringYourName.equalsIgnoreCase("")) {

					mCommonHelper.showAlert(masterActivity,
							getString(R.string.field_error_empty_value_name),
							getString(R.string.ok));

				} else if (mStringFriendName.equalsIgnoreCase("")) {

					mCommonHelper.showAlert(masterActivity,
							getString(R.string.field_error_empty_value_friends_name),
							getString(R.string.ok));

				} else if (mStringFriendEmail.equalsIgnoreCase("")) {

					mCommonHelper.showAlert(masterActivity,
							getString(R.string.field_error_empty_value_friends_email),
							getString(R.string.ok));

				} else if (!mCommonHelper.checkEmail(mStringFriendEmail)) {
					mCommonHelper
							.showAlert(
									masterActivity,
									getString(R.string.field_error_invalid_email_format),
									getString(R.string.ok));
				} else if (mStringComments.equalsIgnoreCase("")) {

					mCommonHelper
							.showAlert(
									masterActivity,
									getString(R.string.field_error_empty_value_comment),
									getString(R.string.ok));

				}

				else {

					// The order of the arguments maps to data[0] to data[3] in doInBackground:
					// your name, friend's name, friend's email, comments.
					new RecommendResumeTask(masterActivity)
							.execute(mStringYourName,
									mStringFriendName, mStringFriendEmail,
									mStringComments);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.VISIBLE);
		// Set on each resume, so the shared title shows this screen's text again after another
		// fragment changes it.
		masterActivity.getmTextViewTitle().setText(
				getResources().getString(R.string.tell_friend));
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
	 * Passes the context and the sending text resource on to ApiTask.
	 */
	private class RecommendResumeTask extends ApiTask<String, Void, Boolean> {

		RecommendResumeTask(Context context) {
			super(context, R.string.dialog_sending);
		}

		@Override
		protected Boolean doInBackground(String... data) {
			// Left false if SJBException is caught; error keeps its message for showError.
			boolean isSent = false;

			try {
				API api = AppSession.getApi(context);
				// AppSession.currentResume is read on the background thread at run time, so it is
				// whatever the session held then.
				isSent = api
						.recommendResume(AppSession.currentResume, data[0], data[1],
								data[2], data[3]);

			} catch (SJBException e) {
				error = e.getMessage();
			}
			return isSent;
		}

		@Override
		protected void onPostExecute(Boolean isSent) {
			// A fragment no longer added, left or made again meanwhile, has nothing to show.
			if (!isAdded()) {
				super.onPostExecute(isSent);
				return;
			}
			// Only a successful send closes the fragment; a failure keeps the typed values for
			// another try.
			if (isSent) {
				 mCommonHelper.showAlert(
				 masterActivity,
				 getString(R.string.success_recommend),
				 getString(R.string.ok));
				 masterActivity.finishFragment();
			 } else {
				 showError();
			 }
			// The superclass step runs last on both paths.
			super.onPostExecute(isSent);
		}
	}
}
