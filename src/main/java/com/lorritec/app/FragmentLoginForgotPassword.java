/*
 * Asks for an email address and requests a password-reset link for it. A tap on submit validates
 * the trimmed text: an empty value and a malformed address each show their own alert, and only a
 * valid address starts the ForgotPassword task. That task calls the API's forgotPassword in the
 * background with the address read again from the field. On success it shows a confirmation alert
 * and goes back; on failure it stores the exception message for showError. onCreate also sets a
 * permit-all StrictMode thread policy.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorritec.app.helper.CommonHelper;
import com.lorritec.app.helper.MyEditTextDinbekRegular;
import com.lorritec.app.parser.ApiTask;
import com.lorritec.app.parser.AppSession;
import com.lorritec.app.parser.SJBException;

public class FragmentLoginForgotPassword extends Fragment{
	private MasterActivity masterActivity;
	private CommonHelper mCommonHelper;
	private RelativeLayout mRelativeLayoutSubmit;
	private MyEditTextDinbekRegular mEditTextEmail;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterActivity = (MasterActivity) getActivity();
		mCommonHelper = new CommonHelper();
		// permitAll turns every StrictMode check off, and setThreadPolicy applies the result to
		// the calling thread, which here is the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.fragment_login_forgot_password, container, false);
		masterActivity.getmTextViewTitle().setText(getString(R.string.title_forgot_password));
		mRelativeLayoutSubmit = (RelativeLayout) fragmentView.findViewById(R.id.fragment_login_forgot_password_relative_button_submit);
		mEditTextEmail = (MyEditTextDinbekRegular) fragmentView.findViewById(R.id.fragment_login_forgot_password_edittext_email_username);
		mRelativeLayoutSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Whitespace-only input is trimmed to "" and so counts as empty. The empty case is
				// tested first so it gets its own message instead of the invalid-format one.
				if(mEditTextEmail.getText().toString().trim().equalsIgnoreCase("")){
					mCommonHelper.showAlert(getActivity(), 
							getString(R.string.field_error_empty_value_email),
							getString(R.string.ok));
				}
				else if(!mCommonHelper.checkEmail(mEditTextEmail.getText().toString().trim())){
					mCommonHelper.showAlert(getActivity(), 
							getString(R.string.field_error_invalid_email_format),
							getString(R.string.ok));
				}
				else{
					// No argument is passed; the task reads the email field itself in
					// doInBackground.
					new ForgotPassword(masterActivity).execute();
					mCommonHelper.hideKeyboard(masterActivity);
				}
			}
		});	
		return fragmentView;
	}

	public static FragmentLoginForgotPassword newInstance(){
		FragmentLoginForgotPassword mFragmentLoginForgotPassword = new FragmentLoginForgotPassword();
		return mFragmentLoginForgotPassword;
	}

	public void updateView(){

	}

	@Override
	public void onResume() {
		// This screen shows the back and home icons, unlike the pager pages, which hide them.
		mCommonHelper.hideKeyboard(masterActivity);
		masterActivity.getmRelativeLayoutMain().setVisibility(View.VISIBLE);
		masterActivity.getmTextViewTitle().setVisibility(View.INVISIBLE);
		masterActivity.getmTextViewCancel().setVisibility(View.INVISIBLE);
		masterActivity.getmTextViewSend().setVisibility(View.INVISIBLE);
		masterActivity.getmImageViewBack().setVisibility(View.VISIBLE);
		masterActivity.getmImageViewEdit().setVisibility(View.GONE);
		masterActivity.getmImageViewDelete().setVisibility(View.GONE);
		masterActivity.getmImageViewLogout().setVisibility(View.GONE);
		masterActivity.getmImageViewHome().setVisibility(View.VISIBLE);
		super.onResume();
	}

	/*Forgot Password*/
	private class ForgotPassword extends ApiTask<Void, Void, Boolean> {
		ForgotPassword(Context context) {
			super(context, R.string.dialog_loading);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The boolean result comes directly from the API call, with the email trimmed the
				// same way the validation trimmed it.
				return AppSession.getApi(masterActivity).forgotPassword(mEditTextEmail.getText().toString().trim());
			}
			catch (SJBException e) {
				// The message and exception are kept in ApiTask's fields for showError, and false
				// sends onPostExecute into its error branch.
				error = e.getMessage();
				exception = e;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			// On success the confirmation alert is shown before onBackPressed leaves this screen.
			if (isSuccess) {
				mCommonHelper.showAlert(masterActivity,getString(R.string.success_account_forgot_password_link), getString(R.string.ok));
				masterActivity.onBackPressed();
			}
			else
				showError();
			super.onPostExecute(isSuccess);
		}
	}
}
